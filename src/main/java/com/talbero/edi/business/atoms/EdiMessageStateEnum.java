/*
 * Lists the EDI message states loaded, parsed, posted, extracted, unloaded and sent as
 * AtomizedEnum constants. Each is built from a key, resource keys for its description and code,
 * and empty colour and icon values. The static helpers hand this class to AtomizedEnum's lookups,
 * so callers get values of this type back.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EdiMessageStateEnum extends AtomizedEnum {

    /**
     * Keys are lower case and match the field names exactly; none of the six constants sets a
     * colour or icon.
     */
    public final static EdiMessageStateEnum loaded = new EdiMessageStateEnum("loaded", "atom.EdiMessageStateEnum.loaded.description", "atom.EdiMessageStateEnum.loaded.code", "", "", "");
    public final static EdiMessageStateEnum parsed = new EdiMessageStateEnum("parsed", "atom.EdiMessageStateEnum.parsed.description", "atom.EdiMessageStateEnum.parsed.code", "", "", "");
    public final static EdiMessageStateEnum posted = new EdiMessageStateEnum("posted", "atom.EdiMessageStateEnum.posted.description", "atom.EdiMessageStateEnum.posted.code", "", "", "");
    public final static EdiMessageStateEnum extracted = new EdiMessageStateEnum("extracted", "atom.EdiMessageStateEnum.extracted.description", "atom.EdiMessageStateEnum.extracted.code", "", "", "");
    public final static EdiMessageStateEnum unloaded = new EdiMessageStateEnum("unloaded", "atom.EdiMessageStateEnum.unloaded.description", "atom.EdiMessageStateEnum.unloaded.code", "", "", "");
    public final static EdiMessageStateEnum sent = new EdiMessageStateEnum("sent", "atom.EdiMessageStateEnum.sent.description", "atom.EdiMessageStateEnum.sent.code", "", "", "");



    /**
     * Looks the name up among this class's constants through AtomizedEnum and casts the result to
     * this type.
     */
    public static EdiMessageStateEnum getEnum(String inName) {
        return (EdiMessageStateEnum) getEnum(EdiMessageStateEnum.class, inName);
    }


    public static Map getEnumMap() {
        return getEnumMap(EdiMessageStateEnum.class);
    }


    public static List getEnumList() {
        return getEnumList(EdiMessageStateEnum.class);
    }


    /**
     * Returns the same result as getEnumList, declared as a Collection.
     */
    public static Collection getList() {
        return getEnumList(EdiMessageStateEnum.class);
    }


    public static Iterator iterator() {
        return iterator(EdiMessageStateEnum.class);
    }


    /**
     * Protected, so further values can be created only from this package or from subclasses.
     */
    protected EdiMessageStateEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }


    /**
     * Names the class in the persistence atoms package that is paired with this enum.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiMessageStateEnum";
    }

}
