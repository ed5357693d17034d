package com.talbero.edi.business.edimodel;

import java.io.File;

/**
 * Constants of the EDI model.
 */
public final class EdiConsts {

    /**
     * Holds constants only. The private constructor keeps it from being instantiated.
     */
    private EdiConsts() {
    }

    /**
     * Where the translator licence is kept, relative to the working directory.
     */
    public static final String GOXML_LICENSE_PATH = "goxml" + File.separator + "license.txt";

    /**
     * Keyword attributes of a stowplan transaction: container, vessel, container operator, vessel
     * operator.
     */
    public static final String[] STOWPLAN_KEYWORDS = {"containerNbr", "vesselName", "containerOperator", "vesselOperator"};
}
