/*
 * Builds the EDI configuration tree for a view-only tab from the complexes returned by a query on
 * Complex gkey and id. When the user's scope depth is below 3, an operator node is created and
 * gets one subtree per complex, built by the EdiConfigurationTreeNodeFactory bean when that bean
 * is defined. Otherwise a complex node becomes the root. Query failures are shown in a dialog and
 * the status bar and yield a null tree, and other errors during building are rethrown as a
 * BizFailure.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.ArgoField;
import com.talbero.argo.presentation.controller.AbstractArgoTreeAwareFormController;
import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiConfigComplexNode;
import com.talbero.edi.presentation.EdiConfigTreeNode;
import com.talbero.edi.presentation.ui.EdiConfigurationTreeNodeFactory;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;

public  class EdiConfigTreeFormController extends AbstractArgoTreeAwareFormController {
    private static final String NAME = "ediConfig";
    public static final String TAB_EDI_CONFIG_VIEW_ONLY_PANE = "TAB_EDI_CONFIGURATIONS_VIEW_ONLY_PANE";


    protected String getName() {
        return NAME;
    }

    protected String getTabName() {
        return TAB_EDI_CONFIG_VIEW_ONLY_PANE;
    }

    /**
     * Create the root node for the tree view. This method will retrieve
     * the complex Ids to be displayed in the tree view.
     *
     * @return ITreeNode -  tree root node
     */
    protected ITreeNode createNodeTree() {
        RequestContext requestContext = PresentationContextUtils.getRequestContext();
        CrudBizDelegate crudDelegate = (CrudBizDelegate) requestContext.getListableBeanFactory().getBean("crudBizDelegate");
        // Only the gkey and id of each Complex are fetched; they become the key and the label of
        // each complex node.
        DomainQuery domainQuery = QueryUtils.createDomainQuery("Complex")
                .addDqField(ArgoField.CPX_GKEY)
                .addDqField(ArgoField.CPX_ID);
        BizResponse bizResponse = crudDelegate.processQuery(requestContext, domainQuery);

        // When the response carries messages at SEVERE level, they are reported and the method
        // returns null, so no tree is built.
        if (FrameworkPresentationUtils.displayMessagesIfNeeded(bizResponse, MessageLevel.SEVERE, null,
                null)) {
            MessageDialog.showMessageDialog(null, bizResponse,
                    FrameworkUiPropertyKeys.FAILURE__REQUEST,
                    FrameworkUiPropertyKeys.ERROR__SYSTEM_ERROR);
            FrameworkPresentationUtils.setStatusBarMessage(FrameworkUiPropertyKeys.FAILURE__REQUEST);
            return null;
        }
        try {
            QueryResult qr = bizResponse.getQueryResult();
            // A scope depth below 3 creates a fresh operator node with null key, label and parent
            // and depth 0; at deeper scopes _oprNode is not assigned here.
            if (FrameworkPresentationUtils.getUserContext().getScopeCoordinate().getDepth() < 3) {
                _oprNode = new EdiConfigTreeNode(null,null,0,null);
            }

            // Rows run from getFirstResult to getLastResult inclusive; with no rows the loop is
            // skipped and the return falls back on what _oprNode or _rootNode already hold.
            for (int i = qr.getFirstResult(); i <= qr.getLastResult(); i++) {
                ValueHolder vh = qr.getValueHolder(i);
                String cpxId = (String) vh.getFieldValue(ArgoField.CPX_ID);
                Serializable cpxGkey = (Serializable) vh.getFieldValue(ArgoField.CPX_GKEY);
                if (_oprNode != null) {
                    // Each node is keyed by the complex gkey and labelled "Complex " plus its id,
                    // so an id X1 gives the label "Complex X1".
                    EdiConfigComplexNode cpxNode = new EdiConfigComplexNode(cpxGkey,
                            "Complex "+cpxId,
                            null,
                            "ARG051",
                            "FORM_COMPLEX_VIEW_ONLY",
                            "EDI002",
                            "EDI046",
                            null,
                            EdiField.EDIPTNR_COMPLEX,
                            EdiField.EDIPTNR_NAME,
                            EdiField.EDIPTNR_NAME);
                    cpxNode.setNodeProperties(vh);
                    cpxNode.setFormController(this);
                    // Without a factory bean definition, the complex node is built but never added
                    // under the operator node.
                    if (requestContext.getListableBeanFactory().containsBeanDefinition(EdiConfigurationTreeNodeFactory.BEAN_ID)){
                        EdiConfigurationTreeNodeFactory treeNodeFactory = (EdiConfigurationTreeNodeFactory)requestContext.getBean(EdiConfigurationTreeNodeFactory.BEAN_ID);
                        ITreeNode childNode = treeNodeFactory.createRootNode(cpxNode);
                        _oprNode.addChild(childNode);
                    }
                } else {
                    // Without an operator node, each row overwrites _rootNode, so with several
                    // complexes only the last row's node is returned.
                    _rootNode = new EdiConfigComplexNode(cpxGkey,
                            "Complex "+cpxId,
                            null,
                            "ARG051",
                            "FORM_COMPLEX_VIEW_ONLY",
                            "EDI002",
                            "EDI046",
                            null,
                            EdiField.EDIPTNR_COMPLEX,
                            EdiField.EDIPTNR_NAME,
                            EdiField.EDIPTNR_NAME);
                    _rootNode.setNodeProperties(vh);
                    _rootNode.setFormController(this);
                    if (requestContext.getListableBeanFactory().containsBeanDefinition(EdiConfigurationTreeNodeFactory.BEAN_ID)){
                        EdiConfigurationTreeNodeFactory treeNodeFactory = (EdiConfigurationTreeNodeFactory)requestContext.getBean(EdiConfigurationTreeNodeFactory.BEAN_ID);
                        // The factory's return value is not used in this branch; only _rootNode
                        // itself is returned.
                        treeNodeFactory.createRootNode(_rootNode);
                    }
                }
            }
        } catch (Exception inEx) {
            // Any exception while reading rows or building nodes is rethrown as a BizFailure
            // carrying a compact stack trace.
            throw BizFailure.create(CarinaUtils.getCompactStackTrace(inEx));
        }
        // The operator node is returned whenever it is set; otherwise the complex root node is
        // returned.
        return _oprNode != null ? (ITreeNode) _oprNode : (ITreeNode) _rootNode;
    }

}
