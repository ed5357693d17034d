/*
 * Child table controller for EDI segments that changes only the update form, which it builds with
 * a segment-specific layout; creation and everything else come from the inherited controller. The
 * update command creates a fresh factory each time the form is opened. That factory differs from
 * the default only in its layout strategy.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.ulc.server.application.view.form.EdiSegmentLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

public class EdiSegmentChildTableViewController extends ArgoDefaultVariformChildTableViewController {
    public EdiSegmentChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public EdiSegmentChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    @Override
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        // Each opening of the update form gets a new factory, so no layout state carries over
        // between openings.
        return new ShowUpdateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiSegmentMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

    /**
     * Apart from the layout, view construction is left to DefaultMetafieldFormViewFactory.
     */
    private class EdiSegmentMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
        EdiSegmentMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        /**
         * Replaces the default layout with the segment layout for every form this factory builds.
         */
        protected ILayoutStrategy createLayout() {
            return new EdiSegmentLayoutStrategy();
        }
    }
}
