/*
 * Holds six scheduler states, NORMAL, PAUSED, COMPLETE, ERROR, BLOCKED and NONE, as AtomizedEnum
 * constants keyed by their upper-case names. Each is built from resource keys for its description
 * and code, with empty colour and icon values. The static helpers route every lookup through
 * AtomizedEnum with this class as the scope.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * States for the EDI scheduler
 */
public class EdiSchedulerStateEnum extends AtomizedEnum {

    /**
     * Keys equal the field names, and none of the six sets a background, foreground or icon.
     */
    public final static EdiSchedulerStateEnum NORMAL = new EdiSchedulerStateEnum("NORMAL", "atom.EdiSchedulerStateEnum.NORMAL.description", "atom.EdiSchedulerStateEnum.NORMAL.code", "", "", "");
    public final static EdiSchedulerStateEnum PAUSED = new EdiSchedulerStateEnum("PAUSED", "atom.EdiSchedulerStateEnum.PAUSED.description", "atom.EdiSchedulerStateEnum.PAUSED.code", "", "", "");
    public final static EdiSchedulerStateEnum COMPLETE = new EdiSchedulerStateEnum("COMPLETE", "atom.EdiSchedulerStateEnum.COMPLETE.description", "atom.EdiSchedulerStateEnum.COMPLETE.code", "", "", "");
    public final static EdiSchedulerStateEnum ERROR = new EdiSchedulerStateEnum("ERROR", "atom.EdiSchedulerStateEnum.ERROR.description", "atom.EdiSchedulerStateEnum.ERROR.code", "", "", "");
    public final static EdiSchedulerStateEnum BLOCKED = new EdiSchedulerStateEnum("BLOCKED", "atom.EdiSchedulerStateEnum.BLOCKED.description", "atom.EdiSchedulerStateEnum.BLOCKED.code", "", "", "");
    public final static EdiSchedulerStateEnum NONE = new EdiSchedulerStateEnum("NONE", "atom.EdiSchedulerStateEnum.NONE.description", "atom.EdiSchedulerStateEnum.NONE.code", "", "", "");



    /**
     * Returns the constant that AtomizedEnum's lookup finds for the given name within this class,
     * cast to this type.
     */
    public static EdiSchedulerStateEnum getEnum(String inName) {
        return (EdiSchedulerStateEnum) getEnum(EdiSchedulerStateEnum.class, inName);
    }


    public static Map getEnumMap() {
        return getEnumMap(EdiSchedulerStateEnum.class);
    }


    public static List getEnumList() {
        return getEnumList(EdiSchedulerStateEnum.class);
    }


    /**
     * Returns the same result as getEnumList, declared as a Collection.
     */
    public static Collection getList() {
        return getEnumList(EdiSchedulerStateEnum.class);
    }


    public static Iterator iterator() {
        return iterator(EdiSchedulerStateEnum.class);
    }


    protected EdiSchedulerStateEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }


    /**
     * Names the class in the persistence atoms package that is paired with this enum.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiSchedulerStateEnum";
    }

}
