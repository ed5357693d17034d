package com.talbero.framework.presentation;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.DynamicLovKey;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.list.BasicLov;
import com.talbero.framework.presentation.lovs.list.DomainQueryLov;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.presentation.ui.event.CarinaUIEventManager;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;
import org.apache.log4j.Logger;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host application's presentation helpers: the session's user, translations, form
 * definitions, entity field values, security (the stand-in's user is granted every action), the UI
 * event manager and the status bar.
 */
public class FrameworkPresentationUtils {

    private static final Logger LOGGER = Logger.getLogger(FrameworkPresentationUtils.class);
    private static final CarinaUIEventManager EVENT_MANAGER = new CarinaUIEventManager();
    private static volatile String _statusBarMessage;

    public static UserContext getUserContext() {
        return PresentationContextUtils.getRequestContext().getUserContext();
    }

    public static String getTranslation(PropertyKey inKey) {
        return inKey == null ? null : new MessageTranslator(Locale.getDefault()).getMessage(inKey);
    }

    public static String getTranslation(PropertyKey inKey, Object[] inParms) {
        return inKey == null ? null : new MessageTranslator(Locale.getDefault()).getMessage(inKey, inParms);
    }

    public static Form findForm(String inFormId) {
        return VariformDefinitions.findForm(inFormId);
    }

    /**
     * A field of the entity with that key (an association as its key, a collection as an array of
     * keys), or null (no key: null).
     */
    public static Object getEntityFieldValue(String inEntityName, Serializable inKey, MetafieldId inField) {
        if (inKey == null) {
            return null;
        }
        final DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqField(inField).addDqPredicate(PredicateFactory.pkEq(inKey));
        final QueryResult[] result = new QueryResult[1];
        new PersistenceTemplate(getUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                result[0] = HibernateApi.getInstance().findValuesByDomainQuery(dq);
            }
        });
        return result[0] == null || result[0].getTotalResultCount() == 0 ? null : result[0].getValue(0, inField);
    }

    /**
     * The key of the entity whose natural-key field has that value, or null.
     */
    public static Object getEntityPrimaryKey(String inEntityName, String inNaturalKey, MetafieldId inNaturalKeyField) {
        final DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqField(inNaturalKeyField)
                .addDqPredicate(PredicateFactory.eq(inNaturalKeyField, inNaturalKey));
        final QueryResult[] result = new QueryResult[1];
        new PersistenceTemplate(getUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                result[0] = HibernateApi.getInstance().findValuesByDomainQuery(dq);
            }
        });
        return result[0] == null || result[0].getTotalResultCount() == 0 ? null : result[0].getValueHolder(0).getEntityPrimaryKey();
    }

    /** The stand-in's user may do everything. */
    public static boolean isGrantedBySecurity(UserAction inAction, String inVariformId) {
        return true;
    }

    /**
     * Shows the response's messages when it has any of that level; answers whether it had.
     */
    public static boolean displayMessagesIfNeeded(BizResponse inResponse, MessageLevel inLevel, PropertyKey inMessageKey, PropertyKey inTitleKey) {
        if (inResponse != null && inResponse.getMessageCollector().containsMessageLevel(inLevel)) {
            MessageDialog.showMessageDialog(inResponse, inMessageKey, inTitleKey);
            return true;
        }
        return false;
    }

    public static CarinaUIEventManager getCarinaUIEventManager() {
        return EVENT_MANAGER;
    }

    public static void setStatusBarMessage(PropertyKey inMessage) {
        _statusBarMessage = getTranslation(inMessage);
        LOGGER.info("status bar: " + _statusBarMessage);
    }

    public static String getStatusBarMessage() {
        return _statusBarMessage;
    }

    /**
     * The list of values of a key: a domain-query key's query, a dynamic key's elements (value to
     * label), else the first list-of-values factory bean that knows the key; null when none does.
     */
    public static Lov fetchLov(LovKey inLovKey) {
        if (inLovKey instanceof IDomainQueryLovKey) {
            return new DomainQueryLov(((IDomainQueryLovKey) inLovKey).getDomainQuery(), Style.LABEL_ONLY);
        }
        if (inLovKey instanceof DynamicLovKey && ((DynamicLovKey) inLovKey).getElements() != null) {
            BasicLov lov = new BasicLov();
            for (Object entry : ((DynamicLovKey) inLovKey).getElements().entrySet()) {
                Map.Entry element = (Map.Entry) entry;
                lov.addLovEntry(new LocalizedLovValue(String.valueOf(element.getValue()), element.getKey()));
            }
            return lov;
        }
        for (Object factory : Roastery.getApplicationContext().getBeansOfType(LovFactory.class).values()) {
            Lov lov = ((LovFactory) factory).fetchLov(inLovKey, PresentationContextUtils.getRequestContext());
            if (lov != null) {
                return lov;
            }
        }
        return null;
    }
}
