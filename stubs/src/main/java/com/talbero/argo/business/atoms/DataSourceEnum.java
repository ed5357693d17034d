package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's data source atom: where a change to the domain came from.
 */
public class DataSourceEnum extends AtomizedEnum {

    public static final DataSourceEnum EDI_ACK = new DataSourceEnum("EDI_ACK");
    public static final DataSourceEnum EDI_ACTIVITY = new DataSourceEnum("EDI_ACTIVITY");
    public static final DataSourceEnum EDI_APPOINTMENT = new DataSourceEnum("EDI_APPOINTMENT");
    public static final DataSourceEnum EDI_BKG = new DataSourceEnum("EDI_BKG");
    public static final DataSourceEnum EDI_CNST = new DataSourceEnum("EDI_CNST");
    public static final DataSourceEnum EDI_DCLT = new DataSourceEnum("EDI_DCLT");
    public static final DataSourceEnum EDI_HAZRD = new DataSourceEnum("EDI_HAZRD");
    public static final DataSourceEnum EDI_INVENTORYUPDATES = new DataSourceEnum("EDI_INVENTORYUPDATES");
    public static final DataSourceEnum EDI_LDLT = new DataSourceEnum("EDI_LDLT");
    public static final DataSourceEnum EDI_MCPVESSELVISIT = new DataSourceEnum("EDI_MCPVESSELVISIT");
    public static final DataSourceEnum EDI_MNFST = new DataSourceEnum("EDI_MNFST");
    public static final DataSourceEnum EDI_PREADVISE = new DataSourceEnum("EDI_PREADVISE");
    public static final DataSourceEnum EDI_RELS = new DataSourceEnum("EDI_RELS");
    public static final DataSourceEnum EDI_RLORD = new DataSourceEnum("EDI_RLORD");
    public static final DataSourceEnum EDI_RLWAYBILL = new DataSourceEnum("EDI_RLWAYBILL");
    public static final DataSourceEnum EDI_SAUDILDP = new DataSourceEnum("EDI_SAUDILDP");
    public static final DataSourceEnum EDI_SAUDIMANIFEST = new DataSourceEnum("EDI_SAUDIMANIFEST");
    public static final DataSourceEnum EDI_SNX = new DataSourceEnum("EDI_SNX");
    public static final DataSourceEnum EDI_STOW = new DataSourceEnum("EDI_STOW");
    public static final DataSourceEnum EDI_VERMAS = new DataSourceEnum("EDI_VERMAS");
    public static final DataSourceEnum EDI_VESSELSCHEDULE = new DataSourceEnum("EDI_VESSELSCHEDULE");

    private DataSourceEnum(String inKey) {
        super(inKey, "atom.DataSourceEnum." + inKey + ".description", "atom.DataSourceEnum." + inKey + ".code", "", "", "");
    }
}
