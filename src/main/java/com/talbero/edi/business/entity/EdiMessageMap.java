/*
 * Persistent EDI message map record holding an id, description, direction, dictionary, built-in
 * flag, map file and message type. Both constructors set its lifecycle state to active. Static
 * helpers look a map up by its id through a domain query and save a new one when none is found.
 * Validation queries other records: a changed id is rejected if a map with that id already exists,
 * and a message type change or a deletion is rejected while any EdiSession points at this map.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;

import org.hibernate.bytecode.javassist.FieldHandled;
import org.hibernate.bytecode.javassist.FieldHandler;

public class EdiMessageMap extends EdiMessageMapHbr implements IObsoleteable, FieldHandled {


	/**
	 * Loads the map by its generated key through the Hibernate API rather than by its map id.
	 */
	public static EdiMessageMap hydrate(Serializable inGkey) {
    	return (EdiMessageMap)HibernateApi.getInstance().load(EdiMessageMap.class, inGkey);
    }


	public EdiMessageMap() {
		setEdimapLifeCycleState(LifeCycleStateEnum.ACTIVE);
	}

	public EdiMessageMap(String inMapId, String inDesc, EdiMessageDirectionEnum inDirection, String inDic, Boolean inIsBuiltInDic, String inMapFile, EdiMessageType inMsgType) {

		setEdimapId(inMapId);
		setEdimapDesc(inDesc);
		setEdimapDirection(inDirection);
		setEdimapDic(inDic);
		setEdimapIsBuiltIn(inIsBuiltInDic);
		setEdimapFile(inMapFile);
		setEdimapEdiMsgType(inMsgType);

		setEdimapLifeCycleState(LifeCycleStateEnum.ACTIVE);
	}

	/**
	 * The lifecycle accessors delegate to the edimap field, so the obsoleteable contract reads and
	 * writes the same stored state.
	 */
	public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState){
		setEdimapLifeCycleState(inLifeCycleState);
	}

	public LifeCycleStateEnum getLifeCycleState(){
		return getEdimapLifeCycleState();
	}

	public static EdiMessageMap findOrCreate(String inMapId, String inDesc, EdiMessageDirectionEnum inDirection, String inDic, Boolean inIsBuiltIn, String inMapFile, EdiMessageType inMsgType) {
		// find returns null when no map has the id, and only then is a new map built and saved;
		// for an existing map, the other arguments are ignored.
		EdiMessageMap msgMap = EdiMessageMap.find(inMapId);
		if(msgMap == null) {
			msgMap = EdiMessageMap.create(inMapId, inDesc, inDirection, inDic, inIsBuiltIn, inMapFile, inMsgType);
		}
		return msgMap;
	}

	public static EdiMessageMap find(String inMapId){

		DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap")
				.addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_ID, inMapId));
	// The query filters on map id alone, which is the natural key, so at most one match is
	// expected.
	return (EdiMessageMap) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
	}

	public static EdiMessageMap create(String inMapId, String inDesc, EdiMessageDirectionEnum inDirection, String inDicAsString, Boolean inIsBuiltIn, String inMapFile, EdiMessageType inMsgType){
		EdiMessageMap map = new EdiMessageMap(inMapId, inDesc, inDirection, inDicAsString, inIsBuiltIn, inMapFile, inMsgType);
		HibernateApi.getInstance().save(map);
		return map;
	}

	public BizViolation validateChanges(FieldChanges inChanges) {
		BizViolation bv = super.validateChanges(inChanges);
		// The query searches for the value getEdimapId() now returns; any match returns a field
		// violation in place of the superclass result.
		if(inChanges.hasFieldChange(EdiField.EDIMAP_ID)){
			DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap")
					.addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_ID, getEdimapId()));
			if(HibernateApi.getInstance().existsByDomainQuery(dq)) {
				return BizViolation.createFieldViolation(EdiPropertyKeys.NON_UNIQUE_MESSAGEMAP_ID, null, null,  getEdimapId(), null);

			}
	} else if (inChanges.hasFieldChange(EdiField.EDIMAP_EDI_MSG_TYPE)) {
			// Message type changes are checked only when the id did not change, and only for a
			// saved map, since an unsaved one has no primary key for a session to reference; a
			// referencing EdiSession gives the same non-unique-id violation key.
			if(getPrimaryKey() != null){
				DomainQuery ediSession = QueryUtils.createDomainQuery("EdiSession")
						.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_MSG_MAP, getPrimaryKey()));
				if(HibernateApi.getInstance().existsByDomainQuery(ediSession)) {
					return BizViolation.createFieldViolation(EdiPropertyKeys.NON_UNIQUE_MESSAGEMAP_ID, null, null,  getEdimapId(), null);
				}

			}
		}
	 return  bv;

	}

	@Override
	public BizViolation validateDeletion() {

		BizViolation bv = super.validateDeletion();

		DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
				.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_MSG_MAP, getEdimapGkey()));

		// A single referencing session is enough to replace whatever violation the superclass
		// returned.
		if(HibernateApi.getInstance().existsByDomainQuery(dq)) {
			bv = BizViolation.createFieldViolation(EdiPropertyKeys.ERRKEY__TRYING_TO_DELETE_EDI_MESSAGE_MAP_WITH_CHILDREN, null, null);
		}
		return bv;
	}

	public MetafieldId getNaturalKeyField() {
		return EdiField.EDIMAP_ID;
	}

	public MetafieldId getScopeFieldId() {
		return EdiField.EDIMAP_SCOPE;
	}

	public ScopeEnum getMinimumScope() {
		return ScopeEnum.COMPLEX;
	}

	/**
	 * Held for Hibernate's javassist field interception; transient, so Java serialization leaves
	 * it out.
	 */
	private transient FieldHandler _fieldHandler;

	public FieldHandler getFieldHandler() {
		return _fieldHandler;
	}


	public void setFieldHandler(FieldHandler inFieldHandler) {
		_fieldHandler = inFieldHandler;
	}
	
}
