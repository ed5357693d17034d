package com.talbero.argo.ulc;

import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.navigation.NavigationId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;
import com.ulcjava.testframework.operator.ULCComboBoxOperator;
import com.ulcjava.testframework.operator.ULCDialogOperator;
import com.ulcjava.testframework.operator.ULCFrameOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;
import com.ulcjava.testframework.operator.ULCTextFieldOperator;
import com.ulcjava.testframework.operator.ULCWindowOperator;
import junit.framework.TestCase;

/**
 * Stand-in for the host application's base of ULC screen tests, which log in to a ULC client and
 * drive its windows through the test framework's operators. The stand-in UI has no client, so
 * every step that needs one fails with IllegalStateException.
 */
public abstract class NewArgoULCTestCase extends TestCase {

    public static final String NAME_ADD_BUTTON = "addButton";
    public static final String NAME_SAVE_BUTTON = "saveButton";
    public static final String NAME_CANCEL_BUTTON = "cancelButton";
    public static final String NAME_DELETE_BUTTON = "deleteButton";

    protected NewArgoULCTestCase(String inName) {
        super(inName);
    }

    private static IllegalStateException noClient() {
        return new IllegalStateException("The stand-in UI has no ULC client to drive");
    }

    public void loginAsAdmin() {
        throw noClient();
    }

    public void chooseSite(String inOperatorId, String inComplexId, String inFacilityId, String inYardId) {
        throw noClient();
    }

    public ULCFrameOperator findMainFrame() {
        throw noClient();
    }

    public void close(ULCWindowOperator inWindow) {
        if (inWindow != null) {
            throw noClient();
        }
    }

    public void quickGotoPanelWithId(ULCFrameOperator inFrame, NavigationId inNavigationId) {
        throw noClient();
    }

    public ULCAbstractButtonOperator findButton(ULCWindowOperator inWindow, String inName) {
        throw noClient();
    }

    public ULCAbstractButtonOperator findButtonWithText(ULCWindowOperator inWindow, String inText) {
        throw noClient();
    }

    public void clickButton(ULCAbstractButtonOperator inButton) {
        throw noClient();
    }

    public ULCDialogOperator findDialog(ULCWindowOperator inOwner, String inTitlePattern) {
        throw noClient();
    }

    public ULCTextFieldOperator findTextField(ULCWindowOperator inWindow, String inName) {
        throw noClient();
    }

    public void setText(ULCTextFieldOperator inField, String inText) {
        throw noClient();
    }

    public void pressKey(ULCTextFieldOperator inField, int inKeyCode) {
        throw noClient();
    }

    public void setVerifiedPassword(ULCWindowOperator inWindow, MetafieldId inField, String inPassword) {
        throw noClient();
    }

    public ULCComboBoxOperator findComboBox(ULCWindowOperator inWindow, String inName) {
        throw noClient();
    }

    public void selectValue(ULCComboBoxOperator inComboBox, String inText) {
        throw noClient();
    }

    public ULCTableOperator findTable(ULCWindowOperator inWindow, int inIndex) {
        throw noClient();
    }

    public void selectRow(ULCTableOperator inTable, String inText) {
        throw noClient();
    }

    public void doubleClickRow(ULCTableOperator inTable, int inRow) {
        throw noClient();
    }

    public void acceptDeleteConfirmation(ULCWindowOperator inWindow) {
        throw noClient();
    }

    /**
     * The text of the key in the user's language.
     */
    public String getTranslation(PropertyKey inKey) {
        return ArgoUtils.getUserMessageTranslator().getMessage(inKey);
    }
}
