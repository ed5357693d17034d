/*
 * Drives the application's ULC screens to test EDI trading partners and their mailboxes. setUp
 * logs in as admin, picks a site, turns off deletion of obsoletable records and keeps the main
 * frame, which every helper receives as inFrame; tearDown closes that frame and turns the setting
 * back on. checkCRUDOperations runs the flow in order: createTestData makes a master business unit
 * and a scoped shipping line, checkCRUD adds a trading partner and edits its mailboxes, and
 * deleteTestData removes both units. JUnit's test-name rule picks up only testDummy, so the CRUD
 * flow runs only when called directly.
 */
package com.talbero.edi.ulc;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ulc.NewArgoULCTestCase;
import com.talbero.argo.ulc.server.application.navigation.ArgoNavigationNodes;
import com.talbero.argo.web.ArgoGuiMetafield;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.ulc.server.application.navigation.EdiNavigationNodes;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.ulc.server.application.navigation.NavigationId;
import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;
import com.ulcjava.testframework.operator.ULCComboBoxOperator;
import com.ulcjava.testframework.operator.ULCDialogOperator;
import com.ulcjava.testframework.operator.ULCFrameOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;
import com.ulcjava.testframework.operator.ULCTextFieldOperator;

import java.awt.AWTException;
import java.awt.event.KeyEvent;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * This class tests following functionality across Edi
 * EDI - Edi Trading partner
 * EDI - EDi Trading Partner Group
 */
public class EdiULCSaTestSuite extends NewArgoULCTestCase {
	/**
	 * Found in setUp after login and site choice, and closed in tearDown.
	 */
	private ULCFrameOperator _mainFrame;

    /**
     * deleteTestData finds the master unit's row by this text, and createTestData types the same
     * literal into the scoped unit's reference field, so the two must stay equal.
     */
    private static final String MASTER_BIZU_TITLE = "MASTER1";

    /**
     * Title that findDialog must match when the shipping line dialog opens.
     */
    private static final String SHIPPING_LINE_TITLE = "Shipping Line";
    /**
     * Title of the mailbox editor, used both when adding a mailbox and when reopening it by
     * double-click.
     */
    private static final String MAILBOX_TITLE = "EDI Mailbox";

	/**
	 * Constructor
	 *
	 * @param inName The name of the test case
	 */
    public EdiULCSaTestSuite(final String inName) throws AWTException {
		super(inName);
	}	

    protected void setUp() throws Exception {
		super.setUp();
        final HibernateApi hapi = HibernateApi.getInstance();
		// Set before login and reset after the frame closes in tearDown, so it holds for the whole
		// test.
		hapi.setObsoletableDeleteEnabled(false);
        loginAsAdmin();
        // The complex value CPX11 chosen here is also picked later in the partner and mailbox
        // complex combo boxes.
        chooseSite("OPR1","CPX11", "FCY111", "YRD1111");
		// Looked up only after site selection, so the frame shows the chosen scope.
		_mainFrame = findMainFrame();
	}

    protected void tearDown() throws Exception {
        // The frame is closed before the base tearDown runs, and the delete setting is restored
        // last.
        close(_mainFrame);
        super.tearDown();
        HibernateApi.getInstance().setObsoletableDeleteEnabled(true);
    }

    public void testDummy(){
        // Always passes, which gives the suite at least one runnable test method.
        assertTrue(true);
    }

    public void donottestEdiClassUI() {
        // Repeats the login and site choice that setUp has already done.
        loginAsAdmin();
        chooseSite("OPR1","CPX11", "FCY111", "YRD1111");

        checkCRUDOperations(_mainFrame);                        
    }

    /**
     * Does the set of CRUD operations(create, update, delete) to ensure that
     * create, update, delete operations are proper.
     *
     * @param inFrame the main frame
     */
    protected void checkCRUDOperations(final ULCFrameOperator inFrame) {
        // The business units must exist first, because the partner dialog selects the scoped unit
        // in its business unit combo. They are deleted only after checkCRUD has removed the
        // partner that uses them.
        createTestData(inFrame);
        quickGotoPanelWithId(inFrame, EdiNavigationNodes.EDI_TRADING_PARTNER);
        checkCRUD(inFrame, "EdiTradingPartner");                                                 
        deleteTestData(inFrame);        
    }

    /**
     * Creates test data
     * @param inFrame
     */
    protected void createTestData(final ULCFrameOperator inFrame) {
        //Create Master Bizunit
        quickGotoPanelWithId(inFrame, ArgoNavigationNodes.MasterBizUnitsNode);

        // Add opens an unnamed dialog, so the ".*" pattern below accepts any title.
        ULCAbstractButtonOperator addButton = findButton(inFrame, NAME_ADD_BUTTON);
        clickButton(addButton);

        //Open The dialog
        ULCDialogOperator dialog = findDialog(inFrame, ".*");

        ULCTextFieldOperator identityField = findTextField(dialog, ArgoGuiMetafield.BIZU_ID.getFieldId());

        setText(identityField, MASTER_BIZU_TITLE);

        ULCComboBoxOperator typeComboBox = findComboBox(dialog, ArgoGuiMetafield.BIZU_ROLE.getFieldId());
        // This role gives the scoped unit its "(Line Operator)" suffix in the trading partner
        // combo box.
        selectValue(typeComboBox, "Line Operator");

        addButton = findButton(dialog, NAME_SAVE_BUTTON);
        clickButton(addButton);                        

        //Create Scoped Bizunit
        quickGotoPanelWithId(inFrame, NavigationId.getInstance("ShippingLine"));

        addButton = findButton(inFrame, NAME_ADD_BUTTON);
        clickButton(addButton);

        //Open The dialog
        dialog = findDialog(inFrame, SHIPPING_LINE_TITLE);

        identityField = findTextField(dialog, ArgoGuiMetafield.BZU_ID.getFieldId());
        setText(identityField, "TestScopedBU");

        identityField = findTextField(dialog, ArgoRefField.BZU_BIZU.getFieldId());
        setText(identityField, "MASTER1");
        // Enter is sent after the reference text, before Save, so the field takes the typed master
        // unit.
        pressKey(identityField, KeyEvent.VK_ENTER);

        addButton = findButton(dialog, NAME_SAVE_BUTTON);
        clickButton(addButton);

        ULCAbstractButtonOperator cancelButton = findButton(dialog, NAME_CANCEL_BUTTON);
        // The dialog operator from before Save is reused for Cancel, so the dialog is expected to
        // stay open after saving.
        clickButton(cancelButton);                   
    }

    /**
     * Delete the Test data
     * @param inFrame
     */
    protected void deleteTestData(final ULCFrameOperator inFrame) {
        //Remove Scoped Bizunit
        quickGotoPanelWithId(inFrame, NavigationId.getInstance("ShippingLine"));

        // Index 0 selects the first table in the frame, and the row is matched by the scoped
        // unit's ID.
        ULCTableOperator table = findTable(inFrame, 0);
        selectRow(table, "TestScopedBU");

        ULCAbstractButtonOperator deleteButton = findButton(inFrame, NAME_DELETE_BUTTON);
        clickButton(deleteButton);

        // Delete asks for confirmation in a dialog titled "Delete", answered with the button
        // labelled "yes".
        ULCDialogOperator dialog = findDialog(inFrame, "Delete");
        ULCAbstractButtonOperator yesButton = findButtonWithText(dialog, "yes");
        clickButton(yesButton);


        //Remove Master Bizunit
        quickGotoPanelWithId(inFrame, ArgoNavigationNodes.MasterBizUnitsNode);

        table = findTable(inFrame, 0);
        selectRow(table, MASTER_BIZU_TITLE);

        deleteButton = findButton(inFrame, NAME_DELETE_BUTTON);
        clickButton(deleteButton);

        dialog = findDialog(inFrame, "Delete");
        yesButton = findButtonWithText(dialog, "yes");
        clickButton(yesButton);                                     
    }

    /**
     * Checks the create,update, delete operations proper.
     *
     * @param inFrame     the main frame
     */
    protected void checkCRUD(final ULCFrameOperator inFrame, final String inFrameName) {
        // The table operator is fetched before Add, so the same operator can check the selection
        // after the new record is saved.
        ULCAbstractButtonOperator addButton = findButton(inFrame, NAME_ADD_BUTTON);
        ULCTableOperator modelTable = findTable(inFrame, 0);
        assertNotNull("Could not find 'model' table", modelTable);

        clickButton(addButton);

        // This is the only handled name; for any other name the method only clicks Add and then
        // deletes.
        if (inFrameName.equals("EdiTradingPartner")) {
            checkAddEdiTradingPartner(inFrame);

            int selectedRows[] = modelTable.getSelectedRows();
            // Exactly one selected row is expected after saving, the new partner. The double-click
            // opens its editor, which checkUpdateEdiTradingPartnerGroup looks for.
            assertEquals(1, selectedRows.length);

            doubleClickRow(modelTable, modelTable.getSelectedRow());

            checkUpdateEdiTradingPartnerGroup(inFrame);
        }

        //delete
        delete(inFrame);
    }

    /**
     * Checks the add edi ediTradingPartner operation
     * @param inFrame
     */
    protected void checkAddEdiTradingPartner(final ULCFrameOperator inFrame) {
        ULCAbstractButtonOperator addPtnrButton = findButton(inFrame, NAME_ADD_BUTTON);

        clickButton(addPtnrButton);

        //Open The dialog
        ULCDialogOperator dialog = findDialog(inFrame, ".*");
        // All fields and the Save button are looked up before any value is set.
        ULCTextFieldOperator identityField = findTextField(dialog, EdiGuiMetafield.EDIPTNR_NAME.getFieldId());
        ULCComboBoxOperator typeComboBox = findComboBox(dialog, EdiGuiMetafield.EDIPTNR_BUSINESS_UNIT.getFieldId());
        ULCComboBoxOperator complexComboBox = findComboBox(dialog, EdiGuiMetafield.EDIPTNR_COMPLEX.getFieldId());
        ULCAbstractButtonOperator addButton = findButton(dialog, NAME_SAVE_BUTTON);

        setText(identityField, "WalMart");        
        // The combo label is the scoped unit's ID in upper case followed by its role in
        // parentheses.
        selectValue(typeComboBox, "TESTSCOPEDBU (Line Operator)");
        selectValue(complexComboBox, "CPX11");
        clickButton(addButton);        
    }

    /**
     * Checks adding, updating and deleting a mailbox of the trading partner
     * @param inFrame
     */
    protected void checkUpdateEdiTradingPartnerGroup(final ULCFrameOperator inFrame) {
        // This is the partner editor opened by the double-click in checkCRUD, and mailbox work
        // happens inside it.
        ULCDialogOperator dialog = findDialog(inFrame, ".*");

        ULCAbstractButtonOperator addButton = findButton(dialog, NAME_ADD_BUTTON);
        ULCAbstractButtonOperator cancelButton = findButton(dialog, NAME_CANCEL_BUTTON);
        // Index 0 finds the mailbox table inside the partner dialog, not in the main frame.
        ULCTableOperator mlbxTable = findTable(dialog, 0);
        assertNotNull("Could not find 'model' table for mailbox ", mlbxTable);

        clickButton(addButton);

        //Mailbox
        ULCDialogOperator mlbxdialog = findDialog(dialog, MAILBOX_TITLE);

        //Edi Mailbox
        ULCTextFieldOperator identityField = findTextField(mlbxdialog,EdiGuiMetafield.EDIMLBX_NAME.getFieldId());
        setText(identityField, "WalmartMailbox");

        ULCComboBoxOperator mlbxComplexComboBox = findComboBox(mlbxdialog,EdiGuiMetafield.EDIMLBX_COMPLEX.getFieldId());
        selectValue(mlbxComplexComboBox, "CPX11");

        ULCComboBoxOperator mlbxDirectionComboBox = findComboBox(mlbxdialog, EdiGuiMetafield.EDIMLBX_DIRECTION.getFieldId());
        // Enum values are chosen by the translated text of their description key, so the test
        // follows the active locale.
        selectValue(mlbxDirectionComboBox, getTranslation(EdiMessageDirectionEnum.R.getDescriptionPropertyKey()));

        ULCTextFieldOperator mlbxDirectoryField = findTextField(mlbxdialog, EdiGuiMetafield.EDIMLBX_DIRECTORY.getFieldId());
        setText(mlbxDirectoryField, "/home/test/walmart/in");

        ULCComboBoxOperator mlbxCommTypeComboBox = findComboBox(mlbxdialog, EdiGuiMetafield.EDIMLBX_COMM_TYPE.getFieldId());
        selectValue(mlbxCommTypeComboBox, getTranslation(EdiCommunicationTypeEnum.FTP.getDescriptionPropertyKey()));

        ULCTextFieldOperator mlbxCommAddrField = findTextField(mlbxdialog, EdiGuiMetafield.EDIMLBX_COMM_ADDR.getFieldId());
        setText(mlbxCommAddrField, "192.168.192.162");

        ULCTextFieldOperator mlbxCommUserIdField = findTextField(mlbxdialog, EdiGuiMetafield.EDIMLBX_COMM_USER_ID.getFieldId());
        setText(mlbxCommUserIdField, "edi_tester");

        // The password goes through the helper for verified passwords, not through a plain text
        // field.
        setVerifiedPassword(mlbxdialog, EdiGuiMetafield.EDIMLBX_COMM_PASSWD, "PASSWORD_PLACEHOLDER");

        ULCTextFieldOperator mlbxCommFolderField = findTextField(mlbxdialog, EdiGuiMetafield.EDIMLBX_COMM_FOLDER.getFieldId());
        setText(mlbxCommFolderField, "/home/edi_tester/test/walmart/in");

        addButton = findButton(mlbxdialog, NAME_SAVE_BUTTON);
        clickButton(addButton);

        int selectedRows[] = mlbxTable.getSelectedRows();
        // After saving, the new mailbox should be the only selected row, and the double-click
        // below reopens it.
        assertEquals(1, selectedRows.length);

        doubleClickRow(mlbxTable, mlbxTable.getSelectedRow());

        //Open the dialog again
        mlbxdialog = findDialog(mlbxdialog, MAILBOX_TITLE);

        //Edi Mailbox
        mlbxDirectionComboBox = findComboBox(mlbxdialog, EdiGuiMetafield.EDIMLBX_DIRECTION.getFieldId());
        // Editing changes direction and communication type from the values entered on add, then
        // saves, which checks the update path.
        selectValue(mlbxDirectionComboBox, getTranslation(EdiMessageDirectionEnum.S.getDescriptionPropertyKey()));

        mlbxCommTypeComboBox = findComboBox(mlbxdialog, EdiGuiMetafield.EDIMLBX_COMM_TYPE.getFieldId());
        selectValue(mlbxCommTypeComboBox, getTranslation(EdiCommunicationTypeEnum.SOAP.getDescriptionPropertyKey()));

        ULCAbstractButtonOperator saveMlbxButton = findButton(mlbxdialog, NAME_SAVE_BUTTON);
        clickButton(saveMlbxButton);

        //delete
        delete(dialog);

        // The Cancel button found before any mailbox work closes the partner dialog once its
        // mailbox has been deleted.
        clickButton(cancelButton);
    }

    /**
     * Dialog overload: deletes the row currently selected in that window and accepts the
     * confirmation.
     */
    private void delete(final ULCDialogOperator inWindow) {
        ULCAbstractButtonOperator deleteButton = findButton(inWindow, NAME_DELETE_BUTTON);
        clickButton(deleteButton);
        acceptDeleteConfirmation(inWindow);
    }

    /**
     * Frame overload used by checkCRUD to remove the selected trading partner.
     */
    private void delete(final ULCFrameOperator inFrameOperator) {
        ULCAbstractButtonOperator deleteButton = findButton(inFrameOperator, NAME_DELETE_BUTTON);
        clickButton(deleteButton);
        acceptDeleteConfirmation(inFrameOperator);
    }

	public static Test suite() {
		// TestSuite gathers the public methods whose names start with "test".
		return new TestSuite(EdiULCSaTestSuite.class);
	}

	public static void main(String[] inArgs) {
		// Runs the suite in JUnit's text console runner.
		TestRunner.run(suite());
	}
}
