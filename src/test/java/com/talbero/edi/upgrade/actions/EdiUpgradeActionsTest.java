/*
 * Seeds the H2 schema with rows each upgrade action is expected to fix, runs the EDI upgrade
 * actions through the upgrade runner, then checks both the runner's report and the resulting rows.
 * The runner returns one line per action run, starting with its build number, and these lines are
 * parsed to check order and count. A second run must do nothing, which relies on the history table
 * filled by the first. The seeding must happen before the first run, since no later run fixes
 * anything.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.argo.business.atoms.WeekdayEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.business.atoms.EdiSchedulerTriggerEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiJobDefinition;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.upgrade.UpgradeRunner;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The module's upgrade actions run against the H2 schema through the host's upgrade runner: each
 * once, in build-number order, and the data fixes change the rows they name.
 */
public class EdiUpgradeActionsTest {

    @Test
    public void actionsRunOnceInBuildOrderAndFixTheirRows() {
        JdbcTemplate jt = new JdbcTemplate(HibernateApi.getInstance().getDataSource());
        // The two release maps cover both null cases: the first has a unit match but no guardian
        // match, the second only a guardian match, so action 80 must fill the missing one and keep
        // the set one.
        jt.update("INSERT INTO edi_release_maps (edi_code, unit_match, cv_match) VALUES (?, ?, ?)", "UPG_REL_1", "ByUnitIdAndVisit", null);
        jt.update("INSERT INTO edi_release_maps (edi_code, unit_match, cv_match) VALUES (?, ?, ?)", "UPG_REL_2", null, "MatchByCarrierId");
        jt.update("INSERT INTO edi_filter_entry (field_id, from_value, to_value) VALUES (?, ?, ?)", "containerOperator", "UPG_FROM", "UPG_TO");
        // A one-element array lets the anonymous callback hand the generated session key back,
        // since the callback can only capture effectively final locals.
        final Long[] sessionKey = new Long[1];
        // The partner and session are made through the entity API inside a system-user
        // transaction, so persistence assigns the session gkey that the raw SQL rows below refer
        // to.
        new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate("UPG_PTNR", null);
                sessionKey[0] = EdiSession.findOrCreateEdiSession("UPG_SESS", partner, null, EdiMessageDirectionEnum.R,
                        EdiStatusEnum.UNKNOWN, null, null).getEdisessGkey();
            }
        });
        // A full old schedule: minute 5, hours 8 to 17, every 2 hours, day-of-week text "23" and a
        // fixed creation time, each checked field by field against the migrated job definition at
        // the end.
        jt.update("INSERT INTO edi_job_schedule (name, classname, from_minute, from_hour, to_hour, for_every, hour_or_minute, dayofweek,"
                        + " is_scheduled, edisess_gkey, created, creator) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                "UPG_JOBSCH", EdiSchedulerClassNameEnum.InboundSession.getKey(), 5L, 8L, 17L, 2L, EdiSchedulerTriggerEnum.HOUR.getKey(),
                "23", Boolean.FALSE, sessionKey[0], Timestamp.valueOf("2020-01-02 03:04:05"), "upgrader");
        // No from_minute is given here, so this schedule cannot yield a cron expression and must
        // be reported and skipped.
        jt.update("INSERT INTO edi_job_schedule (name, classname, dayofweek, is_scheduled, edisess_gkey) VALUES (?, ?, ?, ?, ?)",
                "UPG_NOMINUTE", EdiSchedulerClassNameEnum.InboundSession.getKey(), "2", Boolean.TRUE, sessionKey[0]);

        // Type, map and session are chained so the session carries a message map, while the batch
        // below has none and is stamped with the current time so it counts as recent for action
        // 380001.
        jt.update("INSERT INTO edi_message_type (id, class) VALUES (?, ?)", "UPG_TYPE", "ACTIVITY");
        jt.update("INSERT INTO edi_message_map (id, edimsg_gkey) VALUES (?, (SELECT gkey FROM edi_message_type WHERE id = ?))", "UPG_MAP", "UPG_TYPE");
        jt.update("UPDATE edi_session SET edimap_gkey = (SELECT gkey FROM edi_message_map WHERE id = ?) WHERE gkey = ?", "UPG_MAP", sessionKey[0]);
        jt.update("INSERT INTO edi_batch (nbr, edisess_gkey, created) VALUES (?, ?, ?)", 380001L, sessionKey[0], new Timestamp(System.currentTimeMillis()));

        // A 10001-character parameter text gives the error table a row too long for a narrower
        // column type, so a column conversion has to report failure instead of converting.
        jt.update("INSERT INTO edi_error (msg_parms) VALUES (?)", String.join("", Collections.nCopies(10001, "x")));

        // The list returned by run holds the report lines of the actions run this time.
        UpgradeRunner runner = new UpgradeRunner(UpgradeRunner.EDI_UPGRADE_ACTIONS);
        List<String> ran = runner.run();
        // Passing the report as the message shows every line when the expected count of 23 is not
        // met.
        assertEquals(ran.toString(), 23, ran.size());
        List<Integer> builds = new ArrayList<>();
        for (String line : ran) {
            // The build number is the text before the first space, e.g. a line starting "46 "
            // gives 46; a line with no space would make substring throw.
            builds.add(Integer.valueOf(line.substring(0, line.indexOf(' '))));
        }
        List<Integer> sorted = new ArrayList<>(builds);
        // A null comparator sorts by natural integer order, so equality with the parsed list
        // proves the actions ran in ascending build order.
        sorted.sort(null);
        assertEquals(sorted, builds);
        assertEquals(Integer.valueOf(46), builds.get(1));
        // The history holds one row per distinct action class, matching the 23 report lines.
        assertEquals(23, jt.queryForObject("SELECT COUNT(DISTINCT upact_class_name) FROM frm_upgrade_action_history", Integer.class).intValue());
        // An empty second run shows the history written by the first keeps every action from
        // running again.
        assertTrue(runner.run().isEmpty());

        // 80: every release map matches by unit id only, a missing guardian match becomes NoGuardian
        Map<String, Object> first = jt.queryForMap("SELECT unit_match, cv_match FROM edi_release_maps WHERE edi_code = ?", "UPG_REL_1");
        assertEquals("ByUnitIdOnly", first.get("unit_match"));
        assertEquals("NoGuardian", first.get("cv_match"));
        Map<String, Object> second = jt.queryForMap("SELECT unit_match, cv_match FROM edi_release_maps WHERE edi_code = ?", "UPG_REL_2");
        assertEquals("ByUnitIdOnly", second.get("unit_match"));
        assertEquals("MatchByCarrierId", second.get("cv_match"));

        // 250001: the segment text column is widened; 380001: a recent batch gets its session's map
        assertEquals(3500, jt.queryForObject("SELECT CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_NAME = 'EDI_SEGMENT' AND COLUMN_NAME = 'SEGMENT'", Integer.class).intValue());
        // The batch's map is compared with whatever map the session holds, not with a fixed key.
        assertEquals(jt.queryForObject("SELECT edimap_gkey FROM edi_session WHERE gkey = ?", Long.class, sessionKey[0]),
                jt.queryForObject("SELECT edimap_gkey FROM edi_batch WHERE nbr = ?", Long.class, 380001L));

        // 203003, 250002: a column whose rows are too long for its new type is not converted, and the action says so
        assertTrue(ran.toString(), ran.toString().contains("EdiUpgradeAction203003: failed") && ran.toString().contains("EdiUpgradeAction250002: failed"));

        // 4001: the filter entry of the container operator is now one of the operator
        assertEquals("operator", jt.queryForObject("SELECT field_id FROM edi_filter_entry WHERE from_value = ?", String.class, "UPG_FROM"));

        // 4028: a schedule without a minute gives no valid expression: told, not migrated, the others are
        assertTrue(ran.toString(), ran.toString().contains("Job definition UPG_NOMINUTE: its schedule gives no valid cron expression"));
        // No definition row exists for the schedule without a minute, even though the run as a
        // whole went on.
        assertEquals(0, jt.queryForObject("SELECT COUNT(*) FROM edi_job_definition WHERE id = ?", Integer.class, "UPG_NOMINUTE").intValue());
        // 4028: the old schedule is now a job definition run by day of week
        EdiJobDefinition def = (EdiJobDefinition) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                QueryUtils.createDomainQuery("EdiJobDefinition").addDqPredicate(PredicateFactory.eq(ArgoJobField.JOBDEF_ID, "UPG_JOBSCH")));
        // The definition found by id keeps the old schedule's class name and session.
        assertEquals(EdiSchedulerClassNameEnum.InboundSession, def.getEdijobClassName());
        assertEquals(sessionKey[0], def.getEdijobSession().getEdisessGkey());
        assertEquals(JobFrequencyEnum.BY_DAY_OF_WEEK, def.getJobdefFrequency());
        assertEquals("8-17", def.getJobdefHours());
        assertEquals("5", def.getJobdefMinutes());
        assertEquals(Long.valueOf(2), def.getJobdefRepeatIntervalHour());
        // Day-of-week text "23" is expected to become Monday then Tuesday, in that order.
        assertArrayEquals(new String[]{WeekdayEnum.W1_MONDAY.getKey(), WeekdayEnum.W2_TUESDAY.getKey()}, def.getJobdefWeekdays());
        // Milliseconds are compared because a Timestamp never equals a plain Date under equals.
        assertEquals(Timestamp.valueOf("2020-01-02 03:04:05").getTime(), def.getJobdefLifeStartDate().getTime());
    }
}
