/*
 * Defines the EDI acknowledgement outcomes ACCEPTED, REJECTED and ERROR as AtomizedEnum constants,
 * each built from a key, resource keys for its description and code, and display colours. The
 * static helpers pass this class to AtomizedEnum's class-scoped lookups and cast or return the
 * results.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EdiAcknowledgementTypeEnum extends AtomizedEnum {


    /**
     * ACCEPTED gets a green background, while REJECTED and ERROR get red; all three leave the
     * foreground colour and icon path empty.
     */
    public final static EdiAcknowledgementTypeEnum ACCEPTED = new EdiAcknowledgementTypeEnum("ACCEPTED", "atom.EdiAcknowledgementTypeEnum.ACCEPTED.description", "atom.EdiAcknowledgementTypeEnum.ACCEPTED.code", "green", "", "");
    public final static EdiAcknowledgementTypeEnum REJECTED = new EdiAcknowledgementTypeEnum("REJECTED", "atom.EdiAcknowledgementTypeEnum.REJECTED.description", "atom.EdiAcknowledgementTypeEnum.REJECTED.code", "red", "", "");
    public final static EdiAcknowledgementTypeEnum ERROR = new EdiAcknowledgementTypeEnum("ERROR", "atom.EdiAcknowledgementTypeEnum.ERROR.description", "atom.EdiAcknowledgementTypeEnum.ERROR.code", "red", "", "");



    public static EdiAcknowledgementTypeEnum getEnum(String inName) {
        return (EdiAcknowledgementTypeEnum) getEnum(EdiAcknowledgementTypeEnum.class, inName);
    }


    public static Map getEnumMap() {
        return getEnumMap(EdiAcknowledgementTypeEnum.class);
    }


    public static List getEnumList() {
        return getEnumList(EdiAcknowledgementTypeEnum.class);
    }


    /**
     * Returns the same result as getEnumList, declared as a Collection.
     */
    public static Collection getList() {
        return getEnumList(EdiAcknowledgementTypeEnum.class);
    }


    public static Iterator iterator() {
        return iterator(EdiAcknowledgementTypeEnum.class);
    }


    /**
     * Protected, so further values can be created only from this package or from subclasses.
     */
    protected EdiAcknowledgementTypeEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }


    /**
     * Names the class in the persistence atoms package that is paired with this enum.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiAcknowledgementTypeEnum";
    }

}
