/*
 * Shows the processes of one EDI batch as a child table inside the batch inspector.
 */
package com.talbero.edi.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.ulc.server.application.controller.form.EdiBatchProcessChildTableViewController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;

import java.io.Serializable;

public class EdiProcessInspectorPanel extends AbstractChildTableViewInspectorPanel {

	public EdiProcessInspectorPanel(Serializable inBatchKey) {
		// The batch key goes both to the panel and to the child table controller, which filters
		// rows on the process batch field using forms "EDI018" and "EDI019".
		super(inBatchKey, null, new EdiBatchProcessChildTableViewController("EDI018", "EDI019", EdiField.EDIPROC_BATCH.getFieldId(), inBatchKey));
  }

  public String getInspectorName() {
    return ViewHelper.getTranslation(EdiPropertyKeys.INSPECTOR_EDI_PROCESSES);
  }
}
