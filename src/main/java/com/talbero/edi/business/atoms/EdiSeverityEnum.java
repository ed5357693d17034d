/*
 * Defines two EDI severity levels, ERROR and WARNING, as AtomizedEnum constants. The static
 * helpers pass this class to AtomizedEnum's lookups and cast the results where needed.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EdiSeverityEnum extends AtomizedEnum {

    /**
     * ERROR gets a red background; WARNING sets no colour, and neither sets a foreground or icon.
     */
    public final static EdiSeverityEnum ERROR = new EdiSeverityEnum("ERROR", "atom.EdiSeverityEnum.ERROR.description", "atom.EdiSeverityEnum.ERROR.code", "red", "", "");
    public final static EdiSeverityEnum WARNING  = new EdiSeverityEnum("WARNING", "atom.EdiSeverityEnum.WARNING.description", "atom.EdiSeverityEnum.WARNING.code", "", "", "");



    public static EdiSeverityEnum getEnum(String inName) {
        return (EdiSeverityEnum) getEnum(EdiSeverityEnum.class, inName);
    }


    public static Map getEnumMap() {
        return getEnumMap(EdiSeverityEnum.class);
    }


    public static List getEnumList() {
        return getEnumList(EdiSeverityEnum.class);
    }


    /**
     * Returns getEnumList's result, declared as a Collection.
     */
    public static Collection getList() {
        return getEnumList(EdiSeverityEnum.class);
    }


    public static Iterator iterator() {
        return iterator(EdiSeverityEnum.class);
    }


    /**
     * Protected, so further severities can be created only from this package or from subclasses.
     */
    protected EdiSeverityEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }


    /**
     * Names the class in the persistence atoms package that is paired with this enum.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiSeverityEnum";
    }

}
