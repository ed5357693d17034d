/*
 * Imports an EDI session from an SNX XML element: it finds the session by name or creates it, then
 * applies optional attributes and processes the child elements for mailboxes, settings, EDI
 * filters, a send-only predicate filter and three extension hooks. parseElement passes no trading
 * partner, so a new session must then name its partner in the element itself. The private helpers
 * all take the session that parseSessionElement has already found or saved, so that lookup and
 * save must come before any child element is handled. Settings are matched per session and config
 * id, then created or overwritten; each extension element goes to the Extension importer bean
 * before being looked up by name and scope.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.reference.AbstractScopeAwareSnxImporter;
import com.talbero.argo.business.snx.ISnxImporter;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.extension.business.Extension;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.util.BizViolation;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

/**
 * SNX parser for EDISESSION, which also runs the importer for the child elements of EdiSetting and EDIFILTER.
 * <p/>
 * In addition this importer is also responsible for modifications to EdiSessionFilter records
 */


public class SnxEdiSessionImporter extends AbstractScopeAwareSnxImporter implements SnxEdiSessionBase, ISnxEdiSessionParser {


    protected SnxEdiSessionImporter() {
    }

    public void parseElement(Element inElement) throws BizViolation {
        // With a null partner, creating a session needs the "edi-trading-partner" attribute; for
        // an existing session the attribute is only checked.
        parseSessionElement(inElement, null);
    }


    /**
     * parse the extension element and the children of child
     *
     * @param inExtensionElement
     * @return Extension
     * @throws BizViolation
     */
    private Extension parseExtensionElement(Element inExtensionElement) throws BizViolation {
        // The Extension importer bean imports the element first, so the lookup at the end of this
        // method can find the extension it just created or updated.
        String importerName = SnxUtil.getImporterBeanName("Extension");
        ISnxImporter snxImporter = (ISnxImporter) Roastery.getBean(importerName);
        snxImporter.parseElement(inExtensionElement);

        // When the scope attribute is missing, null is passed on to getScopeInfo, and the result
        // sets the scope coordinates used in the lookup.
        String scope = this.getOptionalAttributeString(inExtensionElement, "scope", null);
        AbstractScopeAwareSnxImporter.ScopeInfo scopeInfo = getScopeInfo(scope,"scope");
        final String extName = this.getRequiredAttributeStringValue(inExtensionElement, "name");
        return Extension.findExtension(extName, this.getScopeCoordinates(scopeInfo));
    }

    /**
     * Parse Edi filters element
     *
     * @param inEdiFiltersElement
     * @throws BizViolation
     */
    private void parseEdiFiltersElement(Element inEdiFiltersElement, EdiSession inSession) throws BizViolation {
        List ediFilterElementList = inEdiFiltersElement.getChildren("edi-filter", inEdiFiltersElement.getNamespace());
        for (Object anEdiFilterElementList : ediFilterElementList) {
            Element ediFilterElement = (Element) anEdiFilterElementList;
            String filterName = this.getRequiredAttributeStringValue(ediFilterElement, "name");
            EdiMessageDirectionEnum ediMessageDirectionEnum = inSession.getEdisessDirection();
            // The filter is looked up with both its name and the session's direction, so two
            // sessions with different directions resolve the same name separately.
            EdiFilter ediFilter = EdiFilter.findOrCreate(filterName, ediMessageDirectionEnum);
            EdiSessionFilter.findOrCreate(inSession, ediFilter);
        }
    }


    /**
     * Parse Settings element
     *
     * @param inSettingsElement
     * @param inSession
     * @throws BizViolation
     */
    private void parseSettingsElement(Element inSettingsElement, EdiSession inSession) throws BizViolation {
        List settingElementList = inSettingsElement.getChildren("setting", inSettingsElement.getNamespace());
        for (Object aSettingElementList : settingElementList) {
            Element settingElement = (Element) aSettingElementList;
            String configId = this.getRequiredAttributeStringValue(settingElement, "config-id");
            final String value = this.getRequiredAttributeStringValue(settingElement, "value");
            // Each setting is matched on the session's gkey plus config-id; no match means a new
            // record holding the file's value.
            EdiSetting ediSetting = findSetting(inSession, configId);
            boolean isCreating = (ediSetting == null);
            if (isCreating) {
                ediSetting = createSetting(inSession, configId, value);
            } else {
                // Because "value" is required above, an existing setting always gets the file's
                // value, e.g. a stored "a" with value="b" becomes "b".
                this.setOptionalStringProperty(settingElement, "value", ediSetting, EdiField.EDISTNG_VALUE);
            }
        }
    }


    /**
     * Parse the sessions mailbox element
     *
     * @param inMboxesElement
     * @param inSession
     * @throws BizViolation
     */
    private void parseSessionsMailboxElement(Element inMboxesElement, EdiSession inSession)
            throws BizViolation {
        List mboxElementList = inMboxesElement.getChildren("mailbox", inMboxesElement.getNamespace());
        for (Object aMboxElementList : mboxElementList) {
            Element mboxElement = (Element) aMboxElementList;
            // A missing is-primary attribute gives null, which is passed through unchanged to the
            // session-mailbox lookup.
            Boolean isPrimary = (Boolean) getOptionalAttributeValue(mboxElement,"is-primary",Boolean.class,null);
            // The required name attribute is converted to an EdiMailbox entity before the session
            // is linked to it.
            EdiMailbox mbox = (EdiMailbox) this.getRequiredAttributeValue(mboxElement, "name", EdiMailbox.class);
            EdiSessionMailbox.findOrCreateSessionMailbox(inSession, mbox, isPrimary);
        }
    }

    /**
     * Variant that checks predicate metafields against the session's message class before
     * replacing the session's filter.
     */
    private void parseFilterElement(Element inFilterElement, EdiSession inEdiSession) throws BizViolation {

        Element predicateElement = this.getOptionalChildElement(inFilterElement, "predicate");
        if (predicateElement != null) {
            final EdiMessageClassEnum msgClass = inEdiSession.getEdisessMessageClass();
            boolean isValidPredicateMetafield = false;
            String metafieldId = predicateElement.getAttributeValue(A_PRED_METAFIELD, predicateElement.getNamespace());
            if (metafieldId != null) {
                isValidPredicateMetafield = isValidPredicateFieldForMessageClass(msgClass, metafieldId);
            }
            // Only direct child predicates are inspected here; predicates nested deeper are not
            // checked.
            List<Element> childElements = predicateElement.getChildren("predicate", predicateElement.getNamespace());
            if (childElements != null) {
                for (Element childElement : childElements) {
                    String childPredMetafieldId = childElement.getAttributeValue(A_PRED_METAFIELD, childElement.getNamespace());
                    if (StringUtils.isNotBlank(childPredMetafieldId)) {
                        isValidPredicateMetafield = isValidPredicateFieldForMessageClass(msgClass, childPredMetafieldId);
                    }
                }
            }

            // The validation helper either returns true or throws, so the flag stays false only
            // when neither the predicate nor any direct child names a metafield.
            if (isValidPredicateMetafield) {

                SavedPredicate filter = null;
                filter = new SavedPredicate(predicateElement);
                inEdiSession.updateFilter(filter);
            }
        }
    }

    /**
     * Parse the filter element
     *
     * @param inFilterElement
     */
    @Nullable
    private SavedPredicate parseFilterElement(Element inFilterElement) {

        // JDOM getChild returns the first matching child, so any further "predicate" siblings are
        // ignored; with none, null is returned.
        Element predicateElement = inFilterElement.getChild("predicate", inFilterElement.getNamespace());
        SavedPredicate filter = null;
        if (predicateElement != null) {
            filter = new SavedPredicate(predicateElement);
        }
        return filter;
    }

    /**
     * Checks that the metafield is a predicate field of the message class; an unknown message class accepts any field.
     *
     * @param inMessageClassEnum
     * @param inMetafieldId
     * @return true if the field may be used
     * @throws BizViolation if the field is not valid for a known message class
     */

    private boolean isValidPredicateFieldForMessageClass(EdiMessageClassEnum inMessageClassEnum, String inMetafieldId) throws BizViolation {
        // Worked cases: a field in the class's predicate list returns true; a blank or unlisted
        // field, or a class with no list, throws for any class except UNKNOWN, which accepts
        // everything.
        MetafieldIdList fields = inMessageClassEnum.getPredicateFields();

        if (fields != null && StringUtils.isNotBlank(inMetafieldId)) {
            if (fields.getMetafieldIdFromQualifiedId(inMetafieldId) != null) {
                return true;
            }
        }

        if (inMessageClassEnum != EdiMessageClassEnum.UNKNOWN) {
            throw BizViolation.create(EdiPropertyKeys.INVALID_PREDICATE_FIELD_FOR_MSG_CLASS, null, inMetafieldId, inMessageClassEnum.getKey());
        }

        return true;
    }

    /**
     * Parse edi session element
     *
     * @param inEdiSessionElement
     * @param inPartner
     * @return EdiSession
     * @throws BizViolation
     */
    @Override
    public EdiSession parseSessionElement(Element inEdiSessionElement, EdiTradingPartner inPartner) throws BizViolation {
        final Element sessionElement = inEdiSessionElement;
        // The name is the lookup key that decides between creating a session and updating one.
        final String name = getRequiredAttributeStringValue(sessionElement, "name");
        recordIdentifier(inEdiSessionElement, "name");
        EdiSession session = EdiSession.findEdiSession(name);
        boolean isCreating = session == null;
        if (isCreating) {
            final String desc = getOptionalAttributeString(sessionElement, "description", null);
            final EdiMessageDirectionEnum dir = (EdiMessageDirectionEnum) getRequiredAttributeValue(sessionElement, "direction", EdiMessageDirectionEnum.class);
            final String extn = getOptionalAttributeString(sessionElement, "file-extension", null);
            final EdiMessageMap map = (EdiMessageMap) getOptionalAttributeValue(sessionElement, "message-map", EdiMessageMap.class, null);
            // A partner passed in by the caller takes precedence; only without one is the
            // attribute consulted, and a failed lookup stops the import.
            if (inPartner == null) {
                String partnerName = getOptionalAttributeString(sessionElement, "edi-trading-partner", null);
                inPartner = EdiTradingPartner.find(partnerName);
                if (inPartner == null) {
                    throw BizViolation.create(EdiPropertyKeys.EDI_TRADING_PARTNER_REQUIRED, null);
                }
            }
            // Creation requires a mailboxes element with at least one mailbox child; both checks
            // run before the session is built, so nothing is saved without a mailbox.
            Element mboxesElement = this.getOptionalChildElement(sessionElement, "mailboxes");
            if (mboxesElement == null) {
                throw requiredAttributeNotFound("mailboxes");
            }
            final List mboxElementList = mboxesElement.getChildren("mailbox", mboxesElement.getNamespace());
            if (mboxElementList.isEmpty()) {
                throw genericViolation("mailbox is required for creating a new session");
            }
            if (inPartner != null) {
                // A new session starts with status UNKNOWN; message-class is set here before
                // saving and applied again by the common setters below.
                session = new EdiSession(name, inPartner, desc, dir, EdiStatusEnum.UNKNOWN, extn, map);
                EdiMessageClassEnum msgClass = (EdiMessageClassEnum) this.getOptionalAttributeValue(sessionElement, "message-class", EdiMessageClassEnum.class, null);
                if (msgClass != null) {
                    session.setEdisessMessageClass(msgClass);
                }
                // Saving here gives the session its persistent identity before settings, mailboxes
                // and filters that reference it are created.
                HibernateApi.getInstance().save(session);
            }
        } else if (session != null) {
            // Importing an obsolete session reactivates it; an explicit life-cycle-state attribute
            // applied later can still override this.
            if (LifeCycleStateEnum.OBSOLETE.equals(session.getLifeCycleState())) {
                session.setLifeCycleState(LifeCycleStateEnum.ACTIVE);
            }
            // Validate the trading partner name if the file contains one.
            final String partnerName = getOptionalAttributeString(sessionElement, "edi-trading-partner", null);
            if (ArgoEdiUtils.isNotEmpty(partnerName)) {
                inPartner = EdiTradingPartner.find(partnerName);
                if (inPartner == null) {
                    throw BizViolation.create(EdiPropertyKeys.NO_EDI_TRADING_PARTNER_WITH_THIS_NAME, null, partnerName);
                }
            }
            setOptionalStringProperty(sessionElement, "description", session, EdiField.EDISESS_DESC);
            setOptionalProperty(sessionElement, "direction", session, EdiField.EDISESS_DIRECTION);
            setOptionalStringProperty(sessionElement, "file-extension", session, EdiField.EDISESS_FILE_EXT);
            // An absent or empty message-map attribute clears the stored map, so re-importing a
            // session without one removes its existing map.
            final String map =getOptionalAttributeString(sessionElement,"message-map",null);
                  if(map != null && !map.isEmpty()){
            setOptionalProperty(sessionElement, "message-map", session, EdiField.EDISESS_MSG_MAP);
                  }
                  else
                  {
                           session.setFieldValue(EdiField.EDISESS_MSG_MAP,null);
                        }
        }
        // These optional setters run for both newly created and existing sessions, each applying
        // only the attributes the element supplies.
        setOptionalProperty(sessionElement, "life-cycle-state", session, EdiField.EDISESS_LIFE_CYCLE_STATE, LifeCycleStateEnum.class);
        setOptionalStringProperty(sessionElement, "delimiter", session, EdiField.EDISESS_DELIMETER);
        setOptionalStringProperty(sessionElement, "last-run-status", session, EdiField.EDISESS_LAST_RUN_STATUS);
        setOptionalProperty(sessionElement, "message-class", session, EdiField.EDISESS_MESSAGE_CLASS);
        setOptionalProperty(sessionElement, "is-auto-posted", session, EdiField.EDISESS_IS_AUTO_POSTED);
        setOptionalProperty(sessionElement, "interchange-num-check-flag", session, EdiField.EDISESS_INTER_NUM_CHK_FLAG);

        // In the creation mode, we always assume that mailboxes element are specified.
        Element mboxesElement = this.getOptionalChildElement(sessionElement, "mailboxes");
        if (mboxesElement != null) {
            // On update the mailboxes element is optional; when it is present its mailboxes are
            // added through the same find-or-create path.
            parseSessionsMailboxElement(mboxesElement, session);
        }
        Element settingsElement = this.getOptionalChildElement(sessionElement, "settings");
        if (settingsElement != null) {
            parseSettingsElement(settingsElement, session);
        }

        Element ediFilters = this.getOptionalChildElement(sessionElement, "edi-filters");
        if (ediFilters != null) {
            parseEdiFiltersElement(ediFilters, session);
        }

        Element filterElement = this.getOptionalChildElement(sessionElement, "filter");
        if (filterElement != null) {
            // Activate filters for only send messages.
            if (EdiMessageDirectionEnum.S.equals(session.getEdisessDirection())) {
                SavedPredicate filter = parseFilterElement(filterElement);
                if (filter != null) {
                    session.updateFilter(filter);
                }
            } else {
                LOGGER.warn("Filters in " + session.getEdisessName() + " are ignored as it don't have it's direction as " + EdiMessageDirectionEnum.S.getName() + "");
            }
        }


        // Each extension slot is cleared when its element is absent, so re-importing without, say,
        // "load-extension" removes a previously set load extension.
        Element postExtensionElement = this.getOptionalChildElement(sessionElement, "extension");
        if (postExtensionElement != null) {
            session.setEdisessPostExtension(this.parseExtensionElement(postExtensionElement));
        } else {
            session.setEdisessPostExtension(null);
        }

        Element loadExtensionElement = this.getOptionalChildElement(sessionElement, "load-extension");
        if (loadExtensionElement != null) {
            session.setEdisessLoadExtension(this.parseExtensionElement(loadExtensionElement));
        } else {
            session.setEdisessLoadExtension(null);
        }

        Element extractExtensionElement = this.getOptionalChildElement(sessionElement, "extract-extension");
        if (extractExtensionElement != null) {
            session.setEdisessExtractExtension(this.parseExtensionElement(extractExtensionElement));
        } else {
            session.setEdisessExtractExtension(null);
        }
        return session;
    }


    /**
     * Queries by session gkey and config id and expects a single match; returns null when no
     * setting exists yet.
     */
    private static EdiSetting findSetting(EdiSession inSess, String inConfigId) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSetting")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISTNG_SESSION, inSess.getEdisessGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISTNG_CONFIG_ID, inConfigId));
        EdiSetting setting = (EdiSetting) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        return setting;
    }

    /**
     * Builds and saves a setting immediately; being public and static, it can also be called
     * outside the import flow.
     */
    public static EdiSetting createSetting(EdiSession inSess, String inConfigId, String inValue) {
        EdiSetting setting = new EdiSetting();
        setting.setEdistngConfigId(inConfigId);
        setting.setEdistngSession(inSess);
        setting.setEdistngValue(inValue);
        HibernateApi.getInstance().save(setting);
        return setting;
    }


    private static final Logger LOGGER = Logger.getLogger(SnxEdiSessionImporter.class);
    /**
     * Attribute name read from predicate elements to get the metafield id that is checked against
     * the message class.
     */
    private static final String A_PRED_METAFIELD = "metafield";

}
