/*
 * Shows the segments of one EDI batch as a child table inside the batch inspector.
 */
package com.talbero.edi.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.ulc.server.application.controller.form.EdiSegmentChildTableViewController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;

import java.io.Serializable;

public class EdiSegmentInspectorPanel extends AbstractChildTableViewInspectorPanel {

  public EdiSegmentInspectorPanel(Serializable inBatchKey) {
    // Only the segment batch field id goes to this controller; the batch key reaches the panel
    // constructor alone, unlike the process and transaction panels.
    super(inBatchKey, null, new EdiSegmentChildTableViewController("EDI045", "EDI016", EdiField.EDISEG_BATCH.getFieldId()));
  }

  public String getInspectorName() {
    return ViewHelper.getTranslation(EdiPropertyKeys.INSPECTOR_EDI_SEGMENTS);
  }

}
