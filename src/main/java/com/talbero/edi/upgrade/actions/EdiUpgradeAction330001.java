/*
 * Moves BAPLIE export category values from the 012 config id to the 006 id, and removes boolean
 * 006 values, first in EDI settings and then in config settings, unless a matching action is
 * already recorded as succeeded. upgradeTask checks the upgrade history first. It then runs
 * updateEdiSetting inside a system-user persistence transaction, and finally runs
 * updateConfigSetting through plain JDBC. Each step runs only if the one before it left no error.
 * EDI settings are handled per session: a session with a single 006 or 012 row is handled row by
 * row, and a session with one of each is handled as a pair. All changes go through SQL on the
 * shared JdbcTemplate _jt, which upgradeTask creates before calling any helper.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.framework.configuration.ConfigSetting;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * EdiUpgradeAction330001
 * Moves BAPLIE 012 export category values to the 006 config id and drops the old boolean 006 values,
 * both in edi settings and in config settings.
 * Note : the action is skipped if it or one of EdiUpgradeAction320003, EdiUpgradeAction310003
 * and EdiUpgradeAction302002 has already succeeded.
 */
public class EdiUpgradeAction330001 extends AbstractUpgradeAction {

	public Integer getBuildNumber() {
		return _buildNumber;
	}

	/**
	 * Runs the check and the two migration stages in order and returns the collector of the last
	 * stage that ran; when the action is skipped, the returned collector is the fresh, empty one.
	 */
	public MessageCollector upgradeTask() {

		// _dbHelper and _jt must be set here first, because the history check uses _dbHelper and
		// every other SQL helper uses _jt.
		_dbHelper = getDbHelper();
		_jt = new JdbcTemplate(_dbHelper.getDataSource());
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		// The class names are stored already wrapped in single quotes, so joining them with commas
		// gives a ready SQL IN list.
		List<String> upgradeActionList = new ArrayList<String>();
		setupUpgradeActionList(upgradeActionList);
		// check if either of the upgrade action is completed then return
		if (isUpgradeCompleted(upgradeActionList, messageCollector)) {
			return messageCollector;
		}
		// If the history query throws, isUpgradeCompleted registers the error and returns false,
		// so this check is what stops the migration in that case.
		if (!messageCollector.hasError()) {
			// The transaction's collector replaces the local one, which holds no error at this
			// point.
			messageCollector = updateEdiSetting();

			if (!messageCollector.hasError()) {
				updateConfigSetting(messageCollector);
			}
		}
		return messageCollector;
	}

	/**
	 * Returns the collector bound to the transaction; every helper called inside the callback
	 * registers its failures there.
	 */
	private MessageCollector updateEdiSetting() {
		PersistenceTemplate cb = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		MessageCollector messageCollector = (MessageCollector) cb.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				MessageCollector mc = TransactionParms.getBoundParms().getMessageCollector();
				// Only sessions that own a 006 or 012 row are visited; the same two ids filter the
				// per-session reload below.
				List configIds = Arrays.asList(_baplie006Id, _baplie012Id);
				QueryResult qr = getEdiSettingByConfigId(configIds);
				// iterate through all filtered result
				for (int ediSessionRow = 0; ediSessionRow < qr.getTotalResultCount(); ediSessionRow++) {
					Long ediSessionGkey = (Long) qr.getValue(ediSessionRow, EdiField.EDISTNG_SESSION);
					// Reloads that session's 006 and 012 settings as entities, so their values and
					// primary keys can be read.
					List matches = getEdiSettingBySessionGkey(ediSessionGkey);
					if (matches != null && !matches.isEmpty()) {
						EdiSetting firstEdiSetting = (EdiSetting) matches.get(0);
						// One row is renamed or rewritten on its own, two rows are reconciled as a
						// pair, and more than two rows are only logged, leaving the session
						// unchanged.
						if (matches.size() == 1) {
							processEdiConfigSettingContainsEither006Or012(firstEdiSetting, mc);
						} else if (matches.size() == 2) {
							EdiSetting secondEdiSetting = (EdiSetting) matches.get(1);
							processEdiConfigSettingContains006And012(ediSessionGkey, firstEdiSetting, secondEdiSetting,
									mc);
						} else if (matches.size() > 2) {
							LOGGER.warn("Query returns " + matches.size() + " records for session " + ediSessionGkey);
						}
					}
				}
			}
		});
		return messageCollector;
	}

/*
	* This method process Ediconfig id if it is either 006 or 012
	* 1. if config id is 006 and config value is true/ false, change config value to
	        TRANSSHIP_ONLY / ALL 
	* 2. if config id is 012 and config value is an export category value, rename config id to 006
 */
	private void processEdiConfigSettingContainsEither006Or012(EdiSetting inEdiSettingValue, MessageCollector inMc) {

		// A 012 row whose value is not an export category, or a 006 row whose value is not true or
		// false, is left as it is; true and false are matched ignoring case.
		if (_baplie012Id.equals(inEdiSettingValue.getEdistngConfigId())
				&& EDI_EXPORT_TO_CATEGORY_VALUES.contains(inEdiSettingValue.getEdistngValue())) {

			renameConfigIdInEdiSetting((Long) inEdiSettingValue.getPrimaryKey(), inMc);
		} else if (_baplie006Id.equals(inEdiSettingValue.getEdistngConfigId()) &&
				("true".equalsIgnoreCase(inEdiSettingValue.getEdistngValue()))) {
			// Example: 006='True' becomes 'TRANSSHIP_ONLY', and 006='FALSE' becomes 'ALL'; only
			// the value changes, and the config id stays 006.
			updateEdiSettingConfigValue((Long) inEdiSettingValue.getPrimaryKey(), "TRANSSHIP_ONLY", inMc);

		} else if (_baplie006Id.equals(inEdiSettingValue.getEdistngConfigId()) &&
				("false".equalsIgnoreCase(inEdiSettingValue.getEdistngValue()))) {
			updateEdiSettingConfigValue((Long) inEdiSettingValue.getPrimaryKey(), "ALL", inMc);
		}
	}

	/* This method process Ediconfig id if we have two entries 006 and 012 against some session
	* 1. if the 006 entry has config value TRUE/FALSE then delete it.
	* 2. if the 012 entry has config value TRANSSHIP_ONLY / ALL / 
	        IMPORT_ONLY / NONE / THROUGH_ONLY then rename its config ID to 006.
	*/
	private void processEdiConfigSettingContains006And012(Long inEdiSessionGkey,EdiSetting inFirstEdiSetting
			, EdiSetting inSecondEdiSetting,MessageCollector inMc) {

		// Two rows with the same config id cannot be paired, so the session is only logged. A null
		// id on the first row falls into the else branch, where neither id matches, so nothing is
		// changed.
		if(inFirstEdiSetting.getEdistngConfigId() != null
				&&  inFirstEdiSetting.getEdistngConfigId().equals(inSecondEdiSetting.getEdistngConfigId())){
			LOGGER.warn("Duplicate config id " + inFirstEdiSetting.getEdistngConfigId() +
					" found for session " + inEdiSessionGkey );
		} else{
			// -1 means "no row chosen". Each gkey is set only when its own row qualifies, so the
			// delete and the rename can happen independently.
			Long deleteGkey = -1L;
			Long renameGkey = -1L;

			String fristEdiSettingValue = inFirstEdiSetting.getEdistngValue();
			String secondEdiSettingValue = inSecondEdiSetting.getEdistngValue();
			// The per-session query has no ordering, so both orders are handled. Example:
			// 006='TRUE' with 012='ALL' deletes the 006 row and renames the 012 row, which leaves
			// one 006 row with the value 'ALL'.
			if(_baplie006Id.equals(inFirstEdiSetting.getEdistngConfigId())){
				if("true".equalsIgnoreCase(fristEdiSettingValue) || "false".equalsIgnoreCase(fristEdiSettingValue)){
					deleteGkey = (Long)inFirstEdiSetting.getPrimaryKey();
				}
				if(EDI_EXPORT_TO_CATEGORY_VALUES.contains(secondEdiSettingValue)){
					renameGkey = (Long)inSecondEdiSetting.getPrimaryKey();
				}
			} else if(_baplie012Id.equals(inFirstEdiSetting.getEdistngConfigId())){
				if(EDI_EXPORT_TO_CATEGORY_VALUES.contains(fristEdiSettingValue)){
					renameGkey = (Long)inFirstEdiSetting.getPrimaryKey();
				}
				if("true".equalsIgnoreCase(secondEdiSettingValue) || "false".equalsIgnoreCase(secondEdiSettingValue)){
					deleteGkey = (Long)inSecondEdiSetting.getPrimaryKey();
				}
			}
			// The delete runs before the rename, so the session never holds two 006 rows at the
			// same moment while both steps succeed.
			if(deleteGkey != -1L){
				deleteEdiSetting(deleteGkey, inMc);
			}
			if(renameGkey != -1L){
				renameConfigIdInEdiSetting(renameGkey, inMc);
			}
		}
	}

	// baplie 006 && contains true/false => delete
	// baplie 012 && contains an export category value => rename to 006
	private void updateConfigSetting(MessageCollector inMessageCollector) {
		// Reads every config setting with either id; the ids are class constants and are
		// concatenated straight into the SQL.
		String configSettingFetchQuery = "SELECT cnfig_gkey, cfg_id, cnfig_value" +
				" FROM  config_settings" +
				" WHERE cfg_id in ('" + _baplie006Id + "', '" + _baplie012Id + "')";

		List<String> queryList = new ArrayList<String>();
		try {
			// Each row is a map keyed by column name; the gkey is turned into text with
			// String.valueOf, so any numeric column type fits the statements built below.
			List<Map<String, Object>> cfgSettingList = _jt.queryForList(configSettingFetchQuery);
			if (cfgSettingList != null && !cfgSettingList.isEmpty()) {

				for (Map<String, Object> cfgSetting : cfgSettingList) {
					String cfgGkey = String.valueOf(cfgSetting.get("cnfig_gkey"));
					String cfgId = (String) cfgSetting.get("cfg_id");
					String cfgValue = (String) cfgSetting.get("cnfig_value");
					// 006 rows with values other than true or false, and 012 rows whose values are
					// not export categories, get no statement.
					if (_baplie006Id.equals(cfgId)) {
						if ("true".equalsIgnoreCase(cfgValue) || "false".equalsIgnoreCase(cfgValue)) {
							queryList.add("DELETE FROM config_settings WHERE cnfig_gkey = " + cfgGkey);
						}
					} else if (_baplie012Id.equals(cfgId) && EDI_EXPORT_TO_CATEGORY_VALUES.contains(cfgValue)) {
						queryList.add("UPDATE config_settings SET cfg_id = '" + _baplie006Id + "' WHERE cnfig_gkey = " + cfgGkey);
					}
				}
				if (!queryList.isEmpty()) {
					// All statements run in one batch after the scan, so no row changes while the
					// result is still being read.
					_jt.batchUpdate(queryList.toArray(new String[queryList.size()]));
				}
			}
		} catch (Exception upgradeException) {
			LOGGER.error("upgradeTask for action EdiUpgradeAction330001: failed upgrade - " + upgradeException.getMessage());
			inMessageCollector.registerExceptions(upgradeException);
		}
	}

	//Distinct sessions which have a setting with any of the given config ids
	private QueryResult getEdiSettingByConfigId(List<String> inConfigIds) {
		// Returns the distinct session gkeys, in ascending order, of EdiSetting rows whose config
		// id is in the given list.
		DomainQuery dq = QueryUtils
				.createDomainQuery("EdiSetting")
				.addDqField(EdiField.EDISTNG_SESSION)
				.addDqPredicate(PredicateFactory.in(EdiField.EDISTNG_CONFIG_ID, inConfigIds))
				.addDqOrdering(Ordering.asc(EdiField.EDISTNG_SESSION)).setDqFieldsDistinct();
		return HibernateApi.getInstance().findValuesByDomainQuery(dq);
	}

	/**
	 * Loads the EdiSetting rows of one session whose config id is 006 or 012, with no ordering.
	 */
	private List<ConfigSetting> getEdiSettingBySessionGkey(Long inEdiSessionGkey) {
		DomainQuery dq = QueryUtils.createDomainQuery("EdiSetting")
				.addDqPredicate(PredicateFactory.in(EdiField.EDISTNG_CONFIG_ID, Arrays.asList(_baplie006Id, _baplie012Id)))
				.addDqPredicate(PredicateFactory.eq(EdiField.EDISTNG_SESSION, inEdiSessionGkey));
		return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
	}

	private void renameConfigIdInEdiSetting(Long inEdiSettingGkey, MessageCollector inMessageCollector) {
		try {
			// Renames by primary key with SQL on _jt instead of through the entity, and registers
			// any failure on the given collector instead of throwing.
			String updateString = "UPDATE edi_setting SET config_id = '" + _baplie006Id + "' WHERE gkey = " + inEdiSettingGkey;
			_jt.update(updateString);
		} catch (Exception upgradeException) {
			LOGGER.error("upgradeTask for action EdiUpgradeAction330001: failed upgrade - " + upgradeException.getMessage());
			inMessageCollector.registerExceptions(upgradeException);
		}
	}

	private void deleteEdiSetting(Long inEdiSettingGkey, MessageCollector inMessageCollector) {
		try {
			String deleteString = "DELETE FROM edi_setting WHERE gkey = " + inEdiSettingGkey;
			// Uses the same pattern as the rename: plain SQL by gkey, with any failure registered
			// on the given collector.
			_jt.execute(deleteString);
		} catch (Exception upgradeException) {
			LOGGER.error("upgradeTask for action EdiUpgradeAction330001: failed upgrade - " + upgradeException.getMessage());
			inMessageCollector.registerExceptions(upgradeException);
		}
	}

	private void updateEdiSettingConfigValue(Long inEdiSettingGkey, String inConfigValue, MessageCollector inMessageCollector) {
		try {
			String updateString = "UPDATE edi_setting SET cnfig_value = '" + inConfigValue + "' WHERE gkey = " + inEdiSettingGkey;
			// Writes the new value by gkey and leaves the config id unchanged; any failure is
			// registered on the given collector.
			_jt.update(updateString);
		} catch (Exception upgradeException) {
			LOGGER.error("upgradeTask for action EdiUpgradeAction330001: failed upgrade - " + upgradeException.getMessage());
			inMessageCollector.registerExceptions(upgradeException);
		}
	}

	private boolean isUpgradeCompleted(List<String> inUpgradeActionList, MessageCollector inMessageCollector) {
		try {
			// Any succeeded history row for one of the listed classes counts as done. The list
			// includes this class, so a rerun after a success changes nothing.
			String query = "SELECT 1 FROM frm_upgrade_action_history WHERE upact_succeeded = 1 AND upact_class_name in (" + StringUtils.join(inUpgradeActionList, ",") + ")";
			List queryList = _dbHelper.queryForList(query);

			if (queryList == null || queryList.isEmpty()) {
				return false;
			}
			return true;
		} catch (Exception upgradeException) {
			LOGGER.error("upgradeTask for action EdiUpgradeAction330001: failed upgrade - " + upgradeException.getMessage());
			inMessageCollector.registerExceptions(upgradeException);
			return false;
		}
	}

	private static void setupUpgradeActionList(List<String> inUpgradeActionList) {
		// The first entry is this action itself, and the other three are the related actions named
		// in the class comment.
		inUpgradeActionList.add("'com.talbero.edi.upgrade.actions.EdiUpgradeAction330001'");
		inUpgradeActionList.add("'com.talbero.edi.upgrade.actions.EdiUpgradeAction320003'");
		inUpgradeActionList.add("'com.talbero.edi.upgrade.actions.EdiUpgradeAction310003'");
		inUpgradeActionList.add("'com.talbero.edi.upgrade.actions.EdiUpgradeAction302002'");
	}

	/**
	 * Shared JDBC template, assigned in upgradeTask before any helper that uses it.
	 */
	private JdbcTemplate _jt;
	private Integer _buildNumber = new Integer(330001);
	/**
	 * Old and new config ids; both are concatenated into SQL and used in the domain queries.
	 */
	private String _baplie006Id = "ARGOBAPLIE006";
	private String _baplie012Id = "ARGOBAPLIE012";
	/**
	 * Values that count as export categories. A 012 setting moves to 006 only when its value is
	 * one of these, compared case-sensitively through List.contains.
	 */
	private static final List<String> EDI_EXPORT_TO_CATEGORY_VALUES = Collections
			.unmodifiableList(Arrays.asList("ALL", "NONE", "IMPORT_ONLY", "TRANSSHIP_ONLY", "THROUGH_ONLY"));
	private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction330001.class);

}
