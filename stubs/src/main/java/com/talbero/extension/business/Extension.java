package com.talbero.extension.business;

import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;

import com.talbero.extension.type.ExtensionTypeIdFactory;
import com.talbero.extension.type.IExtensionTypeId;

import java.io.Serializable;

/**
 * Stand-in for the host application's code extension: a named piece of code (Groovy) of some type
 * that an EDI session runs on load, post or extract.
 */
public class Extension extends HibernatingEntity {

    private Long extGkey;
    private String extName;
    private String extType;
    private ExtensionLanguageEnum extLang;
    private String extDescription;
    private String extContents;

    public Serializable getPrimaryKey() {
        return extGkey;
    }

    /**
     * The extension of that name; the stand-in keeps no scope, so the scope is not compared.
     */
    public static Extension findExtension(String inName, ScopeCoordinates inScope) {
        return (Extension) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("Extension")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("extName"), inName)));
    }

    /**
     * The extension of that name made or replaced with that language, type and contents (UTF-8
     * text), saved; the stand-in keeps no scope.
     */
    public static Extension createOrUpdate(String inName, ExtensionLanguageEnum inLanguage, String inType, byte[] inContents,
                                           ScopeCoordinates inScope) {
        Extension extension = findExtension(inName, inScope);
        if (extension == null) {
            extension = new Extension();
            extension.setExtName(inName);
        }
        extension.setExtLang(inLanguage);
        extension.setExtType(inType);
        extension.setExtContents(new String(inContents, java.nio.charset.StandardCharsets.UTF_8));
        HibernateApi.getInstance().saveOrUpdate(extension);
        return extension;
    }

    public Long getExtGkey() {
        return extGkey;
    }

    protected void setExtGkey(Long inExtGkey) {
        extGkey = inExtGkey;
    }

    public String getExtName() {
        return extName;
    }

    protected void setExtName(String inExtName) {
        extName = inExtName;
    }

    public String getExtType() {
        return extType;
    }

    protected void setExtType(String inExtType) {
        extType = inExtType;
    }

    public ExtensionLanguageEnum getExtLang() {
        return extLang;
    }

    protected void setExtLang(ExtensionLanguageEnum inExtLang) {
        extLang = inExtLang;
    }

    public String getExtDescription() {
        return extDescription;
    }

    protected void setExtDescription(String inExtDescription) {
        extDescription = inExtDescription;
    }

    public String getExtContents() {
        return extContents;
    }

    protected void setExtContents(String inExtContents) {
        extContents = inExtContents;
    }

    public boolean equals(Object inOther) {
        return this == inOther || extGkey != null && inOther instanceof Extension && extGkey.equals(((Extension) inOther).getExtGkey());
    }

    public int hashCode() {
        return extGkey == null ? System.identityHashCode(this) : extGkey.hashCode();
    }

    /** The extension point the extension is written for. */
    public IExtensionTypeId getExtensionType() {
        return extType == null ? null : ExtensionTypeIdFactory.valueOf(extType);
    }

    /** The name the extension is listed under as a platform component. */
    public String getComponentBusinessName() {
        return extName;
    }
}
