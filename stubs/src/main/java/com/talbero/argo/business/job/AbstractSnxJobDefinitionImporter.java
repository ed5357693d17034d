package com.talbero.argo.business.job;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.quartz.business.JobGroup;
import com.talbero.framework.util.BizViolation;
import org.jdom.Element;

/**
 * Stand-in for the host application's SNX importer of job definitions: finds the module's job
 * definition by id or creates it, sets the schedule (the AbstractJobDefinition fields) and lets
 * the module set its own fields for a new or an existing definition.
 */
public abstract class AbstractSnxJobDefinitionImporter extends AbstractSnxEntityImporter implements SnxAbstractJobDefinitionBase {

    protected abstract AbstractJobDefinition findJobDefinition(String inId);

    protected abstract AbstractJobDefinition createJobDefinition();

    protected abstract void setPropertiesForCreate(Element inElement, AbstractJobDefinition inJobDef) throws BizViolation;

    protected abstract void setPropertiesForUpdate(Element inElement, AbstractJobDefinition inJobDef) throws BizViolation;

    public void parseElement(Element inElement) throws BizViolation {
        recordIdentifier(inElement, A_ID);
        String id = getRequiredAttributeStringValue(inElement, A_ID);
        AbstractJobDefinition jobDef = findJobDefinition(id);
        boolean isCreating = jobDef == null;
        if (isCreating) {
            jobDef = createJobDefinition();
            jobDef.setJobdefId(id);
        }
        String groupName = getOptionalAttributeString(inElement, A_JOB_GROUP, null);
        if (groupName != null) {
            JobGroup group = JobGroup.findJobGroupWithName(groupName);
            if (group == null) {
                throw badReference(A_JOB_GROUP, groupName);
            }
            jobDef.setJobdefJobGroup(group);
        }
        setOptionalProperty(inElement, A_FREQUENCY, jobDef, ArgoJobField.JOBDEF_FREQUENCY);
        setOptionalStringProperty(inElement, A_EXPRESSION, jobDef, ArgoJobField.JOBDEF_EXPRESSION);
        setOptionalStringProperty(inElement, A_HOURS, jobDef, ArgoJobField.JOBDEF_HOURS);
        setOptionalStringProperty(inElement, A_MINUTES, jobDef, ArgoJobField.JOBDEF_MINUTES);
        String weekdays = getOptionalAttributeString(inElement, A_WEEKDAYS, null);
        if (weekdays != null) {
            jobDef.setJobdefWeekdays(weekdays.isEmpty() ? new String[0] : weekdays.split(","));
        }
        setOptionalStringProperty(inElement, A_DAYS_OF_MONTH, jobDef, ArgoJobField.JOBDEF_DAYS_OF_MONTH);
        setOptionalBooleanProperty(inElement, A_IS_ON_CLOSEST_WORKDAY, jobDef, ArgoJobField.JOBDEF_IS_ON_CLOSEST_WORKDAY);
        setOptionalBooleanProperty(inElement, A_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH, jobDef, ArgoJobField.JOBDEF_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH);
        setOptionalBooleanProperty(inElement, A_IS_AT_LAST_DAY_OF_MONTH, jobDef, ArgoJobField.JOBDEF_IS_AT_LAST_DAY_OF_MONTH);
        setOptionalLongProperty(inElement, A_REPEAT_INTERVAL_DAY, jobDef, ArgoJobField.JOBDEF_REPEAT_INTERVAL_DAY);
        setOptionalLongProperty(inElement, A_REPEAT_INTERVAL_HOUR, jobDef, ArgoJobField.JOBDEF_REPEAT_INTERVAL_HOUR);
        setOptionalLongProperty(inElement, A_REPEAT_INTERVAL_MIN, jobDef, ArgoJobField.JOBDEF_REPEAT_INTERVAL_MIN);
        setOptionalLongProperty(inElement, A_REPEAT_COUNT, jobDef, ArgoJobField.JOBDEF_REPEAT_COUNT);
        setOptionalProperty(inElement, A_LIFE_START_DATE, jobDef, ArgoJobField.JOBDEF_LIFE_START_DATE);
        setOptionalProperty(inElement, A_LIFE_END_DATE, jobDef, ArgoJobField.JOBDEF_LIFE_END_DATE);
        if (isCreating) {
            setPropertiesForCreate(inElement, jobDef);
            HibernateApi.getInstance().save(jobDef);
        } else {
            setPropertiesForUpdate(inElement, jobDef);
            HibernateApi.getInstance().saveOrUpdate(jobDef);
        }
    }
}
