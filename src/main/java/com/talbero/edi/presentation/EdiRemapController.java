/*
 * Runs the remap dialog for the selected EdiBatch entities. configure() captures the selected keys
 * and asks EdiDelegate for the message maps that apply to them, storing that map and binding it to
 * the map LOV. initForm() then uses the map to choose a path: refuse, remap at once, or show the
 * dialog. In the dialog, the remap button runs the same executeRemap() with the chosen map and
 * then hides the window. initForm() reads the fields that configure() fills, so configure() must
 * already have run.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.presentation.command.EdiReMapCommand;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractNoUiCommand;
import com.talbero.framework.presentation.lovs.key.DynamicLovKey;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.IFormButtonView;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Form controller to handle the Remap dialog
 */
public class EdiRemapController
        extends FormController {

    /**
     * Keys of the selected batches, captured in configure(). initForm() counts them, and
     * executeRemap() hands them to the command.
     */
    private Serializable[] _primaryKeys;
    private CarinaButton _remap;
    /**
     * Message map choices returned by the delegate. In initForm(), null, empty and non-empty each
     * lead to a different outcome.
     */
    private LinkedHashMap<String, String> _msgMapValues;
    private ICarinaWidget _msgMapLovWidget;
    private ICarinaWidget _msgMapLabel;

    /**
     * {@inheritDoc}
     */
    protected void configureButtonPane() {
        super.configureButtonPane();
        IFormButtonView formButtonView = getFormButtonView();
        // The framework's Execute button is removed. The remap button takes its place, added with
        // the Cancel button passed as the third argument.
        formButtonView.removeButton(FrameworkUserActions.EXECUTE);
        _remap = PresentationViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_REMAP, FrameworkIcons.IMPORT_XML_16x16_NORMAL);
        getFormButtonView().addButton(ArgoUserActions.EDI_REMAP, _remap, getButton(FrameworkUserActions.CANCEL));
        _remap.addListener(new AbstractCarinaEventListener() {
            protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                // The remap command runs before the dialog is hidden.
                executeRemap();
                getFormUiProcessor().hideWindow(EdiRemapController.this);
            }
        });

    }

    /**
     * Remap dialog box - Execute the Re mapping with selected map
     */
    private void executeRemap() {
        AbstractNoUiCommand cmd = new EdiReMapCommand();
        // If the LOV widget is absent, the command runs without the EDIBATCH_MSG_MAP attribute.
        if (_msgMapLovWidget != null)
            cmd.setAttribute("EDIBATCH_MSG_MAP", _msgMapLovWidget.getValue());
        // A single command call covers every captured batch key.
        cmd.execute("EdiBatch", _primaryKeys);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure() {
        super.configure();
        // The keys must be stored first, because setRadioButtonValues() passes them to the
        // delegate.
        _primaryKeys = getPrimaryKeys();
        setRadioButtonValues();
    }

    /**
     * Sets the values for all leaf widgets based on the label cache and ValueHolder.
     *
     * @param inValues values to set.
     */
    @Override
    public void setValues(ValueHolder inValues) {
        super.setValues(inValues);
        // The label is set after super.setValues(), so the property key given here replaces
        // whatever the superclass assigned.
        _msgMapLabel = getFormWidget(EdiGuiMetafield.EDIBATCH_MSG_MAP_LABEL);
        if (_msgMapLabel != null)
            _msgMapLabel.setValue(EdiPropertyKeys.EDIBATCH_MSG_MAP_LABEL);
    }

    /**
     * Initializes the form; remaps directly when there is no message map to choose from.
     *
     */
    @Override
    public boolean initForm() {
        super.initForm();
        FrameworkPresentationUtils.getUserContext();
        if (this._msgMapValues != null) {
            // With any map choices and more than one batch, a discrepancy message is shown and the
            // form does not open. For example, 3 batches and 2 maps give the dialog and false.
            if (!this._msgMapValues.isEmpty() && _primaryKeys.length > 1) {
                BizViolation message = BizViolation.create(EdiPropertyKeys.EDIBATCH_DISCREPANCY, null, null, null);
                MessageDialog.showMessageDialog(message, null, EdiPropertyKeys.EDIBATCH_DISCREPANCY_LABEL);
                return Boolean.FALSE;
            } else if (this._msgMapValues.isEmpty()) {
                // With no maps to choose from, the remap runs straight away with no map attribute
                // (the LOV is empty), and the form is not shown.
                executeRemap();
                return Boolean.FALSE;
            }
        }
        // The form opens when the map is null, or when it is non-empty and at most one batch is
        // selected.
        return Boolean.TRUE;
    }

    /**
     * For Re map option, Used for listing the message maps in the radio button
     */
    private void setRadioButtonValues() {

        BizResponse response = EdiDelegate.getBatchAndSessionMsgMap(FrameworkPresentationUtils.getUserContext(), _primaryKeys);
        // This is an unchecked cast; the response attribute is assumed to hold an ordered
        // String-to-String map.
        this._msgMapValues = (LinkedHashMap<String, String>) response.getAttribute("EDIBATCH_MSG_MAP");
        _msgMapLovWidget = getFormWidget(EdiGuiMetafield.EDIBATCH_MSG_MAP);
        if (_msgMapLovWidget != null) {
            _msgMapLovWidget.requestFocus();
            // The LOV's choices come from the fetched map through a dynamic key. A null map is
            // passed through as is.
            DynamicLovKey lovKey = new DynamicLovKey("com.talbero.framework.lov.DYNAMIC", this._msgMapValues);
            ((ICarinaLovWidget) _msgMapLovWidget).setLovKey(lovKey);
        }

    }

}
