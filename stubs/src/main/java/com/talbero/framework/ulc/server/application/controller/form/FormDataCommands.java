package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.util.BizViolation;
import com.ulcjava.base.application.ULCRootPane;

import java.util.Map;
import java.util.Objects;

/** Stand-in for the host application's shared steps of the form data commands: validate, gather changes, report failures, close the form. */
final class FormDataCommands {

    private FormDataCommands() {
    }

    /**
     * Validates every widget; a violation is shown and answers false.
     */
    static boolean validate(IMetafieldFormView inView, MetafieldIdList inIgnored) {
        BizViolation violations = null;
        for (IFormWidget widget : inView.getForm().getFormWidgets().values()) {
            if (inIgnored != null && inIgnored.contains(widget.getMetafieldId())) {
                continue;
            }
            try {
                widget.validate();
            } catch (BizViolation e) {
                violations = violations == null ? e : violations.appendToChain(e);
            }
        }
        if (violations != null) {
            MessageDialog.showMessageDialog(violations, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE, FrameworkUiPropertyKeys.ERROR__VALIDATION_ERROR);
            return false;
        }
        return true;
    }

    /**
     * The values of the form's widgets that differ from the original ones (all set values when
     * there are none), except the ignored fields.
     */
    static FieldChanges changes(IMetafieldFormView inView, Map<MetafieldId, Object> inOriginals, MetafieldIdList inIgnored) {
        FieldChanges changes = new FieldChanges();
        for (IFormWidget widget : inView.getForm().getFormWidgets().values()) {
            MetafieldId field = widget.getMetafieldId();
            if (inIgnored != null && inIgnored.contains(field)) {
                continue;
            }
            Object value = widget.getValue();
            if (inOriginals == null) {
                if (value != null) {
                    changes.setFieldChange(field, value);
                }
            } else if (!Objects.equals(value, inOriginals.get(field))) {
                changes.setFieldChange(field, inOriginals.get(field), value);
            }
        }
        return changes;
    }

    /** The form's window closes (the form did its work). */
    static void close(ULCRootPane inFormWindow) {
        if (inFormWindow != null) {
            inFormWindow.setVisible(false);
        }
    }

    static boolean succeeded(BizResponse inResponse) {
        if (inResponse != null && inResponse.hasRequestFailed()) {
            MessageDialog.showMessageDialog(inResponse, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
            return false;
        }
        return true;
    }
}
