/*
 * Drives the EDI transaction form: it adds a Post button beside Cancel, decides how each post is
 * sent, hides Save for some batches and gates posting on a security check. configureButtonPane has
 * to run before configure, because configure looks the Post button up by its action key. When
 * values are fetched, the stored transaction document is parsed and replaced by a reformatted XML
 * string. Saving goes through the EDI delegate instead of the standard submit path and shows a
 * dialog when the update fails.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.util.XmlUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;
import java.io.StringReader;
import java.nio.charset.Charset;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class EdiBatchTransactionFormController extends FormController {

    @Override
	protected void configureButtonPane() {
		super.configureButtonPane();

		// Add the Edi Post button.
		CarinaButton postButton = PresentationViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_POST,
		        FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
		// The Post button is registered under the EDI_POST action and placed relative to CANCEL;
		// configure later retrieves it through that same action key.
		getFormButtonView().addButton(ArgoUserActions.EDI_POST, postButton, FrameworkUserActions.CANCEL);

        }



	@Override
	protected void configure() {
        super.configure();

        // The listener is attached only when getButton finds the button that configureButtonPane
        // registered.
        CarinaButton postButton = getButton(ArgoUserActions.EDI_POST);
        if (postButton != null) {
            postButton.addListener(new AbstractCarinaEventListener() {
                @Override
                protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                    // With primary keys present, the first key's stored document decides which
                    // overload is called, and if that document field is null nothing is posted;
                    // without keys the two-argument overload is called.
                    if (getPrimaryKeys() != null) {

                        String entityFieldValue = (String) FrameworkPresentationUtils.getEntityFieldValue("EdiTransaction", getPrimaryKeys()[0], EdiField.EDITRAN_DOC);
                        if (entityFieldValue != null) {

                            //Work around, Instead of parsing xml file, just located contents that are required to validate transaction
                            boolean msgFunction = entityFieldValue.contains("edi:msgFunction=\"X\"") || entityFieldValue.contains("edi:msgFunction=\"x\"");
                            // Both checks are plain substring tests, so a marker anywhere in the
                            // text counts, and the msgFunction test accepts X in either case.
                            boolean isRailConsistTransaction = entityFieldValue.contains("edi:railConsistTransaction");

                            //If user trying to post a transaction that has msgFunction as "X" and is a rail consist transaction
                            // then post transaction with additional flag as false.
                            if (msgFunction && isRailConsistTransaction) {
                                // Example: a document containing both edi:msgFunction="X" and
                                // edi:railConsistTransaction is posted with the extra
                                // Boolean.FALSE argument, while a document lacking either marker
                                // takes the two-argument call.
                                EdiDelegate.postTransaction(FrameworkPresentationUtils.getUserContext(),
                                        getPrimaryKeys(), Boolean.FALSE);
                            }else {
                                EdiDelegate.postTransaction(FrameworkPresentationUtils.getUserContext(),
                                        getPrimaryKeys());
                            }
                        }
                    }else{
                        EdiDelegate.postTransaction(FrameworkPresentationUtils.getUserContext(),
                                getPrimaryKeys());
                    }

                }
            });
        }

          
            // The batch is read from the transaction keyed by getEntityGkey; when no batch is
            // linked, the Save button keeps its default visibility.
            Serializable batchGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("EdiTransaction", getEntityGkey(),EdiField.EDITRAN_BATCH);

            if (batchGkey != null) {
                EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey, EdiField.EDIBATCH_DIRECTION);
                // Save (the EXECUTE button) is hidden only when the batch direction equals S and
                // the form action is UPDATE; any other direction or action leaves it visible.
                if ((EdiMessageDirectionEnum.S.equals(direction) && (FormAction.UPDATE).equals(getFormAction()))) {
                    CarinaButton saveButton = getButton(FrameworkUserActions.EXECUTE);
                    saveButton.setVisible(false);
                }
            }




        // Post is first enabled and then disabled unless the user is granted EDI_REPOST under
        // EDI040, so this security check decides the final state whatever happened above.
        postButton.setEnabled(true);
        if (!FrameworkPresentationUtils.isGrantedBySecurity(ArgoUserActions.EDI_REPOST, "EDI040")) {
            postButton.setEnabled(false);
        }
    }


	@Override
	protected void afterValuesAssigned() {
        super.afterValuesAssigned();
    }

    @Override
    public ValueHolder fetchCurrentValues(Serializable inEntityGkey) throws BizViolation {
        // The superclass result is cast to ValueObject so the document field can be rewritten
        // before the values reach the form.
        ValueObject vao = (ValueObject) super.fetchCurrentValues(inEntityGkey);
        String tranDoc = (String) vao.getFieldValue(EdiField.EDITRAN_DOC);
        if (tranDoc != null) {
            // The text is encoded with the platform default charset and decoded with the charset
            // named by the file.encoding property held in DEFAULT_ENCODING.
            String utf8String = new String(tranDoc.getBytes(), Charset.forName(DEFAULT_ENCODING));
            SAXBuilder saxBuilder = new SAXBuilder();
            // do not resolve external entities or DTDs of the stored document
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            try {
                Document doc = saxBuilder.build(new StringReader(utf8String));
                String formattedXml = XmlUtil.toString(doc, true);
                // The reformatted string replaces the raw document in the value object, so the
                // form shows this text instead of the stored string.
                vao.setFieldValue(EdiField.EDITRAN_DOC, formattedXml);
            } catch (Exception inEx) {
                // Any parse or formatting error becomes a BizFailure with the UNABLE_TO_PARSE_XML
                // key and no message arguments, and no values are returned.
                throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_PARSE_XML, inEx, (Object[])null);
            }
        }
        return vao;
    }

    //Override the saveValues command so that updating the EDI Transaction can be handled by different logic relative
    //to typical entities.
    protected SubmitFormCommand createSubmitFormCommand() {
        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @Override
            public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                // Field changes go to updateEdiTransactionAndKeywords instead of the generic
                // update; on failure the dialog is shown and the same response is still returned,
                // so the caller also sees the failure.
                BizResponse response = EdiDelegate.updateEdiTransactionAndKeywords(FrameworkPresentationUtils.getUserContext(), inEntityGkey, inOutFieldChanges);
                if (response.hasRequestFailed()) {
                    MessageDialog.showMessageDialog(response, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                }
                return response;
            }
        };
    }

    /**
     * Read once when the class loads, from the JVM's file.encoding system property.
     */
    private static final String DEFAULT_ENCODING = System.getProperty("file.encoding");

}
