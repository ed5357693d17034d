package com.talbero.edi.business.entity;

import com.talbero.framework.persistence.HibernateApi;

/**
 * DAO methods for EdiKeyword
 */

public class EdiKeyword extends EdiKeywordHbr {

    /**
     * DAO Method for creating EdiKeyword
     */
    public void create(EdiTransaction inEdiTransaction, String inSearchAttr) {

        // This variant leaves the attribute type unset; only the value and the transaction are
        // assigned before saving.
        this.setEdikeywordAttrValue(inSearchAttr);
        this.setEdikeywordTransaction(inEdiTransaction);

        HibernateApi.getInstance().save(this);

    }

    
    /**
     * DAO Method for creating EdiKeyword -- returns the new object
     */
    public static EdiKeyword create(String  inKeyAttr, String inKeyAttrValue, EdiTransaction inEdiTransaction) {

        // Builds a new keyword with type, value and transaction, saves it and returns it.
        EdiKeyword keyword = new EdiKeyword();
        keyword.setEdikeywordAttrType(inKeyAttr);
        keyword.setEdikeywordAttrValue(inKeyAttrValue);
        keyword.setEdikeywordTransaction(inEdiTransaction);

        HibernateApi.getInstance().save(keyword);
        return keyword;

    } // End of Create EdiKeyword
}
