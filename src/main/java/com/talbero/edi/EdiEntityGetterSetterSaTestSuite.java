/*
 * Runs the inherited CheckOverrideOfGetterSetterTestCase tests unchanged, with getModuleName
 * returning ".edi.", and suite() wraps the class for a JUnit 3 runner.
 */
package com.talbero.edi;

import com.talbero.argo.CheckOverrideOfGetterSetterTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EdiEntityGetterSetterSaTestSuite extends CheckOverrideOfGetterSetterTestCase {

    public EdiEntityGetterSetterSaTestSuite (String inS) {
        super(inS);
    }

    public static Test suite() {
        return new TestSuite(EdiEntityGetterSetterSaTestSuite.class);
    }

    @Override
	public String getModuleName() {
        return ".edi.";
    }
}
