/*
 * Turns each EDI message type into an "edi-message-type" XML element for export. createScalarQuery
 * picks the message-type columns. createOneEntityElement writes attributes from the current row
 * through the inherited getProperty and setAttributeFromField helpers. It then uses the row's gkey
 * to run child queries that append "message-maps" and "release-maps". Each release map can carry
 * nested "dependent-release-maps", and every dependent gkey is resolved by its own query,
 * restricted to the same message type.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.edi.EdiField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

public class SnxEdiMessageTypeExporter extends AbstractSnxXmlExporter implements SnxEdiMessageTypeBase{

	/**
	 * default constructor
	 */
	protected SnxEdiMessageTypeExporter() {
		// No translations map or namespace is given here; the protected two-argument constructor
		// is the route for subclasses that need them.
		super(null, null);
	}

	/**
	 * constructor for subclass
	 */
	protected SnxEdiMessageTypeExporter(Map inTranslations, Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}
	
	@Override
	protected DomainQuery createScalarQuery() {
		// The gkey is selected even though it is never written as an attribute, because both
		// child-append methods read it back with getProperty(EDIMSG_GKEY) to key their queries.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageType").addDqField(EdiField.EDIMSG_ID)
		.addDqField(EdiField.EDIMSG_GKEY)
		.addDqField(EdiField.EDIMSG_AGENCY)
		.addDqField(EdiField.EDIMSG_DESCRIPTION)
		.addDqField(EdiField.EDIMSG_RELEASE_NBR)
		.addDqField(EdiField.EDIMSG_STANDARD)
		.addDqField(EdiField.EDIMSG_VERSION)
		.addDqField(EdiField.EDIMSG_CLASS);
		return dq;
	}
	
	@Override
	protected Element createOneEntityElement() {
		// Six attributes go through the required setter and only description through the optional
		// one; message maps are appended before release maps, which fixes the child order in the
		// output.
		Element edimsgElement = createElement("edi-message-type");
		setAttributeFromField(edimsgElement, "id", EdiField.EDIMSG_ID);
		setAttributeFromField(edimsgElement, "agency", EdiField.EDIMSG_AGENCY);
		setAttributeFromField(edimsgElement, "class", EdiField.EDIMSG_CLASS);
		setAttributeFromField(edimsgElement, "release-nbr", EdiField.EDIMSG_RELEASE_NBR);
		setAttributeFromField(edimsgElement, "standard", EdiField.EDIMSG_STANDARD);
		setAttributeFromField(edimsgElement, "version", EdiField.EDIMSG_VERSION);
		setOptionalAttributeFromField(edimsgElement, "description", EdiField.EDIMSG_DESCRIPTION);
		appendEdiMessageMapsElement(edimsgElement);
		appendEdiReleaseMapsElement(edimsgElement);

		return edimsgElement;
	}

	/**
	 * Returns the message-type life-cycle-state field for use by the inherited exporter logic.
	 */
	protected MetafieldId getLifeCycleStateField() {
			return EdiField.EDIMSG_LIFE_CYCLE_STATE;
	}

	/**
	 * Shared attribute name, used on both message-map and release-map elements.
	 */
	private static final String A_LIFE_CYCLE_STATE = "life-cycle-state"; 
/*		
	<message-map id="..." description="..." direction="..." life-cycle-state="...">
	   <dic-file>...</dic-file>
	   <mgt-file/>
	</message-map>
*/	
	private void appendEdiMessageMapsElement(Element inEdiMsgTypeElement) {
		// The gkey comes from the row currently being exported; without it no child query can be
		// built, so the method logs a warning and adds nothing.
		Serializable edimsgGkey = (Serializable)getProperty(EdiField.EDIMSG_GKEY);
		if (edimsgGkey == null || inEdiMsgTypeElement == null) {
			LOGGER.warn("appendEdiMessageMapsElement called with null args");
			return;
		}			
		//Query for children
		DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap").addDqField(EdiField.EDIMAP_ID)
		.addDqField(EdiField.EDIMAP_DESC)
		.addDqField(EdiField.EDIMAP_DIRECTION)
		.addDqField(EdiField.EDIMAP_DIC)
		.addDqField(EdiField.EDIMAP_FILE)
		.addDqField(EdiField.EDIMAP_LIFE_CYCLE_STATE)
		.addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_EDI_MSG_TYPE, edimsgGkey));
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		// With no matching maps, no "message-maps" element is added at all, not even an empty one.
		if (qr == null || qr.getTotalResultCount() == 0)
			return;
		Element mapsElement = createElement("message-maps");
		for (Iterator iterator = qr.getIterator(); iterator.hasNext();) {
			Object[] v = (Object[]) iterator.next();
			Element mapElement = createElement("message-map");
			// Columns are read by position, so this order (id, desc, direction, dic, file,
			// life-cycle-state) must match the addDqField order above; adding a field to the query
			// means adding a read here in the same place.
			int index = 0;
			Object mapId = v[index++];
			Object mapDesc = v[index++];
			Object mapDirection = v[index++];
		    Object mapDicFile = v[index++];
		    Object mapMgtFile = v[index++];
		    // The last read leaves index alone because there is no column after it.
		    Object lifeCycleState = v[index];
			// Id and direction are written as required attributes, while life-cycle-state and
			// description are optional; dic-file and mgt-file are always written as child
			// elements.
			setAttribute(mapElement, "id", mapId);
			setAttribute(mapElement, "direction", mapDirection);
			setOptionalAttribute(mapElement, A_LIFE_CYCLE_STATE, lifeCycleState);
			setOptionalAttribute(mapElement, "description", mapDesc);
			final Element mapDicFileElement = createElement("dic-file");
			// Both casts assume the dic and file columns come back as strings.
			addContent(mapDicFileElement, (String)mapDicFile);
			final Element mapMgtFileElement = createElement("mgt-file");
			addContent(mapMgtFileElement, (String)mapMgtFile);
			mapElement.addContent(mapDicFileElement);
			mapElement.addContent(mapMgtFileElement);
			mapsElement.addContent(mapElement);
		}
		// The container is attached only once every row has been built into it.
		inEdiMsgTypeElement.addContent(mapsElement);
	}

//	<release-map flag-type-id="FLAG_HOLD_CBLE" edi-code="P" is-hold="Y" unit-match="MA" carrier-match="VM"
	//	                 match-quantity="NA" modify-quantity="RE" life-cycle-state="ACT"/>

	private void appendEdiReleaseMapsElement(Element inEdiMsgTypeElement){
		// The same gkey guard as for message maps; a missing gkey means no "release-maps" element.
		Serializable edimsgGkey = (Serializable)getProperty(EdiField.EDIMSG_GKEY);
		if (edimsgGkey == null || inEdiMsgTypeElement == null) {
			LOGGER.warn("appendEdiReleaseMapsElement called with null args");
			return;
		}
		//Query for children
		DomainQuery dq = QueryUtils.createDomainQuery("EdiReleaseMap").addDqField(EdiField.EDIRELMAP_FLAG_TYPE_ID)
		.addDqField(EdiField.EDIRELMAP_EDI_CODE)
		.addDqField(EdiField.EDIRELMAP_IS_HOLD)
		.addDqField(EdiField.EDIRELMAP_UNIT_MATCH)
		.addDqField(EdiField.EDIRELMAP_RELEASE_CARRIER_MATCH)
		.addDqField(EdiField.EDIRELMAP_MATCH_QTY)
		.addDqField(EdiField.EDIRELMAP_MODIFY_QTY)
		.addDqField(EdiField.EDIRELMAP_LIFE_CYCLE_STATE)
		.addDqField(EdiField.EDIRELMAP_IS_QUANTITY_NEGATIVE)
		.addDqField(EdiField.EDIRELMAP_DEPENDENT_CODE_LIST)
		.addDqPredicate(PredicateFactory.eq(EdiField.EDIRELMAP_EDI_MSG_TYPE, edimsgGkey));
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		if (qr == null || qr.getTotalResultCount() == 0)
			return;
		Element relMapsElement = createElement("release-maps");
		for (Iterator iterator = qr.getIterator(); iterator.hasNext();) {
			Object[] v = (Object[]) iterator.next();
			Element relMapElement = createElement("release-map");
			// Ten columns, read positionally in the same order as the addDqField calls; the tenth
			// is the raw dependent-code list, passed on unconverted.
			int index = 0;
			Object flagTypeId = v[index++];
			Object ediCode = v[index++];
			Object isHold = v[index++];
			Object unitMatch = v[index++];
			Object carrierMatch = v[index++];
			Object matchQty = v[index++];
			Object modifyQty = v[index++];
			Object lifeCycleState = v[index++];
			Object negativeIndicator = v[index++];
			Object dependentCodes = v[index];
			// Only flag-type-id and edi-code are required; the other seven attributes are written
			// through the optional setter.
			setAttribute(relMapElement, "flag-type-id", flagTypeId);
			setAttribute(relMapElement, "edi-code", ediCode);
			setOptionalAttribute(relMapElement, "is-hold", isHold);
			setOptionalAttribute(relMapElement, "unit-match", unitMatch);
			setOptionalAttribute(relMapElement, "carrier-match", carrierMatch);
			setOptionalAttribute(relMapElement, "match-quantity", matchQty);
			setOptionalAttribute(relMapElement, "modify-quantity", modifyQty);
            setOptionalAttribute(relMapElement, "negative-indicator", negativeIndicator);
			setOptionalAttribute(relMapElement, A_LIFE_CYCLE_STATE, lifeCycleState);
			// Dependents are nested inside this release-map before it joins the container.
			appendDependentRelMapsElement(edimsgGkey, relMapElement, dependentCodes);
			relMapsElement.addContent(relMapElement);
		}
		inEdiMsgTypeElement.addContent(relMapsElement);
	}

//	<dependent-release-maps>
//	   <dependent-release-map edi-code="EDR" flag-type-id="FLAG_HOLD_EDR"/>
//	</dependent-release-maps>

	private void appendDependentRelMapsElement(Serializable inMsgTypeGkey, Element inReleaseMapElement, Object inDepenRelMapGkeys ) {
		// A null dependent list logs a warning and leaves the release-map without a dependents
		// child.
		if (inDepenRelMapGkeys == null || inReleaseMapElement == null) {
			LOGGER.warn("appendDependentRelMapsElement called with null args");
			return;
		}			

		// The list must arrive as a Serializable array, or the cast throws; an empty array adds no
		// element.
		final Serializable[] gkeys = (Serializable[])inDepenRelMapGkeys;
		if (gkeys.length == 0) return;
		Element depenRelMaps = createElement("dependent-release-maps");
		// The container is attached before any lookups run, so if none of the gkeys resolves, an
		// empty "dependent-release-maps" element stays in the output.
		inReleaseMapElement.addContent(depenRelMaps);
		for (final Serializable gkey : (Serializable[])inDepenRelMapGkeys) {
			// One query per dependent gkey; the message-type predicate means a gkey that belongs
			// to another message type finds no row and is skipped.
			DomainQuery dq = QueryUtils.createDomainQuery("EdiReleaseMap").addDqField(EdiField.EDIRELMAP_EDI_CODE)
			.addDqField(EdiField.EDIRELMAP_FLAG_TYPE_ID)
			.addDqPredicate(PredicateFactory.eq(EdiField.EDIRELMAP_GKEY, gkey))
			.addDqPredicate(PredicateFactory.eq(EdiField.EDIRELMAP_EDI_MSG_TYPE, inMsgTypeGkey));
			QueryResult valuesByDomainQuery = HibernateApi.getInstance().findValuesByDomainQuery(dq);
			Iterator iterator = valuesByDomainQuery.getIterator();
			// Only the first row is used; v[0] is the edi code and v[1] the flag-type id, matching
			// the field order of this query.
			if (iterator.hasNext()) {
				final Element deprelmap = createElement("dependent-release-map");
				Object[] v = (Object[])iterator.next();
				setAttribute(deprelmap, "edi-code", v[0]);
				setAttribute(deprelmap, "flag-type-id", v[1]);
				depenRelMaps.addContent(deprelmap);
			}
		}		
	}

    /**
     * Receives the warnings logged by the child-append methods when their inputs are null.
     */
    static private final Logger LOGGER = Logger.getLogger(SnxEdiMessageTypeExporter.class);
}
