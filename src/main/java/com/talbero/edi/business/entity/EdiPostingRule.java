/*
 * Stores one posting rule per complex, message class and property group, each holding an optional
 * mapping predicate, and keeps a static cache that maps each (complex, message class) pair to a
 * map from property group to mapping. find and findOrCreate look a rule up by all three keys.
 * findPostingRules serves the cached map when present and otherwise builds it from a two-key query
 * and caches it. preparePostingRules always queries, then either builds a fresh map or patches the
 * cached one with the given rule. Replacing a mapping deletes the old predicate and empties the
 * whole cache, and every cache access is synchronized on the cache object.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EntityMappingPredicate;
import com.talbero.edi.EdiField;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.ValueHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.MultiKeyMap;
import org.jetbrains.annotations.Nullable;

/**
 * EDI posting rules applicable per complex.
 */
@SuppressWarnings("unused")
public class EdiPostingRule extends EdiPostingRuleHbr {

	/**
	 * Returns the value-holder form of the current mapping, or null when the rule has no mapping.
	 */
	@Nullable
	public ValueHolder getPrulMappingPredicateDto() {
		EntityMappingPredicate rules = getPrulMapping();
		return rules == null ? null : rules.getEntityMappingVao();
	}

	public void setPrulMappingPredicateDto(Object inValue) {
		// A non-null value must be a ValueHolder, or the cast throws ClassCastException; null
		// clears the mapping.
		EntityMappingPredicate rules = inValue == null ? null : new EntityMappingPredicate((ValueHolder) inValue);
		updateMappingPredicate(rules);
	}

	/**
	 * The previous predicate is deleted through Hibernate before the new one is attached, and then
	 * the whole cache is emptied, because any cached map may still hold the old predicate.
	 */
	void updateMappingPredicate(EntityMappingPredicate inRules) {
		EntityMappingPredicate oldRules = getPrulMapping();
		if (oldRules != null) {
			HibernateApi.getInstance().delete(oldRules);
		}

		setPrulMapping(inRules);
		clearCacheOfPostingRules();
	}

	/**
	 * Finds the unique posting rule for the complex, message class and property group.
	 */
	public static EdiPostingRule find(Complex inComplex, EdiMessageClassEnum inMessageClass,
									  PropertyGroupEnum inPropertyGroup) {
		// The complex is matched by its gkey, so two Complex objects with the same gkey find the
		// same rule.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiPostingRule")
							.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_COMPLEX, inComplex.getCpxGkey()))
							.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_EDI_MESSAGE_CLASS, inMessageClass))
							.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_PROPERTY_GROUP, inPropertyGroup));
		return (EdiPostingRule) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
	}

	/**
	 * Find or Create the Posting Rule.
	 */
	public static EdiPostingRule findOrCreate(Complex inComplex, EdiMessageClassEnum inMessageClass,
											  PropertyGroupEnum inPropertyGroup) {
		EdiPostingRule rule = find(inComplex, inMessageClass, inPropertyGroup);
		// findOrCreate treats a null result from find as no match; the new rule is saved with no
		// mapping.
		if (rule == null) {
			rule = new EdiPostingRule();
			// Uses inComplex, so the saved rule matches the lookup above.
			rule.setPrulComplex(inComplex);
			rule.setPrulEdiMessageClass(inMessageClass);
			rule.setPrulPropertyGroup(inPropertyGroup);
			HibernateApi.getInstance().save(rule);
		}
		return rule;
	}

	/**
	 * Gets the posting rule mappings of a message class, keyed by property group.
	 */

	public static Map findPostingRules(Complex inComplex, EdiMessageClassEnum inMessageClass) {

		// On a hit the cached map object itself is returned, so callers share it with the cache
		// and with each other.
		Map ruleMap = loadFromCache(inComplex, inMessageClass);
		if (ruleMap == null) {
			DomainQuery dq = QueryUtils.createDomainQuery("EdiPostingRule")
								.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_COMPLEX, inComplex.getCpxGkey()))
								.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_EDI_MESSAGE_CLASS, inMessageClass));

			List rules = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
			ruleMap = new HashMap(rules.size());
			EdiPostingRule rule;
			for (Object rule1 : rules) {
				rule = (EdiPostingRule) rule1;
				// A rule without a mapping stores null under its property group, which HashMap
				// allows.
				ruleMap.put(rule.getPrulPropertyGroup(), rule.getPrulMapping());
			}
			// An empty result is cached as well, so later calls skip the query until
			// clearCacheOfPostingRules runs.
			putToCache(inComplex, inMessageClass, ruleMap);
		}
		return ruleMap;
	}

	/**
	 * Method is used while Update the Posting Rules
	 */

	public static Map preparePostingRules(Complex inComplex, EdiMessageClassEnum inMessageClass, EdiPostingRule
			inEdiPostingRule) {
		// The query runs on every call, whether or not the cache already holds a map for this
		// pair.
		Map ruleMap = loadFromCache(inComplex, inMessageClass);
		DomainQuery dq = QueryUtils.createDomainQuery("EdiPostingRule")
								.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_COMPLEX, inComplex.getCpxGkey()))
								.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_EDI_MESSAGE_CLASS, inMessageClass));
		EdiPostingRule rule;
		List rules = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		if (ruleMap == null) {
			ruleMap = new HashMap(rules.size());
			for (Object rule1 : rules) {
				rule = (EdiPostingRule) rule1;
				ruleMap.put(rule.getPrulPropertyGroup(), rule.getPrulMapping());
			}
		} else {
			// Patches the cached map in place: a cached {A: m1, B: m2} with a rule of group B and
			// mapping m3 becomes {A: m1, B: m3}.
			ruleMap.put(inEdiPostingRule.getPrulPropertyGroup(), inEdiPostingRule.getPrulMapping());
		}
		putToCache(inComplex, inMessageClass, ruleMap);
		return ruleMap;
	}

	/** Loads the mapping from the cache.
	 */
	private static Map loadFromCache(Complex inComplex, EdiMessageClassEnum inMessageClass) {
		Map map;
		// MultiKeyMap is not synchronized, so reads, puts and clears all lock the same CACHE
		// object.
		synchronized (CACHE) {
			map = (Map)CACHE.get(inComplex, inMessageClass);
		}
		return map;
	}

	/** Puts the mapping into the cache.
	 */
	private static void  putToCache(Complex inComplex, EdiMessageClassEnum inMessageClass, Map inRules) {
		synchronized (CACHE) {
			CACHE.put(inComplex, inMessageClass, inRules);
		}
	}

	/** Mapping has altered now.
	 * 
	 */
	public static void clearCacheOfPostingRules() {
		synchronized (CACHE) {
			CACHE.clear();
		}
	}

	/**
	 * Static and shared by all threads; entries stay until clearCacheOfPostingRules empties the
	 * map.
	 */
	private static final MultiKeyMap CACHE = new MultiKeyMap();
}
