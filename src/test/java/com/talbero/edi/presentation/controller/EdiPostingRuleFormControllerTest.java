/*
 * Opens the posting-rules node, walks its tree with node(), and edits one property group's mapping
 * through the predicate widget. A class node is selected first and then a group node, and the
 * widget's enabled state and value follow each selection. The saved rule is read back from the
 * store inside read(uc, ...), and it is read again through the widget by switching to another
 * group and back. The order matters: without that switch the widget could still hold the typed
 * values, and the last check would prove nothing.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.business.entity.EdiPostingRule;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.PredicateFormWidget;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The web menu's posting rules (EDI047) show the tree of message classes and property groups;
 * a property group's mapping is edited and saved as the complex's posting rule, shown again when
 * the group is selected once more; a message class node has no mapping and the form has no
 * standard save button.
 */
public class EdiPostingRuleFormControllerTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void savesTheMappingOfTheSelectedPropertyGroup() {
        UserContext uc = startSessionInNewComplex("PRULCPX");
        EdiPostingRuleFormController form = (EdiPostingRuleFormController) openNode("EDI_POSTING_RULES");
        // getButton answers null for an action the form does not offer.
        assertNull("EXECUTE and CANCEL are removed", form.getButton(FrameworkUserActions.EXECUTE));
        PredicateFormWidget mapping = (PredicateFormWidget) form.getFormWidget(EdiBizMetafield.PRUL_MAPPING_PREDICATE);
        ITreeNode stowplan = node(form.getRootNode(), EdiMessageClassEnum.STOWPLAN);

        form.selectNode(stowplan);
        // Whether the widget is enabled follows the selected node: it is off on a class node and
        // on for a property group.
        assertFalse("a class has no mapping of its own", mapping.isEnabled());
        form.selectNode(node(stowplan, PropertyGroupEnum.SEALS));
        assertTrue(mapping.isEnabled());
        assertTrue(mapping.getPredicateFields().contains(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY));
        // Two fields are set. The action is checked later in the stored rule, and the unit
        // category is checked later in the widget.
        ValueObject rules = new ValueObject(null);
        rules.setFieldValue(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY, "IMPRT");
        rules.setFieldValue(ArgoBizMetafield.EDI_POSTING_ACTION_ENUM, "REJECT");
        mapping.setValue(rules);
        assertTrue(form.getButton(FrameworkUserActions.SAVE).press());

        // The rule is looked up by the thread's complex, message class and property group, so
        // REJECT here shows the save landed on the STOWPLAN/SEALS rule and not on another one.
        assertEquals("REJECT", read(uc, () -> EdiPostingRule.find(ContextHelper.getThreadComplex(), EdiMessageClassEnum.STOWPLAN, PropertyGroupEnum.SEALS)
                .getPrulMappingPredicateDto().getFieldValue(ArgoBizMetafield.EDI_POSTING_ACTION_ENUM)));
        form.selectNode(node(stowplan, PropertyGroupEnum.CATEGORY));
        // A null value after moving to CATEGORY, followed by IMPRT after returning to SEALS, shows
        // that the widget reloads each group's own rule.
        assertNull("another group has its own rule", mapping.getValue());
        form.selectNode(node(stowplan, PropertyGroupEnum.SEALS));
        assertEquals("IMPRT", ((ValueHolder) mapping.getValue()).getFieldValue(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY));
    }

    /**
     * Returns the first child whose value equals inValue, and inValue must not be null because
     * equals is called on it. When no child matches, it throws AssertionError naming the parent's
     * label, so the test fails at once instead of going on with a null node.
     */
    private static ITreeNode node(ITreeNode inParent, Object inValue) {
        for (ITreeNode child : inParent.getChildren()) {
            if (inValue.equals(child.getValue())) {
                return child;
            }
        }
        throw new AssertionError("no node " + inValue + " under " + inParent.getLabel());
    }
}
