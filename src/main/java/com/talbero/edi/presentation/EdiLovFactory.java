/*
 * Builds the drop-down value lists (Lov objects) for EDI screens by matching the requested key
 * against the static keys below in one if-else chain in fetchLov. Entity lists are built as domain
 * queries wrapped in query-backed Lovs. Enum lists wrap a whole enum or a chosen subset of its
 * values. The remaining lists are filled in memory from a facade, a delegate or the config
 * provider. Parent-dependent keys carry a parent value (a message type gkey, session key, config
 * id or location type) that narrows the result. The class keeps no state apart from the static
 * keys, so calls have no required order.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.CarrierModeEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapUnitMatchEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.configuration.CodedConfig;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.LabelValueBeanComparator;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.lovs.key.DynamicLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.lovs.list.AtomizedEnumLov;
import com.talbero.framework.presentation.lovs.list.AtomizedEnumSubsetLov;
import com.talbero.framework.presentation.lovs.list.BasicLov;
import com.talbero.framework.presentation.lovs.list.DomainQueryLov;
import com.talbero.framework.presentation.lovs.list.ObsoleteFilteredDomainQueryLov;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

/**
 * Only the key constants below are shared. Each call to fetchLov builds a fresh Lov, so results
 * are not cached here.
 */
public class EdiLovFactory implements LovFactory {

    /**
     * The private keys are matched only inside fetchLov. The public keys below can also be used by
     * other classes to ask this factory for the same lists.
     */
    private static final LovKey EDI_TRADING_PARTNERS = LovKeyFactory.valueOf("ediLov.tradingPartners");
    private static final LovKey EDI_MSG_TYPES = LovKeyFactory.valueOf("ediLov.msgTypes");
    private static final LovKey EDI_SESSIONS = LovKeyFactory.valueOf("ediLov.sessions");
    private static final LovKey EDI_RECEIVE_SESSIONS = LovKeyFactory.valueOf("ediLov.receiveSessions");
    private static final LovKey EDI_MAILBOXES = LovKeyFactory.valueOf("ediLov.mailboxes");
    private static final LovKey EDI_MSG_MAPS = LovKeyFactory.valueOf("ediLov.msgMaps");
    private static final LovKey EDI_FILTERS = LovKeyFactory.valueOf("ediLov.filters");

    private static final LovKey EDI_UNIT_MATCH = LovKeyFactory.valueOf("ediLov.unitMatch");
    private static final LovKey EDI_CARRIER_MATCH = LovKeyFactory.valueOf("ediLov.carrierMatch");
    
    public static final LovKey SESSION_RECEIVE_CLASSNAMES = LovKeyFactory.valueOf("ediLov.sessionReceiveClassNames");
    public static final LovKey SESSION_SEND_CLASSNAMES = LovKeyFactory.valueOf("ediLov.sessionSendClassNames");
    public static final LovKey MLBX_CLASSNAMES = LovKeyFactory.valueOf("ediLov.mlbxClassNames");
    private static final LovKey EDI_VALID_CARRIER_VISIT = LovKeyFactory.valueOf("ediLov.carrierVisit");
    /**
     * This key is created with a null parent. The parent value actually used is read from the
     * incoming key in fetchLov, not from this constant.
     */
    public static final LovKey REL_MAP_DEPENDENT_CODES = new ParentDependentLovKey("ediLov.dependentCodes", null);
    public static final LovKey EDI_MESSAGE_CLASS = LovKeyFactory.valueOf("ediLov.msgClass");

    public static final LovKey EDI_SETTING_CONFIG = LovKeyFactory.valueOf("ediLov.settingConfig");
    public static final LovKey EDI_SETTING_CONFIG_CODE = LovKeyFactory.valueOf("ediLov.settingConfigCode");
    public static final LovKey EDI_OUT_BOUND_SESSION_FOR_VESSEL = LovKeyFactory.valueOf("ediLov.outboundSessionsForVessel");

    /**
     * Builds the list of values for the given EDI lov key, or null if the key is not handled here.
     */
    public Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext) {
        // ObjectUtils.equals tolerates a null key. The later branches call equals on the constant,
        // which also returns false for null, so a null key falls through every branch and gets the
        // final null.
        if (ObjectUtils.equals(EDI_TRADING_PARTNERS, inLovKey)) {
            // Trading partners are listed by name in ascending order. The key's own filter is
            // passed along with the query, as in the other ObsoleteFilteredDomainQueryLov
            // branches.
            DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner")
                    .addDqField(EdiField.EDIPTNR_NAME)
                    .addDqOrdering(Ordering.asc(EdiField.EDIPTNR_NAME));

            return new ObsoleteFilteredDomainQueryLov(
                    dq,
                    Style.LABEL_ONLY,
                    inLovKey.getFilter());

        } else if (ObjectUtils.equals(EDI_MSG_TYPES, inLovKey)) {
            // No ordering is added here, so message types come back in whatever order the query
            // yields.
            DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageType")
                    .addDqField(EdiBizMetafield.EDI_MSG_TYPE_ID_VERSION_RELEASE_NBR);

            return new ObsoleteFilteredDomainQueryLov(
                    dq,
                    Style.LABEL_ONLY,
                    inLovKey.getFilter());

        } else if (ObjectUtils.equals(EDI_SESSIONS, inLovKey)) {
            // Sessions of both directions are included. The style is LABEL_ONLY, so only the first
            // field is shown as the label even though three fields are fetched.
            DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                    .addDqField(EdiField.EDISESS_NAME)
                    .addDqField(EdiField.EDISESS_DIRECTION)
                    .addDqField(EdiField.EDISESS_MSG_MAP)
                    /** Session is affected by tradingPartner state so filter out inactive entries **/
                    .addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDISESS_PARTNER_LIFE_CYCLE_STATE,
                                                        LifeCycleStateEnum.ACTIVE));                            
            return new ObsoleteFilteredDomainQueryLov(
                    dq,
                    Style.LABEL_ONLY,
                    inLovKey.getFilter());

        } else if (ObjectUtils.equals(EDI_RECEIVE_SESSIONS, inLovKey)) {
            // The query is limited to receive-direction (R) sessions. With LABEL1_PAREN_LABEL2,
            // the session name and message class are shown together, for example "name (class)".
            DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                    .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, EdiMessageDirectionEnum.R))
                    .addDqField(EdiField.EDISESS_NAME)
                    .addDqField(EdiField.EDISESS_MESSAGE_CLASS)
                    /** Session is affected by tradingPartner state so filter out inactive entries **/
                    .addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDISESS_PARTNER_LIFE_CYCLE_STATE,
                                                        LifeCycleStateEnum.ACTIVE));

            return new ObsoleteFilteredDomainQueryLov(
                    dq,
                    Style.LABEL1_PAREN_LABEL2,
                    inLovKey.getFilter());

        } else if (ObjectUtils.equals(EDI_MAILBOXES, inLovKey)) {
            DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox")
                    .addDqField(EdiField.EDIMLBX_NAME);

            return new ObsoleteFilteredDomainQueryLov(
                    dq,
                    Style.LABEL_ONLY,
                    inLovKey.getFilter());

        } else if (ObjectUtils.equals(EDI_MSG_MAPS, inLovKey)) {
            DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap")
                    .addDqField(EdiField.EDIMAP_ID);

            return new ObsoleteFilteredDomainQueryLov(
                    dq,
                    Style.LABEL_ONLY,
                    inLovKey.getFilter());
            
        } else if (ObjectUtils.equals(EDI_MESSAGE_CLASS, inLovKey)) {
            // The enum list is copied before UNKNOWN is removed, so the list returned by
            // getEnumList itself is never changed.
            List<EdiMessageClassEnum> msgClass = EdiMessageClassEnum.getEnumList();
            List<EdiMessageClassEnum> msgClassCopy = new ArrayList<EdiMessageClassEnum>();
            msgClassCopy.addAll(msgClass);
            msgClassCopy.remove(EdiMessageClassEnum.UNKNOWN);
            // The array contains every message class except UNKNOWN, in the order getEnumList
            // returns them.
            return new AtomizedEnumSubsetLov(
                    Style.STYLE_DEFAULT,
                    msgClassCopy.toArray(new AtomizedEnum[msgClassCopy.size()]));
            
        } else if (ObjectUtils.equals(EDI_FILTERS, inLovKey)) {
            DomainQuery dq = QueryUtils.createDomainQuery("EdiFilter")
                    .addDqField(EdiField.EDIFLTR_NAME);

            // This is a plain DomainQueryLov, so unlike the other entity lists here, no key filter
            // is applied to filters.
            return new DomainQueryLov(
                    dq,
                    Style.LABEL_ONLY);

        } else if (ObjectUtils.equals(EDI_UNIT_MATCH, inLovKey)) {
            // Every unit-match enum value is offered, shown as label and key joined by a dash.
            return new AtomizedEnumLov(
                    EdiReleaseMapUnitMatchEnum.class,
                    Style.LABEL_DASH_KEY);

        } else if (ObjectUtils.equals(EDI_CARRIER_MATCH, inLovKey)) {
            return new AtomizedEnumLov(
                    EdiReleaseMapCarrierMatchEnum.class,
                    Style.LABEL_DASH_KEY);
        } else if (ObjectUtils.equals(SESSION_RECEIVE_CLASSNAMES, inLovKey)) {
            // This branch and the two after it each return a subset Lov holding exactly one
            // scheduler class name: inbound session, outbound session or communication session.
            List atoms = new ArrayList(2);
            atoms.add(EdiSchedulerClassNameEnum.InboundSession);
            return new AtomizedEnumSubsetLov(
                    Style.STYLE_DEFAULT,
                    (AtomizedEnum[]) atoms.toArray(new AtomizedEnum[atoms.size()]));
        } else if (ObjectUtils.equals(SESSION_SEND_CLASSNAMES, inLovKey)) {
            List atoms = new ArrayList(1);
            atoms.add(EdiSchedulerClassNameEnum.OutboundSession);
            return new AtomizedEnumSubsetLov(
                    Style.STYLE_DEFAULT,
                    (AtomizedEnum[]) atoms.toArray(new AtomizedEnum[atoms.size()]));
        } else if (ObjectUtils.equals(MLBX_CLASSNAMES, inLovKey)) {
            List atoms = new ArrayList(1);
            atoms.add(EdiSchedulerClassNameEnum.CommunicationSession);
            return new AtomizedEnumSubsetLov(
                    Style.STYLE_DEFAULT,
                    (AtomizedEnum[]) atoms.toArray(new AtomizedEnum[atoms.size()]));
        } else if (EDI_VALID_CARRIER_VISIT.equals(inLovKey)) {
            // Only vessel and train visits are offered.
            CarrierModeEnum[] carrierModeEnum = {CarrierModeEnum.VESSEL, CarrierModeEnum.TRAIN};
            // The compound id reaches through the visit's facility to its id, which becomes the
            // second label in "visitId (facilityId)".
            MetafieldId cvFcyId = MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_FACILITY, ArgoField.FCY_ID);
            DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisit").
                    addDqField(ArgoField.CV_ID).
                    addDqField(cvFcyId).
                    addDqPredicate(PredicateFactory.in(ArgoField.CV_CARRIER_MODE, carrierModeEnum)).
                    addDqPredicate(PredicateFactory.isNotNull(ArgoField.CV_CVD)).
                    addDqPredicate(PredicateFactory.ne(ArgoField.CV_VISIT_PHASE, CarrierVisitPhaseEnum.ARCHIVED)).
                    addDqPredicate(PredicateFactory.ne(ArgoField.CV_VISIT_PHASE, CarrierVisitPhaseEnum.CLOSED)).
                    addDqPredicate(PredicateFactory.ne(ArgoField.CV_VISIT_PHASE, CarrierVisitPhaseEnum.CANCELED)).
                    addDqOrdering(Ordering.asc(ArgoField.CV_ID));

            return new ObsoleteFilteredDomainQueryLov(
                    dq,
                    Style.LABEL1_PAREN_LABEL2,
                    inLovKey.getFilter());
        } else if (REL_MAP_DEPENDENT_CODES.equals(inLovKey)) {

            // If the key is not a ParentDependentLovKey, the gkey stays null and is passed to the
            // facade as null.
            Serializable messageTypeGkey = null;
            if (inLovKey instanceof ParentDependentLovKey) {
                messageTypeGkey = ((ParentDependentLovKey) inLovKey).getParentGkey();
            }

            UserContext userContext = inRequestContext.getUserContext();
            // The facade bean is looked up by name on every call.
            EdiBizFacade ediBizFacade = (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
            ValueHolder[] dispCodesToInclude = ediBizFacade.getAllReleaseMapsForMessageType(userContext, messageTypeGkey);
            BasicLov lov = new BasicLov();
            List labelValues = new ArrayList();
            // Null holders are skipped. Each remaining release map becomes one entry, with its EDI
            // code as the label and its primary key as a string as the value.
            for (int i = 0; i < dispCodesToInclude.length; i++) {
                ValueHolder vo = dispCodesToInclude[i];
                if (vo != null) {
                    String ediCode = (String) vo.getFieldValue(EdiField.EDIRELMAP_EDI_CODE);
                    labelValues.add(new LocalizedLovValue(ediCode, vo.getEntityPrimaryKey().toString()));
                }
            }
            // Entries are sorted by LabelValueBeanComparator before being stored, so the facade's
            // order is not kept.
            Collections.sort(labelValues, new LabelValueBeanComparator());
            lov.setCollection(labelValues);                                      
            return lov;
        }
        else if (EDI_SETTING_CONFIG.equals(inLovKey)) {

           //Config Id List
            BasicLov lov = new BasicLov();


            // Two key shapes are handled. A ParentDependentLovKey supplies a session primary key,
            // while a DynamicLovKey supplies config ids directly.
            if (inLovKey instanceof ParentDependentLovKey) {
                Serializable sessionPrimaryKey  = ((ParentDependentLovKey) inLovKey).getParentGkey();

                // The delegate chooses which configs fit the given session.
                Collection<Config> configs = EdiDelegate.getAppropriateConfigsForEdiSession(inRequestContext.getUserContext(), sessionPrimaryKey);

                for (Config config : configs) {
                    PropertyKey descriptionKey = config.getDescriptionKey();
                    // The label joins the config id and its translated description. For example,
                    // id CFG1 gives "CFG1: " followed by the translation, while the value stays
                    // the bare id CFG1.
                    String label = config.getConfigId() + ": " + FrameworkPresentationUtils.getTranslation(descriptionKey);
                    lov.addLovEntry(new LocalizedLovValue(label, config.getConfigId()));

                }

            }
            else if (inLovKey instanceof DynamicLovKey) {

                // Only the map's keys are used, each cast to a String config id. The values are
                // ignored, and the LinkedHashMap keeps the entries in the key's insertion order.
                LinkedHashMap configs = ((DynamicLovKey)inLovKey).getElements();


                // Each id is resolved through the configProvider bean, and the label is built the
                // same way as in the session branch above.
                ConfigProvider cp = (ConfigProvider) Roastery.getBean("configProvider");
                for (Object key : configs.keySet())  {
                    Config config =  cp.findConfigById((String)key);
                    PropertyKey descriptionKey = config.getDescriptionKey();
                    String label = config.getConfigId() + ": " + FrameworkPresentationUtils.getTranslation(descriptionKey);
                    lov.addLovEntry(new LocalizedLovValue(label, config.getConfigId()));
                }

            }

            // A key of neither shape gets an empty BasicLov here, not null.
            return lov;

        }
        else if (EDI_SETTING_CONFIG_CODE.equals(inLovKey)) {

            //Config Property List
            BasicLov lov = new BasicLov();

            if (inLovKey instanceof ParentDependentLovKey) {
                // For this key, the parent value is a config id and is cast to String.
                Serializable configId = ((ParentDependentLovKey) inLovKey).getParentGkey();
                ConfigProvider cp = (ConfigProvider) Roastery.getBean("configProvider");
                final Config config = cp.findConfigById((String)configId);
                // The config is cast to CodedConfig. Each allowed setting becomes one entry whose
                // label and value are the same string.
                final String[] allowedValues = ((CodedConfig)config).getAllowedSettings();
                for (int i = 0; i < allowedValues.length; i++) {
                    String allowedValue = allowedValues[i];
                    lov.addLovEntry(new LocalizedLovValue(allowedValue, allowedValue));
                }
            }
            // A key that is not parent-dependent gets an empty list.
            return lov;
        } else if (EDI_OUT_BOUND_SESSION_FOR_VESSEL.equals(inLovKey)) {

            if (inLovKey instanceof ParentDependentLovKey) {
                // For this key, the parent value is a location type enum, not a gkey.
                LocTypeEnum locType = (LocTypeEnum) ((ParentDependentLovKey) inLovKey).getParentGkey();

                // The base query keeps send-direction (S) sessions whose trading partner is
                // active, before any restriction by location type.
                DomainQuery dq = QueryUtils.createDomainQuery("EdiSession").addDqField(EdiField.EDISESS_NAME)
                        .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, EdiMessageDirectionEnum.S))
                        .addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDISESS_PARTNER_LIFE_CYCLE_STATE,
                                LifeCycleStateEnum.ACTIVE));

                // A vessel allows seven message classes and a train allows only RAILCONSIST. Any
                // other location type adds no message-class restriction, so every active send
                // session is listed.
                if (LocTypeEnum.VESSEL.equals(locType)) {
                    EdiMessageClassEnum[] requiredMessageClassesForVessel = {EdiMessageClassEnum.STOWPLAN,
                            EdiMessageClassEnum.PERFORMANCE, EdiMessageClassEnum.LOADLIST,
                            EdiMessageClassEnum.DISCHLIST, EdiMessageClassEnum.ACTIVITY_BY_CV,
                            EdiMessageClassEnum.VESSELACTIVITY_BY_CV, EdiMessageClassEnum.ACTIVITY_BY_TYPE};

                    dq.addDqPredicate(PredicateFactory.in(EdiCompoundField.EDISESS_MESSAGE_CLASS,
                            requiredMessageClassesForVessel));

                } else if (LocTypeEnum.TRAIN.equals(locType)) {
                    dq.addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDISESS_MESSAGE_CLASS,
                            EdiMessageClassEnum.RAILCONSIST));
                }

                // The show-active filter is set on the query itself, since a plain DomainQueryLov
                // takes no key filter.
                dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

                // A key that is not a ParentDependentLovKey leaves this branch without a return
                // and falls through to null.
                return new DomainQueryLov(
                        dq,
                        Style.LABEL_ONLY);
            }
        }
        // Null signals that this factory does not handle the key.
        return null;
    }
}
