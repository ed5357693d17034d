package com.talbero.argo.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Stand-in for the host application's ARGO screen-only fields (not entity properties).
 */
public class ArgoGuiMetafield {

    public static final MetafieldId BIZU_ID = MetafieldIdFactory.valueOf("bizuId");
    public static final MetafieldId BIZU_ROLE = MetafieldIdFactory.valueOf("bizuRole");
    public static final MetafieldId BZU_ID = MetafieldIdFactory.valueOf("bzuId");
    public static final MetafieldId MESSAGE_FIELD = MetafieldIdFactory.valueOf("argoGuiMessageField");
}
