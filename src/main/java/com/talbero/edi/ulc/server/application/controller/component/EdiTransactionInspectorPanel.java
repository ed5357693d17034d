/*
 * Shows the transactions of one EDI batch as a child table inside the batch inspector. It also
 * attaches a listener to the table model so that any change to the listed rows makes the owning
 * inspector recompute whether its post-error action is enabled.
 */
package com.talbero.edi.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.ulc.server.application.controller.form.EdiBatchInspectorViewController;
import com.talbero.edi.ulc.server.application.controller.form.EdiTransactionChildTableViewController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.ulcjava.base.application.event.ITableModelListener;
import com.ulcjava.base.application.event.TableModelEvent;

import java.io.Serializable;

public class EdiTransactionInspectorPanel extends AbstractChildTableViewInspectorPanel {
	public EdiTransactionInspectorPanel(Serializable inBatchKey, final EdiBatchInspectorViewController inEdiBatchInspectorViewController) {
		// An anonymous controller subclass filters on the transaction batch field and adds the
		// listener once the table view has been configured.
		super(inBatchKey, null, new EdiTransactionChildTableViewController("EDI040", "EDI021", EdiField.EDITRAN_BATCH.getFieldId(), inBatchKey) {
			@Override
			protected void configureTableView(IMetafieldTableView inTableView) {
				// The superclass configuration runs first so the table and its model exist before
				// the listener is attached.
				super.configureTableView(inTableView);
				addListner(inTableView);
			}

			private void addListner(IMetafieldTableView inTableView) {
				inTableView.getTable().getModel().addTableModelListener(new ITableModelListener() {
					public void tableChanged(TableModelEvent inEvent) {
						// Any table model event, including a reload of rows, calls back into the
						// inspector passed to the constructor, which is why that parameter is
						// final.
						inEdiBatchInspectorViewController.enableDisablePostErrorAction();
					}
				});
			}
		});
	}

	public String getInspectorName() {
		return ViewHelper.getTranslation(EdiPropertyKeys.INSPECTOR_EDI_TRANSACTIONS);
	}
}
