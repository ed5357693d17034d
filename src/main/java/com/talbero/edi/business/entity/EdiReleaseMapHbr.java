/*
 * Holds the persisted columns of an EDI release map. Its getters are public and most setters are
 * protected, so EdiReleaseMap and same-package code control the writes. The lifecycle-state setter
 * is the one public setter. Identity depends only on the gkey: before a gkey is set, an instance
 * equals only itself and hashes by identity, and after that, instances with equal gkeys are equal.
 * So the hash changes once a gkey is assigned.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapModifyQuantityEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapQuantityMatchEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapUnitMatchEnum;
import com.talbero.argo.business.reference.EntitySet;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Abstract because it has only state and identity; EdiReleaseMap adds validation, lookups and
 * creation.
 */
@SuppressWarnings("serial")
public abstract class EdiReleaseMapHbr extends HibernatingEntity
    implements Serializable {


    /**
     * gkey.
     */
    private Long edirelmapGkey;

    /**
     * edirelmapEdiCode.
     */
    private String edirelmapEdiCode;

    /**
     * edirelmapIsHold.
     */
    private Boolean edirelmapIsHold;

    /**
     * edirelmapUnitMatch.
     */
    private EdiReleaseMapUnitMatchEnum edirelmapUnitMatch;

    /**
     * edirelmapReleaseCarrierMatch.
     */
    private EdiReleaseMapCarrierMatchEnum edirelmapReleaseCarrierMatch;

    /**
     * edirelmapMatchQty.
     */
    private EdiReleaseMapQuantityMatchEnum edirelmapMatchQty;

    /**
     * edirelmapModifyQty.
     */
    private EdiReleaseMapModifyQuantityEnum edirelmapModifyQty;

    /**
     * : gkey of the flagType reference. 
     */
    private Long edirelmapFlagType;

    /**
     * : ID of the flagType reference. 
     */
    private String edirelmapFlagTypeId;

    /**
     * edirelmapIsQuantityNegative.
     */
    private Boolean edirelmapIsQuantityNegative;

    /**
     * created.
     */
    private Date edirelmapCreated;

    /**
     * creator.
     */
    private String edirelmapCreator;

    /**
     * changed.
     */
    private Date edirelmapChanged;

    /**
     * changer.
     */
    private String edirelmapChanger;

    /**
     * lifeCycleState.
     */
    private LifeCycleStateEnum edirelmapLifeCycleState;

    /**
     * edirelmapScope.
     */
    private EntitySet edirelmapScope;

    /**
     * edirelmapEdiMsgType.
     */
    private EdiMessageType edirelmapEdiMsgType;

    /**
     * edirelmapDependentCodeList.
     */
    private Set edirelmapDependentCodeList;

    // Equals uses only the ID fields.
    
    @Override
    public boolean equals(Object other) {
        // The same-reference check comes first so an instance without a gkey still equals itself.
        if (this == other) {
            return true;
        }
        Object id = getEdirelmapGkey();
        // Without a gkey, no other object is equal, even one with identical field values.
        if (id == null) {
            return false;
        }
        // Any subclass instance qualifies, and only the gkeys are compared.
        if (! (other instanceof EdiReleaseMapHbr)) {
            return false;
        }
        EdiReleaseMapHbr that = (EdiReleaseMapHbr) other;
        return id.equals(that.getEdirelmapGkey());
    }

    // HashCode uses only the ID fields.
    
    @Override
    public int hashCode() {
        Object id = getEdirelmapGkey();
        // Matches equals: identity hash while the gkey is null, gkey hash afterwards. An instance
        // put into a hash set before its gkey is set may not be found there once it has one.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    @Override
    public Serializable getPrimaryKey() {
        // The gkey is the primary key, and EdiReleaseMap gathers these values when it exposes
        // dependent maps as key arrays.
        return getEdirelmapGkey();
    }

    // The rest are attribute getters and setters.

    public Long getEdirelmapGkey() {
        return this.edirelmapGkey;
    }

    /**
     * While this stays null, equals and hashCode fall back to identity.
     */
    protected void setEdirelmapGkey(	Long primaryKey) {
        this.edirelmapGkey = primaryKey;
    }

    public String getEdirelmapEdiCode() {
        return this.edirelmapEdiCode;
    }

    protected void setEdirelmapEdiCode(	String ediCode) {
        this.edirelmapEdiCode = ediCode;
    }

    public Boolean getEdirelmapIsHold() {
        return this.edirelmapIsHold;
    }

    /**
     * Boolean that may be null, because create() copies the caller's value as it is.
     */
    protected void setEdirelmapIsHold(	Boolean isHold) {
        this.edirelmapIsHold = isHold;
    }

    public EdiReleaseMapUnitMatchEnum getEdirelmapUnitMatch() {
        return this.edirelmapUnitMatch;
    }

    protected void setEdirelmapUnitMatch(	EdiReleaseMapUnitMatchEnum unitMatch) {
        this.edirelmapUnitMatch = unitMatch;
    }

    public EdiReleaseMapCarrierMatchEnum getEdirelmapReleaseCarrierMatch() {
        return this.edirelmapReleaseCarrierMatch;
    }

    protected void setEdirelmapReleaseCarrierMatch(	EdiReleaseMapCarrierMatchEnum releaseCarrierMatch) {
        this.edirelmapReleaseCarrierMatch = releaseCarrierMatch;
    }

    public EdiReleaseMapQuantityMatchEnum getEdirelmapMatchQty() {
        return this.edirelmapMatchQty;
    }

    /**
     * preProcessDelete looks for maps whose value here is MatchQtyByReference when deciding
     * whether this map can be deleted.
     */
    protected void setEdirelmapMatchQty(	EdiReleaseMapQuantityMatchEnum matchQty) {
        this.edirelmapMatchQty = matchQty;
    }

    public EdiReleaseMapModifyQuantityEnum getEdirelmapModifyQty() {
        return this.edirelmapModifyQty;
    }

    protected void setEdirelmapModifyQty(	EdiReleaseMapModifyQuantityEnum modifyQty) {
        this.edirelmapModifyQty = modifyQty;
    }

    /**
     * : gkey of the flagType reference. 
     */
    public Long getEdirelmapFlagType() {
        // Holds the FlagType gkey, not an entity reference; validateChanges loads the FlagType by
        // this value, and the static finders compare it with FlagType gkeys.
        return this.edirelmapFlagType;
    }

    /**
     * : gkey of the flagType reference. 
     */
    protected void setEdirelmapFlagType(Long inFlagType){
        this.edirelmapFlagType = inFlagType;
    }

    /**
     * : ID of the flagType reference. 
     */
    public String getEdirelmapFlagTypeId() {
        return this.edirelmapFlagTypeId;
    }

    /**
     * : ID of the flagType reference. 
     */
    protected void setEdirelmapFlagTypeId(String inFlagTypeId){
        // Kept apart from the flag-type gkey; setting one does not change the other.
        this.edirelmapFlagTypeId = inFlagTypeId;
    }

    public Boolean getEdirelmapIsQuantityNegative() {
        return this.edirelmapIsQuantityNegative;
    }

    /**
     * The EdiReleaseMap constructor sets this to FALSE.
     */
    protected void setEdirelmapIsQuantityNegative(	Boolean isQuantityNegative) {
        this.edirelmapIsQuantityNegative = isQuantityNegative;
    }

    public Date getEdirelmapCreated() {
        return this.edirelmapCreated;
    }

    protected void setEdirelmapCreated(	Date passedCreated) {
        this.edirelmapCreated = passedCreated;
    }

    public String getEdirelmapCreator() {
        return this.edirelmapCreator;
    }

    protected void setEdirelmapCreator(	String passedCreator) {
        this.edirelmapCreator = passedCreator;
    }

    public Date getEdirelmapChanged() {
        return this.edirelmapChanged;
    }

    protected void setEdirelmapChanged(	Date passedChanged) {
        this.edirelmapChanged = passedChanged;
    }

    public String getEdirelmapChanger() {
        return this.edirelmapChanger;
    }

    protected void setEdirelmapChanger(	String inEdirelmapChanger) {
        this.edirelmapChanger = inEdirelmapChanger;
    }

    public LifeCycleStateEnum getEdirelmapLifeCycleState() {
        return this.edirelmapLifeCycleState;
    }

    /**
     * The only public setter; the EdiReleaseMap constructor uses it to start each map ACTIVE.
     */
    public void setEdirelmapLifeCycleState(	LifeCycleStateEnum edirelmapLifeCycleState) {
        this.edirelmapLifeCycleState = edirelmapLifeCycleState;
    }

    public EntitySet getEdirelmapScope() {
        return this.edirelmapScope;
    }

    protected void setEdirelmapScope(	EntitySet edirelmapScope) {
        this.edirelmapScope = edirelmapScope;
    }

    public EdiMessageType getEdirelmapEdiMsgType() {
        return this.edirelmapEdiMsgType;
    }

    /**
     * validateChanges and preProcessDelete both dereference the message type, so a map needs one
     * before it is validated or deleted.
     */
    protected void setEdirelmapEdiMsgType(	EdiMessageType ediMessage) {
        this.edirelmapEdiMsgType = ediMessage;
    }

    public Set getEdirelmapDependentCodeList() {
        // Raw Set, though EdiReleaseMap reads it as a set of EdiReleaseMap. It may be null until
        // checkAndAddDependentCode or setEdirelmapDependentCodes sets it.
        return this.edirelmapDependentCodeList;
    }

    protected void setEdirelmapDependentCodeList(	Set edirelmapDependentCodeList) {
        this.edirelmapDependentCodeList = edirelmapDependentCodeList;
    }
}
