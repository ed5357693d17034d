/*
 * Builds the purge queries for EDI batch processes, transactions, interchanges, queued
 * interchanges and EDI events, each keyed by a name constant. getPurgeQueries calls one private
 * builder per record type. Every builder derives a cutoff date from a retention setting through
 * the inherited getCutoffDate and adds predicates that select records older than that cutoff. It
 * then wraps the query with a description key and the list of settings it depends on. The four
 * non-event queries share the interchange retention setting, while events use their own.
 */
package com.talbero.edi.business;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.business.model.AbstractPurgeManager;
import com.talbero.framework.business.model.PurgeQuery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.OuterQueryMetafieldId;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.services.ServicesField;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Purge ARGO EDI data
 *
 */
public class EdiPurgeManager extends AbstractPurgeManager {

    /**
     * Keys under which each purge query is stored in the map returned by getPurgeQueries.
     */
    public static final String EDI_PURGE_EDI_BATCH_PROCESS = "EdiPurgeEdiBatchProcess";
    public static final String EDI_PURGE_EDI_TRANSACTION = "EdiPurgeEdiTransaction";
    public static final String EDI_PURGE_EDI_INTERCHANGE = "EdiPurgeEdiInterchange";
    public static final String EDI_PURGE_EDI_QUEUED_INTERCHANGE = "EdiPurgeEdiQueuedInterchange";

    public static final String EDI_PURGE_EDI_EVENT = "EdiPurgeEdiEvent";


    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, PurgeQuery> getPurgeQueries(UserContext inUc, long inNowInMilliSeconds) {
        // A LinkedHashMap keeps insertion order, so iterating the result yields batch processes,
        // transactions, interchanges, queued interchanges and then events.
        Map<String, PurgeQuery> purgeQueries = new LinkedHashMap<>();
        purgeQueries.put(EDI_PURGE_EDI_BATCH_PROCESS, createEdiPurgeQueryEdiBatchProcess(inUc, inNowInMilliSeconds));
        purgeQueries.put(EDI_PURGE_EDI_TRANSACTION, createEdiPurgeQueryEdiTransaction(inUc, inNowInMilliSeconds));
        purgeQueries.put(EDI_PURGE_EDI_INTERCHANGE, createEdiPurgeQueryEdiInterchange(inUc, inNowInMilliSeconds));
        purgeQueries.put(EDI_PURGE_EDI_QUEUED_INTERCHANGE, createEdiPurgeQueryEdiQueuedInterchange(inUc, inNowInMilliSeconds));
        purgeQueries.put(EDI_PURGE_EDI_EVENT, createEdiPurgeQueryEdiEvent(inUc, inNowInMilliSeconds));
        return purgeQueries;
    }

    @NotNull
    private PurgeQuery createEdiPurgeQueryEdiEvent(UserContext inUc, long inNowInMilliSeconds) {
        // The event cutoff comes from the event retention setting, separate from the interchange
        // setting used by the other four queries.
        Date cutoff = getCutoffDate(inUc, inNowInMilliSeconds, ArgoConfig.PURGE_EDI_EVENT_DAYS_TO_RETAIN);

        // Only events applied to the EDI session logical entity are selected, and only by creation
        // time, with no changed-date fallback.
        DomainQuery dq = QueryUtils
                .createDomainQuery("EdiEvent").addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_APPLIED_TO_CLASS, LogicalEntityEnum.EDISESS.getKey())).addDqPredicate(PredicateFactory.lt(ServicesField.EVNT_CREATED, cutoff));

        // The setting list names the retention config that produced the cutoff above and is passed
        // along with the query.
        List<Config> settings = Stream.of(ArgoConfig.PURGE_EDI_EVENT_DAYS_TO_RETAIN).collect(Collectors.toList());

        return new PurgeQuery(dq, EdiPropertyKeys.PURGE_DESCRIPTION_EDI_EVENT, settings);
    }

    private PurgeQuery createEdiPurgeQueryEdiQueuedInterchange(UserContext inUc, long inNowInMilliSeconds) {

        Date cutoff = getCutoffDate(inUc, inNowInMilliSeconds, ArgoConfig.PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN);
        DomainQuery dq = QueryUtils
                .createDomainQuery("EdiQueuedInterchange");
        // A row matches when its changed time is set and before the cutoff, or when it was never
        // changed and was created before the cutoff. Example: a row created before the cutoff but
        // changed after it fails the first branch because its changed time is too recent, and
        // fails the second because changed is not null, so it is kept.
        Junction cn = PredicateFactory.conjunction(); //Both 'changed' and 'lt cutoff'
        Junction disjunction = PredicateFactory.disjunction(); // OR either
        cn.add(PredicateFactory.isNotNull(EdiField.EDIQUIN_CHANGED)).add(
                PredicateFactory.lt(EdiField.EDIQUIN_CHANGED, cutoff));
        disjunction.add(cn);
        Junction cc = PredicateFactory.conjunction();//Both 'no changed' and 'lt cutoff
        cc.add(PredicateFactory.isNull(EdiField.EDIQUIN_CHANGED)).add(
                PredicateFactory.lt(EdiField.EDIQUIN_CREATED, cutoff));
        disjunction.add(cc);
        dq.addDqPredicate(disjunction);

        List<Config> settings = Stream.of(ArgoConfig.PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN).collect(Collectors.toList());

        return new PurgeQuery(dq, EdiPropertyKeys.PURGE_DESCRIPTION_EDI_QUEUED_INTERCHANGE, settings);
    }

    @NotNull
    private PurgeQuery createEdiPurgeQueryEdiInterchange(UserContext inUc, long inNowInMilliSeconds) {

        Date cutoff = getCutoffDate(inUc, inNowInMilliSeconds, ArgoConfig.PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN);
        DomainQuery dq = QueryUtils
                .createDomainQuery("EdiInterchange");
        // Same changed-or-created age test as the queued interchange query, applied to the
        // interchange fields.
        Junction cn = PredicateFactory.conjunction(); //Both 'changed' and 'lt cutoff'
        Junction disjunction = PredicateFactory.disjunction(); // OR either
        cn.add(PredicateFactory.isNotNull(EdiField.EDIINT_CHANGED)).add(
                PredicateFactory.lt(EdiField.EDIINT_CHANGED, cutoff));
        disjunction.add(cn);
        Junction cc = PredicateFactory.conjunction();//Both 'no changed' and 'lt cutoff
        cc.add(PredicateFactory.isNull(EdiField.EDIINT_CHANGED)).add(
                PredicateFactory.lt(EdiField.EDIINT_CREATED, cutoff));
        disjunction.add(cc);
        dq.addDqPredicate(disjunction);

        List<Config> settings = Stream.of(ArgoConfig.PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN).collect(Collectors.toList());

        return new PurgeQuery(dq, EdiPropertyKeys.PURGE_DESCRIPTION_EDI_INTERCHANGE, settings);
    }

    @NotNull
    private PurgeQuery createEdiPurgeQueryEdiTransaction(UserContext inUc, long inNowInMilliSeconds) {
        // Correlated subquery that matches EdiError rows whose transaction refers to the outer
        // transaction's gkey.
        DomainQuery subQuery = QueryUtils.createDomainQuery("EdiError")
                .addDqPredicate(PredicateFactory.eqProperty(EdiField.EDIERR_TRANSACTION, OuterQueryMetafieldId.valueOf(EdiField.EDITRAN_GKEY)));
        // Transactions take their cutoff from the interchange retention setting rather than a
        // setting of their own.
        Date cutoff = getCutoffDate(inUc, inNowInMilliSeconds, ArgoConfig.PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN);
        // The not-exists test keeps any transaction that still has an error attached; the age
        // disjunction below is added as a further predicate on the same query.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction").addDqPredicate(PredicateFactory.not(PredicateFactory.subQueryExists(subQuery)));
        Junction cn = PredicateFactory.conjunction(); //Both 'changed' and 'lt cutoff'
        Junction disjunction = PredicateFactory.disjunction();// OR either
        cn.add(PredicateFactory.isNotNull(EdiField.EDITRAN_CHANGED)).add(PredicateFactory.lt(EdiField.EDITRAN_CHANGED, cutoff));
        disjunction.add(cn);
        Junction cc = PredicateFactory.conjunction();//Both 'no changed' and 'lt cutoff
        cc.add(PredicateFactory.isNull(EdiField.EDITRAN_CHANGED)).add(PredicateFactory.lt(EdiField.EDITRAN_CREATED, cutoff));
        disjunction.add(cc);
        dq.addDqPredicate(disjunction);

        List<Config> settings = Stream.of(ArgoConfig.PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN).collect(Collectors.toList());

        return new PurgeQuery(dq, EdiPropertyKeys.PURGE_DESCRIPTION_EDI_TRANSACTION, settings);
    }

    @NotNull
    private PurgeQuery createEdiPurgeQueryEdiBatchProcess(UserContext inUc,
                                                          long inNowInMilliSeconds) {
        // Batch processes also use the interchange retention setting, and the age test below
        // follows the same changed-or-created rule.
        Date cutoff = getCutoffDate(inUc, inNowInMilliSeconds, ArgoConfig.PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN);
        Junction disjunction = PredicateFactory.disjunction();
        DomainQuery dq = QueryUtils
                .createDomainQuery("EdiBatchProcess");
        Junction cn = PredicateFactory.conjunction(); //Both 'changed' and 'lt cutoff'
        cn.add(PredicateFactory.isNotNull(EdiField.EDIPROC_CHANGED)).add(
                PredicateFactory.lt(EdiField.EDIPROC_CHANGED, cutoff));
        disjunction.add(cn);
        Junction cc = PredicateFactory.conjunction();//Both 'no changed' and 'lt cutoff
        cc.add(PredicateFactory.isNull(EdiField.EDIPROC_CHANGED)).add(
                PredicateFactory.lt(EdiField.EDIPROC_CREATED, cutoff));
        disjunction.add(cc);
        dq.addDqPredicate(disjunction);

        List<Config> settings = Stream.of(ArgoConfig.PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN).collect(Collectors.toList());

        return new PurgeQuery(dq, EdiPropertyKeys.PURGE_DESCRIPTION_EDI_BATCH_PROCESS, settings);
    }


}
