/*
 * Fixes six status values as AtomizedEnum singletons, found by key through getEnum and persisted
 * through the type that getMappingClassName names.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Processing status of batches, interchanges, transactions, processes and a session's last run.
 */
public class EdiStatusEnum extends AtomizedEnum {

    /**
     * Only COMPLETE, WARNINGS, ERRORS and CANCELLED pass a background colour name (green, yellow,
     * red, gray) as the fourth argument. UNKNOWN and MAPPED leave it empty, and all six leave the
     * foreground colour and icon empty.
     */
    public final static EdiStatusEnum UNKNOWN = new EdiStatusEnum("UNKNOWN", "atom.EdiStatusEnum.UNKNOWN.description", "atom.EdiStatusEnum.UNKNOWN.code", "", "", "");
    public final static EdiStatusEnum COMPLETE = new EdiStatusEnum("COMPLETE", "atom.EdiStatusEnum.COMPLETE.description", "atom.EdiStatusEnum.COMPLETE.code", "green", "", "");
    public final static EdiStatusEnum WARNINGS = new EdiStatusEnum("WARNINGS", "atom.EdiStatusEnum.WARNINGS.description", "atom.EdiStatusEnum.WARNINGS.code", "yellow", "", "");
    public final static EdiStatusEnum ERRORS = new EdiStatusEnum("ERRORS", "atom.EdiStatusEnum.ERRORS.description", "atom.EdiStatusEnum.ERRORS.code", "red", "", "");
    public final static EdiStatusEnum CANCELLED = new EdiStatusEnum("CANCELLED", "atom.EdiStatusEnum.CANCELLED.description", "atom.EdiStatusEnum.CANCELLED.code", "gray", "", "");
    public final static EdiStatusEnum MAPPED = new EdiStatusEnum("MAPPED", "atom.EdiStatusEnum.MAPPED.description", "atom.EdiStatusEnum.MAPPED.code", "", "", "");

    /**
     * Narrows the inherited class-keyed lookup to this type; the argument is the upper-case key,
     * such as "WARNINGS".
     */
    public static EdiStatusEnum getEnum(String inName) {
        return (EdiStatusEnum) getEnum(EdiStatusEnum.class, inName);
    }

    protected EdiStatusEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }

    /**
     * A literal naming the persistence type, unchecked by the compiler.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiStatusEnum";
    }

}
