/*
 * Copies each EDI session's message map gkey onto that session's batches that have no map and were
 * created within the last 15 days. upgradeTask reads every session that has a map, then issues one
 * update per session. MySQL gets bound parameters, while SQL Server and Oracle get SQL text with
 * their own timestamp conversion. Batches older than the cutoff, and batches that already have a
 * map, are left unchanged.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.persistence.util.DatabaseUtils;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.springframework.jdbc.core.JdbcTemplate;

public class EdiUpgradeAction380001 extends AbstractUpgradeAction {

    private Integer _buildNumber = new Integer(380001);
    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction380001.class);

    @Override
    public Integer getBuildNumber() {
        return _buildNumber;
    }


    /*
    The idea is that we match batch level edi message map with its session
    For the entries where map is null for batches but not null for session,  update batches with session map
     */
    @Nullable
    @Override
    public MessageCollector upgradeTask() {
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        String ediMsgMapQuery = "select gkey, edimap_gkey from edi_session where edimap_gkey is not null";
        // The cutoff is now minus 15 days, truncated to milliseconds so the Timestamp text has at
        // most three fractional digits, which suits SQL Server style 121 and Oracle FF3 below.
        Timestamp timeStamp = Timestamp.valueOf(LocalDateTime.now().minusDays(15).truncatedTo(ChronoUnit.MILLIS));
        // This read runs outside the try, so a failure here leaves the method as an exception
        // rather than as a message.
        List<Map<String, Object>> ediMsgMapList = _dbHelper.queryForList(ediMsgMapQuery);
        LOGGER.info("Users need not update the Edi Batches that are older than 15 days");

        try {
            for (Map<String, Object> type : ediMsgMapList) {
                Long gkey = DatabaseUtils.objectToLong(type.get("gkey"));
                Long edimapGkey = DatabaseUtils.objectToLong(type.get("edimap_gkey"));
                // Reset for each session, so a statement built for the previous row is never
                // reused.
                String updateStatement = null;

                if (_dbHelper.databaseType() == DatabaseType.MYSQL) {

                    // MySQL binds the map gkey, session gkey and cutoff and runs the update here,
                    // so updateStatement stays null and the shared update below is skipped.
                    new JdbcTemplate(_dbHelper.getDataSource()).update("update edi_batch set edimap_gkey = ?"
                            + " where edisess_gkey = ? and edimap_gkey is null and created > ?", edimapGkey, gkey, timeStamp);

                } else if (_dbHelper.databaseType() == DatabaseType.SQLSERVER) {

                     // SQL Server uses convert here. Style 121
                     // reads the Timestamp text, which looks like yyyy-mm-dd hh:mi:ss.fff.
                     updateStatement =
                            "update edi_batch set edimap_gkey = " + edimapGkey +
                                    " where edisess_gkey = " + gkey + " and edimap_gkey is null" +
                                    " and created > convert(datetime,'" + timeStamp + "', 121) ";

                } else if (_dbHelper.databaseType() == DatabaseType.ORACLE) {

                    updateStatement = "update edi_batch set edimap_gkey = " + edimapGkey +
                            " where edisess_gkey = " + gkey + " and edimap_gkey is null" +
                            " and created > to_timestamp('" + timeStamp + "', 'YYYY-MM-DD HH24:MI:SS.FF3')";
                } else {
                    // Other database types only log this, once per session row, and no batch
                    // changes.
                    LOGGER.error("unknown database type");
                }

                if (updateStatement != null) {
                    _dbHelper.jtUpdate(updateStatement);
                }
            }
        }  catch (Exception inE) {
            // The first failure ends the loop, so later sessions are not processed; the collector
            // gets a fixed message without the exception's details.
            mc.appendMessage(BizFailure.create("Cannot update batch level edi message map"));

        }
        return mc;
    }
}
