package com.talbero.extension.edi.handler.business;

import com.talbero.framework.util.ValueHolder;
import org.jdom.Element;

/**
 * Stand-in for the host application's context of an EDI extract extension: what the extension
 * changed (a new predicate, transaction XML or EDI text), null where it changed nothing.
 */
public class EdiExtractExtensionContext {

    private final ValueHolder _valueHolder;
    private final Element _modifiedXmlTran;
    private final String _modifiedEdiTran;

    public EdiExtractExtensionContext(ValueHolder inValueHolder, Element inModifiedXmlTran, String inModifiedEdiTran) {
        _valueHolder = inValueHolder;
        _modifiedXmlTran = inModifiedXmlTran;
        _modifiedEdiTran = inModifiedEdiTran;
    }

    public ValueHolder getValueHolder() {
        return _valueHolder;
    }

    public Element getModifiedXmlTran() {
        return _modifiedXmlTran;
    }

    public String getModifiedEdiTran() {
        return _modifiedEdiTran;
    }
}
