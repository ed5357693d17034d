package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Stand-in for the host application's field ids of the code extension entity: each names the entity property.
 */
public class ExtensionField {

    public static final MetafieldId EXT_GKEY = MetafieldIdFactory.valueOf("extGkey");
    public static final MetafieldId EXT_NAME = MetafieldIdFactory.valueOf("extName");
    public static final MetafieldId EXT_TYPE = MetafieldIdFactory.valueOf("extType");

    private ExtensionField() {
    }
}
