/*
 * Exports EDI posting rules as SNX XML. The scalar query selects each rule's message class,
 * property group and mapping key, and createOneEntityElement turns one result row into an
 * edi-posting-rule element whose rule child holds the mapping predicate.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.model.EntityMappingPredicate;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.edi.EdiField;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;

import java.io.Serializable;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

public class SnxEdiPostingRuleExporter extends AbstractSnxXmlExporter implements SnxEdiPostingRuleBase
 {
	/**
	 * Protected constructor for use in exporter factory.
	 */
	protected SnxEdiPostingRuleExporter() {
		this(null, null);
	}

	protected SnxEdiPostingRuleExporter(Map inTranslations,	Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}

	protected DomainQuery createScalarQuery() {
		// The mapping column holds only the key of the rule's EntityMappingPredicate, which is
		// loaded separately while each element is built.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiPostingRule").addDqField(EdiField.PRUL_EDI_MESSAGE_CLASS)
          .addDqField(EdiField.PRUL_PROPERTY_GROUP)
          .addDqField(EdiField.PRUL_MAPPING);

		return dq;
	}

	//------------------------------------------------------------------

	/**
	 * Creates an Element representing exactly one entity.
	 *
	 * @return  Element
	 */
	protected Element createOneEntityElement() {
      Element prule = createElement(E_EDI_POSTING_RULE);

      setAttributeFromField(prule, A_MESSAGE_CLASS, EdiField.PRUL_EDI_MESSAGE_CLASS);
      setAttributeFromField(prule, A_PROPERTY_GROUP, EdiField.PRUL_PROPERTY_GROUP);

      Serializable mapGkey = (Serializable) getProperty(EdiField.PRUL_MAPPING);
      // An empty rule element is kept when there is no mapping key or no predicate is loaded. The
      // importer treats a rule element without attributes as clearing an existing rule's
      // predicate.
      Element ruleElement = createElement(E_RULE);
      if(mapGkey != null) {
         EntityMappingPredicate mappingPred = (EntityMappingPredicate) HibernateApi.getInstance().load(EntityMappingPredicate.class, mapGkey);
         if (mappingPred != null)
         {
            // The predicate's own element, named rule, replaces the empty one.
            ruleElement = mappingPred.toSnxElement(E_RULE);
         }
      }
      prule.addContent(ruleElement);

      return prule;
   }
   //------------------------------------------------------------------
}
