/*
 * Enumerates scheduler job kinds as AtomizedEnum constants whose keys are fully qualified class
 * names in the edi scheduler package, one each for inbound, outbound, communication and reprocess
 * sessions. Descriptions and codes come from resource keys, and no colour or icon is set. The
 * static helpers pass this class to AtomizedEnum's lookups and cast or return the results.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EdiSchedulerClassNameEnum extends AtomizedEnum {

    public final static EdiSchedulerClassNameEnum InboundSession = new EdiSchedulerClassNameEnum("com.talbero.edi.business.scheduler.InboundSession", "atom.EdiSchedulerClassNameEnum.InboundSession.description", "atom.EdiSchedulerClassNameEnum.InboundSession.code", "", "", "");
    public final static EdiSchedulerClassNameEnum OutboundSession = new EdiSchedulerClassNameEnum("com.talbero.edi.business.scheduler.OutboundSession", "atom.EdiSchedulerClassNameEnum.OutboundSession.description", "atom.EdiSchedulerClassNameEnum.OutboundSession.code", "", "", "");
    public final static EdiSchedulerClassNameEnum CommunicationSession = new EdiSchedulerClassNameEnum("com.talbero.edi.business.scheduler.CommunicationSession", "atom.EdiSchedulerClassNameEnum.CommunicationSession.description", "atom.EdiSchedulerClassNameEnum.CommunicationSession.code", "", "", "");
    /**
     * The key for ReprocessSession ends in EdiReprocessSessionJob rather than ReprocessSession, so
     * here the key's last part differs from the field name, unlike the other three constants.
     */
    public final static EdiSchedulerClassNameEnum ReprocessSession = new EdiSchedulerClassNameEnum("com.talbero.edi.business.scheduler.EdiReprocessSessionJob", "atom.EdiSchedulerClassNameEnum.ReprocessSession.description", "atom.EdiSchedulerClassNameEnum.ReprocessSession.code", "", "", "");



    public static EdiSchedulerClassNameEnum getEnum(String inName) {
        return (EdiSchedulerClassNameEnum) getEnum(EdiSchedulerClassNameEnum.class, inName);
    }


    public static Map getEnumMap() {
        return getEnumMap(EdiSchedulerClassNameEnum.class);
    }


    public static List getEnumList() {
        return getEnumList(EdiSchedulerClassNameEnum.class);
    }


    /**
     * Returns getEnumList's result, declared as a Collection.
     */
    public static Collection getList() {
        return getEnumList(EdiSchedulerClassNameEnum.class);
    }


    public static Iterator iterator() {
        return iterator(EdiSchedulerClassNameEnum.class);
    }


    /**
     * Protected, so further values can be created only from this package or from subclasses.
     */
    protected EdiSchedulerClassNameEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }


    /**
     * Names the class in the persistence atoms package that is paired with this enum.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiSchedulerClassNameEnum";
    }

}
