/*
 * Listens for the clusterable EDI posting-rule refresh event and empties the EDI posting rule
 * cache each time that event arrives.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.events.ArgoClusterableEvents;
import com.talbero.edi.business.EdiFacade;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.events.cluster.AbstractClusterableComponent;
import com.talbero.framework.events.handler.ComponentEventMessage;
import com.talbero.framework.events.type.IEventTypeId;
import com.talbero.framework.util.message.MessageCollector;

import org.jetbrains.annotations.NotNull;

public class PublishEdiPostingRulesEntitiesHandler extends AbstractClusterableComponent {
  /**
   * The no-argument constructor subscribes to the EDI posting-rule refresh event type; the other
   * constructor accepts any event type.
   */
  public PublishEdiPostingRulesEntitiesHandler() {
    super(ArgoClusterableEvents.CLUSTERABLE_EDI_POSTING_RULE_REFRESH);
  }

  public PublishEdiPostingRulesEntitiesHandler(IEventTypeId inEventType) {
    super(inEventType);
  }

  /**
   * Clears the cached EDI posting rules.
   *
   * @param inEventMsg event to handle.
   * @param inOutMc       a collection to add message to
   */
  public void onEvent(@NotNull ComponentEventMessage inEventMsg,
                      @NotNull MessageCollector inOutMc) {


    // The event contents and the message collector are not read; the facade is looked up afresh on
    // every event before its cache is cleared.
    EdiFacade ediFacade = (EdiFacade) Roastery.getBean("ediFacade");
    ediFacade.clearEdiPostingRuleCache();
  }

}
