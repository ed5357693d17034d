/*
 * Concrete EDI sample entity over the generated persistent base. The constructor that takes an id
 * sets the sample key, and the field-handler accessors hold the handler used by the lazy XML
 * accessors.
 */
package com.talbero.edi.business.entity;

import org.hibernate.bytecode.javassist.FieldHandled;
import org.hibernate.bytecode.javassist.FieldHandler;

public class EdiSample extends EdiSampleHbr implements FieldHandled {
    public EdiSample() {
        super();
    }

    public EdiSample(String inEdiId) {
        super();
        this.setEdismplId(inEdiId);
    }

    private transient FieldHandler _fieldHandler;

    /**
     * Overrides the base accessor, so the base getEdismplXml and setEdismplXml consult this field
     * rather than the base's own private one.
     */
    public FieldHandler getFieldHandler() {
        return _fieldHandler;
    }

    public void setFieldHandler(FieldHandler inFieldHandler) {
        _fieldHandler = inFieldHandler;
    }
}
