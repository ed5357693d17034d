/*
 * Gives the EdiSession table the default shared behaviour, except that the purge action is always
 * refused.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

/**
 * UITableMgr Class for EdiSession
 */
public class EdiSessionSharedUiTableManager extends DefaultSharedUiTableManager{

    @Override
    public boolean isGrantedBySecurity(UserAction inAction) {
        // Every other action defers to the superclass check.
        if(ArgoUserActions.ARG_PURGE.equals(inAction)){
            //Restricting the PURGE from EdiSession Table.
            return false;
        }
        return super.isGrantedBySecurity(inAction);
    }
}
