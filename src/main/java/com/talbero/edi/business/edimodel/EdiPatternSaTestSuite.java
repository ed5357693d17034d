/*
 * Exercises the EDI pattern helpers against a yard-scoped Hibernate session and a BAPLIE sample
 * file. One test builds a port-ID filter entry and checks that a FilterEntryPatternBean made from
 * the same field, from-value and to-value reports the same values and the same pattern expression
 * that XmlUtil derives. The other rewrites a container number in sample XML through a compiled
 * pattern. Both turn any exception into a logged stack trace and a JUnit failure.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiFilterEntry;
import com.talbero.edi.business.entity.FilterEntryPatternBean;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.CarinaUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class EdiPatternSaTestSuite extends BaseArgoTestCase {

  public EdiPatternSaTestSuite( String inS ) {
    super( inS );
  }


  /**
   * To Test FilterEntryPatternBean and its properties
   */
  public void testFilterEntryPatternBean() {
    try {
      String filterName = "BAPLIE_FILTER";
      // The filter is deleted in its own session, and that session ends before the next one opens,
      // so findOrCreate below does its lookup or creation in a fresh session.
      startHibernateAtYard1111();
      EdiFilter filter = EdiFilter.find( filterName );
      ArgoUtils.carefulDelete(filter);
      endHibernate();
      startHibernateAtYard1111();
      filter =  EdiFilter.findOrCreate( filterName, EdiMessageDirectionEnum.R );
      // An existing portId entry with from-value USOAK is reused if one is present. Only when none
      // exists is a new one created against the new filter, mapping USOAK to SGSIN.
      EdiFilterEntry filterEntry = findByFromValue("USOAK");
      if (filterEntry == null) {
        filterEntry = EdiFilterEntry.create(EdiFilterFieldIdEnum.portId, "USOAK", "SGSIN", filter);
      }
      FilterEntryPatternBean patternBean = new FilterEntryPatternBean(EdiFilterFieldIdEnum.portId.getKey(),"USOAK","SGSIN");

      assertEquals(filterEntry.getEdifltrenFieldId().getKey(),patternBean.getFieldIdValue());
      assertEquals(filterEntry.getEdifltrenFromValue(),patternBean.getFromValue());
      assertEquals(filterEntry.getEdifltrenToValue(),patternBean.getToValue());
      // The bean's pattern expression must equal the one XmlUtil builds from the entry's field key
      // and from-value, so both ways of deriving it stay in step.
      assertEquals(XmlUtil.getPatternExpression(filterEntry.getEdifltrenFieldId().getKey(),filterEntry.getEdifltrenFromValue()),patternBean.getPatternExpression());

      endHibernate();
    } catch (Exception inEx) {
      String exception = "testFilterEntryPattern() is failed due to => " + CarinaUtils.getStackTrace(inEx);
      LOGGER.error(exception);
      fail(exception);
    }
  }

  public void testAdditionalKeywords(){

    String originalContainerNbr ="BCXX208511";
    String modifiedContainerNbr ="KKDC208511";
    try {

      String baplieXml = FileUtil.getFileAsStringFromSystem("BAPLIE_ADDITIONAL_KEYWORDS.xml");
      // The pattern is built for the original number under the containerNbr key. The absence check
      // that follows means the later contains check can pass only because of the replacement.
      Pattern pattern = XmlUtil.getPattern("containerNbr",originalContainerNbr);
      assertTrue("The Container number " + modifiedContainerNbr +" should not exist in the XML ",!baplieXml.contains(modifiedContainerNbr));
      baplieXml=XmlUtil.setXmlAttrElementValue(baplieXml,"containerNbr",originalContainerNbr,modifiedContainerNbr,pattern);
      assertTrue("The Container number " + modifiedContainerNbr +" should exist in the XML ",baplieXml.contains(modifiedContainerNbr));
    }catch (Exception inEx){
      String exception = "testAdditionalKeywords() is failed due to => " + CarinaUtils.getStackTrace(inEx);
      LOGGER.error(exception);
      fail(exception);
    }
  }

  /**
   * Returns the first EdiFilterEntry whose from-value matches and whose field ID is portId. It
   * returns null when the query yields null or no rows; with several matches, the list order
   * decides which one is returned.
   */
  public static EdiFilterEntry findByFromValue(String inFromValue) {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiFilterEntry")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTREN_FROM_VALUE, inFromValue))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.portId));
    List<EdiFilterEntry> filterEntryList = Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
    if (filterEntryList != null && !filterEntryList.isEmpty()) {
      return filterEntryList.get(0);
    }
    return null;
  }

  private static final Logger LOGGER = Logger.getLogger(EdiPatternSaTestSuite.class);

}
