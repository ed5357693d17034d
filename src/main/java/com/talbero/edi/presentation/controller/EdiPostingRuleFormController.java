/*
 * Controls the EDI posting rule form shown in an entity-mapping tree, with EXECUTE and CANCEL
 * buttons removed. getSelectedNodeValues resolves the selected node and its parent into a message
 * class and property group pair. augmentRequest forwards that pair as request parameters, and
 * getPredicateFields offers a fixed set of posting-fact predicates but drops the
 * existing-data-source one for a GENERAL leaf.
 */
package com.talbero.edi.presentation.controller;

import com.google.common.base.Preconditions;
import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.presentation.EntityMappingEnumNode;
import com.talbero.argo.presentation.annotation.RemoveButton;
import com.talbero.argo.presentation.controller.tree.DefaultEntityMappingFormWidgetTreeFormController;
import com.talbero.edi.EdiField;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.Tuple;

import org.jetbrains.annotations.NotNull;

@RemoveButton({"EXECUTE", "CANCEL"})
public class EdiPostingRuleFormController extends DefaultEntityMappingFormWidgetTreeFormController {


    /**
     * Passes the selected message class and property group on to the request.
     *
     * @param inBizRequest the request to add the parameters to
     */
    protected void augmentRequest(BizRequest inBizRequest) {

        // Parameter names are the fully qualified enum class names; each call to
        // getSelectedNodeValues throws NullPointerException if either value cannot be resolved.
        inBizRequest.setParameter(EdiMessageClassEnum.class.getName(), getSelectedNodeValues().getFirst());
        inBizRequest.setParameter(PropertyGroupEnum.class.getName(), getSelectedNodeValues().getSecond());
    }

    // Accepts either an enum node wrapping a PropertyGroupEnum or the bare enum; any other value,
    // including a message class node, yields null.
    private static PropertyGroupEnum getPropertyGroupFromNode(final Object inCurrentNodeValue) {
        PropertyGroupEnum propertyGroup = null;

        if (inCurrentNodeValue instanceof EntityMappingEnumNode) {
            Object currentChild = ((EntityMappingEnumNode) inCurrentNodeValue).getValue();
            if (currentChild instanceof PropertyGroupEnum) {
                propertyGroup = (PropertyGroupEnum) currentChild;
            }
        } else if (inCurrentNodeValue instanceof PropertyGroupEnum) {
            propertyGroup = (PropertyGroupEnum) inCurrentNodeValue;
        }

        return propertyGroup;
    }

    // Starts from the class derived from the parent and replaces it when the current node itself
    // holds an EdiMessageClassEnum, bare or wrapped; selecting a message class node therefore uses
    // that node's own value.
    private static EdiMessageClassEnum getMessageClassFromNode(EdiMessageClassEnum inMessageClass, final Object inCurrentNodeValue) {
        EdiMessageClassEnum messageClass = inMessageClass;
        if (inCurrentNodeValue instanceof EdiMessageClassEnum) {
            messageClass = (EdiMessageClassEnum) inCurrentNodeValue;

        } else if (inCurrentNodeValue instanceof EntityMappingEnumNode) {
            Object currentChild = ((EntityMappingEnumNode) inCurrentNodeValue).getValue();
            if (currentChild instanceof EdiMessageClassEnum) {
                messageClass = (EdiMessageClassEnum) currentChild;
            }
        }
        return messageClass;
    }

    // When the parent holds a property group, the message class sits one level higher on the
    // grandparent; otherwise the parent's own value is cast, and a value of any other type fails
    // with ClassCastException.
    private static EdiMessageClassEnum getMessageClass(@NotNull final EntityMappingEnumNode inParentNode) {
        EdiMessageClassEnum messageClass;
        if (inParentNode.getValue() instanceof PropertyGroupEnum) {
            messageClass = (EdiMessageClassEnum) inParentNode.getParent().getValue();
        } else {
            messageClass = (EdiMessageClassEnum) inParentNode.getValue();
        }
        return messageClass;
    }

    /**
     * Restricts the predicates which are valid for displaying in this form
     *
     * @return a list of predicate fields valid to show in this snapshot.
     */
    public MetafieldIdList getPredicateFields() {

        MetafieldIdList fields = new MetafieldIdList(new MetafieldId[]{
                ArgoBizMetafield.EDI_POSTING_FACT_EXISTING_DATA_SOURCE,
                ArgoBizMetafield.EDI_POSTING_FACT_UFV_TRANSIT_STATE,
                ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY,
                ArgoBizMetafield.EDI_POSTING_FACT_UNIT_FREIGHT_KIND,
                EdiField.EDISESS_TRADING_PARTNER,
                ArgoBizMetafield.EDI_POSTING_FACT_UNIT_VISIT_STATE,
                EdiGuiMetafield.UNIT_GROSS_WEIGHT_SOURCE,
                ArgoBizMetafield.EDI_POSTING_FACT_OB_VESSEL_CLASS,
                ArgoBizMetafield.EDI_POSTING_FACT_OB_VESSEL_SERVICE,
                ArgoBizMetafield.EDI_POSTING_FACT_IB_VESSEL_CLASS,
                ArgoBizMetafield.EDI_POSTING_FACT_IB_VESSEL_SERVICE
        });

        // The isLeaf check short-circuits first, so getSelectedNodeValues and its not-null checks
        // only run for leaf nodes.
        if (isLeaf() && PropertyGroupEnum.GENERAL.equals(getSelectedNodeValues().getSecond())) {
            fields.remove(ArgoBizMetafield.EDI_POSTING_FACT_EXISTING_DATA_SOURCE);
        }
        return fields;
    }

    protected Tuple<EdiMessageClassEnum, PropertyGroupEnum> getSelectedNodeValues() {

        // The current node's parent must be an EntityMappingEnumNode, or this cast fails.
        EntityMappingEnumNode parentNode = (EntityMappingEnumNode) getCurrentNode().getParent();
        Object currentNodeValue = getCurrentNode().getValue();

        EdiMessageClassEnum messageClass = getMessageClassFromNode(getMessageClass(parentNode), currentNodeValue);
        PropertyGroupEnum propertyGroup = getPropertyGroupFromNode(currentNodeValue);
        // Both parts are required: a selected message class node gives a null property group, so
        // checkNotNull throws NullPointerException.
        return Tuple.create(Preconditions.checkNotNull(messageClass), Preconditions.checkNotNull(propertyGroup));
    }

}
