package com.talbero.edi.business.util;

import com.talbero.argo.ArgoConfig;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.entity.EdiSession;

import java.util.Comparator;

/**
 * Comparator util. Handles configurable FTP and regular file name comparison
 */
public class EdiComparator {

    /**
     * Find applicable file comparator.
     * @param inSession the current EDI session, null is allowed
     * @return the file name comparator if configured for the session, otherwise the file comparator
     */
    public Comparator findEdiFileComparator(EdiSession inSession) {
        Comparator comparator;
        if(inSession != null) {
            // The setting is read only when a session exists; a missing value counts as off, so
            // the null check keeps unboxing from throwing.
            Boolean settingValue = (Boolean)EdiUtil.getConfigValue(inSession, ArgoConfig.USE_FILE_NAME_FOR_SORTING);
            if(settingValue != null && settingValue) {
                comparator = new EdiFileNameComparator();
            }
            else {
                comparator = new EdiFileComparator();
            }
        }
        else {
            // Without a session there is no configuration to consult, so sorting falls back to
            // modification time.
            comparator = new EdiFileComparator();
        }
        return comparator;
    }
}
