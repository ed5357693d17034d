/*
 * Fixes twelve processing steps as AtomizedEnum singletons, each built once by the protected
 * constructor from its lower-case key and the resource keys that embed it. getMappingClassName
 * names the persistence type. Several steps come as a pair of a verb and its -ing form, such as
 * load and loading, and the two are separate instances with different keys.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * EDI processing steps. Keys are lower case, like EdiMessageStateEnum, and stored values depend on that spelling.
 */
public class EdiProcessEnum extends AtomizedEnum {

    public final static EdiProcessEnum receive = new EdiProcessEnum("receive", "atom.EdiProcessEnum.receive.description", "atom.EdiProcessEnum.receive.code", "", "", "");
    public final static EdiProcessEnum receiving = new EdiProcessEnum("receiving", "atom.EdiProcessEnum.receiving.description", "atom.EdiProcessEnum.receiving.code", "", "", "");
    public final static EdiProcessEnum load = new EdiProcessEnum("load", "atom.EdiProcessEnum.load.description", "atom.EdiProcessEnum.load.code", "", "", "");
    public final static EdiProcessEnum loading = new EdiProcessEnum("loading", "atom.EdiProcessEnum.loading.description", "atom.EdiProcessEnum.loading.code", "", "", "");
    public final static EdiProcessEnum classify = new EdiProcessEnum("classify", "atom.EdiProcessEnum.classify.description", "atom.EdiProcessEnum.classify.code", "", "", "");
    public final static EdiProcessEnum map = new EdiProcessEnum("map", "atom.EdiProcessEnum.map.description", "atom.EdiProcessEnum.map.code", "", "", "");
    public final static EdiProcessEnum mapping = new EdiProcessEnum("mapping", "atom.EdiProcessEnum.mapping.description", "atom.EdiProcessEnum.mapping.code", "", "", "");
    public final static EdiProcessEnum post = new EdiProcessEnum("post", "atom.EdiProcessEnum.post.description", "atom.EdiProcessEnum.post.code", "", "", "");
    public final static EdiProcessEnum select = new EdiProcessEnum("select", "atom.EdiProcessEnum.select.description", "atom.EdiProcessEnum.select.code", "", "", "");
    public final static EdiProcessEnum extract = new EdiProcessEnum("extract", "atom.EdiProcessEnum.extract.description", "atom.EdiProcessEnum.extract.code", "", "", "");
    public final static EdiProcessEnum unload = new EdiProcessEnum("unload", "atom.EdiProcessEnum.unload.description", "atom.EdiProcessEnum.unload.code", "", "", "");
    public final static EdiProcessEnum send = new EdiProcessEnum("send", "atom.EdiProcessEnum.send.description", "atom.EdiProcessEnum.send.code", "", "", "");

    /**
     * No typed getEnum wrapper is declared here, unlike the other atom classes. A lookup by key
     * goes through the inherited getEnum(Class, String) and a cast, as those wrappers do.
     */
    protected EdiProcessEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }

    /**
     * A string literal, so the compiler does not catch it going stale if that class moves.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiProcessEnum";
    }

}
