package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Stand-in for the host application's field ids of the job definition entity: each names the entity property.
 */
public class ArgoJobField {

    public static final MetafieldId JOBDEF_CHANGED = MetafieldIdFactory.valueOf("jobdefChanged");
    public static final MetafieldId JOBDEF_CHANGER = MetafieldIdFactory.valueOf("jobdefChanger");
    public static final MetafieldId JOBDEF_CREATED = MetafieldIdFactory.valueOf("jobdefCreated");
    public static final MetafieldId JOBDEF_CREATOR = MetafieldIdFactory.valueOf("jobdefCreator");
    public static final MetafieldId JOBDEF_DAYS_OF_MONTH = MetafieldIdFactory.valueOf("jobdefDaysOfMonth");
    public static final MetafieldId JOBDEF_EXPRESSION = MetafieldIdFactory.valueOf("jobdefExpression");
    public static final MetafieldId JOBDEF_FREQUENCY = MetafieldIdFactory.valueOf("jobdefFrequency");
    public static final MetafieldId JOBDEF_HOURS = MetafieldIdFactory.valueOf("jobdefHours");
    public static final MetafieldId JOBDEF_ID = MetafieldIdFactory.valueOf("jobdefId");
    public static final MetafieldId JOBDEF_IS_AT_LAST_DAY_OF_MONTH = MetafieldIdFactory.valueOf("jobdefIsAtLastDayOfMonth");
    public static final MetafieldId JOBDEF_IS_ON_CLOSEST_WORKDAY = MetafieldIdFactory.valueOf("jobdefIsOnClosestWorkday");
    public static final MetafieldId JOBDEF_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH = MetafieldIdFactory.valueOf("jobdefIsOnLastDefinedWeekdayOfMonth");
    public static final MetafieldId JOBDEF_JOB_GROUP = MetafieldIdFactory.valueOf("jobdefJobGroup");
    public static final MetafieldId JOBDEF_LIFE_END_DATE = MetafieldIdFactory.valueOf("jobdefLifeEndDate");
    public static final MetafieldId JOBDEF_LIFE_START_DATE = MetafieldIdFactory.valueOf("jobdefLifeStartDate");
    public static final MetafieldId JOBDEF_MINUTES = MetafieldIdFactory.valueOf("jobdefMinutes");
    public static final MetafieldId JOBDEF_REPEAT_COUNT = MetafieldIdFactory.valueOf("jobdefRepeatCount");
    public static final MetafieldId JOBDEF_REPEAT_INTERVAL_DAY = MetafieldIdFactory.valueOf("jobdefRepeatIntervalDay");
    public static final MetafieldId JOBDEF_REPEAT_INTERVAL_HOUR = MetafieldIdFactory.valueOf("jobdefRepeatIntervalHour");
    public static final MetafieldId JOBDEF_REPEAT_INTERVAL_MIN = MetafieldIdFactory.valueOf("jobdefRepeatIntervalMin");
    public static final MetafieldId JOBDEF_WEEKDAYS = MetafieldIdFactory.valueOf("jobdefWeekdays");

    private ArgoJobField() {
    }
}
