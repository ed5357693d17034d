/*
 * Creates or updates the EDI posting rule for one message class and property group in the thread's
 * complex, from an SNX edi-posting-rule element. It checks the complex's existing rules for that
 * class, then either updates the matching rule's mapping predicate or builds a new rule, and saves
 * it. Finally it calls preparePostingRules for the class with that rule.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.model.EntityMappingPredicate;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;

import java.util.HashMap;

import org.jdom.Element;

public class SnxEdiPostingRuleImporter extends AbstractSnxEntityImporter implements SnxEdiPostingRuleBase
{

   /**
    * Creates/updates an EDI posting rule from the given JDOM tree.
    *
    * @param inElement
    * @throws BizViolation
    */
   public void parseElement( Element inElement )
           throws BizViolation
   {
      EdiMessageClassEnum messageClass =
              (EdiMessageClassEnum) getRequiredAttributeValue( inElement, A_MESSAGE_CLASS, EdiMessageClassEnum.class );

      PropertyGroupEnum propGroup =
              (PropertyGroupEnum) getRequiredAttributeValue( inElement, A_PROPERTY_GROUP, PropertyGroupEnum.class );

      // The identifier recorded for this element is built from both enum keys, since together they
      // pick out the rule.
      recordIdentifier(inElement, "", "class " + messageClass.getKey() + ", group " +propGroup.getKey());

      // The rules returned for the class are keyed by property group, so containsKey decides
      // between the update and create paths.
      HashMap rulemap = (HashMap)EdiPostingRule.findPostingRules(ContextHelper.getThreadComplex(), messageClass);
      EdiPostingRule postingRule = null;

      if (rulemap.containsKey(propGroup))
      {
         //update posting rules
         postingRule = EdiPostingRule.find(ContextHelper.getThreadComplex(), messageClass, propGroup);

         //look for edi map predicate
         Element ruleElement = getOptionalChildElement(inElement, E_RULE );
         // A missing rule child leaves the existing predicate unchanged; only a rule child that is
         // present changes it.
         if (ruleElement != null)
         {
            // A rule child with no attributes, as the exporter writes for a rule without a
            // mapping, removes the predicate.
            if (ruleElement.getAttributes().size() == 0)
            {
               //xml element contains no attributes so tell posting rule to delete its associated predicate
               postingRule.updateMappingPredicate(null);
            }
            else
            {
               //update posting rule with edi map predicate
               postingRule.updateMappingPredicate(new EntityMappingPredicate(ruleElement));
            }
         }
         HibernateApi.getInstance().saveOrUpdate(postingRule);
      }
      else
      {
//create new posting rule
        postingRule = new EdiPostingRule();

        postingRule.setPrulComplex(ContextHelper.getThreadComplex());
        postingRule.setPrulEdiMessageClass(messageClass);
        postingRule.setPrulPropertyGroup(propGroup);

        Element ruleElement = getOptionalChildElement(inElement, E_RULE );
        // A new rule gets a mapping only from a rule child that has attributes; an empty or
        // missing child leaves it without one.
        if (ruleElement != null && ruleElement.getAttributes().size() > 0)
        {
           EntityMappingPredicate rule = new EntityMappingPredicate(ruleElement);
           postingRule.setPrulMapping(rule);
        }

        HibernateApi.getInstance().save(postingRule);

      }
      // This runs after both the update and the create path, with the rule that was just saved.
      EdiPostingRule.preparePostingRules(ContextHelper.getThreadComplex(), messageClass, postingRule);
   }
 }
//------------------------------------------------------------------
