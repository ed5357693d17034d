package com.talbero.argo.business.job;

/**
 * Stand-in for the host application's SNX names of job definitions, shared by their exporter and
 * importer; a module's job definition names extend them.
 */
public interface SnxAbstractJobDefinitionBase {

    String E_JOB_DEFINITION = "job-definition";

    String A_ID = "id";
    String A_INTERNAL_NAME = "internal-name";
    String A_JOB_GROUP = "job-group";
    String A_MESSAGE_SUBJECT = "message-subject";
    String A_FREQUENCY = "frequency";
    String A_EXPRESSION = "expression";
    String A_HOURS = "hours";
    String A_MINUTES = "minutes";
    String A_WEEKDAYS = "weekdays";
    String A_DAYS_OF_MONTH = "days-of-month";
    String A_IS_ON_CLOSEST_WORKDAY = "is-on-closest-workday";
    String A_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH = "is-on-last-defined-weekday-of-month";
    String A_IS_AT_LAST_DAY_OF_MONTH = "is-at-last-day-of-month";
    String A_REPEAT_INTERVAL_DAY = "repeat-interval-day";
    String A_REPEAT_INTERVAL_HOUR = "repeat-interval-hour";
    String A_REPEAT_INTERVAL_MIN = "repeat-interval-min";
    String A_REPEAT_COUNT = "repeat-count";
    String A_LIFE_START_DATE = "life-start-date";
    String A_LIFE_END_DATE = "life-end-date";
}
