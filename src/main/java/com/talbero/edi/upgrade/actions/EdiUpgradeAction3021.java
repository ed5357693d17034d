/*
 * Runs on SQL Server or MySQL only. It makes reference_set nullable in three EDI tables, then
 * fills the id-version-release field of every EdiMessageType. The fill runs in a system-user
 * transaction that queries all Complex entities and, for each one, opens a nested transaction
 * under that complex's scoped system user to update its message types. Errors inside the callbacks
 * go into the collector bound to the current transaction, read through getMessageCollector, and
 * the collector returned by the outer invoke becomes the result.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class EdiUpgradeAction3021 extends AbstractUpgradeAction
{
	  public Integer getBuildNumber()
	  {
	      return _buildNumber;
	  }
	
	  public MessageCollector upgradeTask()
	  {
		  MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		  // With no helper or another database type the method returns an empty collector and
		  // changes nothing.
		  if (null == _dbHelper || (_dbHelper.databaseType() != DatabaseType.SQLSERVER && _dbHelper.databaseType() != DatabaseType.MYSQL)) {
			  //for other db types do nothing
		  } else {
			  //For SqlServer and MySql
			  LOGGER.info("Making a column nullable on SQL Server or MySql Server");
			  BizFailure nullableFailure = null;
			  try {
					// The three calls share one try, so a BizFailure on one table skips the tables
					// after it; exceptions of other types are not caught here and leave
					// upgradeTask.
					_dbHelper.makeColumnNullable("edi_filter_entry", "reference_set");
					_dbHelper.makeColumnNullable("edi_session_filter", "reference_set");
					_dbHelper.makeColumnNullable("edi_release_maps", "reference_set");
				} catch (BizFailure e) {
					nullableFailure = e;
					messageCollector.registerExceptions(e);
				}

				PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
				// This reassignment replaces the collector built above, so an exception
				// registered before this point is registered again on the returned result.
				messageCollector = pt.invoke(new CarinaPersistenceCallback()
				{
					@Override
					protected void doInTransaction()
					{
						// For each complex instance:
						// a) create system user context
						// b) get and populate each message type entity
						// c) save the entity
						try {
							LOGGER.warn("upgradeTask: Adding a new column edimsgIdVerRel and populating with default values"
									+ "such as Id-Version-ReleaseNbr");
							DomainQuery dq = QueryUtils.createDomainQuery("Complex")
									.addDqField(ArgoField.CPX_ID);
							// Every complex is fetched, and each gets its own nested transaction
							// from updateEdiMessageTypesByComplex, so the message types are
							// processed once per complex scope.
							List complexes = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
							Iterator it = complexes.iterator();
							while (it.hasNext()) {
								Complex complex = (Complex) it.next();
								updateEdiMessageTypesByComplex(complex);
							}
							
							// The success line is logged only when the collector bound to this
							// transaction holds no SEVERE message.
							if (!EdiUpgradeAction3021.this.getMessageCollector().containsMessageLevel(MessageLevel.SEVERE)) {
								LOGGER.warn("upgradeTask: Adding a new column edimsgIdVerRel and populating with "
										+ "default values such as Id-Version-ReleaseNbr is successfully completed");
							}
							
						} catch (Exception e) {
							LOGGER.error(
									"upgradeTask: Adding a new column and populating default values for edimsgIdVerRel failed due to : " + e.getMessage()
							);
							MessageCollector msgCollector = EdiUpgradeAction3021.this.getMessageCollector(); 
							msgCollector.registerExceptions(e);
						}
					}
				});
				if (nullableFailure != null) {
					messageCollector.registerExceptions(nullableFailure);
				}
			}
			
	      return messageCollector;
	  }

	  private void updateEdiMessageTypesByComplex(Complex inComplex)
	  {
		  // The context is scoped to this complex's gkey, and it is also pushed onto the bound
		  // transaction parms below so the message type query runs under it with scoping enabled.
		  final UserContext systemUser = ContextHelper.getSystemUserContextForScope(ScopeEnum.COMPLEX, inComplex.getCpxGkey());
		  PersistenceTemplate pt  = new PersistenceTemplate(systemUser);
		  pt.invoke(new CarinaPersistenceCallback()
		  {
			  @Override
			  protected void doInTransaction()
			  {
				  try {
					  	/*
					  	 * Set user context thread variable 
					  	 */
						TransactionParms tp = TransactionParms.getBoundParms();
						// When no parms are bound, the query runs without this explicit context
						// and scoping setup.
						if (tp != null) {
							tp.setUserContext(systemUser);
							//Set scoping enabled for the context
							tp.setScopingEnabled(true);	
						}
						DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageType")
							.addDqField(EdiField.EDIMSG_ID);
						List msgTypes = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
						Iterator it = msgTypes.iterator();
						while (it.hasNext()) {
							EdiMessageType msgType = (EdiMessageType) it.next();
							String msgId = msgType.getEdimsgId();
							String msgVersion = msgType.getEdimsgVersion();
							String msgReleaseNbr = msgType.getEdimsgReleaseNbr();
							
							//Craft EDI_MESSAGE_ID_VER_REL
							StringBuffer sb = new StringBuffer();
							// Values are joined with hyphens, e.g. id 850, version 004010 and
							// release 1 give "850-004010-1"; a null part is appended as the text
							// "null".
							sb.append(msgId);sb.append("-");
							sb.append(msgVersion);sb.append("-");
							sb.append(msgReleaseNbr);
							
							//Set EDI_MESSAGE_ID_VER_REL
							msgType.setFieldValue(EdiField.EDIMSG_ID_VER_REL, sb.toString());
							HibernateApi.getInstance().update(msgType);
						}
						// Flushing sends the pending updates to the database inside this try, so a
						// write failure is caught and registered below rather than escaping the
						// callback.
						HibernateApi.getInstance().flush();
					} catch(Exception e) {
						// Catching here keeps a failure for one complex from stopping the outer
						// loop over the remaining complexes.
						LOGGER.error(
								"upgradeTask: Adding a new column and populating default values for edimsgIdVerRel failed due to : " + e.getMessage()
						);
						MessageCollector msgCollector = EdiUpgradeAction3021.this.getMessageCollector(); 
						msgCollector.registerExceptions(e);
					
					}
			  }
		  });
	  }
	  
	  /**
	   * Reads the collector of the transaction parms bound to the current thread, so it gives a
	   * meaningful result only when called inside a doInTransaction callback.
	   */
	  private MessageCollector getMessageCollector()
	  {
		  TransactionParms tp = TransactionParms.getBoundParms();
		  MessageCollector msgCollector= tp.getMessageCollector();
		  return msgCollector;
	  }
	  
	  private Integer _buildNumber = new Integer(3021);
	  private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction3021.class);
}
