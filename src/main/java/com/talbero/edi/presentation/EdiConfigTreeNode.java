package com.talbero.edi.presentation;

import com.talbero.argo.ArgoField;
import com.talbero.argo.presentation.DefaultArgoTreeNode;
import com.talbero.argo.presentation.controller.AbstractArgoTreeAwareFormController;
import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.controller.EdiConfigTreeFormController;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.IFormController;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements some of the behavior for a node in the EDI Config tree.
 * Each node has details for how to store and retrieve data in the backend database.
 * Data displayed on each node is displayed using a variform.
 * <p/>
 * Every node has a curValue for details for the entity itself, and its variform.
 * <p/>
 * Has code for displaying itself, updating itself, etc.
 */
public class EdiConfigTreeNode extends DefaultArgoTreeNode {
  private String _nodeDescription;
  private MetafieldId _naturalKeyFieldId;
  private ValueHolder _nodeProperties;
  protected String _nodeName;
  private IFormController _formController;
  private MetafieldId _sortField;
  private Serializable _entityGkey;
  private EntityId _entityId;
  private String _variformId;
  private String _viewVariformId;
  private String _childVariformId;
  private String _childViewVariformId;
  private MetafieldId _parentMetafieldId;
  private MetafieldId _pathToParentMetafieldId;
  private Serializable _rootNodePrimaryKey;
  private Serializable _parentPrimaryKey;
  public boolean _doesShowAll;
  private UserAction _userAction;
  private Long _orderWithinParent;
  private Comparable _nodeSortValue;

  /**
   * Ctor.
   *
   * @param inValue
   * @param inLabel
   * @param inLevel
   * @param inParent
   */
  public EdiConfigTreeNode(Object inValue, String inLabel,
                           int inLevel, ITreeNode inParent) {
    super(inValue, inLabel, inLevel, inParent);
    _orderWithinParent = 0L;
  }

  public EdiConfigTreeNode(Serializable inEntityGkey, String inLabel, ITreeNode inParentNode,
                           @Nullable String inVariformId, @Nullable String inViewVariformId, String inChildVariformId,
                           String inChildViewVariformid, @Nullable MetafieldId inParentMetafieldId,
                           @Nullable MetafieldId inPathToParentMetafieldId, MetafieldId inNaturalKeyFieldId,
                           MetafieldId inSortFieldId) {
    super(inEntityGkey,
        inLabel,
        inParentNode == null ? 0 : inParentNode.getNodeLevel() + 1,
        inParentNode);
    if (inParentNode != null) {
      inParentNode.addChild(this);
      // Read after addChild, so the first child gets 1, the second 2, and so on; the root alone
      // gets 0.
      _orderWithinParent = (long) inParentNode.getChildren().size();
    } else {
      _orderWithinParent = 0L;
    }
    _variformId = inVariformId;
    _viewVariformId = inViewVariformId;
    _parentMetafieldId = inParentMetafieldId;
    _childVariformId = inChildVariformId;
    _childViewVariformId = inChildViewVariformid;
    _pathToParentMetafieldId = inPathToParentMetafieldId;
    _entityGkey = inEntityGkey;
    _naturalKeyFieldId = inNaturalKeyFieldId;
    _sortField = inSortFieldId;
    // The cast assumes every parent in this tree is an EdiConfigTreeNode.
    _parentPrimaryKey = inParentNode == null ? null : ((EdiConfigTreeNode) inParentNode).getEntityGkey();
    // Requires a non-null variform id that resolves to a form; a null id here fails during
    // construction.
    _nodeDescription = FrameworkPresentationUtils.getTranslation(FrameworkPresentationUtils.findForm(_variformId).getTitle());
    // The sort value is the sort field id itself, not a field value, so siblings created with the
    // same sort field tie on it in compareTo.
    _nodeSortValue = _sortField;
  }

  /**
   * Creates and returns a domain query to get the EDI mailboxes below this node.
   * <p/>
   * By default, filter out obsolete instances. If <tt>_doesShowAll</tt>
   * is set, then the query obtains the entire set of objects.
   * <p/>
   * Add a sort-spec on the fields that make the tree orderly.
   *
   * @return the newly constructed domain query.
   */

  public DomainQuery createQueryForEdiMailbox() {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox");
    // The ordering is fixed to direction then name; the sort field only decides whether any
    // ordering is applied.
    if (getSortField() != null) {
      dq.addDqOrdering(Ordering.asc(EdiField.EDIMLBX_DIRECTION));
      dq.addDqOrdering(Ordering.asc(EdiField.EDIMLBX_NAME));
    }
    // Only the presence of the path to the parent matters; the filter is always on trading partner
    // with this node's gkey.
    if (getPathToParentMetafieldId() != null) {
      dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_TRADING_PARTNER, getEntityGkey()));
    }
    if (!_doesShowAll) {
      dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
    }
    dq.addDqField(EdiField.EDIMLBX_NAME);
    dq.addDqField(EdiField.EDIMLBX_DIRECTION);
    return dq;
  }

  public DomainQuery createQueryForEdiSession() {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSession");
    if (getSortField() != null) {
      dq.addDqOrdering(Ordering.asc(EdiField.EDISESS_DIRECTION));
      dq.addDqOrdering(Ordering.asc(EdiField.EDISESS_NAME));
    }
    if (getPathToParentMetafieldId() != null) {
      dq.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, getEntityGkey()));
    }
    if (!_doesShowAll) {
      dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
    }
    dq.addDqField(EdiField.EDISESS_NAME);
    dq.addDqField(EdiField.EDISESS_DIRECTION);
    return dq;
  }

  public DomainQuery createQueryForAllEntities() {
    // The entity queried is that of the child variform, so this lists the children of this node.
    DomainQuery dq = QueryUtils.createDomainQuery(getEntityNameForDq());
    if (getSortField() != null) {
      dq.addDqOrdering(Ordering.asc(getSortField()));
    }
    if (getPathToParentMetafieldId() != null) {
      // The natural key field is added only when the query is restricted to a parent.
      dq.addDqPredicate(PredicateFactory.eq(getPathToParentMetafieldId(), getEntityGkey()))
      .addDqField(getNaturalKeyFieldId());

    }
    if (!_doesShowAll) {
      dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
    }
    // A full left outer join is set so rows with empty references are kept in the result.
    dq.setFullLeftOuterJoin(true);
    return dq;
  }

  /**
   * Create a command that will let us construct a Variform to display/update the details of this node.
   */
  @Override
  public VariformUiCommand createUpdateCommand() {
    // This anonymous command is built and then discarded; the returned command comes from the
    // superclass.
    new VariformUiCommand(getVariformId()) {
      public List<Serializable> getSource() {
        Serializable parentKey = EdiConfigTreeNode.this.getEntityGkey();
        List<Serializable> source = new ArrayList<Serializable>();
        source.add(parentKey);
        return source;
      }

      @Override
      public Map<String, Object> getAttributes() {
        Map<String, Object> attributes = super.getAttributes();
        attributes.put("userAction", FrameworkUserActions.UPDATE);
        attributes.put("iconId", FrameworkIcons.UPDATE_16x16_NORMAL.getName());
        attributes.put("label", FrameworkPresentationUtils.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_EDIT));
        return attributes;
      }

      public Object execute(@Nullable Map<String, Object> inArguments) {
        ((AbstractArgoTreeAwareFormController) EdiConfigTreeNode.this.getFormController()).handleEditButtonClicked();
        return null;
      }
    };
    // The command added to the context menu is the one from the superclass, not the anonymous one
    // above.
    return super.createUpdateCommand();
  }

  /**
   * Optionally perform any processing to make a variform suitable for a "Edit"
   * operation. Subclasses may override to do custom processing.
   *
   * @return the name of the variform to use to display data for this node
   */
  protected String configureVariformForUpdate() {
    return getVariformId();
  }

  public IEntityCommand createDeleteCommand() {
    return new ShowDeleteFormCommand(getVariformId());
  }

  /**
   * Find the node that is specified. If this node does not match, search its children.
   *
   * @param inValue
   * @return ITreeNode
   */
  @Nullable
  public ITreeNode find(Object inValue) {
    if (inValue == null) {
      return null;
    }
    if (inValue instanceof Comparable) {
      // compareTo against a null node name may throw for String input, so node names are expected
      // to be set through setNodeProperties before searching.
      if (((Comparable) inValue).compareTo(getNodeName()) == 0) {
        return this;
      }
    }
    String treeNodeName = getNodeName();
    if (inValue.equals(treeNodeName)) {
      return this;
    }
    final Object searchValue = inValue;
    // For input containing "[", pass the input as a string literal, not a regex pattern
    if (String.valueOf(inValue).contains("[")) {
      // The input is quoted so any regex metacharacters in it are matched literally; the quoted
      // pattern is then matched against the fixed text "\Q[\E", so a match means the input was
      // exactly "[" and any node whose name contains "[" is returned.
      inValue = Pattern.quote((String) inValue);
      String literal = "\\Q[\\E";
      Pattern p = Pattern.compile((String) inValue);
      Matcher m = p.matcher(literal);
      if (m.find()) {
        if (treeNodeName.toUpperCase().contains("[")) {
          return this;
        }
      }
    }
    // Casts to String, so a non-String value that fails the earlier equality checks throws
    // ClassCastException here; a String input compiles as a regex, and after quoting above it is a
    // literal.
    Matcher m = null;
    try {
      Pattern p = Pattern.compile((String) inValue);
      m = p.matcher(treeNodeName);
    } catch (PatternSyntaxException e) {
      // An input that is not a valid pattern is matched by the containment check alone.
    }
    // A node matches when its name contains the input ignoring case, or when the input pattern
    // finds a match in the name; for example, input "mbx" matches a node named "Mailbox MBX1".
    if (treeNodeName.toUpperCase().contains(((String) inValue).toUpperCase()) || (m != null && m.find())) {
      return this;
    }

    List<ITreeNode> children = getChildren();
    for (ITreeNode treeNode : children) {
      if (treeNode instanceof EdiConfigTreeNode) {
        EdiConfigTreeNode ediCfgNode = (EdiConfigTreeNode) treeNode;
        // Passes the original input down, so children apply the same quoting themselves;
        // children that are not EdiConfigTreeNode instances are skipped.
        ITreeNode found = ediCfgNode.find(searchValue);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * We need to just remove the entity for the node from the tree.
   *
   * @param inPrimaryKey
   */
  @SuppressWarnings("unused")
  public void deleteEntityNodeInResponseToUiEvent(Serializable inPrimaryKey) {
    // Looks up the node by this node's entity type, not the entity type of the node being deleted.
    EdiConfigTreeNode node = findNode(getEntityId(), inPrimaryKey);
    if (node != null) {
      removeNode(node);
    }
  }

  /**
   * Finds a node anywhere in the tree. starts from the root
   *
   * @param inEntityId
   * @param inPrimaryKey
   * @return
   */
  @Override
  public EdiConfigTreeNode findNode(EntityId inEntityId, Serializable inPrimaryKey) {
    // Searches only descendants of the root node, so the root node itself is never matched.
    return innerFindNode(getRootNode(), inEntityId, inPrimaryKey);
  }

  /**
   * Returns the root node. Walk up the tree until we find a node that reports itself as the root node.
   *
   * @return the root node
   */
  @Override
  public EdiConfigTreeNode getRootNode() {
    EdiConfigTreeNode result = this;
    // Stops at the first node reporting itself as the root, which may lie below the parentless
    // node getRoot returns; a null parent before that point throws.
    while (!result.isRootNode()) {
      result = (EdiConfigTreeNode) result.getParent();
    }
    return result;
  }

  /**
   * This method returns the actual root node.
   * Walk up the tree til we find a node whose parent is null.
   * This means that the node doesn't have a parent, so it is the real root/owner of this tree.
   *
   * @return
   */
  @Override
  public EdiConfigTreeNode getRoot() {
    EdiConfigTreeNode node = this;
    while (true) {
      EdiConfigTreeNode parent = (EdiConfigTreeNode) node.getParent();
      if (parent == null) {
        break;
      }
      node = parent;
    }
    return node;
  }

  /**
   * Shows the given response in a message dialog.
   *
   * @param inResponse
   * @param inMsgKey
   */
  public void processErrorMessage(BizResponse inResponse, PropertyKey inMsgKey) {
    MessageDialog.showMessageDialog(inResponse, null, inMsgKey);
  }

  /**
   * Returns the entity name corresponding to this node.
   *
   * @return the entity name
   */
  public String getEntityNameForDq() {
    Form form = FrameworkPresentationUtils.findForm(getChildVariformId());
    return form.getEntityId().getEntityName();
  }

  public void addChildNodes() {
  }

  /**
   * Adds the update, custom and delete menu items and sets them as this node's context menu.
   */
  public void addChildContextMenu(List<IBaseCommand> inContextMenu) {
    //Default Menus Available for each Node
    addUpdateContextMenu(this, inContextMenu);
    // The order of calls decides the menu order: update, then custom entries, then delete.
    addCustomChildContextMenu(this, inContextMenu);
    addDeleteContextMenu(this, inContextMenu);
    setContextMenu(inContextMenu);
  }

  /**
   * @param inNode
   * @param inContextMenu
   */
  public void addCustomChildContextMenu(IDefaultArgoTreeAwareNode inNode, List<IBaseCommand> inContextMenu) {

  }


  /**
   * @param inNode
   * @param inContextMenu
   */
  protected void addDeleteContextMenu(EdiConfigTreeNode inNode, List<IBaseCommand> inContextMenu) {
    // The delete item is added only when the user is granted delete on this node's variform.
    if (isDeleteAllowed()) {
      EdiConfigNodeDeleteCommand deleteCommand = new EdiConfigNodeDeleteCommand();
      deleteCommand.setUserAction("DELETE_NODE");
      deleteCommand.setLabel(FrameworkPresentationUtils.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_DELETE));

      inContextMenu.add(deleteCommand);
    }
  }

  /**
   * @param inNode
   * @param inContextMenu
   */
  protected void addUpdateContextMenu(EdiConfigTreeNode inNode, List<IBaseCommand> inContextMenu) {
    // The update item is added only when the user is granted update on this node's variform.
    if (isUpdateAllowed()) {
      VariformUiCommand updCmd = createUpdateCommand();
      updCmd.setUserAction("UPDATE");
      updCmd.setIconId(FrameworkIcons.UPDATE_16x16_NORMAL.getName());
      inContextMenu.add(updCmd);
    }
  }

  /**
   * Set if this node shows all or just a set branch
   * @param inDoesShowAll
   */
  public void setDoesShowAll(boolean inDoesShowAll) {
    _doesShowAll = inDoesShowAll;
  }

  /**
   * Return if this node shows all or just a set branch
   * @return
   */
  public boolean getDoesShowAll() {
    return _doesShowAll;
  }

  /**
   * @return true if the create operation is allowed for the node.
   */
  public boolean isCreateAllowed() {
    return isGrantedBySecurity(FrameworkUserActions.CREATE);
  }

  /**
   * @return true if the update operation is allowed for the node.
   */
  @Override
  public boolean isUpdateAllowed() {
    return isGrantedBySecurity(FrameworkUserActions.UPDATE);
  }

  /**
   * @return true if the delete operation is allowed for the node.
   */
  public boolean isDeleteAllowed() {
    return isGrantedBySecurity(FrameworkUserActions.DELETE);
  }

  /**
   * @param inAction
   * @return true if the user has permission to perform UA on Entity
   */
  public boolean isGrantedBySecurity(UserAction inAction) {
    // Permissions are checked against this node's variform, not the child's.
    return FrameworkPresentationUtils.isGrantedBySecurity(inAction, getVariformId());
  }

  /**
   * Get the variform id of the child node.
   *
   * @return
   */
  public String getChildVariformId() {
    return _childVariformId;
  }

  /**
   * Get the view variform id of the child node
   *
   * @return
   */
  public String getChildViewVariformId() {
    return _childViewVariformId;
  }

  /**
   * Get the metafield id of the path to the parent node
   *
   * @return
   */
  public MetafieldId getPathToParentMetafieldId() {
    return _pathToParentMetafieldId;
  }

  /**
   * Get the metfafield id of the natural key
   *
   * @return MetafieldId
   */
  public MetafieldId getNaturalKeyFieldId() {
    return _naturalKeyFieldId;
  }

  /**
   * Get the node name
   *
   * @return
   */
  public String getNodeName() {
    return _nodeName;
  }

  /**
   * Get the variform id of the displayed node
   *
   * @return
   */
  public String getVariformId() {
    return _variformId;
  }

  /**
   * Get the veiw variform id of the displayed node
   *
   * @return
   */
  public String getViewVariformId() {
    return _viewVariformId;
  }

  /**
   * Get the metadata field id of the parent
   *
   * @return
   */
  public MetafieldId getParentReferenceFieldId() {
    return _parentMetafieldId;
  }

  /**
   * Convenience to get the parent metadata field ID.
   *
   * @return
   */
  public MetafieldId getParentMetafieldId() {
    return _parentMetafieldId;
  }

  /**
   * Returns the entity metadata that this node represents.
   *
   * @return
   */
  @Override
  public EntityId getEntityId() {
    // The entity id is resolved lazily from the variform once and cached; it stays null when no
    // variform id is set.
    if (_entityId == null && getVariformId() != null) {
      _entityId = FrameworkPresentationUtils.findForm(getVariformId()).getEntityId();
    }
    return _entityId;
  }

  /**
   * Convenience to get the primary key for the object. Parent's primary key can be obtained by getting then parent node.
   *
   * @return
   */
  @Override
  public Serializable getEntityGkey() {
    return _entityGkey;
  }

  /**
   * @return the current parent entity's primary key (GKEy) value; can be null if it is the root node
   */
  public Serializable getParentPrimaryKey() {
    return _parentPrimaryKey;
  }

  /**
   * Return a string that represents this tree node.
   *
   * @return nodeText  text associated with this node
   */
  @Override
  public String toString() {
    return getNodeDescription() + " " + getEntityId().getEntityName() + ":" + getVariformId() + " : " + getEntityGkey();
  }

  /**
   * Returns the label to display for this node.
   *
   * @return the node label
   */
  @SuppressWarnings("unused")
  public String getText() {
    return getLabel();
  }

  /**
   * Returns user friendly node description
   *
   * @return the node description
   */
  public String getNodeDescription() {
    return _nodeDescription;
  }

  /**
   * Returns the metafield by which to sort this node within its parent
   *
   * @return the metafield id for the sort field
   */
  public MetafieldId getSortField() {
    return _sortField;
  }

  public UserAction getUserAction() {
    return _userAction;
  }

  public void setUserAction(UserAction inUserAction) {
    _userAction = inUserAction;
  }

  /**
   * Returns the form controller to use for this node
   *
   * @return the form controller
   */
  public IFormController getFormController() {
    // A node without its own controller defers to the root node's; the root must have one set, or
    // this returns null.
    return _formController == null && !isRootNode() ? getRootNode().getFormController() : _formController;
  }

  /**
   * Sets the form controller that uses this node
   *
   * @param inFormController the form controller
   */
  @Override
  public void setFormController(IFormController inFormController) {
    _formController = inFormController;
  }

  /**
   * Set the message to be displayed when a failure occurs
   *
   * @param inFailureMessage  Message to be displays when a failure occur
   */
  public void setStatusBarMessage(PropertyKey inFailureMessage) {
    if (getFormController() != null && getFormController().getFormUiProcessor() != null) {
      getFormController().getFormUiProcessor().setStatusBarMessage(inFailureMessage);
    }
  }

  /**
   * We need to just remove the entity for the node from the tree.
   *
   * @param inNode
   */
  protected void removeNode(EdiConfigTreeNode inNode) {
    EdiConfigTreeNode parent = (EdiConfigTreeNode) inNode.getParent();
    final List<ITreeNode> children = parent.getChildren();
    // Removes from a copy and sets it back, leaving the original child list unmodified.
    List<ITreeNode> newChildList = new ArrayList<ITreeNode>(children);
    newChildList.remove(inNode);
    parent.setChildren(newChildList);
    ((EdiConfigTreeFormController) getFormController()).getTreeAwareUiProcessor().refreshTreeAndSelectNode(parent);
  }

  /**
   * @param inEntityName
   */
  @SuppressWarnings("unused")
  public void addEntityNodeInResponseToUiEvent(Serializable inCreatedPrimaryKey, String inEntityName) {

  }

  /**
   * @return the metafield to identify the object within parent
   */
  protected MetafieldId getNaturalFieldId() {
    // Used only for a parentless node; otherwise the parent's natural key field names the child.
    MetafieldId naturalField = ArgoField.CPX_ID;
    EdiConfigTreeNode parent = (EdiConfigTreeNode) getParent();
    if (parent != null) {
      // The identifying field is defined by the parent, not the node itself.
      naturalField = parent.getNaturalKeyFieldId();
    }
    return naturalField;
  }

  /**
   * set the node related properties for the node, that will be used to populate the node fields.
   *
   * @param inProperties node cur values; the specific cur values expected will be implementation specific for each node implementation.
   */
  @Override
  public void setNodeProperties(ValueHolder inProperties) {
    _nodeProperties = inProperties;
    // Node properties and name are kept in step; changing properties always rebuilds the name.
    createNodeName();
  }

  /**
   * sub-classes may override to perform mapping from node properties to the node variables for use in displaying
   * the node name in the tree.
   */
  public void createNodeName() {
    // Requires node properties to be set first; a missing natural key value appears as "null" in
    // the name.
    _nodeName = getNodeDescription() + ' ' + getNodeProperties().getFieldValue(getNaturalFieldId());
  }

  /**
   * Get the node properties
   *
   * @return _nodeProperties
   */
  public ValueHolder getNodeProperties() {
    return _nodeProperties;
  }

  /**
   * Inserts the node under its parent, unless it is the root node.
   *
   * @param inNode
   */
  protected void insertNode(EdiConfigTreeNode inNode) {
    if (!inNode.isRootNode()) {
      insertNode(inNode, (EdiConfigTreeNode) inNode.getParent());
    }
  }

  /**
   * Insert the child node into the parent node at the correct position.
   *
   * @param inNewNode
   * @param inParentNode
   */
  public void insertNode(EdiConfigTreeNode inNewNode, EdiConfigTreeNode inParentNode) {
    // The new node is placed before the first sibling it compares less than; when it is smaller
    // than none, it is appended at the end.
    final int siblingCount = inParentNode.getChildren().size();
    int insertIndex = siblingCount;
    for (int index = 0; index < siblingCount; index++) {
      // Assumes every existing child is an EdiConfigTreeNode.
      EdiConfigTreeNode siblingNode = (EdiConfigTreeNode) inParentNode.getChildren().get(index);
      if (inNewNode.compareTo(siblingNode) < 0) {
        insertIndex = index;
        break;
      }
    }
    insertNode(inNewNode, inParentNode, insertIndex);
  }

  public void insertNode(EdiConfigTreeNode inNewNode, EdiConfigTreeNode inParentNode, int inInsertIndex) {
    inParentNode.addChild(inNewNode, inInsertIndex);
    refresh();
  }

  /**
   * Refreshes the tree and selects this node.
   */
  public void refresh() {
    ((EdiConfigTreeFormController) getFormController()).getTreeAwareUiProcessor().refreshTreeAndSelectNode(this);
  }

  /**
   * Find a tree node, given the entity type and its key, starting at current node.
   *
   * @param inEntityId
   * @param inPrimaryKey
   * @param inPriorNode
   * @return the matching node
   */
  @Nullable
  protected EdiConfigTreeNode innerFindNode(EdiConfigTreeNode inPriorNode, EntityId inEntityId,
                                            Serializable inPrimaryKey) {
    // Checks the whole level before descending, so shallower matches win over deeper ones.
    final List<ITreeNode> children = inPriorNode.getChildren();
    if (children != null && !children.isEmpty()) {
      // Look for the node at this level.
      for (ITreeNode childNode : children) {
        EdiConfigTreeNode node = (EdiConfigTreeNode) childNode;
        EntityId entityId = node.getEntityId();
        // Compares the key first; a child with a null gkey throws here.
        if (node.getEntityGkey().equals(inPrimaryKey) && entityId.equals(inEntityId)) {
          return node;
        }
      }

      // Not found, so recursively search the children.
      for (ITreeNode childNode : children) {
        EdiConfigTreeNode node = (EdiConfigTreeNode) childNode;
        EdiConfigTreeNode foundNode = innerFindNode(node, inEntityId, inPrimaryKey);
        if (foundNode != null) {
          return foundNode;
        }
      }
    }
    return null;
  }

  /**
   * @return cur value will be compared in compareTo
   */
  public Comparable getNodeSortValue() {
    return _nodeSortValue;
  }

  /**
   * @return cur value
   */
  public Serializable getRootNodePrimaryKey() {
    return _rootNodePrimaryKey;
  }

  public Long getOrderWithinParent() {
    return _orderWithinParent;
  }

  /**
   * Orders nodes by their position within the parent, then by their sort value.
   *
   * @param inObject
   * @return the comparison result
   */
  public int compareTo(@NotNull Object inObject) {
    int result = 0;
    if (inObject instanceof EdiConfigTreeNode) {
      EdiConfigTreeNode other = (EdiConfigTreeNode) inObject;
      // Order within the parent dominates; the sort value only breaks ties between equal
      // positions.
      result = getOrderWithinParent().compareTo(other.getOrderWithinParent());
      if (result == 0) {
        // A null sort value makes this node compare as smaller regardless of the other node, so
        // the ordering is not symmetric when sort values are null.
        result = _nodeSortValue == null ? -1 : _nodeSortValue.compareTo(other.getNodeSortValue());
      }
    } else {
      // Non-node arguments are logged and treated as equal (result 0).
      LOGGER.error("compareTo: invalid input: " + inObject);
    }
    return result;
  }

  private static final Logger LOGGER = Logger.getLogger(EdiConfigTreeNode.class);

  private static final String BRACE = "[";

}
