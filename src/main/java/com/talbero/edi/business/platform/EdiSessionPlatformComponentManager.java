/*
 * Exposes EDI sessions as platform components of type EDI_SESSION for configuration content. The
 * domain query limits candidates to sessions that have a load or a post extension set. Each
 * matching entity is then copied onto a component mutator: its name, its message class as subtype,
 * complex scope, audit fields and a built description.
 */
package com.talbero.edi.business.platform;

import com.talbero.argo.business.platform.AbstractArgoPlatformComponentManager;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.platform.business.IPlatformComponent;
import com.talbero.platform.business.IPlatformComponentMutator;
import com.talbero.platform.util.CustomizationComponentContentTypeEnum;

/**
 * Adapter from EDI Sessions into common platform components
 */

public class EdiSessionPlatformComponentManager
    extends AbstractArgoPlatformComponentManager<EdiSession>{

  /**
   * Registers under the EDI_SESSION component type, passes "EdiSession" to the base class, and
   * declares configuration as the only supported content type.
   */
  public EdiSessionPlatformComponentManager(){
    super(EdiPlatformComponentTypes.EDI_SESSION, "EdiSession");
    setSupportedContentType(CustomizationComponentContentTypeEnum.CONFIGURATION.name());
  }

  protected DomainQuery createDomainQuery() {
    DomainQuery dq = super.createDomainQuery();
    Disjunction disjunction = PredicateFactory.disjunction();
    // Because this is a disjunction, a session qualifies when either extension is non-null.
    // Sessions with neither extension are left out of the component list.
    disjunction.add(PredicateFactory.isNotNull(EdiField.EDISESS_POST_EXTENSION));
    disjunction.add(PredicateFactory.isNotNull(EdiField.EDISESS_LOAD_EXTENSION));
    dq.addDqPredicate(disjunction);
    return dq;
  }

  /**
   * Fills the supplied mutator in place and returns that same object rather than a new one.
   */
  protected IPlatformComponent convertEntityToPlatformComponent(EdiSession inEntity, IPlatformComponentMutator inComponent) {

    inComponent.setBusinessName(inEntity.getEdisessName());

    inComponent.setComponentSubType(inEntity.getEdisessMessageClass().getName());

    setComplexScope(inComponent, inEntity.getEdisessComplex());

    inComponent.setAuditFields(inEntity.getEdisessCreated(), inEntity.getEdisessCreator(),
        inEntity.getEdisessChanged(), inEntity.getEdisessChanger());

    StringBuilder buf = new StringBuilder();
    // For partner P, description D, load extension L and post extension Q, the result is
    // "partner=P D[Load Extension=L] [Post Extension=Q]". A null description or a null extension
    // simply drops that part.
    buf.append("partner=" + inEntity.getEdisessTradingPartner().getEdiptnrName());
    if (inEntity.getEdisessDesc() != null) {
      buf.append(" " + inEntity.getEdisessDesc());
    }
    if (inEntity.getEdisessLoadExtension() != null) {
      buf.append(
        "[Load Extension=" + inEntity.getEdisessLoadExtension().getComponentBusinessName() +
        "] ");
    }

    if (inEntity.getEdisessPostExtension() != null) {
      buf.append(
        "[Post Extension=" + inEntity.getEdisessPostExtension().getComponentBusinessName() +
        "]");
    }


    inComponent.setComponentDesc(buf.toString());

    return inComponent;
  }

}
