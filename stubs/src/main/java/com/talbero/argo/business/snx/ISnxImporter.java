package com.talbero.argo.business.snx;

import com.talbero.framework.util.BizViolation;
import org.jdom.Element;

/**
 * Stand-in for the host application's SNX importer: creates or updates entities from one element of
 * an SNX document.
 */
public interface ISnxImporter {

    void parseElement(Element inElement) throws BizViolation;
}
