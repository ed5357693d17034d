package com.talbero.argo.business.model;

import com.talbero.framework.metafields.IMapper;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import org.jdom.Attribute;
import org.jdom.Element;

import java.io.Serializable;

/**
 * Stand-in for the host application's entity mapping predicate: the stored rules of an EDI posting
 * rule. Here the rules are kept as the value holder they were given in, stored whole.
 */
public class EntityMappingPredicate extends HibernatingEntity implements IMapper {

    private Long emprdctGkey;
    private ValueHolder emprdctMappingVao;

    public EntityMappingPredicate() {
    }

    public EntityMappingPredicate(ValueHolder inMappingVao) {
        emprdctMappingVao = inMappingVao;
    }

    /**
     * The rules of an SNX element: each attribute names a field (by its qualified id) and gives its
     * value as text.
     */
    public EntityMappingPredicate(Element inElement) {
        ValueObject vao = new ValueObject(null);
        for (Object attribute : inElement.getAttributes()) {
            vao.setFieldValue(MetafieldIdFactory.valueOf(((Attribute) attribute).getName()), ((Attribute) attribute).getValue());
        }
        emprdctMappingVao = vao;
    }

    /**
     * The rules as an SNX element of that name (in the SNX namespace): one attribute per field that
     * holds a value.
     */
    public Element toSnxElement(String inElementName) {
        Element element = new Element(inElementName);
        if (emprdctMappingVao != null) {
            for (MetafieldId field : emprdctMappingVao.getFields()) {
                String text = SnxUtil.toSnxText(emprdctMappingVao.getFieldValue(field));
                if (text != null) {
                    element.setAttribute(field.getQualifiedId(), text);
                }
            }
        }
        return element;
    }

    public Serializable getPrimaryKey() {
        return emprdctGkey;
    }

    /**
     * The rules as the value holder they were stored from.
     */
    public ValueHolder getEntityMappingVao() {
        return emprdctMappingVao;
    }

    public Long getEmprdctGkey() {
        return emprdctGkey;
    }

    protected void setEmprdctGkey(Long inEmprdctGkey) {
        emprdctGkey = inEmprdctGkey;
    }

    protected ValueHolder getEmprdctMappingVao() {
        return emprdctMappingVao;
    }

    protected void setEmprdctMappingVao(ValueHolder inEmprdctMappingVao) {
        emprdctMappingVao = inEmprdctMappingVao;
    }
}
