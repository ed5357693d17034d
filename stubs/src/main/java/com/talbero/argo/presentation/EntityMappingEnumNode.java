package com.talbero.argo.presentation;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.BaseTreeNode;
import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's node of an entity-mapping tree: an atom (message class,
 * property group) or a labelled root; a child is added to its parent by the caller.
 */
public class EntityMappingEnumNode extends BaseTreeNode {

    private final boolean _enabled;

    public EntityMappingEnumNode(AtomizedEnum inValue) {
        this(inValue, null, true);
    }

    public EntityMappingEnumNode(String inValue, String inLabel) {
        super(inValue, inLabel, 0, null);
        _enabled = true;
    }

    public EntityMappingEnumNode(AtomizedEnum inValue, EntityMappingEnumNode inParent, boolean inEnabled) {
        super(inValue, FrameworkPresentationUtils.getTranslation(inValue.getDescriptionPropertyKey()),
                inParent == null ? 0 : inParent.getNodeLevel() + 1, inParent);
        _enabled = inEnabled;
    }

    public EntityMappingEnumNode getParent() {
        return (EntityMappingEnumNode) super.getParent();
    }

    public boolean isEnabled() {
        return _enabled;
    }
}
