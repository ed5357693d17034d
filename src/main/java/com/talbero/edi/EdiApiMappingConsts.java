/*
 * Defines string constants that name EDI actions, such as extracting, posting and remapping
 * interchanges and batches, scheduling jobs, and managing sessions, settings and posting rules.
 * Each value is spelled exactly like its field name, and the class holds no state or behaviour of
 * its own.
 */
package com.talbero.edi;

/* Action names mapping to API functionality.
*/
public class EdiApiMappingConsts {
    /**
     * The private constructor is the only constructor, so no instance can be made and every use
     * goes through the static fields.
     */
    private EdiApiMappingConsts() {
    }
    /**
     * The string literal, not the field name, is the value callers receive, so renaming a field
     * leaves its value unchanged. Keep each literal equal to its field name to hold the pattern
     * that every constant here follows.
     */
    public static final String ediExtractBaplie = "ediExtractBaplie";
    public static final String ediLaunchEdiScheduler = "ediLaunchEdiScheduler";
    public static final String ediDeleteSession = "ediDeleteSession";
    public static final String ediPostEdiInterchange = "ediPostEdiInterchange";
    public static final String ediExportSegments = "ediExportSegments";
    public static final String ediMapEdiInterchange = "ediMapEdiInterchange";
    public static final String ediPostEdiBatch = "ediPostEdiBatch";
    public static final String ediRemapEdiBatch = "ediRemapEdiBatch";
    public static final String ediCancelEdiBatch = "ediCancelEdiBatch";
    public static final String ediPostEdiBatchErrors = "ediPostEdiBatchErrors";
    public static final String ediPostEdiTransaction = "ediPostEdiTransaction";
    public static final String ediPostEdiProcess = "ediPostEdiProcess";
    public static final String ediRegisterInterchange = "ediRegisterInterchange";
    public static final String ediProcessInboundEdi = "ediProcessInboundEdi";
    public static final String ediGetConfigsForEdiSession = "ediGetConfigsForEdiSession";
    public static final String ediUpdateEdiSession = "ediUpdateEdiSession";
    public static final String ediSubmitEdiSession = "ediSubmitEdiSession";
    public static final String ediScheduleJob = "ediScheduleJob";
    public static final String ediUnScheduleJob = "ediUnScheduleJob";
    public static final String ediInitializeJobs = "ediInitializeJobs";
    public static final String ediUpdateScheduleJob = "ediUpdateScheduleJob";
    public static final String ediExtract = "ediExtract";
    public static final String ediExtractEdi = "ediExtractEdi";
    /**
     * These two pair a get action and a save action on the same posting-rule value. Their literals
     * repeat the field names, Dto suffix included, like the rest.
     */
    public static final String ediGetPostingRuleDto= "ediGetPostingRuleDto";
    public static final String ediSavePostingRuleDto= "ediSavePostingRuleDto";
    public static final String ediCreateEdiSetting = "ediCreateEdiSetting";
    public static final String ediUpdateEdiSetting = "ediUpdateEdiSetting";
    public static final String ediGetFlagTypeGkeys = "ediGetFlagTypeGkeys";
    public static final String ediUpdateEdiTransactionAndKeywords = "ediUpdateEdiTransactionAndKeywords";
    public static final String ediGetFacilityGkeys = "ediGetFacilityGkeys";
    public static final String ediErrorViewRepost = "ediErrorViewRepost";
    public static final String ediBatchAndSessionMsgMap = "ediBatchAndSessionMsgMap";
}
