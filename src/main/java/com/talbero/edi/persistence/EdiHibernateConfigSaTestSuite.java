/*
 * Runs the shared Hibernate mapping checks, but only on EDI classes and tables; the two overrides
 * decide what the inherited suite skips.
 */
package com.talbero.edi.persistence;

import com.talbero.framework.persistence.HibernateMappingSaCommonTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EdiHibernateConfigSaTestSuite extends HibernateMappingSaCommonTestSuite {
    public EdiHibernateConfigSaTestSuite(String inName) {
        super(inName);
    }

    public static Test suite() {
        return new TestSuite(EdiHibernateConfigSaTestSuite.class);
    }

    @Override
    protected boolean isClassHasToBeSkipped(String inClassName) {
        // Skips any class name without ".edi." in it, so "com.talbero.edi.x.Foo" is checked and
        // "com.talbero.argo.Foo" is skipped.
        return !inClassName.contains(".edi.");
    }

    @Override
    protected boolean isTableHasToBeSkipped(String inTableName) {
        // Checks only tables whose names begin with "edi_".
        return !inTableName.startsWith("edi_");
    }
}
