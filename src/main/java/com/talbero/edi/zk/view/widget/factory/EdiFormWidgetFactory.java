/*
 * A form widget factory whose entity-mapping widget list holds only the mapping-predicate
 * metafield.
 */
package com.talbero.edi.zk.view.widget.factory;

import com.talbero.argo.zk.server.application.view.widget.factory.ArgoZkFormWidgetFactory;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;

public class EdiFormWidgetFactory extends ArgoZkFormWidgetFactory {
    
    protected MetafieldIdList getEntityMappingWidgetList(){
        // Each call builds a new one-element list.
        return new MetafieldIdList(new MetafieldId[]{EdiBizMetafield.PRUL_MAPPING_PREDICATE});
    }

}
