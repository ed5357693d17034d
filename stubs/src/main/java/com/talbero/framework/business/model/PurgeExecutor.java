package com.talbero.framework.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.AbstractConfig;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.message.MessageCollector;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's purge job: takes the purge queries of each purge manager
 * bean with the time now and deletes for good, through HibernateApi (the entity's purge), every
 * entity each query finds, one transaction for each query.
 */
public class PurgeExecutor {

    private static final Logger LOGGER = Logger.getLogger(PurgeExecutor.class);

    /**
     * Runs the purge queries of every purge manager bean; one line for each query: its name, the
     * number of entities purged (or the failure) and the settings with their values.
     */
    public List<String> purgeAll() {
        UserContext uc = UserContextUtils.getSystemUserContext();
        long now = System.currentTimeMillis();
        List<String> lines = new ArrayList<>();
        for (AbstractPurgeManager manager : Roastery.getApplicationContext().getBeansOfType(AbstractPurgeManager.class).values()) {
            for (Map.Entry<String, PurgeQuery> entry : manager.getPurgeQueries(uc, now).entrySet()) {
                StringBuilder line = new StringBuilder(entry.getKey()).append(": ");
                try {
                    line.append(purge(uc, entry.getValue())).append(" purged");
                } catch (RuntimeException e) {
                    LOGGER.error("purge " + entry.getKey() + " failed", e);
                    line.append("failed ").append(e);
                }
                for (Config setting : entry.getValue().getSettings()) {
                    line.append(' ').append(setting.getConfigId()).append('=').append(((AbstractConfig) setting).getSetting(uc));
                }
                lines.add(line.toString());
            }
        }
        return lines;
    }

    /**
     * Purges the entities the query finds, in one transaction; returns their number.
     */
    public int purge(UserContext inUc, final PurgeQuery inQuery) {
        final int[] count = new int[1];
        MessageCollector mc = new PersistenceTemplate(inUc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                for (Object entity : HibernateApi.getInstance().findEntitiesByDomainQuery(inQuery.getDomainQuery())) {
                    ((HibernatingEntity) entity).purge();
                    count[0]++;
                }
            }
        });
        if (mc.hasError()) {
            throw new IllegalStateException(mc.toString().trim());
        }
        return count[0];
    }
}
