package com.talbero.edi.presentation;

import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * The controller class for EDI mail box form
 */
public class EdiMailboxFormController extends FormController {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void afterValuesAssigned() {
        super.afterValuesAssigned();
        // Runs before the hidden check below, so the partner value is set and locked even though
        // the widget is then hidden.
        enableOrDisableEdiPartner();
        // A non-null "masterRefFieldValue" means the form was opened under a trading partner; the
        // partner is then fixed and need not be shown.
        Object o = getAttribute("masterRefFieldValue");
        if (o != null) {
            ICarinaWidget partnerWidget = getFormWidget(EdiField.EDIMLBX_TRADING_PARTNER);
            partnerWidget.setVisible(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configure() {
        super.configure();

        // Order matters only in that both listeners must be registered before values are assigned,
        // so later value changes reach them.
        createEdiCommTypeListener();
        createEdiDirectionListener();

    }

    /**
     * Disable Partner Field outside Ptnr config
     */
    private void enableOrDisableEdiPartner() {
        // The attribute is taken as the partner gkey; when absent the partner field is left as the
        // user sees it.
        Serializable partnerGkey = (Serializable) getAttribute("masterRefFieldValue");
        if (partnerGkey != null) {
            ICarinaWidget partnerWidget = getFormWidget(EdiField.EDIMLBX_TRADING_PARTNER);
            // The looked-up name is not used further; only the gkey is written to the widget.
            String partnerName = (String) FrameworkPresentationUtils.getEntityFieldValue("EdiTradingPartner", partnerGkey, EdiField.EDIPTNR_NAME);
            partnerWidget.setValue(partnerGkey);
            // Disabled after the value is set, so the user cannot pick a different partner for
            // this mailbox.
            partnerWidget.setEnabled(false);
        }
    }

    /**
     * Handle mailbox direction changes
     */
    private void createEdiDirectionListener() {
        //Disable field by default at startup
        enableField(EdiField.EDIMLBX_FILE_TRAN_MODE, false);

        //Enable the sender/receiver fields only when the direction selected is Send
        ICarinaWidget directionWidget = getFormWidget(EdiField.EDIMLBX_DIRECTION);
        // The direction field may be absent from some form layouts, so the listener is only added
        // when the widget exists.
        if (directionWidget != null) {
            directionWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    try {
                        EdiMessageDirectionEnum directionEnum = (EdiMessageDirectionEnum) directionWidget.getValue();
                        // Only direction S enables the sender and receiver fields; any other
                        // value, including null, clears and disables them.
                        if (EdiMessageDirectionEnum.S.equals(directionEnum)) {
                            toggleFieldsForMailboxDirection(true);
                        } else {
                            toggleFieldsForMailboxDirection(false);
                        }
                    } catch (Exception e) {
                        // Failures are logged and swallowed so a bad value does not break the form
                        // event chain.
                        LOGGER.error("createEdiDirectionListener.actionPerformed failed with: " + e);
                    }
                }
            });
        }
    }

    /**
     * Enables or disables the sender and receiver id/qualifier fields based on the mailbox direction
     * @param inEnable - to enable or not
     */
    private void toggleFieldsForMailboxDirection(boolean inEnable) {
        // All four identity fields move together; a disabled one is also cleared so no stale id is
        // saved.
        enableDirectionField(EdiField.EDIMLBX_RECEIVER_ID, inEnable);
        enableDirectionField(EdiField.EDIMLBX_RECEIVER_QUALIFIER, inEnable);
        enableDirectionField(EdiField.EDIMLBX_SENDER_ID, inEnable);
        enableDirectionField(EdiField.EDIMLBX_SENDER_QUALIFIER, inEnable);
    }

    /**
     * Based on enable status for a field, enables/disables a field; a disabled field is cleared
     * @param inField - The Metafield
     * @param inEnable - enable or not
     */
    private void enableDirectionField(MetafieldId inField, boolean inEnable) {
        ICarinaWidget widget = getFormWidget(inField);
        if (widget != null) {
            // Enabling keeps the current value, while disabling first clears it.
            if(inEnable) {
                widget.setEnabled(inEnable);
            }
            else {
                widget.setValue(null);
                widget.setEnabled(inEnable);
            }
        }
    }

    /**
     * Based on comm type = FTP, toggle the fields needed in UI
     */
    private void toggleCommFieldsForFTP() {
        enableField(EdiField.EDIMLBX_COMM_ADDR, true);
        enableField(EdiField.EDIMLBX_COMM_USER_ID, true);
        enableField(EdiField.EDIMLBX_COMM_PASSWD, true);
        enableField(EdiField.EDIMLBX_COMM_FOLDER, true);
        // The transfer mode stays disabled here; the FTP branch of the listener re-enables it,
        // while SFTP keeps it off.
        enableField(EdiField.EDIMLBX_FILE_TRAN_MODE, false);
    }

    /**
     * Based on comm type = SMTP, toggle the fields needed in UI
     */
    private void toggleCommFieldsForSMTP() {
        enableField(EdiField.EDIMLBX_COMM_ADDR, true);
        enableField(EdiField.EDIMLBX_COMM_USER_ID, false);
        enableField(EdiField.EDIMLBX_COMM_PASSWD, false);
        enableField(EdiField.EDIMLBX_COMM_FOLDER, false);
        enableField(EdiField.EDIMLBX_FILE_TRAN_MODE, false);
    }

    /**
     * Based on comm type = anything other than FTP/SMTP, toggle the fields needed in UI
     */
    private void toggleCommFieldsForOther() {
        // Every communication field is cleared and disabled, so nothing entered for an earlier
        // type survives.
        enableField(EdiField.EDIMLBX_COMM_USER_ID, false);
        enableField(EdiField.EDIMLBX_COMM_PASSWD, false);
        enableField(EdiField.EDIMLBX_COMM_FOLDER, false);
        enableField(EdiField.EDIMLBX_COMM_ADDR, false);
        enableField(EdiField.EDIMLBX_FILE_TRAN_MODE, false);
    }

    /**
     * Clears a field and enables/disables it; the file transfer mode field is reset to true
     * @param inField - The Metafield
     * @param inEnable - enable or not
     */
    private void enableField(MetafieldId inField, boolean inEnable) {
        ICarinaWidget widget = getFormWidget(inField);
        if (widget != null) {
            // Every call clears the value, even when enabling, so switching communication type
            // always wipes these fields.
            widget.setValue(null);
            // The transfer mode field is reset to true rather than left null after clearing.
            if(widget.getMetafieldId().equals(EdiField.EDIMLBX_FILE_TRAN_MODE)){
                widget.setValue(true);
            }
            widget.setEnabled(inEnable);
        }
    }


    /**
     * When UI form is loaded, the listener to invoke fields based on comm type = FTP will be defined
     * on UI entry
     */
    private void createEdiCommTypeListener() {
        // Unlike the direction widget, this one is not null-checked; the form must contain the
        // communication type field.
        final ICarinaWidget commTypeWidget = getFormWidget(EdiField.EDIMLBX_COMM_TYPE);
        AbstractCarinaFormValueListener listener = new AbstractCarinaFormValueListener() {
            @Override
            public void safeValueChanged(CarinaFormValueEvent inEvent) {
                try {
                    EdiCommunicationTypeEnum commTypeEnum = (EdiCommunicationTypeEnum) commTypeWidget.getValue();
                    if (EdiCommunicationTypeEnum.FTP.equals(commTypeEnum) || EdiCommunicationTypeEnum.SFTP.equals(commTypeEnum)) {

                        //If FTP or SFTP - enable the transfer fields
                        toggleCommFieldsForFTP();
                        //Enable the FTP mode field for plain FTP only
                        if (EdiCommunicationTypeEnum.FTP.equals(commTypeEnum)) {
                            // Runs after the FTP toggle, which disabled the mode field, so plain
                            // FTP ends with it enabled and set to true.
                            enableField(EdiField.EDIMLBX_FILE_TRAN_MODE, true);
                        }

                        ICarinaWidget communicationAddress = getFormWidget(EdiField.EDIMLBX_COMM_ADDR);
                        // The label is relabelled only when the widget has a label component to
                        // change.
                        if (communicationAddress != null && communicationAddress.getWidgetLabel() != null) {
                          communicationAddress.setWidgetLabelText(FrameworkPresentationUtils.getTranslation(EdiLabelPropertyKeys.LABEL_FTP_ADDRESS));
                        }

                    } else if (EdiCommunicationTypeEnum.SMTP.equals(commTypeEnum)) {
                        toggleCommFieldsForSMTP();
                        ICarinaWidget communicationAddress = getFormWidget(EdiField.EDIMLBX_COMM_ADDR);
                        if (communicationAddress != null && communicationAddress.getWidgetLabel() != null) {
                            communicationAddress.setWidgetLabelText(FrameworkPresentationUtils.getTranslation(EdiLabelPropertyKeys.LABEL_EMAIL_ADDRESS));
                        }

                    } else {
                        //If mailbox type is other than FTP/SFTP/SMTP, disable fields.
                        toggleCommFieldsForOther();
                    }
                } catch (Exception e) {
                    // Logged and swallowed like the direction listener.
                    LOGGER.error("createEdiPtnrListener.actionPerformed failed with: " + e);
                }

            }
        };
        commTypeWidget.addFormValueListener(listener);
    }

    //Logger Declaration
    private static final Logger LOGGER = Logger.getLogger(EdiMailboxFormController.class);

}
