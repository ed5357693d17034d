/*
 * Holds String constants for EDI entity names, each value an UpperCamelCase name, and nothing here
 * computes anything or holds state.
 */
package com.talbero.edi;

/**
 * Electronic Data Interface
 */
public interface EdiEntity {

    // ------------------------------------------------------------------------
    // Entity and basic attribute names.

    public static final String EDI_TRADING_PARTNER     = "EdiTradingPartner";
    /**
     * Like every value here except Inbox and Outbox, this one repeats its constant name in
     * UpperCamelCase with the Edi prefix kept.
     */
    public static final String EDI_MAILBOX             = "EdiMailbox";
    /**
     * INBOX and OUTBOX are the only two constants whose values lack the Edi prefix, so matching
     * names that start with Edi misses them.
     */
    public static final String INBOX                   = "Inbox";
    public static final String OUTBOX                  = "Outbox";
    public static final String EDI_SESSION             = "EdiSession";
    public static final String EDI_SETTING             = "EdiSetting";
    public static final String EDI_FILTER              = "EdiFilter";
    public static final String EDI_FILTER_ENTRY        = "EdiFilterEntry";
    public static final String EDI_SESSION_FILTER      = "EdiSessionFilter";
    public static final String EDI_MESSAGE_MAP         = "EdiMessageMap";
    public static final String EDI_MESSAGE_TYPE        = "EdiMessageType";
    public static final String EDI_RELEASE_MAP         = "EdiReleaseMap";
    public static final String EDI_SESSION_MAILBOX     = "EdiSessionMailbox";
    public static final String EDI_INTERCHANGE         = "EdiInterchange";
    public static final String EDI_BATCH               = "EdiBatch";
    public static final String EDI_SEGMENT             = "EdiSegment";
    public static final String EDI_BATCH_PROCESS       = "EdiBatchProcess";
    public static final String EDI_TRANSACTION         = "EdiTransaction";
    public static final String EDI_KEYWORD             = "EdiKeyword";
    public static final String EDI_ERROR               = "EdiError";
    public static final String EDI_JOB_SCHEDULE        = "EdiJobSchedule";
    public static final String EDI_QUEUED_INTERCHANGE  = "EdiQueuedInterchange";
    public static final String EDI_POSTING_RULE        = "EdiPostingRule";
    public static final String EDI_SAMPLE              = "EdiSample";
    /**
     * Interface fields are implicitly public, static and final, so the explicit modifiers on each
     * line change nothing, and dropping them keeps the same constants.
     */
    public static final String EDI_JOB_DEFINITION      = "EdiJobDefinition";

   }
