/*
 * Copies every row of the old EDI schedule entity into a new job definition and, where the old row
 * is marked as scheduled, hands the saved definition to the job manager. All the work runs in one
 * persistence callback under the system user context. Each row is read, mapped field by field into
 * a FieldChanges set, applied and saved before scheduling is tried. The job manager is looked up
 * once and cached for later rows. The upgrade reports build number 4028.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.argo.business.atoms.WeekdayEnum;
import com.talbero.argo.business.job.IJobManager;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.business.atoms.EdiSchedulerTriggerEnum;
import com.talbero.edi.business.entity.EdiJobDefinition;
import com.talbero.edi.business.entity.EdiJobSchedule;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class EdiUpgradeAction4028 extends AbstractUpgradeAction {

	public Integer getBuildNumber() {
		return _buildNumber;
	}

	public MessageCollector upgradeTask() {

		LOGGER.info("Moving data from old Edi scheduler to the new scheduler");

		PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		// A row refused or not scheduled is told in the messages; the rows migrated are kept.
		pt.setRollbackOnSevereErrors(false);

		MessageCollector messageCollector = pt.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {

				// The query has no filter, so every old schedule row is migrated, one new
				// definition per row.
				DomainQuery dq = QueryUtils.createDomainQuery("EdiJobSchedule");
				List oldEntities = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

				Iterator itr = oldEntities.iterator();
				while (itr.hasNext()) {
					EdiJobSchedule sch = (EdiJobSchedule) itr.next();
					EdiJobDefinition def = new EdiJobDefinition();

					FieldChanges fcs = new FieldChanges();
					def.setSelfAndFieldChange(EdiField.EDIJOB_CLASS_NAME, sch.getFieldValue(EdiField.EDIJOBSCH_CLASSNAME), fcs);
					def.setSelfAndFieldChange(EdiField.EDIJOB_COMPLEX, sch.getFieldValue(EdiField.EDIJOBSCH_COMPLEX), fcs);
					def.setSelfAndFieldChange(EdiField.EDIJOB_MAILBOX, sch.getFieldValue(EdiField.EDIJOBSCH_MAILBOX), fcs);
					def.setSelfAndFieldChange(EdiField.EDIJOB_SESSION, sch.getFieldValue(EdiField.EDIJOBSCH_SESSION), fcs);

					// A CommunicationSession job keeps the mailbox and drops the session; any
					// other class keeps the session and drops the mailbox.
					if (EdiSchedulerClassNameEnum.CommunicationSession.equals(def.getEdijobClassName())) {
						def.setSelfAndFieldChange(EdiField.EDIJOB_SESSION, null, fcs);
					} else {
						def.setSelfAndFieldChange(EdiField.EDIJOB_MAILBOX, null, fcs);
					}

					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_CHANGED, sch.getFieldValue(EdiField.EDIJOBSCH_CHANGED), fcs);
					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_CHANGER, sch.getFieldValue(EdiField.EDIJOBSCH_CHANGER), fcs);

					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_CREATED, sch.getFieldValue(EdiField.EDIJOBSCH_CREATED), fcs);
					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_CREATOR, sch.getFieldValue(EdiField.EDIJOBSCH_CREATOR), fcs);
					// The frequency is fixed to by-day-of-week for every migrated row, so the old
					// day-of-week string must supply the weekdays.
					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_FREQUENCY, JobFrequencyEnum.BY_DAY_OF_WEEK, fcs);
					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_HOURS, buildStartingHour(sch.getEdijobschFromHour(), sch.getEdijobschToHour()), fcs);
					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_ID, sch.getEdijobschName(), fcs);
					// The life start date is taken from the old row's creation time.
					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_LIFE_START_DATE, sch.getFieldValue(EdiField.EDIJOBSCH_CREATED), fcs);
					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_MINUTES, String.valueOf(sch.getEdijobschFromMinute()), fcs);

					// The old "for every" value becomes the hourly or the minute repeat interval,
					// depending on the trigger. When the trigger is neither, no repeat interval is
					// set.
					if (EdiSchedulerTriggerEnum.HOUR.equals(sch.getEdijobschHourOrMinute())) {
						def.setSelfAndFieldChange(ArgoJobField.JOBDEF_REPEAT_INTERVAL_HOUR, sch.getFieldValue(EdiField.EDIJOBSCH_FOR_EVERY), fcs);
					}
					if (EdiSchedulerTriggerEnum.MINUTE.equals(sch.getEdijobschHourOrMinute())) {
						def.setSelfAndFieldChange(ArgoJobField.JOBDEF_REPEAT_INTERVAL_MIN, sch.getFieldValue(EdiField.EDIJOBSCH_FOR_EVERY), fcs);
					}
					def.setSelfAndFieldChange(ArgoJobField.JOBDEF_WEEKDAYS, resolveWeekDaysFromDOW(sch.getEdijobschDayofweek()), fcs);

					// All changes are collected first and applied in one call, after the mailbox
					// or session has been cleared.
					def.applyFieldChanges(fcs);

					// The definition is saved before scheduling because scheduleJob is given its
					// gkey.
					HibernateApi.getInstance().save(def);

					// A null flag counts as not scheduled.
					if (Boolean.TRUE.equals(sch.getEdijobschIsScheduled())) {
						try {
							getJobManager().scheduleJob(def.getJobdefGkey());
						} catch (BizViolation inBizViolation) {
							LOGGER.error(inBizViolation.getStackTrace());
							// The violation is recorded and the loop goes on with the next row.
							MessageCollectorUtils.appendExceptionChain(inBizViolation);
						}
					}
				}
			}
		});
		return messageCollector;
	}

	/**
	 * A range is built only when both hours are present and start is below end: (8, 17) gives
	 * "8-17". (17, 8) or (8, 8) give "17" or "8", (8, null) gives "8", and a null start gives
	 * null.
	 */
	private String buildStartingHour(Long inStartHour, Long inEndHour) {
		String hr = null;
		if (inStartHour != null && inEndHour != null && inStartHour.compareTo(inEndHour) < 0) {
			hr = String.valueOf(inStartHour) + "-" + String.valueOf(inEndHour);
			return hr;
		}
		return inStartHour == null ? null : String.valueOf(inStartHour);
	}

	/**
	 * Each digit maps to one weekday key at the same position, with '1' as Sunday through '7' as
	 * Saturday: "26" gives the Monday and Friday keys. Any other character leaves a null entry in
	 * the array.
	 */
	private String[] resolveWeekDaysFromDOW(String inDow) {
		char day;
		int len = inDow.length();
		String[] s = new String[len];

		for (int i = 0; i < len; i++) {
			day = inDow.charAt(i);
			switch (day) {
				case '1' :
					s[i] = WeekdayEnum.W7_SUNDAY.getKey();
					break;
				case '2' :
					s[i] = WeekdayEnum.W1_MONDAY.getKey();
					break;
				case '3' :
					s[i] = WeekdayEnum.W2_TUESDAY.getKey();
					break;
				case '4' :
					s[i] = WeekdayEnum.W3_WEDNESDAY.getKey();
					break;
				case '5' :
					s[i] = WeekdayEnum.W4_THURSDAY.getKey();
					break;
				case '6' :
					s[i] = WeekdayEnum.W5_FRIDAY.getKey();
					break;
				case '7' :
					s[i] = WeekdayEnum.W6_SATURDAY.getKey();
					break;
			}
		}

		return s;
	}

	/**
	 * The bean is fetched on the first call only and reused after that.
	 */
	private IJobManager getJobManager() {
		if (_jobMgr == null) {
			_jobMgr = (IJobManager) Roastery.getBean("jobManager");
		}
		return _jobMgr;
	}

	private Integer _buildNumber = new Integer(4028);
	private IJobManager _jobMgr;
	private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction4028.class);
}
