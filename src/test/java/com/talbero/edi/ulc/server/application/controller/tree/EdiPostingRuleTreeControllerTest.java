/*
 * Starts a host and drives the posting-rule screen through its tree: it selects a message-class
 * node and then a property-group node. It then reads and edits the rule in the mapping widget,
 * which the screen keeps in a private field that the test reads by reflection. A rule saved
 * through the widget's apply button must be shown again by a newly built screen for the same
 * group. Another group of the same class must still show no rule.
 */
package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.ulc.server.application.view.component.EntityMappingFormWidget;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.host.HostLauncher;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCScrollPane;
import com.ulcjava.base.application.ULCTree;
import com.ulcjava.base.application.tree.DefaultMutableTreeNode;
import com.ulcjava.base.application.tree.ITreeNode;
import com.ulcjava.base.application.tree.TreePath;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The posting-rule screen reads the rule of the selected message class and property group
 * (ediGetPostingRuleDto) into the mapping widget and saves the edited mapping with its Save button
 * (ediSavePostingRuleDto); opened again it shows the saved rule.
 */
public class EdiPostingRuleTreeControllerTest {

    @Test
    public void readsAndSavesTheRuleOfTheSelectedPropertyGroup() throws Exception {
        new HostLauncher(System.out).start();

        EdiPostingRuleTreeController screen = new EdiPostingRuleTreeController();
        // The screen is built without a user context argument; the started host supplies what its
        // services need.
        selectPropertyGroup(screen, EdiMessageClassEnum.SAUDILDP, PropertyGroupEnum.WEIGHT);
        EntityMappingFormWidget mapping = mappingWidget(screen);
        ULCButton save = mapping.getApplyButton();
        assertNull("no rule yet", mapping.getValue());
        assertTrue(mapping.isEnabled());
        // With no rule loaded and nothing edited, the widget is enabled but its apply button stays
        // disabled.
        assertFalse("nothing to save", save.isEnabled());

        // A value object with no entity key carries only the two rule fields being set.
        ValueObject rules = new ValueObject(null);
        rules.setFieldValue(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY, "IMPRT");
        rules.setFieldValue(ArgoBizMetafield.EDI_POSTING_ACTION_ENUM, "REJECT");
        mapping.setValue(rules);
        // Setting a value marks the mapping as edited, which enables the apply button.
        assertTrue(save.isEnabled());
        save.doClick();
        // After the click the button is disabled again, showing the edit was taken as saved.
        assertFalse(save.isEnabled());

        // A new screen has no state in common with the first, so the values it shows must come
        // from what was stored.
        EdiPostingRuleTreeController reopened = new EdiPostingRuleTreeController();
        selectPropertyGroup(reopened, EdiMessageClassEnum.SAUDILDP, PropertyGroupEnum.WEIGHT);
        ValueHolder saved = (ValueHolder) mappingWidget(reopened).getValue();
        assertEquals("IMPRT", saved.getFieldValue(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY));
        assertEquals("REJECT", saved.getFieldValue(ArgoBizMetafield.EDI_POSTING_ACTION_ENUM));

        // Reselecting on the same screen replaces the widget's value with the rule of the new
        // group.
        selectPropertyGroup(reopened, EdiMessageClassEnum.SAUDILDP, PropertyGroupEnum.SEALS);
        assertNull("another group has its own rule", mappingWidget(reopened).getValue());
    }

    /** Clicks the property group's node under the message class's node. */
    private static void selectPropertyGroup(EdiPostingRuleTreeController inScreen, EdiMessageClassEnum inClass, PropertyGroupEnum inGroup) {
        // The tree is reached by layout position: the west pane of the screen's border pane, then
        // the centre of that pane, then the scroll pane's view.
        ULCBorderLayoutPane left = (ULCBorderLayoutPane) ((ULCBorderLayoutPane) inScreen.getPanel().getComponent()).getComponentAt(ULCBorderLayoutPane.WEST);
        ULCTree tree = (ULCTree) ((ULCScrollPane) left.getComponentAt(ULCBorderLayoutPane.CENTER)).getViewPortView();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Class nodes are labelled with the translated description of the message class.
        DefaultMutableTreeNode classNode = child(root, ViewHelper.getTranslation(inClass.getDescriptionPropertyKey()));
        // Group nodes carry the translated group description prefixed by "- ", so the label must
        // be built the same way to match.
        DefaultMutableTreeNode groupNode = child(classNode, "- " + ViewHelper.getTranslation(inGroup.getDescriptionPropertyKey()));
        // Setting the selection path is what triggers the screen's load of the selected rule.
        tree.setSelectionPath(new TreePath(new Object[]{root, classNode, groupNode}));
    }

    /**
     * Returns the first child whose user object equals the label exactly, and fails the test,
     * naming the label and the parent, when none matches.
     */
    private static DefaultMutableTreeNode child(DefaultMutableTreeNode inNode, String inLabel) {
        for (int i = 0; i < inNode.getChildCount(); i++) {
            ITreeNode child = inNode.getChildAt(i);
            if (inLabel.equals(((DefaultMutableTreeNode) child).getUserObject())) {
                return (DefaultMutableTreeNode) child;
            }
        }
        throw new AssertionError("no node " + inLabel + " under " + inNode);
    }

    /** The mapping widget the user edits (the screen keeps it to itself). */
    private static EntityMappingFormWidget mappingWidget(EdiPostingRuleTreeController inScreen) throws Exception {
        // The field name is looked up on the screen class itself, so a rename of that private
        // field breaks this helper.
        Field field = EdiPostingRuleTreeController.class.getDeclaredField("_mappingWidget");
        field.setAccessible(true);
        return (EntityMappingFormWidget) field.get(inScreen);
    }
}
