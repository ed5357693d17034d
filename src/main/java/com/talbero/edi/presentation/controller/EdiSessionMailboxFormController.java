/*
 * Runs a popup form that links a chosen mailbox to the EDI session of its parent form. During
 * configuration it attaches a listener to the partner widget, so picking a partner narrows the
 * mailbox list to that partner's mailboxes. On submit it builds a fresh set of field changes and
 * asks for a new EdiSessionMailbox record. That set holds the selected mailbox, the parent session
 * key read from the "masterRefFieldValue" attribute, and a primary flag of false.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 *
 * Controller. Customizes the form controller for the EDI Sessions maintenance screen.
 *
 */
public class EdiSessionMailboxFormController extends FormController {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure() {
        // The base configuration runs first, and only then is the listener attached to the partner
        // widget that getFormWidget returns.
        super.configure();
        createEdiPtnrListener();
    }

    /**
     * Creates the session mailbox link for the selected mailbox.
     */
    public ISubmitFormCommand getCreateUpdateDataCommand() {
        // The entity name and key handed to submit are not used, and only the mailbox key is read
        // from the incoming changes, so no other edited field reaches the create request.
        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @Override
            public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                // The mailbox key arrives as the change recorded for the mailbox table key field
                // and is passed on in its string form.
                String mlbxGkey = inOutFieldChanges.getFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY).getNewValue().toString();
                FieldChanges fc = new FieldChanges();
                fc.setFieldChange(EdiField.EDISESSMLBX_MAILBOX, mlbxGkey);
                // The session side of the link is the parent form's key, taken from the form
                // attribute rather than from this popup's own entity.
                fc.setFieldChange(EdiField.EDISESSMLBX_SESSION, EdiSessionMailboxFormController.this.getMasterPrimaryKey());
                // Every link created through this command is non-primary.
                fc.setFieldChange(EdiField.EDISESSMLBX_IS_PRIMARY, false);
                //create
                BizResponse response = CrudDelegate.requestCreate(FrameworkPresentationUtils.getUserContext(), "EdiSessionMailbox",
                                                                        null, fc);
                // The create response is returned unchanged, with no failure check at this point.
                return response;
            }
        };
    }

    /**
     * Based on the Primary Key of the popup form, we can get the PK of the parent form.
     */
    protected Serializable getMasterPrimaryKey() {
        // The cast assumes the attribute holds a Serializable value.
        return (Serializable) getAttribute("masterRefFieldValue");
    }

    private void createEdiPtnrListener() {
        // The widget is looked up once and captured by the listener, which reads its current value
        // on every change.
        final ICarinaWidget ptrnsWidget = getFormWidget(EdiBizMetafield.EDI_PTNR_TABLE_KEY);
        ptrnsWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

            @Override
            public void safeValueChanged(CarinaFormValueEvent inEvent) {
                try {
                    ICarinaLovWidget mlbxNameWidget =
                            (ICarinaLovWidget) EdiSessionMailboxFormController.this.getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
                    //Get the selected partner and limit the mailbox list to its mailboxes.
                    Object classGkey = ptrnsWidget.getValue();
                    // When the partner is cleared, the mailbox list keeps whatever filter it last
                    // had.
                    if (classGkey != null) {
                        DomainQuery domainQuery = EdiQueryUtils.getMailboxesForPartner(classGkey, null);
                        IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(domainQuery);
                        mlbxNameWidget.setLovKey(lovKey);
                    }
                } catch (Exception e) {
                    // Any failure while narrowing the list is logged using only the exception's
                    // string form, with no stack trace, and is not rethrown, so the value change
                    // itself still completes.
                    LOGGER.error("createEdiPtnrListener.actionPerformed failed with: " + e);
                }
            }
        });

    }

    /**
     * The shared class logger used by the partner listener.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiSessionMailboxFormController.class);
}
