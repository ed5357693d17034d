/*
 * Exports EDI sessions as SNX session elements. createScalarQuery selects each session's own
 * columns plus values reached through related entities. createOneEntityElement turns one row into
 * attributes, then adds child elements: a saved-predicate filter, and the mailboxes, settings and
 * EDI filters found by further queries on the session key. It also adds any post, load and extract
 * extensions, rendered by the Extension exporter. Related entities appear by name or id; the keys
 * of the predicate and extensions are used only to load them.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.argo.business.snx.IEntityXmlExporter;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.query.common.api.QueryResult;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

public class SnxEdiSessionExporter extends AbstractSnxXmlExporter implements SnxEdiSessionBase
{

  /**
   * Compound metafield ids follow a relation from the session, or from its link rows, to a field
   * of the related entity; here that field is the id of the session's message map.
   */
  private static final MetafieldId MAP_ID =
        MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_MSG_MAP, EdiField.EDIMAP_ID);

  /**
   * Used by the EDI filter query, which reads from the session-filter link rows rather than from
   * the session itself.
   */
  private static final MetafieldId FILTER_NAME =
		  MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESSFLTR_FILTER, EdiField.EDIFLTR_NAME);

  private static final MetafieldId MBOX_NAME =
		  MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESSMLBX_MAILBOX, EdiField.EDIMLBX_NAME);

  /**
   * The three extension keys are never written as attributes. Each one that is set is used to
   * export the whole extension as a child element.
   */
  private static final MetafieldId POST_EXT_GKEY =
    MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_POST_EXTENSION,
                                              ExtensionField.EXT_GKEY);

  private static final MetafieldId LOAD_EXT_GKEY =
    MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_LOAD_EXTENSION,
                                              ExtensionField.EXT_GKEY);

  private static final MetafieldId EXTRACT_EXT_GKEY =
    MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_EXTRACT_EXTENSION,
                                              ExtensionField.EXT_GKEY);

  private static final MetafieldId TRADING_PARTNER_NAME =
        MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_TRADING_PARTNER, EdiField.EDIPTNR_NAME);

  /**
   * The session's complex is exported as the complex id, taken through this compound field.
   */
  private static final MetafieldId SESSION_COMPLEX_ID =
        MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_COMPLEX, ArgoField.CPX_ID);

  /**
   * Protected constructor for use in exporter factory.
   */
  protected SnxEdiSessionExporter()
  {
    this(null, null);
  }


  /**
   * Creates SnxEdiSessionExporter object with specified translations and namespace.
   * @param inTranslations Mapping translations.
   * @param inNamespace XML namespace translations.
   */
  protected SnxEdiSessionExporter(Map inTranslations, Namespace inNamespace)
  {
    super(inTranslations, inNamespace);
  }


  protected DomainQuery createScalarQuery()
  {
    // The session key, the predicate key and the extension keys are selected only to drive the
    // child lookups. The full left outer join keeps sessions whose map, partner or extensions are
    // absent, leaving those columns null.
    DomainQuery dq =
        QueryUtils.createDomainQuery("EdiSession")
            .addDqField(EdiField.EDISESS_NAME)
            .addDqField(EdiField.EDISESS_GKEY)
            .addDqField(EdiField.EDISESS_MESSAGE_CLASS)
            .addDqField(EdiField.EDISESS_DIRECTION)
            .addDqField(EdiField.EDISESS_COMPLEX)
            .addDqField(EdiField.EDISESS_DESC)
            .addDqField(EdiField.EDISESS_LAST_RUN_TIMESTAMP)
            .addDqField(EdiField.EDISESS_LAST_RUN_STATUS)
            .addDqField(EdiField.EDISESS_FILE_EXT)
            .addDqField(EdiField.EDISESS_DELIMETER)
            .addDqField(EdiField.EDISESS_TRAN_CNTL_NBR)
            .addDqField(EdiField.EDISESS_MSG_SEQ_NBR)
            .addDqField(EdiField.EDISESS_INTER_NUM_CHK_FLAG)
            .addDqField(EdiField.EDISESS_CREATED)
            .addDqField(EdiField.EDISESS_CREATOR)
            .addDqField(EdiField.EDISESS_CHANGED)
            .addDqField(EdiField.EDISESS_CHANGER)
            .addDqField(EdiField.EDISESS_IS_AUTO_POSTED)
            .addDqField(EdiField.EDISESS_LIFE_CYCLE_STATE)
            .addDqField(TRADING_PARTNER_NAME)
            .addDqField(MAP_ID)
            .addDqField(POST_EXT_GKEY)
            .addDqField(LOAD_EXT_GKEY)
            .addDqField(EXTRACT_EXT_GKEY)
            .addDqField(SESSION_COMPLEX_ID)
            .addDqField(EdiField.EDISESS_PREDICATE)
            .setFullLeftOuterJoin(true);


    return dq;
  }


  /**
   * Creates an Element representing exactly one entity.
   *
   * @return  Element
   */
  protected Element createOneEntityElement()
  {
    Element ediSessionElement = createElement(E_EDI_SESSION);

    setAttributeFromField(ediSessionElement, A_SESS_NAME, EdiField.EDISESS_NAME);
    setAttributeFromField(ediSessionElement, A_SESS_DIRECTION, EdiField.EDISESS_DIRECTION);
    setAttributeFromField(ediSessionElement, A_SESS_COMPLEX, SESSION_COMPLEX_ID);
    setAttributeFromField(ediSessionElement, A_SESS_MESSAGE_CLASS, EdiField.EDISESS_MESSAGE_CLASS);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_MESSAGE_MAP, MAP_ID);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_DESCRIPTION, EdiField.EDISESS_DESC);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_LAST_RUN_TIMESTAMP, EdiField.EDISESS_LAST_RUN_TIMESTAMP);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_LAST_RUN_STATUS, EdiField.EDISESS_LAST_RUN_STATUS);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_DELIMETER, EdiField.EDISESS_DELIMETER);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_FILE_EXT, EdiField.EDISESS_FILE_EXT);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_TRAN_CNTL_NBR, EdiField.EDISESS_TRAN_CNTL_NBR);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_MSG_SEQ_NBR, EdiField.EDISESS_MSG_SEQ_NBR);

    // The direction must be set here, since equals is called on it directly. For direction S, the
    // interchange number check flag and the auto-posted attributes are left out.
    EdiMessageDirectionEnum directionEnum = (EdiMessageDirectionEnum) getProperty(EdiField.EDISESS_DIRECTION);

    if( !directionEnum.equals(EdiMessageDirectionEnum.S) )
    {
      setOptionalAttributeFromField(ediSessionElement, A_SESS_INTER_NUM_CHK_FLAG, EdiField.EDISESS_INTER_NUM_CHK_FLAG);
      setOptionalAttributeFromField(ediSessionElement, A_SESS_IS_AUTO_POSTED, EdiField.EDISESS_IS_AUTO_POSTED);
    }

    setOptionalAttributeFromField(ediSessionElement, A_SESS_LIFE_CYCLE_STATE, EdiField.EDISESS_LIFE_CYCLE_STATE);
    setOptionalAttributeFromField(ediSessionElement, A_SESS_TRADING_PARTNER, TRADING_PARTNER_NAME);



    // Session
    Serializable sessGkey = (Serializable) getProperty(EdiField.EDISESS_GKEY);

    // Filter (SavedPredicate)
    Serializable predicateGkey = (Serializable) getProperty(EdiField.EDISESS_PREDICATE);
	// The filter child is written only when the session has a saved predicate.
	if(predicateGkey != null) {
         appendSavedPredicateElement(predicateGkey, ediSessionElement);
     }

    // Mailboxes
    appendSessMailboxesElement(ediSessionElement, sessGkey);

    // Settings
    appendSettingsElement(ediSessionElement, sessGkey);

    // EdiFilters
    appendEdiFiltersElement(ediSessionElement, sessGkey);


    // Extensions come last, after the filter, mailboxes, settings and EDI filters, and each is
    // added only when its key is set.
    Serializable postExtGkey = (Serializable) getProperty(POST_EXT_GKEY);
    if (postExtGkey != null)
    {
      appendExtensionElement(postExtGkey, ediSessionElement, E_POST_EXTENSION);
    }

    Serializable loadExtGkey = (Serializable) getProperty(LOAD_EXT_GKEY);
    if (loadExtGkey != null)
    {
      appendExtensionElement(loadExtGkey, ediSessionElement, E_LOAD_EXTENSION);
    }

    Serializable extractExtGkey = (Serializable) getProperty(EXTRACT_EXT_GKEY);
    if (extractExtGkey != null)
    {
      appendExtensionElement(extractExtGkey, ediSessionElement, E_EXTRACT_EXTENSION);
    }


    return ediSessionElement;

  }

  // ----------------------------------------------------------------
  private void appendSavedPredicateElement(Serializable inPredicateGkey, Element inElement) {
	  // The saved predicate, loaded by its key, writes its content into a new filter element,
	  // which is then attached under the session.
	  Element filterElement = createElement(E_FILTER);
	  SavedPredicate filter = (SavedPredicate) HibernateApi.getInstance().load(SavedPredicate.class, inPredicateGkey);
	  filter.toSnxElement(filterElement, false);
	  inElement.addContent(filterElement);
  }
  
  private void appendExtensionElement(Serializable inExtensionGkey, Element inElement, String inExtElementName)
  {
    // The Extension entity's own exporter is limited to the one key, and only the first element
    // its iterator yields is used. That element is renamed to extension, load-extension or
    // extract-extension, as the caller asks, so its role shows in the XML.
    IEntityXmlExporter pointExporter = SnxUtil.getSnxExporterForEntity("Extension");
    pointExporter.setPrimaryKeys(new Serializable[]{inExtensionGkey});
    Iterator itr = pointExporter.getElementIterator();
    // If the exporter yields nothing for the key, no extension element is added.
    if (itr.hasNext())
    {
      Element extensionElement = (Element) itr.next();
      extensionElement.setName(inExtElementName);
      inElement.addContent(extensionElement);
    }
  }

  // ----------------------------------------------------------------
  
  private void appendEdiFiltersElement(Element inSessionElement, Serializable inSessGkey) {
    	
    	
        // Filter names are read from the session-filter link rows for the given session key,
        // through the compound field to each filter's name.
        DomainQuery dq =
                QueryUtils.createDomainQuery("EdiSessionFilter")
                .addDqField(FILTER_NAME)
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSFLTR_SESSION, inSessGkey));
        
    	
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        // The edi-filters wrapper is added only when there is at least one row, so a session
        // without filters gets no empty wrapper.
        if(result != null && result.getTotalResultCount() != 0) {
	        
	        Element ediFiltersElement = createElement(E_EDI_FILTERS);
	        inSessionElement.addContent(ediFiltersElement);
	
	        // Each row becomes one edi-filter element carrying the filter's name. For example, two
	        // linked filters yield an edi-filters element with two children.
	        for (int i = 0; i < result.getTotalResultCount(); ++i)
	        {
	          Element filterElement = createElement(E_EDI_FILTER);
	          setAttribute(filterElement,A_EFLTR_NAME,result.getValue(i, FILTER_NAME));       
	          ediFiltersElement.addContent(filterElement);
	        }
        }
  }
  
  // ----------------------------------------------------------------

  /**
   * Append all the settings to session element
   * @param inSessionElement
   * @param inSessGkey
   */
  @SuppressWarnings({"unchecked"})
  private void appendSettingsElement(Element inSessionElement, Serializable inSessGkey)
  {
    // The session's settings are read as config id and value pairs. Each row becomes one setting
    // element under a settings wrapper, which is left out when there are none.
    DomainQuery dq =
            QueryUtils.createDomainQuery("EdiSetting")
            .addDqField(EdiField.EDISTNG_CONFIG_ID)
            .addDqField(EdiField.EDISTNG_VALUE)
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISTNG_SESSION, inSessGkey));

    QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
    if(result != null && result.getTotalResultCount() != 0) {
      Element settingsElement = createElement(E_SETTINGS);
      inSessionElement.addContent(settingsElement);

      for (int i = 0; i < result.getTotalResultCount(); ++i)
      {
        Element settingElement = createElement(E_SETTING);
        setAttribute(settingElement, A_STNG_CONFIG_ID, result.getValue(i, EdiField.EDISTNG_CONFIG_ID));
        setAttribute(settingElement, A_STNG_VALUE, result.getValue(i, EdiField.EDISTNG_VALUE));
        settingsElement.addContent(settingElement);
      }
    }

  }

  /**
   * Append all the session's mailboxes to session element
   * @param inSessionElement
   * @param inSessGkey
   */

  private void appendSessMailboxesElement(Element inSessionElement, Serializable inSessGkey)
  {
    // Mailboxes come from the session-mailbox link rows. The name is taken from the linked
    // mailbox, while the is-primary flag belongs to the link row itself.
    DomainQuery dq =
            QueryUtils.createDomainQuery("EdiSessionMailbox")
            .addDqField(EdiField.EDISESSMLBX_IS_PRIMARY)
            .addDqField(MBOX_NAME)
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, inSessGkey));

    QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
    // As with settings and filters, an empty result adds no mailboxes wrapper.
    if(result != null && result.getTotalResultCount() != 0) {
      Element mboxesElement = createElement(E_MAILBOXES);
      inSessionElement.addContent(mboxesElement);

      for (int i = 0; i < result.getTotalResultCount(); ++i)
      {
        Element mboxElement = createElement(E_MAILBOX);
        setAttribute(mboxElement, A_MLBX_NAME, result.getValue(i, MBOX_NAME));
        setAttribute(mboxElement, A_MLBX_IS_PRIMARY, result.getValue(i, EdiField.EDISESSMLBX_IS_PRIMARY));
        mboxesElement.addContent(mboxElement);
      }
    }
  }


}
