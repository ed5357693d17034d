/*
 * Defines two scheduler trigger units, HOUR and MINUTE, as AtomizedEnum constants with
 * resource-key descriptions and codes and no colours or icon. Its helpers call AtomizedEnum's
 * static lookups by class, casting the map and list results to Map and List.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EdiSchedulerTriggerEnum extends AtomizedEnum {

    public final static EdiSchedulerTriggerEnum HOUR = new EdiSchedulerTriggerEnum("HOUR", "atom.EdiSchedulerTriggerEnum.HOUR.description" , "atom.EdiSchedulerTriggerEnum.HOUR.code",  "",""  , "" );
    public final static EdiSchedulerTriggerEnum MINUTE = new EdiSchedulerTriggerEnum("MINUTE", "atom.EdiSchedulerTriggerEnum.MINUTE.description" , "atom.EdiSchedulerTriggerEnum.MINUTE.code",  "",""  , "" );


    public static EdiSchedulerTriggerEnum getEnum(String inName) {
        return (EdiSchedulerTriggerEnum) AtomizedEnum.getEnum(EdiSchedulerTriggerEnum.class, inName);
    }

    public static Map getEnumMap(){
        return (Map)AtomizedEnum.getEnumMap(EdiSchedulerTriggerEnum.class);
    }

    public static List getEnumList(){
        return (List)AtomizedEnum.getEnumList(EdiSchedulerTriggerEnum.class);
    }

    /**
     * Returns the same list as getEnumList, cast to List and returned as a Collection.
     */
    public static Collection getList(){
        return (List)AtomizedEnum.getEnumList(EdiSchedulerTriggerEnum.class);
    }

    public static Iterator iterator(){
        return AtomizedEnum.iterator(EdiSchedulerTriggerEnum.class);
    }

    /**
     * Takes inDescription where the sibling enums name it inDescriptionResKey; HOUR and MINUTE
     * pass a resource key in this slot.
     */
    protected EdiSchedulerTriggerEnum(String inKey, String inDescription, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescription, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }

    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiSchedulerTriggerEnum";
    }
}
