/*
 * Keeps a job schedule's day-of-week flags and timing fields in step with a generated cron-style
 * expression. Incoming per-day boolean changes are folded into one sorted digit string, 1 for
 * Sunday through 7 for Saturday. Each day's own change is removed from the change set before the
 * base class applies the rest. Before insert or update the entity checks for a session or mailbox
 * and for a complex, then rebuilds the expression from minute, hour range, step, trigger unit and
 * the day string. Validation adds name uniqueness and an hour-step ceiling of 23, and the day
 * getters read the flags back from the stored string.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiSchedulerTriggerEnum;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * EdiJobSchedule entity for Scheduler
 *   Changes to Day of Week fields are combined into EDIJOBSCH_DAYOFWEEK field
 *   The cron expression is rebuilt from the schedule fields before insert or update
 */
public class EdiJobSchedule extends EdiJobScheduleHbr {

	/**
	 * Starts from the stored day string, so days not named in this change set keep their current
	 * state; for example, stored "26" with Sunday set true and Monday set false gives "16".
	 */
	@Override
	public void applyFieldChanges(FieldChanges inFieldChanges) {
		// A TreeSet keeps the digits in ascending order and drops duplicates, so the rebuilt
		// string is sorted whatever order the days were toggled in.
		Set dowSet = new TreeSet();
		// Initial dow set
		if (getEdijobschDayofweek() != null) {
			String dow = getEdijobschDayofweek();
			for (int i = 0; i < dow.length(); i++){
			    dowSet.add(new Character(dow.charAt(i)));
			}
		}

		// Add or remove Day of Week as necessary
		addOrRemoveDow(dowSet, inFieldChanges, EdiBizMetafield.EDI_JOB_SCH_SUNDAY, '1');
		addOrRemoveDow(dowSet, inFieldChanges, EdiBizMetafield.EDI_JOB_SCH_MONDAY, '2');
		addOrRemoveDow(dowSet, inFieldChanges, EdiBizMetafield.EDI_JOB_SCH_TUESDAY, '3');
		addOrRemoveDow(dowSet, inFieldChanges, EdiBizMetafield.EDI_JOB_SCH_WEDNESDAY, '4');
		addOrRemoveDow(dowSet, inFieldChanges, EdiBizMetafield.EDI_JOB_SCH_THURSDAY, '5');
		addOrRemoveDow(dowSet, inFieldChanges, EdiBizMetafield.EDI_JOB_SCH_FRIDAY, '6');
		addOrRemoveDow(dowSet, inFieldChanges, EdiBizMetafield.EDI_JOB_SCH_SATURDAY, '7');

		// Convert the result to a String and set the change field
		StringBuffer dow = new StringBuffer();
		Iterator it = dowSet.iterator();
		while (it.hasNext()) {
			dow.append(((Character)it.next()).charValue());
		}

        // Runs after every per-day change has been removed and before super.applyFieldChanges, so
        // the base class sees only the combined day string; even with no day changes the current
        // string is written back.
        setSelfAndFieldChange(EdiField.EDIJOBSCH_DAYOFWEEK, dow.toString(), inFieldChanges);
		
		// Process other normal stuff
		super.applyFieldChanges(inFieldChanges);
	}
	
	/**
	 * Either rule failure throws and stops the call; otherwise each call rebuilds the expression
	 * from scratch, whether or not timing fields changed.
	 */
	@Override
	public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges ) {
		// Rule: Either session or the mailbox is required
        if((getEdijobschSession() == null) && (getEdijobschMailbox() == null)){
            throw BizFailure.create(EdiPropertyKeys.REQUIRED_SESSION_OR_MAILBOX, null, null);
        }
        
        if(getEdijobschComplex() == null) {
            throw BizFailure.create(EdiPropertyKeys.REQUIRED_EDIJOBSCHEDULE_COMPLEX, null, null);
        }

		// Set the cron expression depending on fields changed
		EdiSchedulerTriggerEnum hourOrMinute = getEdijobschHourOrMinute();
		// Fields are appended in this order, each followed by a space: seconds fixed at 0, minute,
		// hour, "?", "*", the day list, and a final "*". For minute 5 every 15 in MINUTE mode,
		// hours 8 to 17 and days "23456" the result is "0 5/15 8-17 ? * 2,3,4,5,6 * ".
		StringBuffer cronExpression = new StringBuffer("0");
        cronExpression.append(" ");
		Long fromMinute = getEdijobschFromMinute();
		Long forEvery = getEdijobschForEvery();
		if(fromMinute != null ){
            if(fromMinute != 0){
                // A step is used only when the trigger unit is MINUTE; in HOUR mode the minute is
                // emitted as a fixed value such as "5".
                if(EdiSchedulerTriggerEnum.MINUTE.equals(hourOrMinute) && forEvery != null) {
                    appendExpression(cronExpression, String.valueOf(fromMinute) + "/" + String.valueOf(forEvery));
                }
                else {
                    appendExpression(cronExpression, fromMinute);
                }    
            }
            else {
                // Minute 0 with an interval gives "0-59/step"; minute 0 without an interval
                // fires once at minute 0.
                if(EdiSchedulerTriggerEnum.MINUTE.equals(hourOrMinute) && forEvery != null) {
                    appendExpression(cronExpression, (String.valueOf(fromMinute) + "-" + 59) + "/" + String.valueOf(forEvery));
                }
                else {
                    appendExpression(cronExpression, fromMinute);
                }
            }          
		}
		// With only a from-hour the job is tied to that one hour, except that hour 0 goes through
		// appendExpression's null case and becomes "*".
		if (getEdijobschFromHour() != null && getEdijobschToHour() == null) {
			int fromHour = getEdijobschFromHour().intValue();
            if (fromHour != 0) {
                appendExpression(cronExpression, String.valueOf(fromHour));
            }
            else {
                appendExpression(cronExpression, null);
            }
		}
        else if (getEdijobschFromHour() == null && getEdijobschToHour() != null) {
            // A to-hour without a from-hour fails, passing the to-hour as the message argument.
            throw BizFailure.create(EdiPropertyKeys.FROM_HOUR_IS_REQUIRED, null, getEdijobschToHour());
        }
		else if (getEdijobschFromHour() != null && getEdijobschToHour() != null){
			int fromHour = getEdijobschFromHour().intValue();
			int toHour = getEdijobschToHour().intValue();
			if (fromHour == toHour) {
                throw BizFailure.create(EdiPropertyKeys.FROM_HOUR_CANT_BE_SAME_AS_TO_HOUR, null, getEdijobschFromHour(), getEdijobschToHour());
			}           
			// A range that wraps past midnight: with toHour 0 it becomes "from-23" (optionally
			// "/step"); otherwise hours 0..toHour are listed and from-23 added, e.g. from 22 to 3
			// gives "0,1,2,3,22-23".
			if (fromHour > toHour) {
		    	StringBuilder toHr = new StringBuilder("");
                // With a to-hour of 0, for example 20 to 0, the hour field is "20-23", or
                // "20-23/2" in HOUR mode with step 2. The listed form in the other branch ignores
                // any step.
                if(toHour <= 0){
                    toHr = new StringBuilder(String.valueOf(fromHour)).append("-").append(23);
		    		if(EdiSchedulerTriggerEnum.HOUR.equals(hourOrMinute) && forEvery != null) {
                        appendExpression(cronExpression, (toHr) + "/" + String.valueOf(forEvery.intValue()));
		    		}		    			
		    		else {
		    			appendExpression(cronExpression, toHr);
		    		}
                } else {
					for(int i=0; i<=toHour;i++) {
		    			toHr = toHr.append(i).append(",");
		    		}
					appendExpression(cronExpression, (toHr).append(String.valueOf(fromHour)).append("-").append(23));
				} 
			} else {
                if(toHour <= 0) {
                    appendExpression(cronExpression, String.valueOf(fromHour));
				}
				else if(EdiSchedulerTriggerEnum.HOUR.equals(hourOrMinute) && forEvery != null) {
	                appendExpression(cronExpression, String.valueOf(fromHour) + "-" + String.valueOf(toHour) + "/" + forEvery.intValue());
				}		    			
                else {
                    appendExpression(cronExpression, (String.valueOf(fromHour) + "-" + String.valueOf(toHour)));
                }
			}
			
		}
		else {
            // No hours at all leaves the hour field as "*".
            appendExpression(cronExpression, null);
		}  
        // The day-of-month position gets "?", and the next call's null argument fills the month
        // position with "*".
        cronExpression.append("?");
        cronExpression.append(" ");
        appendExpression(cronExpression,null);
        String dow = getEdijobschDayofweek();
        StringBuffer dowExpression = new StringBuffer();
        int dowLength = dow.length();
        // Seven characters collapse to a range built from the first and last, "1-7" when the
        // string came sorted and unique from applyFieldChanges. Shorter strings are comma-joined,
        // so "246" becomes "2,4,6", and a single day stays as it is.
        if(dowLength == 7) {
            dowExpression.append(dow.charAt(0));
            dowExpression.append("-");
            dowExpression.append(dow.charAt(dowLength-1));
        } else {
            for(int i=0; i<dow.length(); i++) {
                dowExpression.append(dow.charAt(i));
                if((i<dow.length()-1) && (dow.length()!= 1)) {
                    dowExpression.append(",");
                }
            }
        }
		appendExpression(cronExpression, dowExpression.toString());
        appendExpression(cronExpression, null);

        // Because appendExpression adds a space after every value, the stored expression ends with
        // a trailing space.
        setSelfAndFieldChange(EdiField.EDIJOBSCH_EXPRESSION, cronExpression.toString(), inOutMoreChanges);
	}

	@Override
	public BizViolation validateChanges(FieldChanges inChanges) {
		BizViolation bv = super.validateChanges(inChanges);
		// When the name is not unique, the violation reports the name from this change set, or
		// null if the name itself was not changed.
		if (!isUniqueInClass(EdiField.EDIJOBSCH_NAME)) {
			FieldChange fc = inChanges.getFieldChange(EdiField.EDIJOBSCH_NAME);
			Object name = fc == null ? null : fc.getNewValue();
			bv = BizViolation.create(EdiPropertyKeys.NON_UNIQUE_EDI_JOBSCHEDULE, bv, name);
		}
		
		EdiSchedulerTriggerEnum hourOrMinute = getEdijobschHourOrMinute();
		Long forEvery = getEdijobschForEvery();
		// An HOUR-mode step above 23 adds a field violation naming 23 as the maximum, chained onto
		// any earlier violation; MINUTE steps get no bound here.
		if(EdiSchedulerTriggerEnum.HOUR.equals(hourOrMinute) && forEvery != null && forEvery.intValue() > 23) {
			BizViolation newbv = BizViolation.createFieldViolation(FrameworkPropertyKeys.VALIDATION__EXCEEDS_MAXVALUE,
                    null, EdiField.EDIJOBSCH_FOR_EVERY, forEvery, "23");
			bv = newbv.appendToChain(bv);
		}
		return bv;
	}
	
    /**
     * Reads the new value as a Boolean: true adds the day's digit, false removes it, and either
     * way the change is dropped from inChanges. Days with no change leave the set untouched.
     */
    private void addOrRemoveDow(Set inSet, FieldChanges inChanges, MetafieldId inMetafieldid, char inChar) {
        if (inChanges.hasFieldChange(inMetafieldid)) {
            Boolean day = (Boolean) inChanges.getFieldChange(inMetafieldid).getNewValue();
            if (day.booleanValue()){
            	inSet.add(new Character(inChar));
            }
            else{
            	inSet.remove(new Character(inChar));
            }
            inChanges.removeFieldChange(inMetafieldid);
        }
    }
    
    /**
     * A null value becomes "*", and every value is followed by exactly one space.
     */
    private void appendExpression(StringBuffer inExpr, Object inValue) {
        inExpr.append(inValue != null ? inValue : "*");
        inExpr.append(" ");    	
    }
    
    // Day of week flags derived from the stored day-of-week string
    public Object getEdiJobSchSunday() {
    	return dateOfWeek(1);
    }
    
    public Object getEdiJobSchMonday() {
    	return dateOfWeek(2);
    }
    
    public Object getEdiJobSchTuesday() {
    	return dateOfWeek(3);
    }
    
    public Object getEdiJobSchWednesday() {
    	return dateOfWeek(4);
    }
    
    public Object getEdiJobSchThursday() {
    	return dateOfWeek(5);
    }
    
    public Object getEdiJobSchFriday() {
    	return dateOfWeek(6);
    }
    
    public Object getEdiJobSchSaturday() {
    	return dateOfWeek(7);
    }
    
    /**
     * Searches for the digit's text anywhere in the stored string, so digit order does not matter
     * and a null string gives FALSE for every day.
     */
    private Boolean dateOfWeek(int inDayOfWeek) {
    	if (getEdijobschDayofweek() != null && getEdijobschDayofweek().indexOf(String.valueOf(inDayOfWeek)) != -1){
    		return Boolean.TRUE;
    	}

    	return Boolean.FALSE;
    }

}
