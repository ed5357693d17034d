/*
 * Builds the EDI mailbox form view with the mailbox layout and attaches two value listeners to the
 * finished form. The communication type listener enables and clears the address, user ID, password
 * and folder fields to suit the chosen type. For FTP, SFTP and SMTP it also relabels the address
 * field. The direction listener enables the sender and receiver fields only for direction S, and
 * clears and disables them otherwise. The partner flag passed to the constructor is handed on to
 * the layout.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.ulcjava.base.application.ULCLabel;

import org.apache.log4j.Logger;

public class EdiMailboxMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
	/**
	 * Passed to each layout this factory creates.
	 */
	private boolean _displayPartner;

	public EdiMailboxMetafieldFormViewFactory(Form inForm, FormAction inFormAction, boolean inDisplayPartner) {
		super(inForm, inFormAction);
		_displayPartner = inDisplayPartner;
	}

	@Override
	protected void configureView(IMetafieldFormView inView) {
		// Runs the default configuration first; the listeners are then attached to the form the
		// view returns.
		super.configureView(inView);
		IMetafieldForm form = inView.getForm();
		createEdiCommTypeListener(form);
		createEdiDirectionListener(form);
	}

	private void createEdiCommTypeListener(final IMetafieldForm inForm) {
		final IFormWidget commTypeWidget = inForm.getFormWidget(EdiField.EDIMLBX_COMM_TYPE);
		commTypeWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
			public void safeValueChanged(FormValueEvent inEvent) {
				try {
					// A null value matches none of the branches below, so it falls to the last
					// branch and every communication field is cleared and disabled.
					EdiCommunicationTypeEnum commTypeEnum = (EdiCommunicationTypeEnum) commTypeWidget.getValue();

					if ((EdiCommunicationTypeEnum.FTP.equals(commTypeEnum)) ||
							(EdiCommunicationTypeEnum.SFTP.equals(commTypeEnum))) {
						toggleCommFieldsForFTP(inForm);
						ULCLabel addressLabel = inForm.getFormWidget(EdiField.EDIMLBX_COMM_ADDR).getLabel();
						addressLabel.setText(ViewHelper.getTranslation(EdiLabelPropertyKeys.LABEL_FTP_ADDRESS));
					} else if (EdiCommunicationTypeEnum.SMTP.equals(commTypeEnum)) {
						toggleCommFieldsForSMTP(inForm);
						ULCLabel addressLabel = inForm.getFormWidget(EdiField.EDIMLBX_COMM_ADDR).getLabel();
						addressLabel.setText(ViewHelper.getTranslation(EdiLabelPropertyKeys.LABEL_EMAIL_ADDRESS));
					} else {
						toggleCommFieldsForOther(inForm);
					}
				} catch (Exception e) {
					// Any failure is logged and not rethrown, so a bad value leaves the fields as
					// they were at the point of failure.
					LOGGER.error("createEdiPtnrListener.actionPerformed failed with: " + e);
				}
			}
		});
	}

	private void createEdiDirectionListener(final IMetafieldForm inForm) {
		final IFormWidget directionWidget = inForm.getFormWidget(EdiField.EDIMLBX_DIRECTION);
		directionWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
			public void safeValueChanged(FormValueEvent inEvent) {
				try {
					EdiMessageDirectionEnum directionEnum = (EdiMessageDirectionEnum) directionWidget.getValue();

					// Any other value, null included, takes the disable path, which also clears
					// the four sender and receiver fields.
					if (EdiMessageDirectionEnum.S.equals(directionEnum)) {
						toggleFieldsForMailboxDirection(inForm, true);
					} else {
						toggleFieldsForMailboxDirection(inForm, false);
					}
				} catch (Exception e) {
					LOGGER.error("createEdiDirectionListener.actionPerformed failed with: " + e);
				}
			}
		});
	}

	private void toggleFieldsForMailboxDirection(IMetafieldForm inForm, boolean inEnable) {
		enableDirectionField(inForm, EdiField.EDIMLBX_RECEIVER_ID, inEnable);
		enableDirectionField(inForm, EdiField.EDIMLBX_RECEIVER_QUALIFIER, inEnable);
		enableDirectionField(inForm, EdiField.EDIMLBX_SENDER_ID, inEnable);
		enableDirectionField(inForm, EdiField.EDIMLBX_SENDER_QUALIFIER, inEnable);
	}

	/**
	 * Missing widgets are skipped. Values are cleared only when disabling, so enabling keeps what
	 * the user typed; for example, switching back to S re-enables the fields, but they stay empty
	 * if they were cleared before.
	 */
	private void enableDirectionField(IMetafieldForm inForm, MetafieldId inField, boolean inEnable) {
		IFormWidget widget = inForm.getFormWidget(inField);
		if (widget != null) {
			if (inEnable) {
				widget.setEnabled(inEnable);
			} else {
				widget.setValue(null);
				widget.setEnabled(inEnable);
			}
		}
	}

	/**
	 * Enables and clears all four fields, so switching between FTP and SFTP also wipes the entered
	 * address and credentials.
	 */
	private void toggleCommFieldsForFTP(IMetafieldForm inForm) {
		enableField(inForm, EdiField.EDIMLBX_COMM_ADDR, true);
		enableField(inForm, EdiField.EDIMLBX_COMM_USER_ID, true);
		enableField(inForm, EdiField.EDIMLBX_COMM_PASSWD, true);
		enableField(inForm, EdiField.EDIMLBX_COMM_FOLDER, true);
	}

	private void toggleCommFieldsForSMTP(IMetafieldForm inForm) {
		enableField(inForm, EdiField.EDIMLBX_COMM_ADDR, true);
		enableField(inForm, EdiField.EDIMLBX_COMM_USER_ID, false);
		enableField(inForm, EdiField.EDIMLBX_COMM_PASSWD, false);
		enableField(inForm, EdiField.EDIMLBX_COMM_FOLDER, false);
	}

	/**
	 * Disables and clears the address as well as the credentials.
	 */
	private void toggleCommFieldsForOther(IMetafieldForm inForm) {
		enableField(inForm, EdiField.EDIMLBX_COMM_USER_ID, false);
		enableField(inForm, EdiField.EDIMLBX_COMM_PASSWD, false);
		enableField(inForm, EdiField.EDIMLBX_COMM_FOLDER, false);
		enableField(inForm, EdiField.EDIMLBX_COMM_ADDR, false);
	}

	/**
	 * Unlike enableDirectionField, this clears the value whether it enables or disables, so any
	 * change of communication type empties the field; for example, FTP to SMTP clears all four and
	 * leaves only the address editable. Missing widgets are skipped.
	 */
	private void enableField(IMetafieldForm inForm, MetafieldId inField, boolean inEnable) {
		IFormWidget widget = inForm.getFormWidget(inField);
		if (widget != null) {
			widget.setValue(null);
			widget.setEnabled(inEnable);
		}
	}

	@Override
	protected ILayoutStrategy createLayout() {
		return (new EdiMailboxLayoutStrategy(_displayPartner));
	}

	private static final Logger LOGGER = Logger.getLogger(EdiMailboxMetafieldFormViewFactory.class);
}
