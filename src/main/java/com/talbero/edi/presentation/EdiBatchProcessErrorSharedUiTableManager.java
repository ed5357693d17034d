/*
 * Backs a shared table of EdiError rows and, when the user selects rows, collects each selected
 * error's message text and hands the list to the form controller stored under the
 * "sourceFormController" attribute. The base selection handling always runs first; the messages
 * are then read one by one through FrameworkPresentationUtils in selection order.
 */
package com.talbero.edi.presentation;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.presentation.controller.EdiProcessFormController;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EdiBatchProcessErrorSharedUiTableManager extends DefaultSharedUiTableManager {
	
	@Override
    public DataQuery createQuery() {
        DataQuery query;
        // The query covers the "EdiError" entity as a whole; no predicates or orderings are added
        // here.
        query = QueryUtils.createDomainQuery(
            "EdiError");
        return query;
    }
	@Override
    public void onSelectionChanged(List<Serializable> inSerializableList) {
        super.onSelectionChanged(inSerializableList);
        // With nothing selected the method stops after the base handling, so the controller's
        // current status messages are left as they were.
        if(inSerializableList.isEmpty()) {
        	return;
        }
        
        Long[] gkeys = new Long[inSerializableList.size()];
        for (int i = 0; i < inSerializableList.size(); i++){
        	// Each selected key is cast to Long, so selections are expected to carry Long primary
        	// keys.
        	gkeys[i] = (Long) inSerializableList.get(i);
        }
        EdiProcessFormController sourceFormController;
        List<String> statusMessages = new ArrayList<String>();
        for ( Serializable gkey :  gkeys ) {
            statusMessages.add( FrameworkPresentationUtils.getEntityFieldValue("EdiError", gkey,
                    EdiBizMetafield.EDI_ERROR_MESSAGE).toString());
        }
        // The controller is updated only when the attribute has been set; message order matches
        // the order of the selected keys.
        if (getAttribute("sourceFormController") != null){
         sourceFormController = (EdiProcessFormController) getAttribute("sourceFormController");
         sourceFormController.setStatusMessages( statusMessages );
        }
        
    }
	
	
}
