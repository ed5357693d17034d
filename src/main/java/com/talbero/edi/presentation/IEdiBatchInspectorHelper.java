/*
 * Decides which actions are enabled in an inspector showing an EDI batch by reading batch fields
 * through the inspector controller. Each check is a default or static method; the repost check
 * also looks up each of the batch's process records and asks the EDI business facade whether the
 * batch has errored transactions.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IEdiBatchInspectorHelper {
  default boolean isPostAllowed(ICarinaInspectorController inInspectorController) {
    final EdiMessageDirectionEnum direction =
            (EdiMessageDirectionEnum) inInspectorController.getFieldValueBelongingToEntity("EdiBatch", EdiField.EDIBATCH_DIRECTION);
    // Only the receive direction R enables posting; a null or other direction gives false.
    return EdiMessageDirectionEnum.R.equals(direction);
  }

  default boolean isUpdateCarrierVisitAllowed(ICarinaInspectorController inInspectorController) {
    final EdiMessageClassEnum ediMsgClass = (EdiMessageClassEnum) inInspectorController.getFieldValueBelongingToEntity("EdiBatch", EdiCompoundField.EDIBATCH_SESSION_MSGCLASS);
    // Only stow plan, load list and discharge list message classes allow the carrier visit update;
    // null gives false.
    return EdiMessageClassEnum.STOWPLAN.equals(ediMsgClass) || EdiMessageClassEnum.LOADLIST.equals(ediMsgClass)
            || EdiMessageClassEnum.DISCHLIST.equals(ediMsgClass);
  }

  default boolean isRemapAllowed(ICarinaInspectorController inInspectorController) {
    final String ediBatchMessageMap = (String) inInspectorController.getFieldValueBelongingToEntity("EdiBatch", EdiCompoundField.EDIBATCH_MSG_MAP_ID);
    // Remapping is allowed only when the batch carries a non-empty message map id.
    return ArgoUtils.isNotEmpty(ediBatchMessageMap);
  }


  /**
   * Check whether EdiBatch Repost Errors action enable or not.
   * Act only if all below conditions are met:
   * 1) Atleast one or more transactions are in errored state in batch.,
   * 2) The batch direction is receive
   * 3) EdiProcessEnum set contains post
   *
   * @param inInspectorController
   * @param inAttributes
   * @return
   */
  default boolean isRepostErrorsAllowed(ICarinaInspectorController inInspectorController, Map<String, Object> inAttributes) {
    boolean enableAction = false;
    boolean isRepostErrorsAllowed = false;
    final EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) inInspectorController.getFieldValueBelongingToEntity("EdiBatch", EdiField.EDIBATCH_DIRECTION);
    if (EdiMessageDirectionEnum.R.equals(direction)) {
      final Serializable[] batchProcessGkeys = (Serializable[]) inInspectorController.getFieldValueBelongingToEntity("EdiBatch", EdiCompoundField.EDI_BATCH_PROCESS_SET);
      // Every process is checked; the flag stays true once any one of them is the post process.
      for (final Serializable batchProcessGkey : batchProcessGkeys) {
        final EdiProcessEnum processEnum = (EdiProcessEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiBatchProcess", batchProcessGkey, EdiCompoundField.EDIPROC_ID);
        if (EdiProcessEnum.post.equals(processEnum)) {
          isRepostErrorsAllowed = true;
        }
      }
      // The errored-transaction check is evaluated first, so the facade is called for every
      // received batch even when no post process was found.
      if (isBatchHasErroredTransaction(inAttributes) && isRepostErrorsAllowed) {
        enableAction = true;
      }
    }
    return enableAction;
  }

  /**
   * Invoke EdiBizFacade.hasErroredTransaction() checks batches has errored transactions.
   *
   * @param inAttributes
   * @return
   */
  static boolean isBatchHasErroredTransaction(final Map<String, Object> inAttributes) {
    // With a null map or no "source" key the method returns false without calling the facade.
    if (inAttributes != null && inAttributes.containsKey("source")) {
      final List<Serializable> commandSources = (List<Serializable>) inAttributes.get("source");
      // Only the first source key is checked; any further selected keys are ignored.
      final Serializable primaryKey = commandSources.get(0);
      final EdiBizFacade ediBizFacade = (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
      final List<Serializable> batchGkeys = new ArrayList<Serializable>(1);
      batchGkeys.add(primaryKey);
      // As a side effect, the checked key is stored in the request context under "batchGkey".
      PresentationContextUtils.getRequestContext().setAttribute("batchGkey", primaryKey);

      // The facade gets a one-element list holding just that key, together with the current user
      // context and a fresh message collector.
      final boolean isBatchHasErroredTransaction = ediBizFacade.hasErroredTransaction(FrameworkPresentationUtils.getUserContext(), MessageCollectorFactory.createMessageCollector(), batchGkeys);
      return isBatchHasErroredTransaction;
    }
    return false;
  }
}
