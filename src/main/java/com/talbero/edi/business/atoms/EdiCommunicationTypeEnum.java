/*
 * Fixes five communication types as singleton AtomizedEnum instances, each built once by the
 * protected constructor from its key and two resource keys. getEnum turns a stored key back into
 * its instance, and getMappingClassName names the persistence type.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * How a mailbox exchanges its files with the partner.
 */
public class EdiCommunicationTypeEnum extends AtomizedEnum {

    /**
     * Every constant puts its own key inside both resource keys and leaves the colour and icon
     * arguments empty. A new constant should follow the same pattern.
     */
    public final static EdiCommunicationTypeEnum FTP = new EdiCommunicationTypeEnum("FTP", "atom.EdiCommunicationTypeEnum.FTP.description", "atom.EdiCommunicationTypeEnum.FTP.code", "", "", "");
    public final static EdiCommunicationTypeEnum SFTP = new EdiCommunicationTypeEnum("SFTP", "atom.EdiCommunicationTypeEnum.SFTP.description", "atom.EdiCommunicationTypeEnum.SFTP.code", "", "", "");
    public final static EdiCommunicationTypeEnum SMTP = new EdiCommunicationTypeEnum("SMTP", "atom.EdiCommunicationTypeEnum.SMTP.description", "atom.EdiCommunicationTypeEnum.SMTP.code", "", "", "");
    public final static EdiCommunicationTypeEnum SOAP = new EdiCommunicationTypeEnum("SOAP", "atom.EdiCommunicationTypeEnum.SOAP.description", "atom.EdiCommunicationTypeEnum.SOAP.code", "", "", "");
    public final static EdiCommunicationTypeEnum NONE = new EdiCommunicationTypeEnum("NONE", "atom.EdiCommunicationTypeEnum.NONE.description", "atom.EdiCommunicationTypeEnum.NONE.code", "", "", "");

    public static EdiCommunicationTypeEnum getEnum(String inName) {
        return (EdiCommunicationTypeEnum) getEnum(EdiCommunicationTypeEnum.class, inName);
    }

    protected EdiCommunicationTypeEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }

    /**
     * Returned as a plain string, so the compiler does not check it. Moving or renaming that class
     * means updating this literal.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiCommunicationTypeEnum";
    }

}
