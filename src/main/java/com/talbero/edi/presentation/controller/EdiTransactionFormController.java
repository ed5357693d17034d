/*
 * Shows an EDI transaction and lets it be updated or posted again. A post button is added next to
 * cancel and sends the form's primary keys to EdiDelegate.postTransaction. After values are
 * assigned, that button is enabled only for status ERRORS, and the stored transaction document is
 * parsed with JDOM and shown reformatted. Saving goes through
 * EdiDelegate.updateEdiTransactionAndKeywords, and a failed response is shown in a dialog before
 * being returned. The button must be added in configureButtonPane before configure and
 * afterValuesAssigned look it up by the EDI_REPOST action.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.util.XmlUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.util.BizFailure;

import java.io.Serializable;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * EDI Transaction Sets.
 */
public class EdiTransactionFormController extends FormController {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureButtonPane() {
        super.configureButtonPane();

        final CarinaButton postButton = PresentationViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_POST,
                                                                            FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
        // The button is registered under EDI_REPOST and positioned with reference to the cancel
        // action. Later lookups use that same action key.
        getFormButtonView().addButton(ArgoUserActions.EDI_REPOST, postButton, FrameworkUserActions.CANCEL);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure() {
        super.configure();
        // Listen to button click events.
        final CarinaButton postButton = getButton(ArgoUserActions.EDI_REPOST);
        // Clicking posts all of the form's primary keys. Nothing returned by the call is used
        // here.
        postButton.addListener(new AbstractCarinaEventListener() {
            @Override
            protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                //POST
                EdiDelegate.postTransaction(FrameworkPresentationUtils.getUserContext(),
                        EdiTransactionFormController.this.getPrimaryKeys());
            }
        });
    }


    @Override
    protected void afterValuesAssigned() {
        super.afterValuesAssigned();
        //Enable/Disable Transaction buttons depending on its status
        // Re-Post button should enabled only in the case of ERROR status.
        final CarinaButton postButton = getButton(ArgoUserActions.EDI_REPOST);
        // Any other status, including an empty one, disables the button.
        if (EdiStatusEnum.ERRORS.equals(getFormWidget(EdiField.EDITRAN_STATUS).getValue())) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }
        //Convert XML to formatted XML string.
        final ICarinaWidget tranDocWidget = getFormWidget(EdiField.EDITRAN_DOC);
        // Formatting is skipped when the form has no document widget.
        if (tranDocWidget != null) {
            String tranDoc = (String) tranDocWidget.getValue();
            if (tranDoc == null || tranDoc.isEmpty()) {
                return;
            }

                    SAXBuilder saxBuilder = new SAXBuilder();
                    // do not resolve external entities of the transaction document
                    saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    try {
                        // An empty or null document is left as it is; any other document that
                        // does not parse is reported.
                        final Document doc = saxBuilder.build(new StringReader(tranDoc));
                        // The formatted text replaces the raw value in the same widget, and this
                        // happens each time values are assigned.
                        String formattedXml = XmlUtil.toString(doc, true);
                        getFormWidget(EdiField.EDITRAN_DOC).setValue(formattedXml);
                    } catch (Exception inEx) {
                        // A parse or formatting failure is rethrown as a BizFailure that wraps the
                        // cause, and it leaves afterValuesAssigned uncaught.
                        throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_PARSE_XML, inEx, null);
                    }

        }
    }

    /**
     * Override update/save behaviour with a custom BizDelegate call
     */
    protected SubmitFormCommand createSubmitFormCommand() {
        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @Override
            public BizResponse submit(final String inEntityName,
                                      final Serializable inEntityGkey,
                                      final FieldChanges inOutFieldChanges) {
                // Updates the transaction and its keywords in a single call, keyed by the entity
                // key passed to submit.
                final BizResponse response = EdiDelegate.updateEdiTransactionAndKeywords(FrameworkPresentationUtils.getUserContext(),
                                                                                         inEntityGkey, inOutFieldChanges);

                // The failure is shown to the user and the response is still returned, so the
                // caller also sees that the request failed.
                if (response.hasRequestFailed()) {
                    MessageDialog.showMessageDialog(response,
                                                    FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE,
                                                    FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                }
                return response;
            }
        };

    }

}
