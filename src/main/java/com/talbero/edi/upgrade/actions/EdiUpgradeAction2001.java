/*
 * Rewrites the stored map file of every EDI message map whose direction is S. Old attribute paths
 * for the container operator, owner and previous operator, and for the load and first discharge
 * port codes, are replaced by new element-and-attribute paths. All work runs in one persistence
 * callback under the system user context, with Hibernate logging set to INFO and scoping off
 * during the query. Each rewritten map is updated and flushed in turn. Any exception is logged and
 * registered on the collector bound to the transaction.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EdiUpgradeAction2001 extends AbstractUpgradeAction {


    public Integer getBuildNumber() {
        return _buildNumber;
    }
    
    public MessageCollector upgradeTask()
    {
    	PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        // The previous Hibernate log level is kept so it can be restored once invoke returns.
        Level prevLevel = LogUtils.pushLogLevel("org.hibernate", Level.INFO);
        // _msgCollector receives whatever invoke returns; the catch block inside registers
        // failures on the transaction's own collector, not on one created here.
        _msgCollector = pt.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                try {
                    EdiUpgradeAction2001.LOGGER.warn("upgradeTask: Change all the maps so extract contains all encoding and map explicitely picks one");
                    TransactionParms tp = TransactionParms.getBoundParms();
                    // Scoping is turned off so the query below is not narrowed by scope; the
                    // finally block turns it back on whether the loop succeeds or fails.
                    tp.setScopingEnabled(false);
                    DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap")
                            .addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_DIRECTION, EdiMessageDirectionEnum.S));
                    List msgMaps = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
                    EdiMessageMap msgMap;
                    String mapFileAsString;
                    for (Iterator it = msgMaps.iterator(); it.hasNext();) {
                        msgMap = (EdiMessageMap)it.next();
                        mapFileAsString = msgMap.getEdimapFile();
                        // replaceAll takes regular expressions, but these patterns hold only
                        // letters, @ and /, so they match literally. The longer token is replaced
                        // before its prefix. For example, @containerOperatorCodeAgency becomes
                        // /containerOperator@operatorCodeAgency, which no longer contains
                        // @containerOperator, so the next line leaves it alone.
                        mapFileAsString = mapFileAsString.replaceAll("@containerOperatorCodeAgency", "/containerOperator@operatorCodeAgency");
                        mapFileAsString = mapFileAsString.replaceAll("@containerOperator", "/containerOperator@operator");
                        
                        mapFileAsString = mapFileAsString.replaceAll("@containerOwnerCodeAgency", "/containerOwner@operatorCodeAgency");
                        mapFileAsString = mapFileAsString.replaceAll("@containerOwner", "/containerOwner@operator");

                        mapFileAsString = mapFileAsString.replaceAll("@containerPreviousCodeAgency", "/containerPreviousOperator@operatorCodeAgency");
                        mapFileAsString = mapFileAsString.replaceAll("@containerPreviousOperator", "/containerPreviousOperator@operator");
                        
                        mapFileAsString = mapFileAsString.replaceAll("@containerOperatorOutVoyageNbr", "/containerOperator@operatorOutVoyageNbr");
                        mapFileAsString = mapFileAsString.replaceAll("@containerOperatorInVoyageNbr", "/containerOperator@operatorInVoyageNbr");
                        mapFileAsString = mapFileAsString.replaceAll("@containerPreviousCodeAgency", "/containerPreviousOperator@operatorCodeAgency");
                        mapFileAsString = mapFileAsString.replaceAll("@containerPreviousOperator", "/containerPreviousOperator@operator");
                        
                        // Only the load port and the first discharge port are rewritten, each
                        // moving its schedule K and D codes under a portCodes element, e.g.
                        // /loadPort@scheduleKCode becomes /loadPort/portCodes@scheduleKCode.
                        mapFileAsString = mapFileAsString.replaceAll("/loadPort@scheduleKCode", "/loadPort/portCodes@scheduleKCode");
                        mapFileAsString = mapFileAsString.replaceAll("/loadPort@scheduleDCode", "/loadPort/portCodes@scheduleDCode");
                        mapFileAsString = mapFileAsString.replaceAll("/dischargePort1@scheduleKCode", "/dischargePort1/portCodes@scheduleKCode");
                        mapFileAsString = mapFileAsString.replaceAll("/dischargePort1@scheduleDCode", "/dischargePort1/portCodes@scheduleDCode");
                        
                        // Each map is updated and flushed right after its rewrite, so changes are
                        // written one map at a time within the same transaction.
                        msgMap.setFieldValue(EdiField.EDIMAP_FILE, mapFileAsString);
                        HibernateApi.getInstance().update(msgMap);
                        HibernateApi.getInstance().flush();
                    }
                    EdiUpgradeAction2001.LOGGER.warn("upgradeTask: Changing of mapping files with respect to new schema successfully completed");
                }
                catch(Exception e) {
                    // An exception ends the loop at the failing map and is not rethrown; it is
                    // logged and registered on the bound collector.
                    EdiUpgradeAction2001.LOGGER.error("upgradeTask: Changing of mapping files with respect to new schema failed due to : " + e.getMessage());
                    MessageCollector msgCollector = EdiUpgradeAction2001.this.getMessageCollector();
                    msgCollector.registerExceptions(e);
                    return;
                }
                finally {
                    TransactionParms tp = TransactionParms.getBoundParms();
                    tp.setScopingEnabled(true);
                }
            }
        });
        LogUtils.setLogLevel("org.hibernate", prevLevel);
        return _msgCollector;
    }

    /**
     * Reads the collector from the currently bound TransactionParms; it is called from inside
     * doInTransaction, so it gets that transaction's collector.
     */
    private MessageCollector getMessageCollector() {
        TransactionParms parms = TransactionParms.getBoundParms();
        return parms.getMessageCollector();
    }

    private Integer _buildNumber = new Integer(2001);
    /**
     * Set by upgradeTask from the result of invoke and returned to the caller.
     */
    private MessageCollector _msgCollector;

    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction2001.class);
}
