package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Stand-in for the host application's field ids of the ARGO reference entities (business units, routing points): each names the entity property.
 */
public class ArgoRefField {

    public static final MetafieldId BZU_BIC = MetafieldIdFactory.valueOf("bzuBic");
    public static final MetafieldId BZU_BIZU = MetafieldIdFactory.valueOf("bzuBizu");
    public static final MetafieldId BZU_ID = MetafieldIdFactory.valueOf("bzuId");
    public static final MetafieldId BZU_ROLE = MetafieldIdFactory.valueOf("bzuRole");
    public static final MetafieldId POINT_UN_LOC = MetafieldIdFactory.valueOf("pointUnLoc");

    private ArgoRefField() {
    }
}
