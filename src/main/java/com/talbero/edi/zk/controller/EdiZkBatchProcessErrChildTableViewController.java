/*
 * Runs the standard table setup, then re-enables the filter button and the saved-filter list when
 * the table was opened with an "isChild" argument, provided the table and each control exist.
 */
package com.talbero.edi.zk.controller;

import com.talbero.argo.zk.controller.ArgoDefaultTableController;

import org.zkoss.zk.ui.Component;

public class EdiZkBatchProcessErrChildTableViewController extends ArgoDefaultTableController {

	@Override
	public void doAfterCompose(Component inComp) {
		super.doAfterCompose(inComp);
		// Without a table there is no control to configure.
		if (getTable() == null) {
			return;
		}
		if (getTable().getFilterButton() != null && getTable().getInitialArgumentMap().containsKey("isChild")) {
			getTable().getFilterButton().setDisabled(false);
		}
		if (getTable().getSavedFilterLov() != null && getTable().getInitialArgumentMap().containsKey("isChild")) {
			getTable().getSavedFilterLov().setDisabled(false);
		}
	}
}
