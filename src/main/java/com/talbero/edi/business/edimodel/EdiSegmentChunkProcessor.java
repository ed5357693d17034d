/*
 * Persists raw EDI segment text as EdiSegment rows for one batch, using a fixed pool of eight
 * named threads. The input list is consumed in rounds of at most 100 maps, and each map becomes
 * one worker that creates all of its segments in its own transaction and returns how many it
 * created. After each round the caller sums the workers' counts and adds the total to the batch's
 * segment count in a separate transaction before building the next round. The pool is shut down
 * once the iterator is drained.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.edi.EdiInterruptHelper;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.util.concurrent.NamedThreadFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.quartz.JobExecutionContext;

public class EdiSegmentChunkProcessor {

  private static final int SEGMENTS_PER_WORKER = 100;
  private static final int DEFAULT_THREAD_COUNT = 8;
  private static final String THREAD_GROUP_NAME = "EDI_LOAD_PERF";

  public void persistEdiSegments(@NotNull Serializable inBatchGkey, JobExecutionContext inJobExecutionContext, UserContext inUserContext
          , @NotNull List<Map<Long, String>> inEdiSegmentMapList) {

    final ThreadFactory threadFactory = new NamedThreadFactory(Executors.defaultThreadFactory(), THREAD_GROUP_NAME);

    final ExecutorService executorService = Executors.newFixedThreadPool(DEFAULT_THREAD_COUNT, threadFactory);

    List<EdiSegmentProcessWorker> workers = new ArrayList(SEGMENTS_PER_WORKER);
    Iterator<Map<Long, String>> iterator = inEdiSegmentMapList.iterator();
    // Each pass takes the next slice from the shared iterator, so 250 maps run as rounds of 100,
    // 100 and 50 workers. invokeAll blocks until the whole round finishes before the next one is
    // built.
    while (iterator.hasNext()) {
      workers = getEdiSegmentWorker(inJobExecutionContext, inUserContext, iterator, inBatchGkey);
      // A one-element array lets the anonymous callback below read the total summed in this loop;
      // a local int that is modified in the loop could not be captured.
      final int[] segmentCounter = new int[]{0};
      try {
        final List<Future<Integer>> futureResultsList = executorService.invokeAll(workers);
        for (Future<Integer> future : futureResultsList) {
          segmentCounter[0] += future.get();
        }
      } catch (InterruptedException | ExecutionException inE) {
        LOGGER.error("Unexpected error occured : " + CarinaUtils.unwrap(inE));
      } finally {
        workers = null;
        // The count update runs in its own transaction under the caller's user context, separate
        // from the workers' transactions.
        new PersistenceTemplate(inUserContext).invoke(new CarinaPersistenceCallback() {
          @Override
          protected void doInTransaction() {
            EdiBatch batch = (EdiBatch) HibernateApi.getInstance().get((EdiBatch.class), inBatchGkey);
            batch.incrementSegmentCount(segmentCounter[0]);
          }
        });
      }
    }

    executorService.shutdown();
  }

  /**
   * Builds up to SEGMENTS_PER_WORKER workers, one per map, advancing the caller's iterator. If the
   * iterator is already exhausted, it returns an empty list.
   */
  private List<EdiSegmentProcessWorker> getEdiSegmentWorker(JobExecutionContext inJobExecutionContext, UserContext inUserContext
          , Iterator<Map<Long, String>> inIterator, Serializable inBatchGkey) {
    List<EdiSegmentProcessWorker> workers = new ArrayList(SEGMENTS_PER_WORKER);

    for (int i = 0; i < SEGMENTS_PER_WORKER && inIterator.hasNext(); i++) {
      final Map<Long, String> segmentMap = inIterator.next();
      workers.add(new EdiSegmentProcessWorker(inJobExecutionContext, inUserContext, segmentMap, inBatchGkey));
    }
    return workers;
  }

  /**
   * Creates every segment of one map inside a single transaction and reports how many create calls
   * completed.
   */
  public class EdiSegmentProcessWorker implements Callable<Integer> {
    private final Serializable _batchGkey;
    private final HashMap<Long, String> _ediChunkProcessMap;
    private final JobExecutionContext _ediJobExecutionContext;
    private final UserContext _userContext;

    public EdiSegmentProcessWorker(JobExecutionContext inJobExecutionContext, UserContext inUserContext
            , @NotNull Map<Long, String> inEdiChunkProcessMap, @NotNull Serializable inBatchGkey) {
      _ediJobExecutionContext = inJobExecutionContext;
      _userContext = inUserContext;
      // The worker keeps its own HashMap copy, so it does not depend on the caller's map once it
      // is built.
      _ediChunkProcessMap = new HashMap(inEdiChunkProcessMap);
      _batchGkey = inBatchGkey;
    }

    @Override
    public Integer call() {
      final int[] count = new int[]{0};
      try {
        // A Quartz interrupt is reported through the EDI message collector, and the worker returns
        // 0 without opening a transaction.
        if (QuartzHelper.isInterrupted(_ediJobExecutionContext)) {
          // interrupted.
          EdiInterruptHelper.ediInterrupted(EdiUtil.getMessageCollector(), _ediJobExecutionContext);
          return 0;
        }
        PersistenceTemplate template = new PersistenceTemplate(_userContext);
        template.setRollbackOnSevereErrors(false);
        template.invoke(new CarinaPersistenceCallback() {
          @Override
          protected void doInTransaction() {
            EdiBatch batch = (EdiBatch) HibernateApi.getInstance().get((EdiBatch.class), _batchGkey);
            // Each entry becomes one EdiSegment, created from its value as text and its key,
            // against the batch reloaded inside this transaction and in the classify process
            // state.
            for (Map.Entry<Long, String> entry : _ediChunkProcessMap.entrySet()) {
              EdiSegment.create(entry.getValue(), entry.getKey(),
                      batch, EdiProcessEnum.classify, 1L);
              ++count[0];
            }
          }
        });
      } catch (Exception e) {
        LOGGER.error("Unexpected error occured" + CarinaUtils.unwrap(e));
      }

      return count[0];
    }
  }

  private static final Logger LOGGER = Logger.getLogger(EdiSegmentChunkProcessor.class);
}
