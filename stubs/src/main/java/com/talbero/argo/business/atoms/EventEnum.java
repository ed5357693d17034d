package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's event types that the EDI module records; the key is the event type id.
 */
public class EventEnum extends AtomizedEnum {

    public static final EventEnum EDI_EXTRACT = new EventEnum("EDI_EXTRACT");
    public static final EventEnum EDI_EXTRACT_FAILED = new EventEnum("EDI_EXTRACT_FAILED");
    public static final EventEnum EDI_POST = new EventEnum("EDI_POST");
    public static final EventEnum EDI_POST_FAILED = new EventEnum("EDI_POST_FAILED");
    public static final EventEnum PHASE_VV = new EventEnum("PHASE_VV");

    private EventEnum(String inKey) {
        super(inKey, "atom.EventEnum." + inKey + ".description", "atom.EventEnum." + inKey + ".code", "", "", "");
    }

    /**
     * The id of the event type this atom stands for.
     */
    public String getId() {
        return getKey();
    }
}
