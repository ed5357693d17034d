/*
 * Declares string keys for EDI screens, forms and tables, grouped by EDI entity under banner
 * comments, with no methods or state. Every value is the exact text of its own constant name, so
 * no two constants share a value, and a key seen at runtime can be found by searching for that
 * text. Being static final String literals, they are compile-time constants: the compiler copies
 * them into each class that uses them, so a changed value reaches callers only when those are
 * recompiled, and they may serve as case labels in a string switch.
 */
package com.talbero.edi.variform;

/**
 * Holds only constants, so code refers to the keys as EdiVariforms.NAME and never needs an
 * instance. When adding a key, keep its value equal to its name so that values stay unique and can
 * be traced back to their declaration.
 */
public class EdiVariforms {

    // ------------------------------------------------------------------------
    //
    // Status form
    //
    // ------------------------------------------------------------------------
    public static final String EDI002 = "EDI002";

    // ------------------------------------------------------------------------
    //
    // EDI Trading Partner
    //
    // ------------------------------------------------------------------------
    public static final String FORM_EDI_TRADING_PARTNER_VIEW_ONLY = "FORM_EDI_TRADING_PARTNER_VIEW_ONLY";

    // ------------------------------------------------------------------------
    //
    // EDI Mailbox
    //
    // ------------------------------------------------------------------------
    public static final String EDI004 = "EDI004";
    /**
     * The Mailbox banner holds both a numbered key and this view-only key, and a second Mailbox
     * banner lower down adds EDI042, so keys for one entity can sit in two places in this class.
     */
    public static final String FORM_EDI_MAILBOX_VIEW_ONLY = "FORM_EDI_MAILBOX_VIEW_ONLY";


    // ------------------------------------------------------------------------
    //
    // EDI Permission
    //
    // ------------------------------------------------------------------------
    public static final String EDI006 = "EDI006";

    // ------------------------------------------------------------------------
    //
    // EDI Mapping File
    //
    // ------------------------------------------------------------------------
    public static final String EDI053 = "EDI053";

    // ------------------------------------------------------------------------
    //
    // EDI Map Class
    //
    // ------------------------------------------------------------------------
    public static final String EDI008 = "EDI008";

    /**
     * A second key under the Map Class banner; the numbers within a banner need not be
     * consecutive, as EDI008 and EDI038 show.
     */
    public static final String EDI038 = "EDI038";

    // ------------------------------------------------------------------------
    //
    // EDI Payload Location
    //
    // ------------------------------------------------------------------------
    public static final String EDI010 = "EDI010";

    // ------------------------------------------------------------------------
    //
    // EDI Resource
    //
    // ------------------------------------------------------------------------
    public static final String FORM_EDI_SESSION_VIEW_ONLY = "FORM_EDI_SESSION_VIEW_ONLY";


    // ------------------------------------------------------------------------
    //
    // EDI Schema
    //
    // ------------------------------------------------------------------------
    public static final String EDI052 = "EDI052";

    // ------------------------------------------------------------------------
    //
    // EDI segment
    //
    // ------------------------------------------------------------------------
    public static final String EDI012 = "EDI012";


    // ------------------------------------------------------------------------
    //
    // EDI Data element
    //
    // ------------------------------------------------------------------------
    public static final String EDI014 = "EDI014";

    // ------------------------------------------------------------------------
    //
    // EDI Code set
    //
    // ------------------------------------------------------------------------
    public static final String EDI016 = "EDI016";

    // ------------------------------------------------------------------------
    //
    // EDI Validation Problem Group
    //
    // ------------------------------------------------------------------------
    public static final String EDI017 = "EDI017";
    /**
     * Like Map Class, the Validation Problem Group banner carries two keys, EDI017 and EDI051,
     * whose numbers are far apart.
     */
    public static final String EDI051 = "EDI051";

    // ------------------------------------------------------------------------
    //
    // EDI Validation Problem
    //
    // ------------------------------------------------------------------------
    public static final String EDI019 = "EDI019";

    // ------------------------------------------------------------------------
    //
    // EDI Validation Action
    //
    // ------------------------------------------------------------------------
    public static final String EDI021 = "EDI021";

    // ------------------------------------------------------------------------
    //
    // EDI transaction
    //
    // ------------------------------------------------------------------------
    public static final String FORM_EDI_TRANSACTION = "FORM_EDI_TRANSACTION";

    // ------------------------------------------------------------------------
    //
    // EDI gateway
    //
    // ------------------------------------------------------------------------
    public static final String EDI041 = "EDI041";

    // ------------------------------------------------------------------------
    //
    // EDI Service
    //
    // ------------------------------------------------------------------------
    public static final String EDI025 = "EDI025";

    // ------------------------------------------------------------------------
    //
    // EDI Service Parameter
    //
    // ------------------------------------------------------------------------
    public static final String EDI026 = "EDI026";

    // ------------------------------------------------------------------------
    //
    // EDI Class
    //
    // ------------------------------------------------------------------------
    public static final String EDI028 = "EDI028";

    // ------------------------------------------------------------------------
    //
    // EDI class parameter
    //
    // ------------------------------------------------------------------------
    public static final String EDI032 = "EDI032";

    // ------------------------------------------------------------------------
    //
    // EDI BizUnit
    //
    // ------------------------------------------------------------------------
    public static final String EDI034 = "EDI034";

    // ------------------------------------------------------------------------
    //
    // EDI BizUnit parameter
    //
    // ------------------------------------------------------------------------
    public static final String EDI036 = "EDI036";

    // ------------------------------------------------------------------------
    //
    // EDI Data Profile
    //
    // ------------------------------------------------------------------------
    public static final String EDI039 = "EDI039";

    // ------------------------------------------------------------------------
    //
    // EDI Data Profile Unit
    //
    // ------------------------------------------------------------------------
    public static final String EDI044 = "EDI044";

    // ------------------------------------------------------------------------
    //
    // EDI Data Profile Unit Src
    //
    // ------------------------------------------------------------------------
    public static final String EDI046 = "EDI046";

    // ------------------------------------------------------------------------
    //
    // EDI Event
    //
    // ------------------------------------------------------------------------
    public static final String EDI047 = "EDI047";

    // ------------------------------------------------------------------------
    //
    // EDI Context
    //
    // ------------------------------------------------------------------------
    public static final String EDI049 = "EDI049";

    // ------------------------------------------------------------------------
    //
    // EDI Batch
    //
    // ------------------------------------------------------------------------
    public static final String FORM_EDIBATCH_ENTITY = "FORM_EDIBATCH_ENTITY";
    /**
     * The Batch banner mixes descriptive FORM_EDIBATCH_ keys with numbered keys; both kinds are
     * plain strings equal to their names, so code handles them the same way.
     */
    public static final String FORM_EDIBATCH_ICON = "FORM_EDIBATCH_ICON";
    public static final String FORM_EDIBATCH_BATCH = "FORM_EDIBATCH_BATCH";
    /**
     * Last of the four FORM_EDIBATCH_ keys; renaming one means changing both the constant name and
     * the literal so the two stay equal.
     */
    public static final String FORM_EDIBATCH_CONFIGURATION = "FORM_EDIBATCH_CONFIGURATION";

    /**
     * The numbered keys of the Batch banner follow the descriptive ones without a separate banner
     * of their own.
     */
    public static final String EDI054 = "EDI054";
    /**
     * EDI055, the number between these two, is declared under the EDI rules banner near the end of
     * the class.
     */
    public static final String EDI056 = "EDI056";

    // ------------------------------------------------------------------------
    //
    // EDI Remap
    //
    // ------------------------------------------------------------------------
    public static final String FORM_REMAP = "FORM_REMAP";

    // ------------------------------------------------------------------------
    //
    // EDI Extract
    //
    // ------------------------------------------------------------------------
    public static final String EDI001 = "EDI001";
    /**
     * The Extract banner groups more keys than any other banner in the class, ten in all, starting
     * with EDI001 above.
     */
    public static final String EDI003 = "EDI003";
    public static final String EDI005 = "EDI005";
    public static final String EDI007 = "EDI007";
    /**
     * EDI037 sits between EDI007 and EDI009, so keys here are not sorted by number; look a key up
     * by its name rather than by its position.
     */
    public static final String EDI037 = "EDI037";
    public static final String EDI009 = "EDI009";
    public static final String EDI011 = "EDI011";
    public static final String EDI013 = "EDI013";
    public static final String EDI015 = "EDI015";
    /**
     * EDI023 ends the Extract group; numbers such as EDI021, EDI022 and EDI024 belong to other
     * banners, so number ranges do not mark where a banner's keys lie.
     */
    public static final String EDI023 = "EDI023";

    // ------------------------------------------------------------------------
    //
    // EDI Batch Status
    //
    // ------------------------------------------------------------------------
    public static final String TABLE_EDI_BATCHES = "TABLE_EDI_BATCHES";
    /**
     * The Batch Status banner holds only TABLE_-prefixed keys, three in all, unlike the FORM_ and
     * numbered keys elsewhere.
     */
    public static final String TABLE_STOWPLAN_EDI_BATCHES = "TABLE_STOWPLAN_EDI_BATCHES";
    public static final String TABLE_ERROR_HISTORY = "TABLE_ERROR_HISTORY";

    // ------------------------------------------------------------------------
    //
    // EDI Trading Partner
    //
    // ------------------------------------------------------------------------
    public static final String EDI018 = "EDI018";
    /**
     * This second Trading Partner banner holds four numbered keys, while
     * FORM_EDI_TRADING_PARTNER_VIEW_ONLY sits under the first one near the top, so both places
     * hold keys for that entity.
     */
    public static final String EDI040 = "EDI040";
    public static final String EDI020 = "EDI020";
    public static final String EDI022 = "EDI022";

    // ------------------------------------------------------------------------
    //
    // EDI Mailbox
    //
    // ------------------------------------------------------------------------
    public static final String EDI042 = "EDI042";

    // ------------------------------------------------------------------------
    //
    // EDI Permission
    //
    // ------------------------------------------------------------------------
    public static final String EDI024 = "EDI024";

    // ------------------------------------------------------------------------
    //
    // EDI Resource
    //
    // ------------------------------------------------------------------------
    public static final String EDI027 = "EDI027";

    // ------------------------------------------------------------------------
    //
    // EDI Data element
    //
    // ------------------------------------------------------------------------
    public static final String EDI031 = "EDI031";

    // ------------------------------------------------------------------------
    //
    // EDI Code set
    //
    // ------------------------------------------------------------------------
    public static final String EDI033 = "EDI033";

    // ------------------------------------------------------------------------
    //
    // EDI Data Profile
    //
    // ------------------------------------------------------------------------
    public static final String EDI035 = "EDI035";

    // ------------------------------------------------------------------------
    //
    // EDI Data Profile Unit
    //
    // ------------------------------------------------------------------------
    public static final String EDI043 = "EDI043";

    // ------------------------------------------------------------------------
    //
    // EDI Data Profile Unit Src
    //
    // ------------------------------------------------------------------------
    public static final String EDI045 = "EDI045";

    // ------------------------------------------------------------------------
    //
    // EDI Class
    //
    // ------------------------------------------------------------------------
    public static final String EDI048 = "EDI048";

    // ------------------------------------------------------------------------
    //
    // EDI rules
    //
    // ------------------------------------------------------------------------
    public static final String EDI055 = "EDI055";

    // ------------------------------------------------------------------------
    //
    // EDI map helper
    //
    // ------------------------------------------------------------------------
    public static final String EDI050 = "EDI050";

}
