/*
 * Runs the inherited CheckForPrimitivesTestCase tests unchanged, with getModuleName returning the
 * ".edi." fragment, and suite() wraps the class for a JUnit 3 runner.
 */
package com.talbero.edi;

import com.talbero.argo.CheckForPrimitivesTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EdiCheckForPrimitivesSaTestSuite extends CheckForPrimitivesTestCase {

    public EdiCheckForPrimitivesSaTestSuite (String inS) {
        super(inS);
    }

    public static Test suite() {
        return new TestSuite(EdiCheckForPrimitivesSaTestSuite.class);
    }

    @Override
	public String getModuleName() {
        return ".edi.";
    }
}
