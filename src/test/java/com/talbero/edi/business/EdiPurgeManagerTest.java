package com.talbero.edi.business;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.framework.business.model.PurgeExecutor;
import com.talbero.framework.business.model.PurgeQuery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The EDI purge queries, run by the host's purge executor with the default retention of 30 days,
 * delete the interchanges (with their batches), transactions, batch processes, queued interchanges
 * and session events older than the retention and keep the newer ones and the transactions with
 * errors.
 */
public class EdiPurgeManagerTest {

    /**
     * Plain JDBC inserts pass by the entity rules; gkeys come from the database and are read back
     * by marker columns.
     */
    private final JdbcTemplate _jt = new JdbcTemplate(HibernateApi.getInstance().getDataSource());
    /**
     * One _now serves both the data and the purge cutoff. At 400 days old, rows are far past the
     * 30-day retention; at 1 day they are well inside it.
     */
    private final long _now = System.currentTimeMillis();
    private final Timestamp _old = new Timestamp(_now - TimeUnit.DAYS.toMillis(400));
    private final Timestamp _recent = new Timestamp(_now - TimeUnit.DAYS.toMillis(1));

    private int count(String inSql, Object... inArgs) {
        return _jt.queryForObject(inSql, Integer.class, inArgs);
    }

    @Test
    public void oldRowsArePurgedNewerOnesAndErroredTransactionsKept() {
        String nbr = "PURGE_INT";
        // Three interchanges share a number. Only "old" (created 400 days ago, never changed)
        // goes; "changed" stays because its change time is recent.
        _jt.update("INSERT INTO edi_interchange (interchange_nbr, file_name, created, changed) VALUES (?, ?, ?, ?)", nbr, "old", _old, null);
        _jt.update("INSERT INTO edi_interchange (interchange_nbr, file_name, created, changed) VALUES (?, ?, ?, ?)", nbr, "changed", _old, _recent);
        _jt.update("INSERT INTO edi_interchange (interchange_nbr, file_name, created, changed) VALUES (?, ?, ?, ?)", nbr, "new", _recent, null);
        Long oldInterchange = _jt.queryForObject("SELECT gkey FROM edi_interchange WHERE interchange_nbr = ? AND file_name = 'old'", Long.class, nbr);
        // The batch and segment of the old interchange are recent yet still go with it (asserted
        // at 652 and 653).
        _jt.update("INSERT INTO edi_batch (ediint_gkey, notes, transaction_count, segment_count, created) VALUES (?, ?, 1, 1, ?)",
                oldInterchange, "PURGE_BATCH_OF_OLD", _recent);
        Long batchOfOld = _jt.queryForObject("SELECT gkey FROM edi_batch WHERE notes = ?", Long.class, "PURGE_BATCH_OF_OLD");
        _jt.update("INSERT INTO edi_segment (edibatch_gkey, ediint_gkey, segment, created) VALUES (?, ?, ?, ?)", batchOfOld, oldInterchange, "UNH+1", _recent);

        // A batch without an interchange, to hold transactions that are judged by their own age.
        _jt.update("INSERT INTO edi_batch (notes, created) VALUES (?, ?)", "PURGE_BATCH", _recent);
        Long batch = _jt.queryForObject("SELECT gkey FROM edi_batch WHERE notes = ?", Long.class, "PURGE_BATCH");
        String tran = "INSERT INTO edi_transaction (edibatch_gkey, primary_keyword_value, created) VALUES (?, ?, ?)";
        _jt.update(tran, batch, "PURGE_TRAN_OLD", _old);
        // Old like PURGE_TRAN_OLD, but kept because an error row refers to it.
        _jt.update(tran, batch, "PURGE_TRAN_ERR", _old);
        _jt.update(tran, batch, "PURGE_TRAN_NEW", _recent);
        // A recent transaction in the old interchange's batch is purged with that batch.
        _jt.update(tran, batchOfOld, "PURGE_TRAN_OF_OLD", _recent);
        _jt.update("INSERT INTO edi_error (editran_gkey, created) VALUES ((SELECT gkey FROM edi_transaction WHERE primary_keyword_value = ?), ?)",
                "PURGE_TRAN_ERR", _recent);
        // Batch processes are judged by their own created time, not their batch's.
        _jt.update("INSERT INTO edi_batch_process (edibatch_gkey, execution_node, created) VALUES (?, ?, ?)", batch, "PURGE_PROC_OLD", _old);
        _jt.update("INSERT INTO edi_batch_process (edibatch_gkey, execution_node, created) VALUES (?, ?, ?)", batch, "PURGE_PROC_NEW", _recent);

        _jt.update("INSERT INTO edi_queued_interchange (file_name, created) VALUES (?, ?)", "PURGE_QUIN_OLD", _old);
        _jt.update("INSERT INTO edi_queued_interchange (file_name, created) VALUES (?, ?)", "PURGE_QUIN_NEW", _recent);

        String event = "INSERT INTO edi_event (applied_to_class, note, created) VALUES (?, ?, ?)";
        // Only events of the session entity class are purged by age; PURGE_EV_OTHER stays although
        // it is old.
        _jt.update(event, LogicalEntityEnum.EDISESS.getKey(), "PURGE_EV_OLD", _old);
        _jt.update(event, LogicalEntityEnum.EDISESS.getKey(), "PURGE_EV_NEW", _recent);
        _jt.update(event, "OTHER", "PURGE_EV_OTHER", _old);

        UserContext uc = UserContextUtils.getSystemUserContext();
        PurgeExecutor executor = new PurgeExecutor();
        // Every query the manager returns is executed, each through the same executor and user
        // context.
        for (Map.Entry<String, PurgeQuery> query : new EdiPurgeManager().getPurgeQueries(uc, _now).entrySet()) {
            executor.purge(uc, query.getValue());
        }

        assertEquals(0, count("SELECT COUNT(*) FROM edi_interchange WHERE interchange_nbr = ? AND file_name = 'old'", nbr));
        // 2 left, "changed" and "new", from the three inserted with this number.
        assertEquals(2, count("SELECT COUNT(*) FROM edi_interchange WHERE interchange_nbr = ?", nbr));
        assertEquals(0, count("SELECT COUNT(*) FROM edi_batch WHERE gkey = ?", batchOfOld));
        assertEquals(0, count("SELECT COUNT(*) FROM edi_segment WHERE edibatch_gkey = ?", batchOfOld));
        assertEquals(0, count("SELECT COUNT(*) FROM edi_transaction WHERE primary_keyword_value = 'PURGE_TRAN_OF_OLD'"));
        assertEquals(0, count("SELECT COUNT(*) FROM edi_transaction WHERE primary_keyword_value = 'PURGE_TRAN_OLD'"));
        assertEquals(1, count("SELECT COUNT(*) FROM edi_transaction WHERE primary_keyword_value = 'PURGE_TRAN_ERR'"));
        assertEquals(1, count("SELECT COUNT(*) FROM edi_transaction WHERE primary_keyword_value = 'PURGE_TRAN_NEW'"));
        assertEquals(0, count("SELECT COUNT(*) FROM edi_batch_process WHERE execution_node = 'PURGE_PROC_OLD'"));
        assertEquals(1, count("SELECT COUNT(*) FROM edi_batch_process WHERE execution_node = 'PURGE_PROC_NEW'"));
        assertEquals(0, count("SELECT COUNT(*) FROM edi_queued_interchange WHERE file_name = 'PURGE_QUIN_OLD'"));
        assertEquals(1, count("SELECT COUNT(*) FROM edi_queued_interchange WHERE file_name = 'PURGE_QUIN_NEW'"));
        assertEquals(0, count("SELECT COUNT(*) FROM edi_event WHERE note = 'PURGE_EV_OLD'"));
        assertEquals(1, count("SELECT COUNT(*) FROM edi_event WHERE note = 'PURGE_EV_NEW'"));
        assertEquals(1, count("SELECT COUNT(*) FROM edi_event WHERE note = 'PURGE_EV_OTHER'"));
    }
}
