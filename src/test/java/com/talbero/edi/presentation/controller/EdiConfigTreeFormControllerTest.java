/*
 * Opens the configuration tree in a new complex that holds one partner with an inbox and an
 * inbound session. The test walks the tree from the operator node to the complex, found by its
 * label, then to the partner and to its mailbox and session children, checking each node's key and
 * name. It then works through the view's buttons while the nodes stay selected: it adds a second
 * partner under the complex, deletes the mailbox, exports the configuration to a chosen file and
 * deletes the session. After each change it checks the tree's children, and after the mailbox
 * delete it also checks the database.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiConfigTreeNode;
import com.talbero.edi.presentation.EdiMailboxTreeNode;
import com.talbero.edi.presentation.EdiSessionTreeNode;
import com.talbero.edi.presentation.EdiTradingPartnerTreeNode;
import com.talbero.edi.zk.view.EdiConfigTreeAwareForm;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.view.OpenViews;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The configuration tree (EDI046, the web menu's EDI_CONFIG) lists, under the operator node, the
 * user's complex, its partners and their mailboxes and sessions from the database; on the complex
 * the add button (and the node's own menu entry) adds a partner, shown once under its name; the
 * delete button deletes a mailbox and takes its node out of the tree; the SNX export button writes
 * the partner's configuration; a session whose only link is its primary mailbox is deleted.
 */
public class EdiConfigTreeFormControllerTest {

    /**
     * A new rule per test: it closes the opened screens before the temporary folders are removed.
     */
    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void treeListsPartnersWithMailboxesAndSessionsAndDeletesANode() throws Exception {
        UserContext uc = startSessionInNewComplex("TREECPX");
        Long[] keys = makePartnerWithInboxAndSession(uc, "TREE", _folder.newFolder("in"));

        EdiConfigTreeFormController controller = (EdiConfigTreeFormController) openNode("EDI_CONFIG");
        EdiConfigTreeAwareForm view = (EdiConfigTreeAwareForm) controller.getView();
        ITreeNode operatorNode = controller.getTreeWidget().getRootNode();
        assertNotNull("the operator node", operatorNode);

        // The complex is searched for by label rather than by position among the operator node's
        // children.
        EdiConfigTreeNode complexNode = null;
        for (ITreeNode node : operatorNode.getChildren()) {
            if ("Complex TREECPX".equals(node.getLabel())) {
                complexNode = (EdiConfigTreeNode) node;
            }
        }
        assertNotNull("the complex under the operator", complexNode);
        // A new complex holds only the partner made above.
        assertEquals(1, complexNode.getChildren().size());
        EdiTradingPartnerTreeNode partnerNode = (EdiTradingPartnerTreeNode) complexNode.getChildren().get(0);
        assertEquals(keys[0], partnerNode.getEntityGkey());
        assertEquals("EDI Trading Partner TREE_PTNR", partnerNode.getNodeName());

        EdiMailboxTreeNode mailboxNode = null;
        EdiSessionTreeNode sessionNode = null;
        // Mailbox and session are told apart by node type, so the order of the partner's children
        // does not matter.
        for (ITreeNode node : partnerNode.getChildren()) {
            if (node instanceof EdiMailboxTreeNode) {
                mailboxNode = (EdiMailboxTreeNode) node;
            } else if (node instanceof EdiSessionTreeNode) {
                sessionNode = (EdiSessionTreeNode) node;
            }
        }
        assertNotNull(mailboxNode);
        assertNotNull(sessionNode);
        assertEquals(keys[1], mailboxNode.getEntityGkey());
        assertEquals("EDI Mailbox TREE_MBX", mailboxNode.getNodeName());
        assertEquals(keys[2], sessionNode.getEntityGkey());
        assertEquals("EDI Session TREE_SESS", sessionNode.getNodeName());

        view.selectNode(complexNode);
        // The complex node's first context menu entry is the add-partner action, the same action
        // the add button runs.
        assertEquals("EDI_ADD_EDI_TRADING_PARTNER", complexNode.getContextMenu().get(0).getUserAction());
        assertTrue(view.getAddButton().press(null));
        // The add button opens the partner form as the screen opened last.
        FormController partnerForm = (FormController) OpenViews.getLastOpened();
        partnerForm.getFormWidget(EdiField.EDIPTNR_NAME).setValue("TREE_PTNR2");
        assertTrue(partnerForm.getButton(FrameworkUserActions.EXECUTE).press());
        // After saving, the complex shows two partners, the new one second and not listed twice.
        assertEquals("the new partner is shown once", 2, complexNode.getChildren().size());
        assertEquals("EDI Trading Partner TREE_PTNR2", complexNode.getChildren().get(1).getLabel());

        view.selectNode(mailboxNode);
        // The delete acts on the mailbox node selected just before.
        assertTrue(view.getDeleteButton().press());

        assertFalse("the node left the tree", partnerNode.getChildren().contains(mailboxNode));
        assertTrue(partnerNode.getChildren().contains(sessionNode));
        // Looks the mailbox up by its key with only active rows shown, so a count of 0 means it is
        // no longer active.
        DomainQuery activeMailbox = QueryUtils.createDomainQuery("EdiMailbox").addDqPredicate(PredicateFactory.pkEq(keys[1]));
        activeMailbox.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        assertEquals("the mailbox is no longer active", 0, HibernateApi.getInstance().findValuesByDomainQuery(activeMailbox).getTotalResultCount());

        view.selectNode(sessionNode);
        File snx = new File(_folder.getRoot(), "config.xml");
        // Sets the path the export writes to, in place of a file the user would pick on the
        // client.
        FileChooserHelper.setClientSelection(snx.getPath());
        // With the session node selected, the export writes a configuration that names the
        // session.
        view.pressExportSnxButton();
        assertTrue("the session's partner is exported", new String(Files.readAllBytes(snx.toPath()), StandardCharsets.UTF_8).contains("TREE_SESS"));

        // Deletes the session node, which is still selected after the export.
        assertTrue(view.getDeleteButton().press());
        assertFalse("the session's primary mailbox link is no child", partnerNode.getChildren().contains(sessionNode));
    }
}
