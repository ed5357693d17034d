/*
 * Reads the user context and message collector bound to the current transaction parameters, and
 * loads the complex, facility or yard whose gkey is at scope level 2, 3 or 4, giving null without
 * a context or key. The two scoped-context factories ignore inScope and pass 0L, and the three
 * setters only store per-thread values.
 */
package com.talbero.argo;

import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * Stand-in for the host application's thread context: the user context of the transaction on this
 * thread, and the operator / complex / facility / yard of its scope (levels 1 to 4 of the scope
 * coordinates, by gkey).
 */
public class ContextHelper {

    private static final ThreadLocal<DataSourceEnum> DATA_SOURCE = new ThreadLocal<>();
    private static final ThreadLocal<Long> EDI_BATCH_NBR = new ThreadLocal<>();
    private static final ThreadLocal<EdiPostingContext> EDI_POSTING_CONTEXT = new ThreadLocal<>();

    public static UserContext getThreadUserContext() {
        return TransactionParms.getBoundParms().getUserContext();
    }

    public static MessageCollector getThreadMessageCollector() {
        return TransactionParms.getBoundParms().getMessageCollector();
    }

    public static TimeZone getThreadUserTimezone() {
        return getThreadUserContext().getTimeZone();
    }

    private static Serializable scopeLevel(int inLevel) {
        UserContext uc = getThreadUserContext();
        return uc == null ? null : uc.getScopeCoordinate().getScopeLevelCoord(inLevel);
    }

    public static Serializable getThreadComplexKey() {
        return scopeLevel(2);
    }

    public static Complex getThreadComplex() {
        Serializable key = getThreadComplexKey();
        return key == null ? null : (Complex) HibernateApi.getInstance().get(Complex.class, key);
    }

    public static Facility getThreadFacility() {
        Serializable key = scopeLevel(3);
        return key == null ? null : (Facility) HibernateApi.getInstance().get(Facility.class, key);
    }

    public static Yard getThreadYard() {
        Serializable key = scopeLevel(4);
        return key == null ? null : (Yard) HibernateApi.getInstance().get(Yard.class, key);
    }

    /**
     * A context of the EDI user scoped to the complex with that key.
     */
    public static UserContext getEdiUserContextForScope(ScopeEnum inScope, Serializable inScopeKey) {
        return UserContextUtils.createUserContext(0L, "-edi-", new ScopeCoordinates(null, inScopeKey));
    }

    /**
     * A context of the system user scoped to the complex with that key.
     */
    public static UserContext getSystemUserContextForScope(ScopeEnum inScope, Serializable inScopeKey) {
        return UserContextUtils.createUserContext(0L, UserContextUtils.getSystemUserContext().getUserId(), new ScopeCoordinates(null, inScopeKey));
    }

    public static void setThreadDataSource(DataSourceEnum inDataSource) {
        DATA_SOURCE.set(inDataSource);
    }

    public static void setThreadEdiBatchNbr(Long inBatchNbr) {
        EDI_BATCH_NBR.set(inBatchNbr);
    }

    public static void setThreadEdiPostingContext(EdiPostingContext inContext) {
        EDI_POSTING_CONTEXT.set(inContext);
    }
}
