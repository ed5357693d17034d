/*
 * Reads an "edi-message-type" XML element and creates or updates the matching EdiMessageType with
 * its message maps and release maps. The type is looked up by id, version, release number and
 * class. If none exists it is created as active, which requires standard and agency. If one exists
 * it is updated and reactivated if obsolete. Release maps go through two passes over the same
 * elements: the first creates or updates every map, and the second resolves
 * dependent-release-maps. A dependent can therefore name a release map defined later in the same
 * document, provided it belongs to this message type.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.api.IFlagType;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapModifyQuantityEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapQuantityMatchEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapUnitMatchEnum;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.util.BizViolation;
import com.talbero.services.business.rules.FlagType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class SnxEdiMessageTypeImporter extends AbstractSnxEntityImporter implements SnxEdiMessageTypeBase {

	public void parseElement(Element inElement) throws BizViolation {
		recordIdentifier(inElement, "id");
		String msgTypeId = getRequiredAttributeStringValue(inElement, "id");
		String msgVersion = getRequiredAttributeStringValue(inElement, "version");
		String msgReleaseNumber = getRequiredAttributeStringValue(inElement, "release-nbr");
		EdiMessageClassEnum msgClass = (EdiMessageClassEnum) getRequiredAttributeValue(inElement, "class", EdiMessageClassEnum.class);
		// Standard and agency are not part of the lookup key; two types that differ only in those
		// would resolve to the same record.
		EdiMessageType msgType = EdiMessageType.find(msgTypeId, msgVersion, msgReleaseNumber, msgClass);
		boolean isCreating = (msgType == null);
		if (isCreating) {
			EdiMessageStandardEnum msgStandard = (EdiMessageStandardEnum) getRequiredAttributeValue(inElement, "standard", EdiMessageStandardEnum.class);
			EdiMessageAgencyEnum msgAgency = (EdiMessageAgencyEnum) getRequiredAttributeValue(inElement, "agency", EdiMessageAgencyEnum.class);
			// Standard and agency are required only on this create path; a new type always starts
			// as ACTIVE.
			msgType = EdiMessageType.create(msgClass, msgTypeId, msgVersion, msgReleaseNumber, msgStandard, msgAgency, LifeCycleStateEnum.ACTIVE);
		}
		else {
			// reactivate an obsolete message type
			if (LifeCycleStateEnum.OBSOLETE.equals(msgType.getLifeCycleState()))
				msgType.setLifeCycleState(LifeCycleStateEnum.ACTIVE);
			
			// On update these attributes go through the optional setters, so an update document
			// can omit them; class was already required for the lookup.
			setOptionalProperty(inElement, "class", msgType, EdiField.EDIMSG_CLASS, EdiMessageClassEnum.class);
			setOptionalProperty(inElement, "standard", msgType, EdiField.EDIMSG_STANDARD, EdiMessageStandardEnum.class);
			setOptionalProperty(inElement, "agency", msgType, EdiField.EDIMSG_AGENCY, EdiMessageAgencyEnum.class);
		}
		// Applied after the create or reactivation step, so an explicit life-cycle-state in the
		// XML overrides the ACTIVE set above, e.g. "OBS" on an obsolete type keeps it obsolete.
		setOptionalProperty(inElement, "life-cycle-state", msgType, EdiField.EDIMSG_LIFE_CYCLE_STATE, LifeCycleStateEnum.class);
		setOptionalStringProperty(inElement, "description", msgType, EdiField.EDIMSG_DESCRIPTION);
		
		Element msgMapsElement = getOptionalChildElement(inElement, "message-maps");
		if(msgMapsElement != null) {
			parseMsgMapElement(msgMapsElement, msgType);
		}

		Element relMapsElement = getOptionalChildElement(inElement, "release-maps");
		if(relMapsElement != null) {
			parseRelMapElement(relMapsElement, msgType);

			// This must run after parseRelMapElement, because it throws badReference for any
			// release map or dependent that does not yet exist.
			parseDependentCodesElement(relMapsElement, msgType);
		}
	}

	/*
	 *functions to parse the child elements of a message type
	 */
	private void parseMsgMapElement(Element inMsgMapsElement, EdiMessageType inEdiMessageType) throws BizViolation {
		// Only children in the parent's namespace match; differently namespaced message-map
		// elements are ignored.
		List msgMapList = inMsgMapsElement.getChildren("message-map", inMsgMapsElement.getNamespace());
		for (Iterator itr = msgMapList.iterator(); itr.hasNext();) {
			Element mapElement =  (Element)itr.next();
			String mapId =  getRequiredAttributeStringValue(mapElement, "id");
			// The map is looked up by id alone, across all message types, so a map id already
			// owned by another type aborts the whole import with a violation.
			EdiMessageMap messageMap = EdiMessageMap.find(mapId);
			boolean isCreating;
			if (messageMap  == null)
				isCreating = true;
			else if (!messageMap.getEdimapEdiMsgType().equals(inEdiMessageType))
				throw(genericViolation("Message map " + mapId + " already exists for message type " + messageMap.getEdimapEdiMsgType().getEdimsgId()));			
			else
				isCreating = false;

			// On create, direction, dic-file and mgt-file are all required and description
			// defaults to null; the fifth create argument is passed as null.
			if (isCreating) {
				//do all required values. Notice the use of getOptionalAttributeString for the optional description. 
				String mapDesc = getOptionalAttributeString(mapElement, "description", null);
				EdiMessageDirectionEnum mapDirection = (EdiMessageDirectionEnum)getRequiredAttributeValue(mapElement, "direction", EdiMessageDirectionEnum.class);
				Element dicFileElement = getRequiredChildElement(mapElement, "dic-file");
				String dicFile = dicFileElement.getText();
				Element mapFileElement = getRequiredChildElement(mapElement, "mgt-file");
				String mgtFile = mapFileElement.getText();
				messageMap = EdiMessageMap.create(mapId, mapDesc, mapDirection, dicFile, null, mgtFile, inEdiMessageType);
			} else {
				// An obsolete map named in the XML is reactivated before its fields are reset.
				if (LifeCycleStateEnum.OBSOLETE.equals(messageMap.getLifeCycleState()))
					messageMap.setLifeCycleState(LifeCycleStateEnum.ACTIVE);

				setOptionalStringProperty(mapElement, "description", messageMap, EdiField.EDIMAP_DESC);
				//	        reset the other attributes
				setOptionalProperty(mapElement, "direction", messageMap, EdiField.EDIMAP_DIRECTION, EdiMessageDirectionEnum.class);
				// JDOM's getText returns an empty string, not null, for an element without text,
				// so an empty dic-file or mgt-file child clears the stored name; only a missing
				// child leaves it unchanged.
				Element dicFileElement = getOptionalChildElement(mapElement, "dic-file");
				if (dicFileElement != null) {
					String dicFile = dicFileElement.getText();
					if (dicFile != null) {
						messageMap.setEdimapDic(dicFile);
					}
				}
				Element mapFileElement = getOptionalChildElement(mapElement, "mgt-file");
				if (mapFileElement != null) {
					String mgtFile = mapFileElement.getText();
					if (mgtFile != null) {
						messageMap.setEdimapFile(mgtFile);
					}
				}
			}
			// Set last, so an explicit life-cycle-state overrides the reactivation above.
			setOptionalProperty(mapElement, "life-cycle-state", messageMap, EdiField.EDIMAP_LIFE_CYCLE_STATE, LifeCycleStateEnum.class);
		}
	}

	private void parseRelMapElement(Element inMsgMapsElement, EdiMessageType inEdiMessageType) throws BizViolation {
		List relMapList = inMsgMapsElement.getChildren("release-map", inMsgMapsElement.getNamespace());
		for (Iterator itr = relMapList.iterator(); itr.hasNext();) {
			Element relElement =  (Element)itr.next();
			// Every release-map must name an existing flag type, or badReference aborts the
			// import.
			String flagTypeId = getRequiredAttributeStringValue(relElement, "flag-type-id");
			IFlagType flagType = FlagType.findFlagType(flagTypeId);
			if (flagType  == null)
				throw badReference("FlagType", flagTypeId);
			
			String ediCode = getRequiredAttributeStringValue(relElement, "edi-code");
			// The key is message type plus edi code plus flag type; changing either attribute in
			// the XML creates a new map rather than renaming an old one.
			EdiReleaseMap relMap = EdiReleaseMap.find(inEdiMessageType,ediCode, flagType);
			if (relMap == null) {
				//create one.
				relMap = EdiReleaseMap.create(inEdiMessageType, ediCode,flagType, false, false);				
			} else {
				// reactivate an obsolete release map
				if (LifeCycleStateEnum.OBSOLETE.equals(relMap.getEdirelmapLifeCycleState()))
					relMap.setEdirelmapLifeCycleState(LifeCycleStateEnum.ACTIVE);

				// Both values re-set here equal the lookup key, so the found map is not moved.
				relMap.setEdirelmapEdiCode(ediCode);
				relMap.setEdirelmapFlagType(flagType.getFlgtypGkey());
			}

			// is-hold goes through the generic setter with Boolean, while negative-indicator uses
			// the boolean-specific setter.
			setOptionalProperty(relElement, "is-hold", relMap, EdiField.EDIRELMAP_IS_HOLD, Boolean.class);
			setOptionalBooleanProperty(relElement, "negative-indicator", relMap,EdiField.EDIRELMAP_IS_QUANTITY_NEGATIVE);

			setOptionalProperty(relElement, "unit-match",relMap, EdiField.EDIRELMAP_UNIT_MATCH, EdiReleaseMapUnitMatchEnum.class);
			setOptionalProperty(relElement, "carrier-match", relMap, EdiField.EDIRELMAP_RELEASE_CARRIER_MATCH, EdiReleaseMapCarrierMatchEnum.class);
			setOptionalProperty(relElement, "match-quantity", relMap, EdiField.EDIRELMAP_MATCH_QTY, EdiReleaseMapQuantityMatchEnum.class);
			setOptionalProperty(relElement, "modify-quantity", relMap, EdiField.EDIRELMAP_MODIFY_QTY, EdiReleaseMapModifyQuantityEnum.class);
			// Life-cycle state is applied last, overriding any reactivation above.
			setOptionalProperty(relElement, "life-cycle-state", relMap, EdiField.EDIRELMAP_LIFE_CYCLE_STATE, LifeCycleStateEnum.class);
		}
	}

	private void parseDependentCodesElement(Element inRelMapsElement, EdiMessageType inEdiMessageType) throws BizViolation {
		// This second pass revisits the same release-map elements and skips any without a
		// "dependent-release-maps" child.
		List relMapList = inRelMapsElement.getChildren("release-map", inRelMapsElement.getNamespace());
		for (Iterator itr = relMapList.iterator(); itr.hasNext();) {
			Element relElement =  (Element)itr.next();
			Element deprelmaps = getOptionalChildElement(relElement, "dependent-release-maps");
			if (deprelmaps == null)
				continue;

			// The owning map is resolved again with the same key as in the first pass; it was
			// created there, so a miss here means its flag type or code does not resolve.
			String flagTypeId = getRequiredAttributeStringValue(relElement, "flag-type-id");
			IFlagType flagType = FlagType.findFlagType(flagTypeId);
			if (flagType  == null)
				throw badReference("FlagType", flagTypeId);

			String ediCode = getRequiredAttributeStringValue(relElement, "edi-code");
			EdiReleaseMap relMap = EdiReleaseMap.find(inEdiMessageType,ediCode, flagType);
			if (relMap == null) {
				throw badReference("EdiReleaseMap", ediCode);
			} 
			//create list to hold codes for replace mode for this map
			Set<EdiReleaseMap> referencedDepCodes = new HashSet<EdiReleaseMap>(); 
			
			//child codes elements (if any) exist - parse them
			List depMapList = deprelmaps.getChildren("dependent-release-map", deprelmaps.getNamespace());
			for (Iterator itr1 = depMapList.iterator(); itr1.hasNext();) {
				Element deprelmapElement =  (Element)itr1.next();
				String deprelmapflagId = getRequiredAttributeStringValue(deprelmapElement, "flag-type-id");
				// Reuses flagType for each dependent; the owning relMap has already been resolved,
				// so overwriting the variable does not affect it.
				flagType = FlagType.findFlagType(deprelmapflagId);
				if (flagType  == null)
					throw badReference("FlagType", deprelmapflagId);
				String deprelmapEdiCode = getRequiredAttributeStringValue(deprelmapElement, "edi-code");
				// Dependents must belong to the same message type; a code from another type fails
				// with badReference.
				EdiReleaseMap deprelMap = EdiReleaseMap.find(inEdiMessageType,deprelmapEdiCode, flagType);
				if (deprelMap == null) {
					throw badReference("EdiReleaseMap", deprelmapEdiCode);
				} 

				// Each named dependent is passed to the owning map, and the set records exactly
				// which ones the XML named.
				relMap.checkAndAddDependentCode(deprelMap);
				referencedDepCodes.add(deprelMap);
			}				

			//check if replace semantics apply, if so, trim added codes to only ones pointed to by xml
			if(updateModeIsReplace(deprelmaps)&& relMap.getEdirelmapDependentCodeList() != null) {
				// In replace mode the list becomes exactly the XML's dependents, e.g. XML naming B
				// and C leaves B and C regardless of prior entries; this happens only when the
				// current list is not null.
				relMap.setEdirelmapDependentCodeList(referencedDepCodes);
			}
		}
	}

}
