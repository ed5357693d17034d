/*
 * Links one EDI session to one EDI filter and keeps that pair unique. A field change that arrives
 * under the filter table key is renamed to the filter field before the base applies it. Every
 * insert or update is checked against other rows for the same pair. Static helpers look a link up
 * by session and filter, create it when absent, or list every link of one filter.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class EdiSessionFilter extends EdiSessionFilterHbr {
   @Override
   public void applyFieldChanges(FieldChanges inChanges) {
      // The table key change is moved onto the filter field using the string form of its new
      // value, then dropped, so the base only sees the filter field; a null new value would fail
      // here.
      if (inChanges.hasFieldChange(EdiBizMetafield.EDI_FILTER_TABLE_KEY)) {
         String fltrGkey = inChanges.getFieldChange(EdiBizMetafield.EDI_FILTER_TABLE_KEY).getNewValue().toString();
         inChanges.setFieldChange(EdiField.EDISESSFLTR_FILTER, fltrGkey);
         inChanges.removeFieldChange(EdiBizMetafield.EDI_FILTER_TABLE_KEY);
      }
      super.applyFieldChanges(inChanges);
   }

   @Override
   public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
      // The base pre-processing runs first, then the duplicate check; a second row for the same
      // session and filter raises a violation that names the filter and the session.
      super.preProcessInsertOrUpdate(inOutMoreChanges);
      if (isSessionFilterExist(getEdisessfltrSession(), getEdisessfltrFilter())) {
         throw BizFailure.wrap(BizViolation.create(EdiPropertyKeys.NON_UNIQUE_SESSION_FILTER,
               null,
               getEdisessfltrFilter().getEdifltrName(),
               getEdisessfltrSession().getEdisessName()));
      }
   }

   @Nullable
   private boolean isSessionFilterExist(EdiSession inSess, EdiFilter inFltr) {
      DomainQuery ediSessFltr = QueryUtils.createDomainQuery("EdiSessionFilter")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSFLTR_SESSION, inSess.getEdisessGkey()))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSFLTR_FILTER, inFltr.getEdifltrGkey()));

      // This entity's own stored row is left out, so only another row linking the pair counts.
      if (getEdisessfltrGkey() != null) {
         ediSessFltr.addDqPredicate(PredicateFactory.ne(EdiField.EDISESSFLTR_GKEY, getEdisessfltrGkey()));
      }
      return HibernateApi.getInstance().existsByDomainQuery(ediSessFltr);
   }

   public MetafieldId getScopeFieldId() {
      return EdiField.EDISESSFLTR_SCOPE;
   }

   public MetafieldId getNaturalKeyField() {
      return EdiField.EDISESSFLTR_GKEY;
   }

   /**
    * Same EdiSessionFilter can not be found or created twice since EdiSession + EdiFilter => must be unique!
    */
   public static EdiSessionFilter findOrCreate(EdiSession inSess, EdiFilter inFilter) {
      // The lookup runs first, so an existing link is returned unchanged; a new one is saved only
      // when none matches.
      EdiSessionFilter sessFilter = find(inSess, inFilter);
      if (sessFilter == null) {
         sessFilter = new EdiSessionFilter();
         sessFilter.setEdisessfltrSession(inSess);
         sessFilter.setEdisessfltrFilter(inFilter);
         Roastery.getHibernateApi().save(sessFilter);
      }
      return sessFilter;
   }

   @Nullable
   public static EdiSessionFilter find(EdiSession inSess, EdiFilter inFilter) {
      DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionFilter")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSFLTR_SESSION, inSess.getEdisessGkey()))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSFLTR_FILTER, inFilter.getEdifltrGkey()));
      // The results are scanned and the first one whose session key equals inSess's key is
      // returned; null when nothing matches.
      List<EdiSessionFilter> results = Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
      if (!results.isEmpty()) {
         for (EdiSessionFilter filter : results) {
            if (filter.getEdisessfltrSession().getEdisessGkey().equals(inSess.getEdisessGkey())) {
               return filter;
            }
         }
      }
      return null;
   }

   public static List<EdiSessionFilter> findByFilter(EdiFilter inFilter) {
      // Every link for the filter, across all sessions.
      DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionFilter")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSFLTR_FILTER, inFilter.getEdifltrGkey()));

      return Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
   }

   /**
    * Exposes the filter key under the table key name, the value that applyFieldChanges maps back
    * to the filter field; a filter must be set.
    */
   public Object getEdiFilterTableKey() {
      return getEdisessfltrFilter().getEdifltrGkey();
   }

}
