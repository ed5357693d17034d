package com.talbero.edi.presentation;

import com.talbero.edi.EdiField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.ui.ITreeNode;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Tree node class for creating the mailbox node in the EDI Configurations node.
 */
public class EdiMailboxTreeNode
        extends EdiConfigTreeNode {
    /**
     * Creates the mailbox tree node.
     *
     * @param inEntityGkey                - entity gkey.
     * @param inLabel                     - node text.
     * @param inParentNode                - parent node.
     * @param inVariformId                - variform id for display parent node.
     * @param inViewVariformId            - variform id for view parent node.
     * @param inChildVariformId           - variform id for display child node.
     * @param inChildViewVariformId       - variform id for view child node.
     * @param inParentMetafieldId         - parent metafield id.
     * @param inPathToParentMetafieldId   - parent metafield path.
     * @param inNaturalKeyFieldId         - natural key field id.
     * @param inSortFieldId               - sort order field id.
     */
    public EdiMailboxTreeNode(
            Serializable inEntityGkey,
            String inLabel,
            ITreeNode inParentNode,
            @Nullable String inVariformId,
            @Nullable String inViewVariformId,
            String inChildVariformId,
            String inChildViewVariformId,
            @Nullable MetafieldId inParentMetafieldId,
            @Nullable MetafieldId inPathToParentMetafieldId,
            MetafieldId inNaturalKeyFieldId,
            MetafieldId inSortFieldId) {
        super(inEntityGkey, inLabel, inParentNode, inVariformId, inViewVariformId,
                inChildVariformId, inChildViewVariformId, inParentMetafieldId,
                inPathToParentMetafieldId, inNaturalKeyFieldId, inSortFieldId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected MetafieldId getNaturalFieldId() {
        // Mailbox nodes use the mailbox name as their natural key, whatever key field is passed to
        // the constructor.
        return EdiField.EDIMLBX_NAME;
    }

    /**
     * Returns the variform id of the mailbox table.
     */
    public String getTableVariformId() {
        // Variform id of the table opened for mailbox children.
        return "EDI003";
    }
}
