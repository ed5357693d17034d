/*
 * Declares message and label keys as interface constants, each made by
 * PropertyKeyFactory.keyWithFormat from its key name and its English text.
 */
package com.talbero.argo;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Stand-in for the host application's ARGO message and label keys: each key with its English text.
 */
public interface ArgoPropertyKeys {

    PropertyKey ADDITIONAL_MAILBOXES = PropertyKeyFactory.keyWithFormat("ADDITIONAL_MAILBOXES", "Additional Mailboxes");
    PropertyKey ARGO_COMPLEX = PropertyKeyFactory.keyWithFormat("ARGO_COMPLEX", "Complex");
    PropertyKey ARG_EXPORT_SNX = PropertyKeyFactory.keyWithFormat("ARG_EXPORT_SNX", "Export SNX");
    /**
     * The facility is placeholder {4} though it comes first in the text, so it is the fifth
     * argument after vessel and voyage.
     */
    PropertyKey CANNOT_RESOLVE_VESSEL_VISIT_AT_FACILITY = PropertyKeyFactory.keyWithFormat("CANNOT_RESOLVE_VESSEL_VISIT_AT_FACILITY", "Cannot resolve the vessel visit at facility {4}: vessel {0} {1} {2}, voyage {3}");
    PropertyKey CANNOT_RESOLVE_VESSEL_VISIT_LINE = PropertyKeyFactory.keyWithFormat("CANNOT_RESOLVE_VESSEL_VISIT_LINE", "Cannot resolve the vessel visit for line {0}");
    PropertyKey CANNOT_RESOLVE_VESSEL_VISIT_NOLINE = PropertyKeyFactory.keyWithFormat("CANNOT_RESOLVE_VESSEL_VISIT_NOLINE", "Cannot resolve the vessel visit: no line operator given");
    PropertyKey CANNOT_RESOLVE_VESSEL_VISIT_VOYAGE = PropertyKeyFactory.keyWithFormat("CANNOT_RESOLVE_VESSEL_VISIT_VOYAGE", "Cannot resolve the vessel visit: no voyage number given");
    PropertyKey EXCEPTIONS = PropertyKeyFactory.keyWithFormat("EXCEPTIONS", "Exceptions");
    PropertyKey EXPECTED_ONE_TRANSACTION = PropertyKeyFactory.keyWithFormat("EXPECTED_ONE_TRANSACTION", "Expected one transaction, found {0}");
    PropertyKey FILTERS = PropertyKeyFactory.keyWithFormat("FILTERS", "Filters");
    PropertyKey FILTER_ENTRY = PropertyKeyFactory.keyWithFormat("FILTER_ENTRY", "Filter Entry");
    PropertyKey INVALID_JOB_SCHEDULE = PropertyKeyFactory.keyWithFormat("INVALID_JOB_SCHEDULE", "Job definition {0}: its schedule gives no valid cron expression ({1})");
    PropertyKey JOB_NOT_SCHEDULED = PropertyKeyFactory.keyWithFormat("JOB_NOT_SCHEDULED", "Cannot schedule job definition {0}: {1}");
    PropertyKey MESSAGE_MAP = PropertyKeyFactory.keyWithFormat("MESSAGE_MAP", "Message Map");
    PropertyKey NO_COMPLEX = PropertyKeyFactory.keyWithFormat("NO_COMPLEX", "No complex in the user context");
    PropertyKey NO_FACILITY_IN_CONTEXT = PropertyKeyFactory.keyWithFormat("NO_FACILITY_IN_CONTEXT", "No facility in the user context");
    PropertyKey PROCESSES = PropertyKeyFactory.keyWithFormat("PROCESSES", "Processes");
    PropertyKey REFERENCED_ENTITY_NOT_FOUND = PropertyKeyFactory.keyWithFormat("REFERENCED_ENTITY_NOT_FOUND", "Referenced entity {0} not found: {1}");
    PropertyKey RELEASE_MAP = PropertyKeyFactory.keyWithFormat("RELEASE_MAP", "Release Map");
    PropertyKey SCHEDULING_PANE_TITLE = PropertyKeyFactory.keyWithFormat("SCHEDULING_PANE_TITLE", "Scheduling");
    PropertyKey SEGMENT = PropertyKeyFactory.keyWithFormat("SEGMENT", "Segment");
    PropertyKey SEGMENTS = PropertyKeyFactory.keyWithFormat("SEGMENTS", "Segments");
    PropertyKey SETTINGS = PropertyKeyFactory.keyWithFormat("SETTINGS", "Settings");
    PropertyKey SNX_GENERIC_VIOLATION = PropertyKeyFactory.keyWithFormat("SNX_GENERIC_VIOLATION", "{0} ({1})");
    PropertyKey SNX_INVALID_VALUE = PropertyKeyFactory.keyWithFormat("SNX_INVALID_VALUE", "Invalid value {1} for {0} ({2})");
    PropertyKey SNX_NO_IMPORTER = PropertyKeyFactory.keyWithFormat("SNX_NO_IMPORTER", "No SNX importer for element {0}");
    PropertyKey SNX_NOT_READABLE = PropertyKeyFactory.keyWithFormat("SNX_NOT_READABLE", "The SNX document cannot be read: {0}");
    PropertyKey SNX_REQUIRED_ATTRIBUTE_NOT_FOUND = PropertyKeyFactory.keyWithFormat("SNX_REQUIRED_ATTRIBUTE_NOT_FOUND", "Required attribute {0} not found ({1})");
    PropertyKey SNX_REQUIRED_ELEMENT_NOT_FOUND = PropertyKeyFactory.keyWithFormat("SNX_REQUIRED_ELEMENT_NOT_FOUND", "Required element {0} not found ({1})");
    PropertyKey TRANSACTIONS = PropertyKeyFactory.keyWithFormat("TRANSACTIONS", "Transactions");
}
