package com.talbero.framework.business.model;

import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.portal.UserContext;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host application's purge manager: a module names, by purge name, the queries of
 * the entities that are old enough to be purged; the purge executor (PurgeExecutor) deletes them.
 */
public abstract class AbstractPurgeManager {

    public abstract Map<String, PurgeQuery> getPurgeQueries(UserContext inUc, long inNowInMilliSeconds);

    /**
     * The time now less the days to retain of the setting.
     */
    protected Date getCutoffDate(UserContext inUc, long inNowInMilliSeconds, LongConfig inDaysToRetain) {
        return new Date(inNowInMilliSeconds - TimeUnit.DAYS.toMillis(inDaysToRetain.getValue(inUc)));
    }
}
