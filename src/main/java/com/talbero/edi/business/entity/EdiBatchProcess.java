/*
 * Creates and saves process rows that each record one processing step on an EDI batch, then
 * updates their record counts, status and end time as the step runs. There are two factories.
 * `create` picks the step from the batch direction and saves with a plain save. `startEdiProcess`
 * takes the step from the caller, numbers the row after the batch's existing processes, and uses
 * saveOrUpdate. Both factories also write the chosen step into the batch's state, so the batch
 * shows the step most recently started. Every new row starts with status UNKNOWN.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.ClusterNodeUtils;
import com.talbero.framework.util.time.TimeUtils;

import java.util.Date;
import java.util.Set;

public class EdiBatchProcess extends EdiBatchProcessHbr {

    public EdiBatchProcess () {}

    /**
     * The batch must be non-null, because its direction is read and its state is written.
     */
    private EdiBatchProcess(EdiBatch inEdiBatch, Long inTotal, Long inActual, Long inSequence) {
        setEdiprocBatch(inEdiBatch);

        // Comparing from the enum constant means a null direction falls to the else branch and
        // gives post.
        if (EdiMessageDirectionEnum.S.equals(inEdiBatch.getEdibatchDirection())) {
            setEdiprocId(EdiProcessEnum.extract);
            inEdiBatch.setEdibatchState(EdiProcessEnum.extract);
        }
        else {
            setEdiprocId(EdiProcessEnum.post);
            inEdiBatch.setEdibatchState(EdiProcessEnum.post);
        }

        setEdiprocRecordsTotal(inTotal);
        setEdiprocRecordsActual(inActual);
        setEdiprocStartTimestamp(ArgoUtils.timeNow());
        setEdiprocStatus(EdiStatusEnum.UNKNOWN);
        setEdiprocSequence(inSequence);
        setEdiprocExecutionNode(ClusterNodeUtils.getDefinedExecutionNode());
    }


    /**
     * The sequence comes from the caller as given, with no check against the batch's other
     * processes.
     */
    public static EdiBatchProcess create(EdiBatch inEdiBatch, Long inTotal, Long inActual, Long inSequence) {
        EdiBatchProcess process = new EdiBatchProcess(inEdiBatch, inTotal, inActual, inSequence);
        HibernateApi.getInstance().save(process);
        return process;
    }

    public Object getEdiBatchProcessErrorTableKey() {
        return getEdiprocGkey();
    }


    public void updateEdiprocRecordsActual(Long inEdiprocRecordsActual) {
        setEdiprocRecordsActual(inEdiprocRecordsActual);
    }

    public void updateEdiprocRecordsTotal(Long inEdiprocRecordsTotal) {
        setEdiprocRecordsTotal(inEdiprocRecordsTotal);
    }

    public void updateEdiprocId(EdiProcessEnum inEdiprocEnum) {
        setEdiprocId(inEdiprocEnum);
    }

    public void updateEdiprocStatus(EdiStatusEnum inEdiprocStatusEnum) {
        setEdiprocStatus(inEdiprocStatusEnum);
    }

    public void updateEdiprocEndTimestamp(Date inDate) {
        setEdiprocEndTimestamp(inDate);
    }

    public static EdiBatchProcess startEdiProcess(EdiBatch inEdiBatch, EdiProcessEnum inProcessEnum, Long inTotal, Long inActual)
    {
        EdiBatchProcess process = new EdiBatchProcess();
        process.setEdiprocBatch(inEdiBatch);
        process.setEdiprocId(inProcessEnum);
        inEdiBatch.setEdibatchState(inProcessEnum);
        process.setEdiprocStartTimestamp(new Date(TimeUtils.getCurrentTimeMillis()));
        process.setEdiprocRecordsActual(inActual);
        process.setEdiprocRecordsTotal(inTotal);
        process.setEdiprocStatus(EdiStatusEnum.UNKNOWN);

        // Numbering follows the process set on the batch: with 2 existing processes the new row
        // gets 3, and with a null set it gets 1.
        Long sequence = 1l;
        Set processes = inEdiBatch.getEdiBatchProcessSet();
        if (processes != null) {
            sequence = processes.size() + 1l;
        }
        process.setEdiprocSequence(sequence);
        process.setEdiprocExecutionNode(ClusterNodeUtils.getDefinedExecutionNode());

        HibernateApi.getInstance().saveOrUpdate(process);
        return process;
    }

    /**
     * Unlike updateEdiProcess, this also stamps the end time; the record total is left as it was.
     */
    public void endEdiProcess(EdiStatusEnum inStatus, Long inActual) {
        setEdiprocEndTimestamp(ArgoUtils.timeNow());
        setEdiprocRecordsActual(inActual);
        setEdiprocStatus(inStatus);
    }

    public void updateEdiProcess(EdiStatusEnum inStatus, Long inActual) {
        setEdiprocRecordsActual(inActual);
        setEdiprocStatus(inStatus);
    }
}
