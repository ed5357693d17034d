/*
 * Builds the query and the element for exporting job definitions. createScalarQuery selects the
 * id, internal name, job group name and each schedule field of the entity that the subclass names,
 * with a full left outer join. createOneEntityElement writes these fields as attributes of one
 * job-definition element. The id goes through setAttributeFromField and the other fields through
 * the optional setter. The weekdays array is joined with commas and is left out when it is null.
 */
package com.talbero.argo.business.job;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import org.apache.commons.lang.StringUtils;
import org.jdom.Element;
import org.jdom.Namespace;

import java.util.Map;

/**
 * Stand-in for the host application's SNX exporter of job definitions: writes the schedule of a
 * job definition (the AbstractJobDefinition fields) as a job-definition element; a module's
 * exporter names its entity and adds its own fields.
 */
public abstract class SnxAbstractJobDefinitionExporter extends AbstractSnxXmlExporter implements SnxAbstractJobDefinitionBase {

    private static final MetafieldId JOBDEF_INTERNAL_NAME = MetafieldIdFactory.valueOf("jobdefInternalName");
    private static final MetafieldId JOB_GROUP_NAME = MetafieldIdFactory.valueOf(ArgoJobField.JOBDEF_JOB_GROUP.getQualifiedId() + ".jobgroupName");

    protected SnxAbstractJobDefinitionExporter(Map inTranslations, Namespace inNamespace) {
        super(inTranslations, inNamespace);
    }

    /**
     * The entity name of the module's job definitions.
     */
    protected abstract String getJobDefinitionEntity();

    protected DomainQuery createScalarQuery() {
        return QueryUtils.createDomainQuery(getJobDefinitionEntity())
                .addDqField(ArgoJobField.JOBDEF_ID)
                .addDqField(JOBDEF_INTERNAL_NAME)
                .addDqField(JOB_GROUP_NAME)
                .addDqField(ArgoJobField.JOBDEF_FREQUENCY)
                .addDqField(ArgoJobField.JOBDEF_EXPRESSION)
                .addDqField(ArgoJobField.JOBDEF_HOURS)
                .addDqField(ArgoJobField.JOBDEF_MINUTES)
                .addDqField(ArgoJobField.JOBDEF_WEEKDAYS)
                .addDqField(ArgoJobField.JOBDEF_DAYS_OF_MONTH)
                .addDqField(ArgoJobField.JOBDEF_IS_ON_CLOSEST_WORKDAY)
                .addDqField(ArgoJobField.JOBDEF_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH)
                .addDqField(ArgoJobField.JOBDEF_IS_AT_LAST_DAY_OF_MONTH)
                .addDqField(ArgoJobField.JOBDEF_REPEAT_INTERVAL_DAY)
                .addDqField(ArgoJobField.JOBDEF_REPEAT_INTERVAL_HOUR)
                .addDqField(ArgoJobField.JOBDEF_REPEAT_INTERVAL_MIN)
                .addDqField(ArgoJobField.JOBDEF_REPEAT_COUNT)
                .addDqField(ArgoJobField.JOBDEF_LIFE_START_DATE)
                .addDqField(ArgoJobField.JOBDEF_LIFE_END_DATE)
                .setFullLeftOuterJoin(true);
    }

    protected Element createOneEntityElement() {
        Element element = createElement(E_JOB_DEFINITION);
        setAttributeFromField(element, A_ID, ArgoJobField.JOBDEF_ID);
        setOptionalAttributeFromField(element, A_INTERNAL_NAME, JOBDEF_INTERNAL_NAME);
        setOptionalAttributeFromField(element, A_JOB_GROUP, JOB_GROUP_NAME);
        setOptionalAttributeFromField(element, A_FREQUENCY, ArgoJobField.JOBDEF_FREQUENCY);
        setOptionalAttributeFromField(element, A_EXPRESSION, ArgoJobField.JOBDEF_EXPRESSION);
        setOptionalAttributeFromField(element, A_HOURS, ArgoJobField.JOBDEF_HOURS);
        setOptionalAttributeFromField(element, A_MINUTES, ArgoJobField.JOBDEF_MINUTES);
        String[] weekdays = (String[]) getProperty(ArgoJobField.JOBDEF_WEEKDAYS);
        if (weekdays != null) {
            setAttribute(element, A_WEEKDAYS, StringUtils.join(weekdays, ","));
        }
        setOptionalAttributeFromField(element, A_DAYS_OF_MONTH, ArgoJobField.JOBDEF_DAYS_OF_MONTH);
        setOptionalAttributeFromField(element, A_IS_ON_CLOSEST_WORKDAY, ArgoJobField.JOBDEF_IS_ON_CLOSEST_WORKDAY);
        setOptionalAttributeFromField(element, A_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH, ArgoJobField.JOBDEF_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH);
        setOptionalAttributeFromField(element, A_IS_AT_LAST_DAY_OF_MONTH, ArgoJobField.JOBDEF_IS_AT_LAST_DAY_OF_MONTH);
        setOptionalAttributeFromField(element, A_REPEAT_INTERVAL_DAY, ArgoJobField.JOBDEF_REPEAT_INTERVAL_DAY);
        setOptionalAttributeFromField(element, A_REPEAT_INTERVAL_HOUR, ArgoJobField.JOBDEF_REPEAT_INTERVAL_HOUR);
        setOptionalAttributeFromField(element, A_REPEAT_INTERVAL_MIN, ArgoJobField.JOBDEF_REPEAT_INTERVAL_MIN);
        setOptionalAttributeFromField(element, A_REPEAT_COUNT, ArgoJobField.JOBDEF_REPEAT_COUNT);
        setOptionalAttributeFromField(element, A_LIFE_START_DATE, ArgoJobField.JOBDEF_LIFE_START_DATE);
        setOptionalAttributeFromField(element, A_LIFE_END_DATE, ArgoJobField.JOBDEF_LIFE_END_DATE);
        return element;
    }
}
