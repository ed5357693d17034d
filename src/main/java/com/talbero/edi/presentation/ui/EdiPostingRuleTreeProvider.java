/*
 * Builds a new display tree of posting-rule fields in three levels: a translated root, one node
 * per EDI message class, and under each class the property groups that can be chosen for it, with
 * ROUTING, REEFER and WEIGHT nodes holding nested leaves. createTreeNodeModel() calls one private
 * append method per message class in a fixed sequence. Each of those methods creates its class
 * node, fills it through appendProperty() and then hands it to the root with addChild. Tree
 * building reads and writes no fields, so each call yields an independent tree. The two fields
 * serve only getTreeNodeFactory(), which returns the factory given to the constructor or else
 * fetches one from the request context on first use and caches it.
 */
package com.talbero.edi.presentation.ui;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.presentation.EntityMappingEnumNode;
import com.talbero.argo.presentation.controller.tree.IEntityTreeProvider;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.BaseTreeNode;
import com.talbero.framework.presentation.ui.DefaultTreeNodeFactory;

import java.util.function.Supplier;

/**
 *
 * Provides a tree of Posting Rule Nodes. This tree is a structure of EDI Message Class,
 * Property Group and Field.
 *
 */
public class EdiPostingRuleTreeProvider implements IEntityTreeProvider {

	/**
	 * Public name string for this provider. The lookup in getTreeNodeFactory() uses a different
	 * bean name, "postingRuleTreeNodeFactory".
	 */
	public static final String BEAN_ID = "ediPostingRuleTreeProvider";

	/**
	 * Leaves both fields null, so setRequestContextSupplier has to be called before the first
	 * getTreeNodeFactory() call. Otherwise getRequestContextSupplier() returns null and the lookup
	 * fails with a NullPointerException.
	 */
	public EdiPostingRuleTreeProvider() {
		// With the no-arg constructor the factory is read from the request context through
		// getRequestContextSupplier() on the first call to getTreeNodeFactory(). It expects a bean named
		// "postingRuleTreeNodeFactory" in that context, and the cast fails with a
		// ClassCastException if the bean is of another type.
	}

	/**
	 * Stores the given factory, so getTreeNodeFactory() returns it directly and never consults the
	 * request context. Passing null gives the same lazy lookup as the no-argument constructor.
	 */
	public EdiPostingRuleTreeProvider(DefaultTreeNodeFactory inTreeNodeFactory) {
		this._treeNodeFactory = inTreeNodeFactory;
	}

	/**
	 * Each call builds the whole tree from scratch and keeps no reference to it, so a caller can
	 * change the returned nodes without affecting later calls. The root ends up with seventeen
	 * message-class children, one from each append call below.
	 */
	@Override
	public EntityMappingEnumNode createTreeNodeModel() {
		// The translated label is used as both constructor arguments of the root, so both carry
		// the same text.
		String rootName = FrameworkPresentationUtils.getTranslation(EdiPropertyKeys.EDI_CLASS);
		FrameworkPresentationUtils.getTranslation(EdiLabelPropertyKeys.LABEL_POSTING_RULES);
		EntityMappingEnumNode root = new EntityMappingEnumNode(rootName, rootName);
		// The calls run in this sequence, which is also the sequence of addChild calls on the
		// root. APPOINTMENT comes first, then BOOKING, HAZARD, MANIFEST, PREADVISE, RELEASE,
		// STOWPLAN, ACTIVITY, LOADLIST, DISCHLIST, RAILCONSIST, RAILORDER, RAILWAYBILL,
		// SAUDIMANIFEST, SAUDILDP and VERMAS, with INVENTORYUPDATES last. Each method touches only
		// the root and the nodes it creates itself, so reordering the calls changes only the order
		// in which the classes are added.
		appendAppointmentNode(root);
		appendBookingNode(root);
		appendHazardNode(root);
		appendManifestNode(root);
		appendPreadviceNode(root);
		appendReleaseNode(root);
		appendStowplanNode(root);
		appendActivityNode(root);
		appendLoadListNode(root);
		appendDischargeListNode(root);
		appendRailConsistNode(root);
		appendRailOrderNode(root);
		appendRailWayBillNode(root);
		appendSaudiManifestNode(root);
		appendSaudiLoadPermitNode(root);
		appendVermasNode(root);
		appendInventoryUpdates(root);

		return root;
	}
	
	/**
	 * Builds the largest of the ten-leaf-ROUTING class nodes. It has the shared layout (CATEGORY,
	 * FREIGHT_KIND, LINEOP, ROUTING with ten leaves, COMMODITY, HAZARDS, OOG, REEFER with three
	 * leaves, SEALS, WEIGHT with two leaves) plus ACTUAL_IB_CV, POSITION and
	 * SPECIAL_STOW_INSTRUCTIONS. That gives 13 direct children and 15 nested leaves, 28 nodes
	 * below the class node. Unlike the other append methods, the parameter is typed
	 * EntityMappingEnumNode, which the root from createTreeNodeModel() satisfies.
	 */
	private void appendInventoryUpdates(EntityMappingEnumNode inRootNode) {
		// The class node is built with the single-argument constructor and no parent. It reaches
		// the root only through the addChild call at the end, after all its children are in place.
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.INVENTORYUPDATES);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);
		appendProperty(node,  PropertyGroupEnum.ACTUAL_IB_CV);

		// The group node gets its parent through the constructor, with the same false flag that
		// appendProperty uses. It is added to node only by the addChild call below, and its leaves
		// are attached to the group, not to the class node.
		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		// This addChild call comes after ACTUAL_IB_CV and before COMMODITY, which fixes where
		// ROUTING falls in the sequence of additions to the class node. Moving the call moves the
		// group within that sequence.
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		// REEFER follows the same pattern: the three REEFER_TEMP leaves go under the group, and
		// the group is added to node between OOG and SEALS.
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		// SEALS sits between REEFER and WEIGHT in every class that has both groups.
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		// WEIGHT holds GROSS_WEIGHT and UNIT_VERIFIED_GROSS_MASS. The same two-leaf group appears
		// in every class built here except RELEASE.
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);
		
		appendProperty(node, PropertyGroupEnum.POSITION);
		
		// SPECIAL_STOW_INSTRUCTIONS is added only in this method, as the last child of the class
		// node.
		appendProperty(node, PropertyGroupEnum.SPECIAL_STOW_INSTRUCTIONS);
		
		// The finished subtree is attached last, so the root receives the INVENTORYUPDATES node
		// with all 28 descendants already in place.
		inRootNode.addChild(node);
		
	}

	/**
	 * ACTIVITY has the INVENTORYUPDATES layout without SPECIAL_STOW_INSTRUCTIONS. That is 12
	 * direct children (CATEGORY, FREIGHT_KIND, LINEOP, ACTUAL_IB_CV, ROUTING, COMMODITY, HAZARDS,
	 * OOG, REEFER, SEALS, WEIGHT, POSITION) and the same 15 nested leaves. Each method builds its
	 * own copy of these nodes, so a change to a shared group has to be repeated in every append
	 * method that uses it.
	 */
	private void appendActivityNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.ACTIVITY);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);
		appendProperty(node,  PropertyGroupEnum.ACTUAL_IB_CV);

		// ROUTING gets the ten leaves INTENDED_CV through ROUTING_OPT3. This is the set used by
		// every ROUTING group here except those of DISCHLIST, which adds ROUTING_GRP_CODE, and
		// RELEASE, which uses a different pair.
		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		// COMMODITY, HAZARDS and OOG follow the ROUTING group in this order in every class whose
		// ROUTING group has the ten or eleven shared leaves.
		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);
		
		// POSITION appears only in ACTIVITY, INVENTORYUPDATES, DISCHLIST, RAILCONSIST, PREADVISE
		// and STOWPLAN, and each time it comes right after WEIGHT.
		appendProperty(node, PropertyGroupEnum.POSITION);
		
		inRootNode.addChild(node);
		
	}

	/**
	 * LOADLIST starts with AGENTS and has neither ACTUAL_IB_CV nor POSITION. That gives 11 direct
	 * children with WEIGHT last, plus the usual 15 nested leaves, 26 nodes below the class node.
	 */
	private void appendLoadListNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.LOADLIST);

		// AGENTS is added only for LOADLIST, DISCHLIST and APPOINTMENT, each time as the first
		// child of the class node.
		appendProperty(node, PropertyGroupEnum.AGENTS);
		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);
		
		inRootNode.addChild(node);
		
	}

	/**
	 * DISCHLIST combines a leading AGENTS with ACTUAL_IB_CV and POSITION, for 13 direct children.
	 * Its ROUTING group is the only one with eleven leaves. The subtree below the class node
	 * therefore counts 13 + 11 + 3 + 2 = 29 nodes, the most of any class here.
	 */
	private void appendDischargeListNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.DISCHLIST);

		appendProperty(node, PropertyGroupEnum.AGENTS);
		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);
		appendProperty(node,  PropertyGroupEnum.ACTUAL_IB_CV);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		// ROUTING_GRP_CODE is appended only here, as the eleventh and last ROUTING leaf.
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_GRP_CODE);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);
		
		appendProperty(node, PropertyGroupEnum.POSITION);
		inRootNode.addChild(node);
		
	}

	/**
	 * Unlike the other classes with the ten-leaf ROUTING group, RAILCONSIST omits CATEGORY and
	 * starts from FREIGHT_KIND. It keeps POSITION but not ACTUAL_IB_CV, for 10 direct children and
	 * 25 nodes below the class node.
	 */
	private void appendRailConsistNode(BaseTreeNode inRootNode){

		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.RAILCONSIST);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		appendProperty(node, PropertyGroupEnum.POSITION);
		inRootNode.addChild(node);

	}

	/**
	 * HAZARD has the base layout: CATEGORY, FREIGHT_KIND, LINEOP, ROUTING, COMMODITY, HAZARDS,
	 * OOG, REEFER, SEALS, WEIGHT. That is ten direct children and 15 nested leaves, 25 nodes below
	 * the class node. BOOKING, RAILORDER, RAILWAYBILL, SAUDIMANIFEST and SAUDILDP are built with
	 * exactly the same sequence.
	 */
	private void appendHazardNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.HAZARD);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		// The HAZARDS leaf is a PropertyGroupEnum node under the HAZARD class node, which is an
		// EdiMessageClassEnum node. The two are separate enums, so the names can coincide without
		// clashing.
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		inRootNode.addChild(node);

	}

	/**
	 * SAUDIMANIFEST builds the same 25 nodes in the same sequence as HAZARD. Only the class enum
	 * differs.
	 */
	private void appendSaudiManifestNode(BaseTreeNode inRootNode) {

		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.SAUDIMANIFEST);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		inRootNode.addChild(node);

	}
	
	/**
	 * SAUDILDP also repeats the HAZARD layout under its own class node. Keeping these copies in
	 * step is manual, since the methods share no code beyond appendProperty.
	 */
	private void appendSaudiLoadPermitNode(BaseTreeNode inRootNode) {

		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.SAUDILDP);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		inRootNode.addChild(node);

	}
	
	/**
	 * VERMAS holds only the WEIGHT group, with GROSS_WEIGHT and UNIT_VERIFIED_GROSS_MASS beneath
	 * it. That is one direct child and three nodes below the class node, and it is the only class
	 * without a direct leaf child.
	 */
	private void appendVermasNode(BaseTreeNode inRootNode) {

		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.VERMAS);

		// Even with a single group, the group is added to node before node goes to the root, the
		// same build-then-attach sequence the other methods use.
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);
		
		inRootNode.addChild(node);

	}

	/**
	 * APPOINTMENT is the HAZARD layout with AGENTS put in front, giving 11 direct children and 26
	 * nodes below the class node.
	 */
	private void appendAppointmentNode(BaseTreeNode inRootNode) {

		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.APPOINTMENT);

		appendProperty(node, PropertyGroupEnum.AGENTS);
		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		inRootNode.addChild(node);

	}

	/**
	 * Creates a leaf for one property group, passing the parent to the constructor and then
	 * registering the leaf through the parent's addChild. The parent is typed
	 * EntityMappingEnumNode, so the same helper fills message-class nodes and the ROUTING, REEFER
	 * and WEIGHT group nodes. It makes no duplicate check here, so calling it twice with the same
	 * enum adds two separate nodes. The new node is returned so a caller can attach further
	 * children to it.
	 */
	private EntityMappingEnumNode appendProperty(EntityMappingEnumNode inMessageClassNode, PropertyGroupEnum inPropertyEnum) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(inPropertyEnum, inMessageClassNode, false);
		inMessageClassNode.addChild(node);
		return node;
	}

	/**
	 * BOOKING repeats the HAZARD layout exactly: ten direct children and 25 nodes below the class
	 * node.
	 */
	private void appendBookingNode(BaseTreeNode inRootNode) {

		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.BOOKING);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		inRootNode.addChild(node);

	}

	/**
	 * RAILORDER is built with the same 25-node HAZARD layout. RAILCONSIST, by contrast, drops
	 * CATEGORY and adds POSITION.
	 */
	private void appendRailOrderNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.RAILORDER);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		inRootNode.addChild(node);

	}

	/**
	 * RAILWAYBILL is again the HAZARD layout, so the RAILORDER and RAILWAYBILL subtrees differ
	 * only in their class node.
	 */
	private void appendRailWayBillNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.RAILWAYBILL);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		inRootNode.addChild(node);

	}

	/**
	 * MANIFEST is the HAZARD layout with ACTUAL_IB_CV inserted after LINEOP, for 11 direct
	 * children and 26 nodes below the class node. It does not get POSITION.
	 */
	private void appendManifestNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.MANIFEST);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);
		// Wherever ACTUAL_IB_CV is present, it comes right after LINEOP and before the ROUTING
		// group.
		appendProperty(node,  PropertyGroupEnum.ACTUAL_IB_CV);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		inRootNode.addChild(node);

	}

	/**
	 * PREADVISE has ACTUAL_IB_CV after LINEOP and POSITION after WEIGHT. That gives 12 direct
	 * children and 27 nodes below the class node, the same sequence STOWPLAN builds.
	 */
	private void appendPreadviceNode(BaseTreeNode inRootNode) {

		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.PREADVISE);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);
		appendProperty(node,  PropertyGroupEnum.ACTUAL_IB_CV);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);

		appendProperty(node, PropertyGroupEnum.POSITION);

		inRootNode.addChild(node);

	}

	/**
	 * RELEASE shares the least with the other classes. It has LINEOP; a ROUTING group of only
	 * ROUTING_PINNBR and ROUTING_BONDED_DESTINATION; then INBOND_STATUS, EXAM_STATUS and
	 * DIRECT_IB_TO_OB_MOVE. That is five direct children and seven nodes below the class node, and
	 * CATEGORY, FREIGHT_KIND, REEFER and WEIGHT do not appear.
	 */
	private void appendReleaseNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.RELEASE);

		appendProperty(node, PropertyGroupEnum.LINEOP);

		// This ROUTING node uses the same PropertyGroupEnum.ROUTING as the other classes but holds
		// a different leaf pair. The leaves of a group are chosen in each append method, not by
		// the group enum.
		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_PINNBR);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_BONDED_DESTINATION);
		node.addChild(routingChildNodes);
		
		// INBOND_STATUS, EXAM_STATUS and DIRECT_IB_TO_OB_MOVE are added only in RELEASE, each
		// directly under the class node.
		appendProperty(node, PropertyGroupEnum.INBOND_STATUS);
		appendProperty(node, PropertyGroupEnum.EXAM_STATUS);
		appendProperty(node, PropertyGroupEnum.DIRECT_IB_TO_OB_MOVE);

		inRootNode.addChild(node);

	}

	/**
	 * STOWPLAN produces the same sequence as PREADVISE: CATEGORY, FREIGHT_KIND, LINEOP,
	 * ACTUAL_IB_CV, ROUTING, COMMODITY, HAZARDS, OOG, REEFER, SEALS, WEIGHT, POSITION. That is 27
	 * nodes below the class node.
	 */
	private void appendStowplanNode(BaseTreeNode inRootNode) {
		EntityMappingEnumNode node = new EntityMappingEnumNode(EdiMessageClassEnum.STOWPLAN);

		appendProperty(node, PropertyGroupEnum.CATEGORY);
		appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
		appendProperty(node, PropertyGroupEnum.LINEOP);
		appendProperty(node,  PropertyGroupEnum.ACTUAL_IB_CV);

		EntityMappingEnumNode routingChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.ROUTING, node, false);
		appendProperty(routingChildNodes,  PropertyGroupEnum.INTENDED_CV);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_POD2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_ORIGIN);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_DESTINATION);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPL);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT1);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT2);
		appendProperty(routingChildNodes,  PropertyGroupEnum.ROUTING_OPT3);
		node.addChild(routingChildNodes);

		appendProperty(node, PropertyGroupEnum.COMMODITY);
		appendProperty(node, PropertyGroupEnum.HAZARDS);
		appendProperty(node, PropertyGroupEnum.OOG);
		
		EntityMappingEnumNode reeferChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.REEFER, node, false);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_REQ);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MAX);
		appendProperty(reeferChildNodes,  PropertyGroupEnum.REEFER_TEMP_MIN);
		node.addChild(reeferChildNodes);
		appendProperty(node, PropertyGroupEnum.SEALS);
		
		EntityMappingEnumNode weightChildNodes = new EntityMappingEnumNode(PropertyGroupEnum.WEIGHT, node, false);
		appendProperty(weightChildNodes,  PropertyGroupEnum.GROSS_WEIGHT);
		appendProperty(weightChildNodes,  PropertyGroupEnum.UNIT_VERIFIED_GROSS_MASS);
		node.addChild(weightChildNodes);
		
		appendProperty(node, PropertyGroupEnum.POSITION);

		inRootNode.addChild(node);

	}

	/**
	 * Returns the factory passed in at construction, or else the one looked up from the request
	 * context on first use. Tree building in this class does not use it.
	 */
	public DefaultTreeNodeFactory getTreeNodeFactory() {
		// Once the field holds a non-null factory, later calls return it without touching the
		// supplier, so replacing the supplier afterwards does not change the result. If the bean
		// lookup yields null, the field stays null and the next call looks it up again.
		if (_treeNodeFactory == null) {
			// The call chain needs a non-null supplier and a non-null RequestContext from its
			// get(). A null at either step ends in a NullPointerException here.
			_treeNodeFactory = (DefaultTreeNodeFactory) getRequestContextSupplier().get().getBean("postingRuleTreeNodeFactory");
		}
		return _treeNodeFactory;
	}

	/**
	 * The supplier is read by getTreeNodeFactory() on first use when no factory was passed in, so
	 * a value set here is only seen by later calls to getRequestContextSupplier().
	 */
	public void setRequestContextSupplier(Supplier<RequestContext> inRequestContextSupplier) {
		// A null argument is stored as it is. The next lookup then fails unless a factory is
		// already cached or was passed to the constructor.
		_requestContextSupplier = inRequestContextSupplier;
	}
	/**
	 * Null until setRequestContextSupplier is called; neither constructor sets it.
	 */
	private Supplier<RequestContext> _requestContextSupplier;
	/**
	 * Declared final, so subclasses cannot replace the source that getTreeNodeFactory() uses for
	 * its lookup. It returns the stored value unchanged, null included.
	 */
	public final Supplier<RequestContext> getRequestContextSupplier() {
		return this._requestContextSupplier;
	}
	/**
	 * Holds either the constructor argument or the cached lookup result. createTreeNodeModel() and
	 * the append methods never read it.
	 */
	private DefaultTreeNodeFactory _treeNodeFactory;
}
