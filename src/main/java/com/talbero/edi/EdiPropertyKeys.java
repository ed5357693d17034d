/*
 * Collects the EDI module's message keys: each field pairs a string id with a default English text
 * through PropertyKeyFactory.keyWithFormat, covering errors, warnings, dialog titles and labels
 * for loading, classifying, posting, extracting, scheduling, mail and FTP work. Interface fields
 * are implicitly public, static and final, so the repeated modifiers change nothing and each key
 * is one shared constant. PropertyKey values are not compile-time constants, so the first read of
 * any field initializes the whole interface and runs every keyWithFormat call once, top to bottom.
 * Texts with numbered placeholders such as {0} and {1} expect their arguments in that index order.
 */
package com.talbero.edi;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Declares only fields, no methods; code reads a key as EdiPropertyKeys.NAME, or implements the
 * interface to bring every name into scope. The string id passed to keyWithFormat, not the Java
 * field name, is the first argument, so renaming a field leaves its id as it was.
 */
public interface EdiPropertyKeys {

    /**
     * One argument, {0}, carries the abort reason; the next two keys extend this text with
     * progress counts for the phase the job had reached when it stopped.
     */
    public static final PropertyKey EDI_JOB_ABORTED = PropertyKeyFactory.keyWithFormat("EDI_JOB_ABORTED", "Edi job was aborted: {0}");
    /**
     * Three arguments in order: {0} reason, {1} transactions posted so far, {2} total. Example:
     * "user stop", 40 and 100 give "...posting transactions: user stop Posted 40 of 100
     * transactions before user aborted...", with the reason running straight into "Posted" after
     * one space. The text adds that saved transactions remain in the database.
     */
    public static final PropertyKey EDI_JOB_ABORTED_WHILE_POSTING_TRANSACTIONS = PropertyKeyFactory.keyWithFormat("EDI_JOB_ABORTED_WHILE_POSTING_TRANSACTIONS","Edi job was aborted while posting transactions: {0} Posted {1} of {2} transactions before user aborted. However, transactions have been saved to the database.");
    /**
     * Same argument order as the posting variant ({0} reason, {1} saved so far, {2} total), but
     * the text states that posting had not started, so which of the two keys is chosen tells the
     * user which phase the job reached.
     */
    public static final PropertyKey EDI_JOB_ABORTED_WHILE_SAVING_TRANSACTIONS = PropertyKeyFactory.keyWithFormat("EDI_JOB_ABORTED_WHILE_SAVING_TRANSACTIONS", "Edi job was aborted while saving transactions: {0} Saved {1} of {2} transactions before user aborted. Edi post process had not started yet.");
    /**
     * Its default text is identical to EXPORT_XSD_FILE further down; the two differ only by id, so
     * a translation can word them differently.
     */
    public static final PropertyKey DIALOG__EXPORT_XSD = PropertyKeyFactory.keyWithFormat("DIALOG__EXPORT_XSD", "Export XSD File");
    /**
     * {0} receives the xml, or a description of it; UNABLE_TO_PARSE_XML below has the same shape
     * with "parsing" in place of "reading".
     */
    public static final PropertyKey UNABLE_TO_READ_XML = PropertyKeyFactory.keyWithFormat("UNABLE_TO_READ_XML", "Exception occurred while reading given xml {0}");
    /**
     * {0} names the file that could not be loaded.
     */
    public static final PropertyKey UNABLE_TO_LOAD_GIVEN_FILE = PropertyKeyFactory.keyWithFormat("UNABLE_TO_LOAD_GIVEN_FILE", "Cannot load the given file {0}");
    /**
     * Default text is word for word the same as UNABLE_TO_LOAD_GIVEN_FILE; only the id tells
     * upload from load, so a user sees the same message for both unless a translation overrides
     * one.
     */
    public static final PropertyKey UNABLE_TO_UPLOAD_FILE = PropertyKeyFactory.keyWithFormat("UNABLE_TO_UPLOAD_FILE", "Cannot load the given file {0}");
    /**
     * Two arguments: {0} the file, {1} the cause of the failure.
     */
    public static final PropertyKey UNABLE_TO_UNLOAD_FILE =  PropertyKeyFactory.keyWithFormat("UNABLE_TO_UNLOAD_FILE", "Cannot unload the given file {0} due to {1}");
    /**
     * {0} is the file and {1} the folder; the text names two possible causes, an existing file or
     * denied permission, without deciding between them, so the one message covers either case.
     */
    public static final PropertyKey UNABLE_TO_RENAME_FILE =  PropertyKeyFactory.keyWithFormat("UNABLE_TO_RENAME_FILE", "Cannot unload the given file {0} in folder {1}, either the file already exists or permission is denied");
    /**
     * Takes no placeholder, so the carrier visit that failed to resolve does not appear in the
     * message itself.
     */
    public static final PropertyKey UNABLE_TO_RESOLVE_CV = PropertyKeyFactory.keyWithFormat("UNABLE_TO_RESOLVE_CV", "Cannot resolve the given carrier visit");
    /**
     * No placeholder; the text points at the msgClass attribute mapping as either missing or
     * incorrect.
     */
    public static final PropertyKey UNABLE_TO_RESOLVE_MSGCLASS = PropertyKeyFactory.keyWithFormat("UNABLE_TO_RESOLVE_MSGCLASS", "Cannot resolve the EDI message class from the xml document, either the mapping for msgClass attribute is missing or incorrect");
    /**
     * No placeholder; the text states the reason as differing vessel and voyage information in the
     * EDI transactions.
     */
    public static final PropertyKey UNABLE_TO_UPDATE_CV = PropertyKeyFactory.keyWithFormat("UNABLE_TO_UPDATE_CV", "Cannot update the carrier visit, the actual EDI Transactions have different vessel, voyage information");

    /**
     * {0} carries the delimiter that was rejected.
     */
    public static final PropertyKey INVALID_DELIMITER  = PropertyKeyFactory.keyWithFormat("INVALID_DELIMITER", "Invalid Delimiter {0}");
    /*PropertyKey for : If non-standard delimiters are used in edi file, exception is raised. User
    can override this error for particular edi session by specifying delimiters for that edi session.   */
    public static final PropertyKey NON_STANDARD_DELIMITER  = PropertyKeyFactory.keyWithFormat("NON_STANDARD_DELIMITER", "Non-standard segment delimiter is used in edi file. Please specify the same in the session form to override this error        ");

    /**
     * Two arguments: {0} the schema file name, {1} the EDI message class it was expected for.
     */
    public static final PropertyKey XSD_NOT_AVAILABLE = PropertyKeyFactory.keyWithFormat("XSD_NOT_AVAILABLE", "Schema file {0} is not available for EdiMessageClass {1}");
    /**
     * Two arguments: {0} the maximum event count that was reached, {1} the last extracted activity
     * date, which tells how far extraction got before the cap stopped it.
     */
    public static final PropertyKey MAX_EVENTS_REACHED = PropertyKeyFactory.keyWithFormat("MAX_EVENTS_REACHED", "Max events of {0} reached, still more events exist to get extracted. Last extracted activity date: {1}");
    /**
     * No placeholder; the extract session is not named in the text.
     */
    public static final PropertyKey EXTRACT_NO_FILTER = PropertyKeyFactory.keyWithFormat("EXTRACT_NO_FILTER", "Extract Session has no FILTER");
    /**
     * {0} is the partner name already in use.
     */
    public static final PropertyKey NON_UNIQUE_TRADINGPARTNER_NAME = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_TRADINGPARTNER_NAME", "A EDI PARTNER already exists with Name {0}");
    /**
     * {0} is the mailbox name; the text limits the clash to mailboxes whose life cycle status is
     * Obsolete or Active.
     */
    public static final PropertyKey NON_UNIQUE_MAILBOX_NAME = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_MAILBOX_NAME", "A MAILBOX already exists with Name {0} and Life Cycle Status either Obsolete or Active");
    /**
     * Five arguments in order: message id, version, release number, assn code, message class;
     * together they describe the combination that already exists.
     */
    public static final PropertyKey NON_UNIQUE_MESSAGETYPE_ID = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_MESSAGETYPE_ID", "A MESSAGE TYPE already exists with ID {0} , Version {1}, Release Number {2}, Assn Code {3} and Message Class {4}");
    /**
     * Three arguments: {0} message type, {1} code, {2} flag type.
     */
    public static final PropertyKey NON_UNIQUE_RELEASEMAP = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_RELEASEMAP", "A RELEASE MAP already exists with Message Type {0} , Code {1} and Flag Type {2}");
    /**
     * Four arguments: {0} direction, {1} partner, {2} message type, {3} mailbox.
     */
    public static final PropertyKey NON_UNIQUE_SESSION = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_SESSION", "A SESSION already exists with Direction {0} , Partner {1} , Message Type {2} and Mailbox {3}");
    /**
     * Same argument order as NON_UNIQUE_SESSION, with the message class in slot {2} where that key
     * has the message type.
     */
    public static final PropertyKey NON_UNIQUE_SESSION_FOR_MSG_CLASS = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_SESSION_FOR_MSG_CLASS", "A SESSION already exists with Direction {0} , Partner {1} , Message Class {2} and Mailbox {3}");
    /**
     * {0} is the session name already taken.
     */
    public static final PropertyKey NON_UNIQUE_SESSION_NAME = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_SESSION_NAME", "A SESSION already exists with name {0}");
    /**
     * {0} is the rejected session name; the text names underscore and hyphen as the only special
     * characters allowed.
     */
    public static final PropertyKey INVALID_SESSION_NAME = PropertyKeyFactory.keyWithFormat("INVALID_SESSION_NAME", "Only _ and - Special characters are allowed for EdiSession Name {0}.");
    /**
     * {0} is the To hour that was given without a From hour.
     */
    public static final PropertyKey FROM_HOUR_IS_REQUIRED = PropertyKeyFactory.keyWithFormat("FROM_HOUR_IS_REQUIRED", "From hour is required for the given To hour {0}");
    /**
     * Two arguments: {0} From hour, {1} To hour; the text is for the case where both are equal.
     */
    public static final PropertyKey FROM_HOUR_CANT_BE_SAME_AS_TO_HOUR = PropertyKeyFactory.keyWithFormat("FROM_HOUR_CANT_BE_SAME_AS_TO_HOUR", "From hour {0} and To hour {1} cannot be equal");
    /**
     * {0} is the Message Map ID value that already exists.
     */
    public static final PropertyKey NON_UNIQUE_MESSAGEMAP_ID = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_MESSAGEMAP_ID", "A record already exists with the value {0} for Message Map ID");

    /**
     * {0} names the entity that could not be created.
     */
    public static final PropertyKey CREATE_ENTITY_FAILURE = PropertyKeyFactory.keyWithFormat("CREATE_ENTITY_FAILURE", "Can not create entity {0}");
    /**
     * {0} carries the date text that failed to parse.
     */
    public static final PropertyKey UNABLE_TO_PARSE_DATE = PropertyKeyFactory.keyWithFormat("UNABLE_TO_PARSE_DATE", "Exception occurred while parsing given date {0}");
    /**
     * {0} carries the xml, or a description of it, that failed to parse.
     */
    public static final PropertyKey UNABLE_TO_PARSE_XML = PropertyKeyFactory.keyWithFormat("UNABLE_TO_PARSE_XML", "Exception occurred while parsing given xml {0}");
    /**
     * Three arguments: two XSD names in {0} and {1}, then the target directory in {2}.
     */
    public static final PropertyKey UNABLE_TO_EXPORT_XSD = PropertyKeyFactory.keyWithFormat("UNABLE_TO_EXPORT_XSD", "Unable to export xsds {0} and {1} to the specified directory {2}");
    /**
     * No placeholder; the text attributes the failure to an unknown delimiter.
     */
    public static final PropertyKey UNABLE_TO_PARSE_EDI = PropertyKeyFactory.keyWithFormat("UNABLE_TO_PARSE_EDI", "Exception occurred while parsing given edi - unknown delimiter");
    /**
     * {0} is the message unique id shared by a more recent EDI transaction.
     */
    public static final PropertyKey EDI_STALE_TRANSACTION_ERROR = PropertyKeyFactory.keyWithFormat("EDI_STALE_TRANSACTION_ERROR", "Exception occured in posting, found a recent EDI Transaction with the same message unique Id {0}.");
    /**
     * {0} carries the detail of the classify failure.
     */
    public static final PropertyKey CLASSIFY_FAILURE = PropertyKeyFactory.keyWithFormat("CLASSIFY_FAILURE", "Exception occurred in classify {0}");
    /**
     * {0} is the message standard that inbound EDI does not support.
     */
    public static final PropertyKey CLASSIFY_UNSUPPORTED_STANDARD = PropertyKeyFactory.keyWithFormat("CLASSIFY_UNSUPPORTED_STANDARD", "Message standard {0} is currently not supported for inbound EDI");
    /**
     * No placeholder; the text ties the unresolved standard to the interchange header.
     */
    public static final PropertyKey INVALID_INTERCHANGE_HEADER = PropertyKeyFactory.keyWithFormat("INVALID_INTERCHANGE_HEADER", "Unable to resolve the message standard due to violation in the Interchange header");
    /**
     * No placeholder; covers a missing envelope or header during classification.
     */
    public static final PropertyKey CLASSIFY_NO_EDI_ENVELOPE = PropertyKeyFactory.keyWithFormat("CLASSIFY_NO_EDI_ENVELOPE", "Exception occurred while Classifying, EDI Envelope or Header not found");
    /**
     * {0} is the partner for which no session without a map was found.
     */
    public static final PropertyKey XML_CLASSIFY_NO_EDI_SESSION = PropertyKeyFactory.keyWithFormat("XML_CLASSIFY_NO_EDI_SESSION", "Exception occurred while Classifying XML, EDI session with no map not found for partner {0}");
    /**
     * {0} is the message type for which inbound XML is refused.
     */
    public static final PropertyKey XML_NOT_SUPPORTED_FOR_CLASS = PropertyKeyFactory.keyWithFormat("XML_NOT_SUPPORTED_FOR_CLASS", "XML not supported for inbound messages of type {0}");
    /**
     * {0} is the class whose XML held no transaction elements.
     */
    public static final PropertyKey XML_NO_TRANSACTIONS = PropertyKeyFactory.keyWithFormat("XML_NO_TRANSACTIONS", "XML for class {0} contains no transaction elements");
    /**
     * {0} is the date text found in the XML.
     */
    public static final PropertyKey XML_DATE_FORMAT = PropertyKeyFactory.keyWithFormat("XML_DATE_FORMAT", "XML contains invalid date {0}");
    /**
     * {0} is the trading partner that was not found.
     */
    public static final PropertyKey NO_TRADING_PARTNER = PropertyKeyFactory.keyWithFormat("NO_TRADING_PARTNER", "Exception occurred while Classifying, EDI Trading Partner {0} not found");
    /**
     * {0} is the session whose primary mailbox could not be retrieved.
     */
    public static final PropertyKey NO_PRIMARY_MAILBOX = PropertyKeyFactory.keyWithFormat("NO_PRIMARY_MAILBOX", "Exception occurred while retrieving primary mailbox for session {0}");
    /**
     * {0} carries the detail of the outbound interchange failure.
     */
    public static final PropertyKey OUTBOUND_INTERCHANGE_FAILURE = PropertyKeyFactory.keyWithFormat("OUTBOUND_INTERCHANGE_FAILURE", "Failure in create outbound interchange {0}");
    /**
     * {0} is the file that could not be archived.
     */
    public static final PropertyKey UNABLE_TO_ARCHIVE = PropertyKeyFactory.keyWithFormat("UNABLE_TO_ARCHIVE", "Exception occurred while archiving the given file {0}");
    /**
     * {0} is the message type not found while classifying.
     */
    public static final PropertyKey CLASSIFY_NO_MESSAGE_TYPE = PropertyKeyFactory.keyWithFormat("CLASSIFY_NO_MESSAGE_TYPE", "Exception occurred while Classifying, EDI Message Type {0} not found");
    /**
     * {0} is the message type; the text says it has no DataSourceEnum counterpart.
     */
    public static final PropertyKey BAD_INBOUND_TYPE = PropertyKeyFactory.keyWithFormat("BAD_INBOUND_TYPE", "The EDI message type {0} does not have a corresponding DataSourceEnum. Programmer error.");
    /**
     * {0} carries the entity or detail that failed to post.
     */
    public static final PropertyKey POST_FAILURE = PropertyKeyFactory.keyWithFormat("POST_FAILURE", "Failure in posting entity: {0}");
    /**
     * This key and the six after it share one shape, {0} being the session, and differ only in the
     * stage named in capitals: INITIALIZE, SELECTION, INTERCHANGE, TRANSACTION, MAP, UNLOAD, SEND,
     * so the key chosen tells which extract stage failed.
     */
    public static final PropertyKey EXTRACT_INITIALIZE_FAILED = PropertyKeyFactory.keyWithFormat("EXTRACT_INITIALIZE_FAILED", "Outbound extract INITIALIZE for session {0} failed!");
    public static final PropertyKey EXTRACT_SELECTION_FAILED = PropertyKeyFactory.keyWithFormat("EXTRACT_SELECTION_FAILED", "Outbound extract SELECTION for session {0} failed!");
    public static final PropertyKey EXTRACT_INTERCHANGE_FAILED = PropertyKeyFactory.keyWithFormat("EXTRACT_INTERCHANGE_FAILED", "Outbound extract INTERCHANGE for session {0} failed!");
    public static final PropertyKey EXTRACT_TRANSACTION_FAILED = PropertyKeyFactory.keyWithFormat("EXTRACT_TRANSACTION_FAILED", "Outbound extract TRANSACTION for session {0} failed!");
    public static final PropertyKey EXTRACT_MAP_FAILED = PropertyKeyFactory.keyWithFormat("EXTRACT_MAP_FAILED", "Outbound extract MAP for session {0} failed!");
    public static final PropertyKey EXTRACT_UNLOAD_FAILED = PropertyKeyFactory.keyWithFormat("EXTRACT_UNLOAD_FAILED", "Outbound extract UNLOAD for session {0} failed!");
    /**
     * SEND is the last stage in this group; UNABLE_TO_SEND_EXTRACTED_FILE below covers a send
     * problem after a successful extract.
     */
    public static final PropertyKey EXTRACT_SEND_FAILED = PropertyKeyFactory.keyWithFormat("EXTRACT_SEND_FAILED", "Outbound extract SEND for session {0} failed!");
    /**
     * No placeholder; a fixed success text.
     */
    public static final PropertyKey EXTRACT_SUCCESSFUL = PropertyKeyFactory.keyWithFormat("EXTRACT_SUCCESSFUL", "Extract successful!");
    /**
     * {0} carries the entity or detail for the outbound session failure.
     */
    public static final PropertyKey OUTBOUND_SESSION_FAILURE = PropertyKeyFactory.keyWithFormat("OUTBOUND_SESSION_FAILURE", "Failure in extracting entity for outbound session: {0}");
    /**
     * {0} carries the session or detail of the extract failure.
     */
    public static final PropertyKey EXTRACT_FAILURE = PropertyKeyFactory.keyWithFormat("EXTRACT_FAILURE", "Failure in extracting session: {0}");
    /**
     * Only placeholder {1} appears in the text, so the session name shows when it is passed as the
     * second argument; whatever fills {0} is not printed.
     */
    public static final PropertyKey EXTRACT_WARNINGS = PropertyKeyFactory.keyWithFormat("EXTRACT_WARNINGS", "Session {1} extract succeeded with warnings");
    /**
     * Two arguments: {0} start date and {1} end date of the range that held no events.
     */
    public static final PropertyKey NO_EVENTS_EXTRACT_FAILURE = PropertyKeyFactory.keyWithFormat("NO_EVENTS_EXTRACT_FAILURE", "No events to extract from date: {0} to {1}");
    /**
     * {0} is the carrier visit with nothing to extract.
     */
    public static final PropertyKey NO_DATA_FOR_CV = PropertyKeyFactory.keyWithFormat("NO_DATA_FOR_CV", "No data to extract for Carrier Visit: {0}");
    /**
     * {0} is the invoice with nothing to extract.
     */
    public static final PropertyKey NO_DATA_FOR_INVOICE = PropertyKeyFactory.keyWithFormat("NO_DATA_FOR_INVOICE", "No data to extract for Invoice : {0}");    
    /**
     * {0} is the predicate that matched no inventory record.
     */
    public static final PropertyKey NO_INVENTORY_DATA_FOR_PREDICATE = PropertyKeyFactory.keyWithFormat("NO_INVENTORY_DATA_FOR_PREDICATE", "No record found for predicate:{0}");
    /**
     * {0} is the bill of lading entity with nothing to extract.
     */
    public static final PropertyKey NO_DATA_FOR_MANIFEST = PropertyKeyFactory.keyWithFormat("NO_DATA_FOR_MANIFEST", "No data to extract for Bill of Lading entity :{0}");
    /**
     * {0} is the predicate that matched no credit data.
     */
    public static final PropertyKey NO_DATA_FOR_CREDIT = PropertyKeyFactory.keyWithFormat("NO_DATA_FOR_CREDIT", "No Credit data to extract for predicate :{0}");    
    /**
     * Four arguments: {0} message id, {1} version, {2} release, {3} message class.
     */
    public static final PropertyKey NO_MESSAGE_TYPE = PropertyKeyFactory.keyWithFormat("NO_MESSAGE_TYPE", "EDI Message Type for Message ID: {0}, Version: {1}, Release: {2} and Message Class: {3} does not exist");
    /**
     * {0} is the session name looked up.
     */
    public static final PropertyKey NO_SESSION_WITH_THIS_NAME = PropertyKeyFactory.keyWithFormat("NO_SESSION_WITH_THIS_NAME", "EDI Session with name: {0} does not exist");
    /**
     * No placeholder; covers a blank or null outbound session.
     */
    public static final PropertyKey NO_OUTBOUND_SESSION_SPECIFIED = PropertyKeyFactory.keyWithFormat("NO_OUTBOUND_SESSION_SPECIFIED", "Outbound EDI Session cannot be left blank or null");
    /**
     * Three arguments: {0} partner, {1} message id, and {2} holding version and release together
     * as one value.
     */
    public static final PropertyKey NO_SESSION = PropertyKeyFactory.keyWithFormat("NO_SESSION", "EDI Session for Partner: {0} Message ID: {1}, Version and Release: {2} does not exist");
    /**
     * {0} is the SessionPea name expected for the poster.
     */
    public static final PropertyKey POSTER_NOT_FOUND = PropertyKeyFactory.keyWithFormat("POSTER_NOT_FOUND", "Could not find the EDI Poster. Expected a SessionPea named {0}.");
    /**
     * {0} is the SessionPea name expected for the extractor; same shape as POSTER_NOT_FOUND.
     */
    public static final PropertyKey EXTRACTOR_NOT_FOUND = PropertyKeyFactory.keyWithFormat("EXTRACTOR_NOT_FOUND", "Could not find the EDI Extractor. Expected a SessionPea named {0}.");
    /**
     * No placeholder; a required-field text for the session.
     */
    public static final PropertyKey REQUIRED_SESSION = PropertyKeyFactory.keyWithFormat("REQUIRED_SESSION", "Required field missing: Select a Session");
    /**
     * No placeholder; a required-field text for the mailbox.
     */
    public static final PropertyKey REQUIRED_MAILBOX = PropertyKeyFactory.keyWithFormat("REQUIRED_MAILBOX", "Required field missing: Select a Mailbox");
    /**
     * {0} is the job schedule name already in use.
     */
    public static final PropertyKey NON_UNIQUE_EDI_JOBSCHEDULE = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_EDI_JOBSCHEDULE", "An EDI Job Schedule already exists with Name {0}");
    /**
     * No placeholder; the allowed range 1 to 5 is written into the text rather than passed in, so
     * the text has to be edited if that range changes.
     */
    public static final PropertyKey INVALID_REPROCESS_COUNT = PropertyKeyFactory.keyWithFormat("INVALID_REPROCESS_COUNT", "Reprocess Count must be specified and the value should be between 1 to 5");
    /**
     * {0} carries the acknowledgement reference numbers that matched no EdiTransaction.
     */
    public static final PropertyKey UNABLE_TO_RESOLVE_EDITRANSACTION = PropertyKeyFactory.keyWithFormat("UNABLE_TO_RESOLVE_EDITRANSACTION", "Cannot resolve the EdiTransaction with the given acknowledgement reference numbers {0}");
    /**
     * {0} is the root directory refused as a mailbox directory.
     */
    public static final PropertyKey INVALID_MAILBOX_DIRECTORY = PropertyKeyFactory.keyWithFormat("INVALID_MAILBOX_DIRECTORY", "Please provide a valid directory, root directory {0} can not be used as Mailbox Directory.");
    /**
     * No placeholder; covers an unsupported encoding in the XML to EDI transform.
     */
    public static final PropertyKey UNSUPPORTED_ENCODING_FROM_XML_EDI = PropertyKeyFactory.keyWithFormat("UNSUPPORTED_ENCODING_FROM_XML_EDI", "Error in transforming XML to EDI due to Unsupported Encoding.");
    /**
     * Two arguments: {0} mailbox name, {1} session name.
     */
    public static final PropertyKey NON_UNIQUE_SESSION_MAILBOX = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_SESSION_MAILBOX", "A Session Mailbox already exists with Name {0} for the session name {1}");
    /**
     * Two arguments: {0} session, {1} mailbox, the reverse of the order NON_UNIQUE_SESSION_MAILBOX
     * uses.
     */
    public static final PropertyKey DUP_SESSION_MAILBOX_EXISTS = PropertyKeyFactory.keyWithFormat("DUP_SESSION_MAILBOX_EXISTS", "More than one active session mailbox exists with session {0} and mailbox {1}");
    /**
     * {0} carries the mapping error detail.
     */
    public static final PropertyKey TRANSFORM_FAILURE = PropertyKeyFactory.keyWithFormat("TRANSFORM_FAILURE", "Can not Transform, Error in Mapping {0}");
    /**
     * No placeholder; the license message is fixed.
     */
    public static final PropertyKey GOXML_LICENSE_NOT_FOUND = PropertyKeyFactory.keyWithFormat("GOXML_LICENSE_NOT_FOUND", "Unable to transform EDI, GoXML License file missing...");
    /**
     * Two arguments: {0} and {1} are the sequence numbers on either side of the invalid segment.
     */
    public static final PropertyKey INVALID_SEGMENT_MSG = PropertyKeyFactory.keyWithFormat("INVALID_SEGMENT_MSG", "Invalid segment found between sequence numbers {0} and {1}");
    /**
     * {0} is the job that could not be scheduled.
     */
    public static final PropertyKey UNABLE_TO_SCHEDULE_JOB = PropertyKeyFactory.keyWithFormat("UNABLE_TO_SCHEDULE_JOB", "Can not schedule the job {0}");
    /**
     * {0} is the job that could not be unscheduled.
     */
    public static final PropertyKey UNABLE_TO_UNSCHEDULE_JOB = PropertyKeyFactory.keyWithFormat("UNABLE_TO_UNSCHEDULE_JOB", "Can not unschedule the job {0}");
    /**
     * No placeholder; a general scheduler failure text.
     */
    public static final PropertyKey SCHEDULER_FAILURE = PropertyKeyFactory.keyWithFormat("SCHEDULER_FAILURE", "Failure in scheduler");
    /**
     * No placeholder; the text asks for a session or a mailbox, either being enough.
     */
    public static final PropertyKey REQUIRED_SESSION_OR_MAILBOX = PropertyKeyFactory.keyWithFormat("REQUIRED_SESSION_OR_MAILBOX", "Required field missing: Select a Session or Mailbox to schedule");
    /**
     * No placeholder; the complex is the missing field.
     */
    public static final PropertyKey REQUIRED_EDIJOBSCHEDULE_COMPLEX = PropertyKeyFactory.keyWithFormat("REQUIRED_EDIJOBSCHEDULE_COMPLEX", "Required field missing: Enter the Complex");
    /**
     * No placeholder; the text expects a nested edi element inside the SNX document.
     */
    public static final PropertyKey MALFORMED_SNXEDI = PropertyKeyFactory.keyWithFormat("MALFORMED_SNXEDI", "Expected a nested edi element, but found none.");
    /**
     * {0} is the number of child elements found where exactly one is expected.
     */
    public static final PropertyKey EXPECTED_ONLY_ONE_CHILD_ELEMENT_FOR_EDI_TO_SNX = PropertyKeyFactory.keyWithFormat("EXPECTED_ONLY_ONE_CHILD_ELEMENT_FOR_EDI_TO_SNX", "Expected exactly one child element for SNX transaction, but XML contains {0}");
    /**
     * Two arguments: {0} host, {1} reason.
     */
    public static final PropertyKey CONNECTION_OPEN_FAILURE = PropertyKeyFactory.keyWithFormat("CONNECTION_OPEN_FAILURE", "Unable to Connect to Host {0} for the following reason {1}");
    /**
     * Unlike the lowercase errkey ids further down, this ERRKEY__ field uses its own name as the
     * id.
     */
    public static final PropertyKey ERRKEY__NULL_USERNAME = PropertyKeyFactory.keyWithFormat("ERRKEY__NULL_USERNAME", "User Name is empty");
    /**
     * Same naming as ERRKEY__NULL_USERNAME: the id equals the field name.
     */
    public static final PropertyKey ERRKEY__NULL_PASSWORD = PropertyKeyFactory.keyWithFormat("ERRKEY__NULL_PASSWORD", "Password is empty");
    /**
     * {0} is the user name only; no placeholder is given for the password.
     */
    public static final PropertyKey USERNAME_PASSWORD_FAILURE = PropertyKeyFactory.keyWithFormat("USERNAME_PASSWORD_FAILURE", "User Name {0} or Password is Invalid");
    /**
     * Two arguments: {0} host, {1} reason; same order as CONNECTION_OPEN_FAILURE.
     */
    public static final PropertyKey CONNECTION_CLOSE_FAILURE = PropertyKeyFactory.keyWithFormat("CONNECTION_CLOSE_FAILURE", "Unable to Close Connection for Host {0} for the following reason {1}");
    /**
     * {0} is the directory that could not be entered.
     */
    public static final PropertyKey CHANGE_DIRECTORY_FAILED = PropertyKeyFactory.keyWithFormat("CHANGE_DIRECTORY_FAILED", "Failed to change directory {0}");
    /**
     * Two arguments: {0} mailbox, {1} the error detail.
     */
    public static final PropertyKey EMAIL_SEND_ERROR = PropertyKeyFactory.keyWithFormat("EMAIL_SEND_ERROR", "Error sending EDI Email for Mailbox {0}, {1}");
    /**
     * {0} is the mailbox that lacks an email address.
     */
    public static final PropertyKey EMAIL_ADDRESS_IS_REQUIRED = PropertyKeyFactory.keyWithFormat("EMAIL_ADDRESS_IS_REQUIRED", "Email address is required for Mailbox {0} to send EDI through Email");
    /**
     * No placeholder; this and the matching DELETE DOCUMENT and GET DOCUMENT LIST keys cover
     * operations refused for email mailboxes.
     */
    public static final PropertyKey EMAIL_GET_DOCUMENT_UNSUPPORTED = PropertyKeyFactory.keyWithFormat("EMAIL_GET_DOCUMENT_UNSUPPORTED", "The GET DOCUMENT interface not supported for Email Mailboxes");
    public static final PropertyKey EMAIL_DELETE_DOCUMENT_UNSUPPORTED = PropertyKeyFactory.keyWithFormat("EMAIL_DELETE_DOCUMENT_UNSUPPORTED", "The DELETE DOCUMENT interface not supported for Email Mailboxes");
    /**
     * No placeholder; the text says that without an EDI process no errors can be logged or
     * progress tracked.
     */
    public static final PropertyKey NO_EDI_PROCESS = PropertyKeyFactory.keyWithFormat("NO_EDI_PROCESS", "No EDI PROCESS created, cannot log errors or track progress");
    public static final PropertyKey EMAIL_GET_DOCUMENT_LIST_UNSUPPORTED = PropertyKeyFactory.keyWithFormat("EMAIL_GET_DOCUMENT_LIST_UNSUPPORTED", "The GET DOCUMENT LIST interface not supported for Email Mailboxes");
    /**
     * Three arguments: {0} file, {1} host, {2} reason; the retrieve and delete keys below use the
     * same order.
     */
    public static final PropertyKey UNABLE_TO_SEND_FILE = PropertyKeyFactory.keyWithFormat("UNABLE_TO_SEND_FILE", "Can not send file {0} to Host {1} for the following reason {2}");
    /**
     * Three arguments in the same order as UNABLE_TO_SEND_FILE: file, host, reason.
     */
    public static final PropertyKey UNABLE_TO_RETRIEVE_GIVEN_FILE = PropertyKeyFactory.keyWithFormat("UNABLE_TO_RETRIEVE_GIVEN_FILE", "Can not retrieve file {0} from Host {1} for the following reason {2}");
    /**
     * Three arguments in the same order: file, host, reason.
     */
    public static final PropertyKey UNABLE_TO_DELETE_FILE = PropertyKeyFactory.keyWithFormat("UNABLE_TO_DELETE_FILE", "Can not delete file {0} from Host {1} for the following reason {2}");
    /**
     * Two arguments: {0} folder, {1} host.
     */
    public static final PropertyKey NO_FILES_IN_FTP_FOLDER = PropertyKeyFactory.keyWithFormat("NO_FILES_IN_FTP_FOLDER", "No files present in the FTP folder {0} for Host {1}");
    /**
     * {0} is the protocol the mailbox is configured for; the text states that only FTP is
     * supported.
     */
    public static final PropertyKey ONLY_FTP_IS_SUPPORTED = PropertyKeyFactory.keyWithFormat("ONLY_FTP_IS_SUPPORTED", "Mailbox is configured for {0} and currently we support FTP");
    /**
     * {0} is the path; the text blames the path separator.
     */
    public static final PropertyKey FTP_INVALID_PATH = PropertyKeyFactory.keyWithFormat("FTP_INVALID_PATH", "Given directory path {0} is invalid - use proper path separator");
    /**
     * No placeholder; a fixed success text for the scheduler launch.
     */
    public static final PropertyKey SCHEDULER_LAUNCHED = PropertyKeyFactory.keyWithFormat("SCHEDULER_LAUNCHED", "The EDI Scheduler was successfully launched.");
    /**
     * Pure format with no words: it joins two values with a slash. Example: "A" and "B" give
     * "A/B".
     */
    public static final PropertyKey POSTING_RULE_ID = PropertyKeyFactory.keyWithFormat("POSTING_RULE_ID", "{0}/{1}");
    /**
     * {0} names what the posting rule belongs to in the save prompt.
     */
    public static final PropertyKey POSTING_RULE_SAVE = PropertyKeyFactory.keyWithFormat("POSTING_RULE_SAVE", "Do you want to save your changes for the posting rule for {0}?");
    /**
     * No placeholder; a pane title.
     */
    public static final PropertyKey REPROCESS_PANE_TITLE = PropertyKeyFactory.keyWithFormat("REPROCESS_PANE_TITLE", "Reprocess");
    /**
     * No placeholder; pairs with the next key: inbound or outbound session jobs refuse a mailbox,
     * communication session jobs refuse a session.
     */
    public static final PropertyKey MAILBOX_SELECTION_NOT_ALLOWED = PropertyKeyFactory.keyWithFormat("MAILBOX_SELECTION_NOT_ALLOWED", "Mailbox selection is not allowed for the Job class Name Inbound / Outbound Session");
    /**
     * No placeholder; the counterpart of MAILBOX_SELECTION_NOT_ALLOWED for communication session
     * jobs.
     */
    public static final PropertyKey SESSION_SELECTION_NOT_ALLOWED = PropertyKeyFactory.keyWithFormat("SESSION_SELECTION_NOT_ALLOWED", "Session selection is not allowed for the Job class Name Communication Session");

    /**
     * Title text ending in a colon, so the warnings are listed after it.
     */
    public static final PropertyKey EXTRACT_WARNINGS_MESSAGE_TITLE = PropertyKeyFactory.keyWithFormat("EXTRACT_WARNINGS_MESSAGE_TITLE", "Session extract succeeded with warning(s):");
    /**
     * Title text ending in a colon, so the failure reasons are listed after it.
     */
    public static final PropertyKey EXTRACT_FAILURE_MESSAGE_TITLE = PropertyKeyFactory.keyWithFormat("EXTRACT_FAILURE_MESSAGE_TITLE", "Failure in extracting session due to following reason(s):");

    /**
     * No placeholder; the text gives two causes, no segments or an invalid file path.
     */
    public static final PropertyKey UNABLE_TO_EXPORT_SEGMENTS = PropertyKeyFactory.keyWithFormat("UNABLE_TO_EXPORT_SEGMENTS", "No Segments Present to export or Invalid File Path");

    /**
     * No placeholder; the text tells the user the file will go out with the next successful
     * extract.
     */
    public static final PropertyKey UNABLE_TO_SEND_EXTRACTED_FILE =  PropertyKeyFactory.keyWithFormat("UNABLE_TO_SEND_EXTRACTED_FILE","File extracted successfully but failed to send due to problem in communication. It will be sent in next successful extract.");

    /**
     * {0} is the mailbox; this key and the next two cover the three ways resolving a message type
     * from a mailbox can fail: no session, many sessions, null mailbox.
     */
    public static final PropertyKey MAILBOX_NOT_ASSOCIATED_TO_SESSION = PropertyKeyFactory.keyWithFormat("MAILBOX_NOT_ASSOCIATED_TO_SESSION", "Could not resolve message type from mailbox. Mailbox {0} not associated with any sessions");
    /**
     * {0} is the mailbox linked to more than one session.
     */
    public static final PropertyKey MAILBOX_ASSOCIATED_WITH_MANY_SESSIONS = PropertyKeyFactory.keyWithFormat("MAILBOX_ASSOCIATED_WITH_MANY_SESSIONS", "Could not resolve message type from mailbox. Mailbox {0} associated with many sessions.");
    /**
     * No placeholder, since the mailbox is null and there is no name to show.
     */
    public static final PropertyKey MAILBOX_NEEDED_TO_ASSOCIATE_SESSION = PropertyKeyFactory.keyWithFormat("MAILBOX_NEEDED_TO_ASSOCIATE_SESSION", "Could not resolve message type from mailbox. Mailbox is NULL");


    /*
     * Edi scheduler
     */
    public static final PropertyKey EDI_LAUNCH_SCHEDULER = PropertyKeyFactory.keyWithFormat("EDI_LAUNCH_SCHEDULER", "Launch EDI Scheduler");

    /*
     * Edi Upload
     */
    public static final PropertyKey EDI_FILE_UPLOAD = PropertyKeyFactory.keyWithFormat("EDI_FILE_UPLOAD", "EDI Load");
    /**
     * Same default text as DIALOG__EXPORT_XSD near the top; only the id differs.
     */
    public static final PropertyKey EXPORT_XSD_FILE = PropertyKeyFactory.keyWithFormat("EXPORT_XSD_FILE", "Export XSD File");
    /**
     * No placeholder; a short button or action label.
     */
    public static final PropertyKey UPLOAD = PropertyKeyFactory.keyWithFormat("UPLOAD", "Load");
    /**
     * No placeholder; a fixed success text.
     */
    public static final PropertyKey EDI_FILE_UPLOAD_SUCCESSFUL = PropertyKeyFactory.keyWithFormat("EDI_FILE_UPLOAD_SUCCESSFUL", "EDI Load successful.");

    /*
     * Edi Posting
     */
    public static final PropertyKey EDI_INTERCHANGE_NBR = PropertyKeyFactory.keyWithFormat("EDI_INTERCHANGE_NBR", "EDI Interchange Number (*)");
    /**
     * No placeholder; a label text.
     */
    public static final PropertyKey EDI_TRADING_PARTNER = PropertyKeyFactory.keyWithFormat("EDI_TRADING_PARTNER", "EDI Trading Partner");
    /**
     * No placeholder; a label text.
     */
    public static final PropertyKey EDI_INTERCHANGE_DIRECTION = PropertyKeyFactory.keyWithFormat("EDI_INTERCHANGE_DIRECTION", "EDI Interchange Direction");
    /**
     * No placeholder; a label text.
     */
    public static final PropertyKey EDI_INTERCHANGE_DELIMITERS = PropertyKeyFactory.keyWithFormat("EDI_INTERCHANGE_DELIMITERS", "EDI Interchange Delimiters");
    /**
     * No placeholder; a label text.
     */
    public static final PropertyKey EDI_EXTRACT = PropertyKeyFactory.keyWithFormat("EDI_EXTRACT", "EDI Extract");
    /**
     * No placeholder; a fragment meant to follow a number in a schedule label.
     */
    public static final PropertyKey AFTER_THE_HOUR = PropertyKeyFactory.keyWithFormat("AFTER_THE_HOUR", "after the hour");
    /**
     * No placeholder; a label text.
     */
    public static final PropertyKey SCHEDULE_ENTRY = PropertyKeyFactory.keyWithFormat("SCHEDULE_ENTRY", "Schedule Entry");

    /*
     *Edi Setting Panel Class Names
     */
    public static final PropertyKey EDI_CLASS = PropertyKeyFactory.keyWithFormat("EDI_CLASS", "Inbound EDI Classes");
    /**
     * No placeholder; a panel title.
     */
    public static final PropertyKey EDI_SESSION_DETAILS = PropertyKeyFactory.keyWithFormat("EDI_SESSION_DETAILS", "Session Details");
    /**
     * No placeholder; a panel title.
     */
    public static final PropertyKey EDI_SESSION_CRITERIA = PropertyKeyFactory.keyWithFormat("EDI_SESSION_CRITERIA", "Session Criteria");
    /**
     * No placeholder; a short action label.
     */
    public static final PropertyKey EDI_POST = PropertyKeyFactory.keyWithFormat("EDI_POST", "Post");
    /**
     * No placeholder; a short action label.
     */
    public static final PropertyKey EDI_POST_ERROR = PropertyKeyFactory.keyWithFormat("EDI_POST_ERROR", "Repost Errors");

    /*
     *Error Key messages on trying to delete parent with children
     */
    public static final PropertyKey ERRKEY__TRYING_TO_DELETE_EDI_TRADING_PARTNER_WITH_CHILDREN = PropertyKeyFactory.keyWithFormat("errkey.trying_to_delete_ediTradingPartner_with_children", "Please delete all children of edi trading partner before deleting it");
    /**
     * Ids in this group and in the two job keys further down are lowercase dotted strings such as
     * "errkey.trying_to_delete_ediMessageType_with_children", not the field names, so a lookup by
     * field name would not find them.
     */
    public static final PropertyKey ERRKEY__TRYING_TO_DELETE_EDI_MESSAGE_TYPE_WITH_CHILDREN = PropertyKeyFactory.keyWithFormat("errkey.trying_to_delete_ediMessageType_with_children", "Please delete all children of edi message type before deleting it");
    /**
     * Lowercase dotted id like the rest of this group.
     */
    public static final PropertyKey ERRKEY__TRYING_TO_DELETE_EDI_MESSAGE_MAP_WITH_CHILDREN = PropertyKeyFactory.keyWithFormat("errkey.trying_to_delete_ediMessageMap_with_children", "Please delete all children of edi message map before deleting it");
    /**
     * Lowercase dotted id like the rest of this group.
     */
    public static final PropertyKey ERRKEY__TRYING_TO_DELETE_EDI_SESSION_WITH_CHILDREN = PropertyKeyFactory.keyWithFormat("errkey.trying_to_delete_ediSession_with_children", "Please delete all children of edi session before deleting it");
    /**
     * Lowercase dotted id; the text asks the user to wait until the batch post is over before
     * deleting.
     */
    public static final PropertyKey ERRKEY__TRYING_TO_DELETE_BATCH_BEFORE_BATCH_POST_IS_COMPLETED = PropertyKeyFactory.keyWithFormat("errkey.trying_to_delete_batch_before_batch_post_is_completed", "The selected batch is in progress of posting batch, please delete after batch post is over");
    /**
     * {0} lists the sessions that use the filter; id is lowercase dotted like the rest of the
     * group.
     */
    public static final PropertyKey ERRKEY__FILTER_IN_USE_CANNOT_DELETE =  PropertyKeyFactory.keyWithFormat("errkey.filter_in_use_cannot_delete", "EDI Filter is being used by the session(s): {0}. Filter cannot be deleted.");

    /*
     *Edi Job error identifying
     */
    public static final PropertyKey ERRKEY__EDIJOB_MAILBOX_EMPTY = PropertyKeyFactory.keyWithFormat("errkey.edijob_mailbox_empty", "No files found in the mailbox.");
    /**
     * {0} is the mailbox directory; id is lowercase dotted, like ERRKEY__EDIJOB_MAILBOX_EMPTY just
     * above.
     */
    public static final PropertyKey ERRKEY__EDIJOB_MAILBOX_DIR_NOT_EXISTS = PropertyKeyFactory.keyWithFormat("errkey.edijob_mailbox_dir_not_exists", "The mailbox directory {0} does not exist or can not be accessed.");

    /*
     *EdiBatch Setting Panel Class Names
     */
    public static final PropertyKey EDIBATCH_BATCH = PropertyKeyFactory.keyWithFormat("EDIBATCH_BATCH", "Batch Details");
    /**
     * No placeholder; a panel title.
     */
    public static final PropertyKey EDIBATCH_CONFIGURATION = PropertyKeyFactory.keyWithFormat("EDIBATCH_CONFIGURATION", "Configuration");
    /*
     *EdiBatch inspect
     */
    public static final PropertyKey EDI_BATCH_INSPECT = PropertyKeyFactory.keyWithFormat("EDI_BATCH_INSPECT", "Inspect EDI Batch");
    /**
     * No placeholder; an action label.
     */
    public static final PropertyKey EDI_INTERCHANGE_INSPECT = PropertyKeyFactory.keyWithFormat("EDI_INTERCHANGE_INSPECT", "Inspect EDI Interchange");
    /**
     * No placeholder; the text ends in "for", so the batch being inspected is appended after it.
     */
    public static final PropertyKey EDI_BATCH_INSPECTOR_TITLE = PropertyKeyFactory.keyWithFormat("EDI_BATCH_INSPECTOR_TITLE", "EDI Batch Inspector for");
    /**
     * No placeholder; a pane title.
     */
    public static final PropertyKey EDI_BATCH_IMG_PANE_TITLE = PropertyKeyFactory.keyWithFormat("EDI_BATCH_IMG_PANE_TITLE", "EDI Batch Monitor");

    /*
     *Edi Interchange Inspector
     */
    public static final PropertyKey INSPECTOR_EDI_PROCESSES = PropertyKeyFactory.keyWithFormat("INSPECTOR_EDI_PROCESSES", "Processes");
    /**
     * No placeholder; a tab label.
     */
    public static final PropertyKey INSPECTOR_EDI_TRANSACTIONS = PropertyKeyFactory.keyWithFormat("INSPECTOR_EDI_TRANSACTIONS", "Transactions");
    /**
     * No placeholder; a tab label.
     */
    public static final PropertyKey INSPECTOR_EDI_SEGMENTS = PropertyKeyFactory.keyWithFormat("INSPECTOR_EDI_SEGMENTS", "Segments");

    /*
     * Edi Process - Post
     */
    public static final PropertyKey EDI_UPDATE_CARRIER_VISIT = PropertyKeyFactory.keyWithFormat("EDI_UPDATE_CARRIER_VISIT", "Update Carrier Visit");

    /**
     * {0} carries the error that stopped the transaction save.
     */
    public static final PropertyKey EDI_TRANSACTION_SAVE_FAILURE = PropertyKeyFactory.keyWithFormat("EDI_TRANSACTION_SAVE_FAILURE", "Unable to save the Edi Transaction due to the following error: {0}");

    /**
     * No placeholder; the missing element is named as interchange.
     */
    public static final PropertyKey EDI_INTERCHANGE_ELEMENT_REQUIRED = PropertyKeyFactory.keyWithFormat("EDI_INTERCHANGE_ELEMENT_REQUIRED", "Required element missing: interchange");

    //Segment identifier derivation by line, value and regular expression
    public static final PropertyKey EDI_INVALID_SEGMENT_IDENTIFIER_BY_LINE = PropertyKeyFactory.keyWithFormat("EDI_INVALID_SEGMENT_IDENTIFIER_BY_LINE", "Unable to process the segments due to invalid segment identifier by line {0}. Valid value is : 1,2,3(where 1 is the header length,2 is for each body length and 3 is the footer length)");
    /**
     * {0} is the rejected value; the text expects head, body and foot keywords separated by
     * commas, or one body keyword alone when there is neither header nor footer.
     */
    public static final PropertyKey EDI_INVALID_SEGMENT_IDENTIFIER_BY_VALUE = PropertyKeyFactory.keyWithFormat("EDI_INVALID_SEGMENT_IDENTIFIER_BY_VALUE", "Unable to process the segments due to invalid segment identifier by value {0}. Valid values are e.g.1: head,body,foot(where head is a starting key word for header, body is starting key word for each body segment and foot is for footer).e.g2. body is the starting key word for body and message neither have header nor footer");
    /**
     * {0} is the rejected value; the text expects header length, body regex and footer length
     * separated by commas, or the body regex alone.
     */
    public static final PropertyKey EDI_INVALID_SEGMENT_IDENTIFIER_BY_REGEX = PropertyKeyFactory.keyWithFormat("EDI_INVALID_SEGMENT_IDENTIFIER_BY_REGEX", "Unable to process the segments due to invalid segment identifier by regular expression {0}. Valid values are e.g.1: 2,^[a-z0-9_-]{3,15}$,2(where 2 is the length of header, ^[a-z0-9_-]{3,15}$ is regular expression to match each body and 2 is length of footer).e.g2. ^[a-z0-9_-]{3,15}$ is regular expression to match each body(no header and footer)");
    /**
     * {0} is the value that is not numeric.
     */
    public static final PropertyKey EDI_ERROR_SEGMENT_IDENTIFIER_BY_LINE_NON_NUMERIC = PropertyKeyFactory.keyWithFormat("EDI_ERROR_SEGMENT_IDENTIFIER_BY_LINE_NON_NUMERIC", "value {0} not allowed. segment identifier by line value must be numeric.");
    /**
     * {0} is the header or footer length that is not numeric.
     */
    public static final PropertyKey EDI_ERROR_SEGMENT_IDENTIFIER_BY_REGEX_NON_NUMERIC = PropertyKeyFactory.keyWithFormat("EDI_ERROR_SEGMENT_IDENTIFIER_BY_REGEX_NON_NUMERIC", "value {0} not allowed. Header/Footer length must be numeric.");
    /**
     * {0} is the value; the text states at most one footer is allowed.
     */
    public static final PropertyKey EDI_ERROR_SEGMENTS_HAS_MANY_FOOTER = PropertyKeyFactory.keyWithFormat("EDI_ERROR_SEGMENTS_HAS_MANY_FOOTER", "value {0} not allowed. segments has more than 1 footer.");
    /**
     * {0} is the value; the text states at most one header is allowed.
     */
    public static final PropertyKey EDI_ERROR_SEGMENTS_HAS_MANY_HEADER = PropertyKeyFactory.keyWithFormat("EDI_ERROR_SEGMENTS_HAS_MANY_HEADER", "value {0} not allowed. segments has more than 1 header.");


    /**
     * No placeholder; the text states that a flat file needs a delimiter and no segment was
     * created.
     */
    public static final PropertyKey EDI_SESSION_DELIMITER_REQUIRED = PropertyKeyFactory.keyWithFormat("EDI_SESSION_DELIMITER_REQUIRED", "No segment is created. Delimiter is mandatory for flat file.");
    /**
     * {0} is the session delimiter that differs from the one in the structure file.
     */
    public static final PropertyKey EDI_SESSION_DELIMITER_MISMATCH = PropertyKeyFactory.keyWithFormat("EDI_SESSION_DELIMITER_MISMATCH", "No segment is created. Delimiter {0} does not match with delimiter specified in structure file");
    /**
     * No placeholder; a required-field text.
     */
    public static final PropertyKey EDI_TRADING_PARTNER_REQUIRED = PropertyKeyFactory.keyWithFormat("EDI_TRADING_PARTNER_REQUIRED", "EDI Trading Partner is required.");
    /**
     * {0} is the partner name looked up.
     */
    public static final PropertyKey NO_EDI_TRADING_PARTNER_WITH_THIS_NAME = PropertyKeyFactory.keyWithFormat("NO_EDI_TRADING_PARTNER_WITH_THIS_NAME", "EDI Trading Partner with name: {0} does not exist");
    /**
     * No placeholder; the text ties the requirement to the interchange sequence check flag.
     */
    public static final PropertyKey INTERCHANGE_NUMBER_IS_MISSING  = PropertyKeyFactory.keyWithFormat("INTERCHANGE_NUMBER_IS_MISSING", "Interchange number is mandatory if Interchange sequence number check flag is enabled for this Edi Session.");
    /**
     * {0} is the interchange number; the text requires it to be numeric when the sequence check is
     * on.
     */
    public static final PropertyKey INTERCHANGE_NUMBER_IS_INVALID  =  PropertyKeyFactory.keyWithFormat("INTERCHANGE_NUMBER_IS_INVALID", "Invalid interchange number [{0}]. Interchange number should be numeric if Interchange sequence check flag is enabled.");
    /**
     * {0} carries the reason the notification mail failed.
     */
    public static final PropertyKey UNNABLE_TO_SEND_MAIL_NOTIFICATION = PropertyKeyFactory.keyWithFormat("UNNABLE_TO_SEND_MAIL_NOTIFICATION", "Interchange number is out of sequence. Unnable to send notification mail for following reason : {0}");
    /**
     * {0} is the stored previous interchange number.
     */
    public static final PropertyKey INVALID_PREVIOUS_INTERCHANGE_NUMBER  = PropertyKeyFactory.keyWithFormat("INVALID_PREVIOUS_INTERCHANGE_NUMBER", "Previous Interchange number [{0}] is invalid.");
    /**
     * Three arguments: {0} previous number, {1} received number, {2} the date the interchange was
     * received.
     */
    public static final PropertyKey INTERCHANGE_NUMBER_IS_OUT_OF_SEQ  =  PropertyKeyFactory.keyWithFormat("INTERCHANGE_NUMBER_IS_OUT_OF_SEQ", "Interchange sequence number is out of sequence. previous number [{0}],received number [{1}], Interchange received date [{2}].");
    /**
     * Four arguments: {0} interchange number, {1} message reference number, {2} reference number,
     * {3} transaction control number.
     */
    public static final PropertyKey UNABLE_TO_RESOLVE_EDITRANSACTION_WITH_GIVEN_PARAMS = PropertyKeyFactory.keyWithFormat("UNABLE_TO_RESOLVE_EDITRANSACTION_WITH_GIVEN_PARAMS","Unable to resolve Edi Transaction with given params. InterchangeNbr [{0}], msgReferenceNbr [{1}], ReferenceNbr [{2}],transaction control number [{3}].");
    /**
     * Same four arguments in the same order as the unresolved case above, used when more than one
     * transaction matches.
     */
    public static final PropertyKey NONUNIQUE_EDITRANSACTION  =  PropertyKeyFactory.keyWithFormat("NONUNIQUE_EDITRANSACTION", "More than one EdiTransaction found for the given params. InterchangeNbr [{0}], msgReferenceNbr [{1}], ReferenceNbr [{2}],transaction control number [{3}].        ");
    /**
     * {0} is the acknowledgement message reference number.
     */
    public static final PropertyKey INVALID_MSG_REF_NUMBER  =  PropertyKeyFactory.keyWithFormat("INVALID_MSG_REF_NUMBER", "Invalid acknowledgement message reference number [{0}].        ");
    /**
     * {0} names what was found instead of an acknowledgement document.
     */
    public static final PropertyKey  INVALID_ACKNOWLEDGMENT_XML_DOCUMENT  =   PropertyKeyFactory.keyWithFormat("INVALID_ACKNOWLEDGMENT_XML_DOCUMENT","Expected Acknowledgement Document, but found [{0}].        ");
    /**
     * {0} carries the reason the SNX XML could not be posted.
     */
    public static final PropertyKey EDI_SNX_POSTING_ERROR = PropertyKeyFactory.keyWithFormat("EDI_SNX_POSTING_ERROR","Unable to post SNX XML due to {0}");
    /**
     * Two arguments: {0} the field name, {1} the value found in place of an integer.
     */
    public static final PropertyKey INTEGER_VALUE_EXPECTED = PropertyKeyFactory.keyWithFormat("INTEGER_VALUE_EXPECTED","Invalid value for [{0}]. Integer type expected. But found : [{1}].        ");
    /**
     * Three arguments: {0} skipped segment count, {1} total segment count, {2} the characters
     * those segments were made of. Example: 3, 50 and "*" give "Load: Skipped 3 out of 50
     * segments...".
     */
    public static final PropertyKey SKIPPED_INVALID_SEGMENTS = PropertyKeyFactory.keyWithFormat("SKIPPED_INVALID_SEGMENTS","Load: Skipped {0} out of {1} segments that do not have valid data, but only any of the characters {2}.");
    /**
     * {0} is the FromValue already used for the interchange sender.
     */
    public static final PropertyKey FROM_VALUE_ALREADY_EXIST_FOR_INTERCHANGE_SENDER = PropertyKeyFactory.keyWithFormat("FROM_VALUE_ALREADY_EXIST_FOR_INTERCHANGE_SENDER","FromValue [{0}] already exist for interchange sender.");
    /**
     * {0} names the extension that returned null or an empty string.
     */
    public static final PropertyKey EDI_LOAD_EXTENSION_RETURNS_EMPTY_STRING  = PropertyKeyFactory.keyWithFormat("EDI_LOAD_EXTENSION_RETURNS_EMPTY_STRING", "EDI Load extension process returns null or empty string. Please check the edi code extension {0}.");
    /**
     * {0} is the mailbox directory that could not be created.
     */
    public static final PropertyKey UNABLE_TO_DIRECTORY = PropertyKeyFactory.keyWithFormat("UNABLE_TO_DIRECTORY","Unable to create mailbox directory {0}");
    /**
     * Four arguments in the same order as NON_UNIQUE_SESSION: direction, partner, message type,
     * mailbox.
     */
    public static final PropertyKey NO_SESSION_FOUND_BY_MSG_TYPE = PropertyKeyFactory.keyWithFormat("NO_SESSION_FOUND_BY_MSG_TYPE", "No session found for Direction {0} , Partner {1} , Message Type {2} and Mailbox {3}");
    /**
     * Same four-argument order as NON_UNIQUE_SESSION_FOR_MSG_CLASS, with message class in slot
     * {2}.
     */
    public static final PropertyKey NO_SESSION_FOUND_BY_MSG_CLASS = PropertyKeyFactory.keyWithFormat("NO_SESSION_FOUND_BY_MSG_CLASS", "No session found for Direction {0} , Partner {1} , Message Class {2} and Mailbox {3}");
    /**
     * No placeholder; the text is the single word "Required".
     */
    public static final PropertyKey MESSAGETYPE_REQUIRED = PropertyKeyFactory.keyWithFormat("MESSAGETYPE_REQUIRED", "Required");
    /**
     * No placeholder; covers the case where no transaction has errors.
     */
    public static final PropertyKey NO_TRANSACTION  = PropertyKeyFactory.keyWithFormat("NO_TRANSACTION", "No transaction exist with errors");
    /**
     * No placeholder; an action label.
     */
    public static final PropertyKey EDI_UPDATE_BATCH_NOTES = PropertyKeyFactory.keyWithFormat("EDI_UPDATE_BATCH_NOTES", "Update Notes");
    /**
     * No placeholder; the text requires a message map for both EDI and flat files.
     */
    public static final PropertyKey MESSAGE_MAP_REQUIRED_FOR_EDI_AND_FLATFILE  = PropertyKeyFactory.keyWithFormat("MESSAGE_MAP_REQUIRED_FOR_EDI_AND_FLATFILE", "Message Map is required to load an EDI/Flat file");
    /**
     * {0} is the file name and comes first in the text.
     */
    public static final PropertyKey FILE_NOT_FOUND  = PropertyKeyFactory.keyWithFormat("FILE_NOT_FOUND", "{0} - File not found in the specified location");
    /**
     * {0} is the batch number.
     */
    public static final PropertyKey CANCEL_EDI_BATCH = PropertyKeyFactory.keyWithFormat("CANCEL_EDI_BATCH","Cancel EDI Batch with number {0}");
    /**
     * No placeholder; covers batches with status ERRORS.
     */
    public static final PropertyKey CANCEL_EDI_BATCHES = PropertyKeyFactory.keyWithFormat("CANCEL_EDI_BATCHES","EDI Batches with status as ERRORS are cancelled.");
    /**
     * No placeholder; the text names the FTP_DEFAULT_TIMEOUT setting as the one to raise.
     */
    public static final PropertyKey SOCKET_TIMED_OUT =  PropertyKeyFactory.keyWithFormat("SOCKET_TIMED_OUT", "Request timed out. Retry with an increased value for FTP_DEFAULT_TIMEOUT setting" );

    /**
     * No placeholder; covers an interchange with nothing to remap.
     */
    public static final PropertyKey NO_SEGMENTS_EXIST =  PropertyKeyFactory.keyWithFormat("NO_SEGMENTS_EXIST", "No Segments are present to remap for this interchange.");
    /**
     * Two arguments: {0} and {1} are the two settings, either of which must exist first.
     */
    public static final PropertyKey EDI_INVALID_INBOUND_TRANSACTION_SIZE =  PropertyKeyFactory.keyWithFormat("EDI_INVALID_INBOUND_TRANSACTION_SIZE", "Add either setting {0} or {1} before adding this setting.");
    /**
     * Three arguments: {0} message id, {1} version, {2} release; unlike NO_MESSAGE_TYPE, no
     * message class is passed.
     */
    public static final PropertyKey MULTIPLE_MESSAGE_TYPE_FOUND = PropertyKeyFactory.keyWithFormat("MULTIPLE_MESSAGE_TYPE_FOUND", "Multiple EDI Message Type found for Message ID: {0}, Version: {1}, Release: {2}");

    /**
     * {0} carries the split error detail.
     */
    public static final PropertyKey TRANSACTION_SPLIT__FAILURE = PropertyKeyFactory.keyWithFormat("TRANSACTION_SPLIT__FAILURE", "Error while split transactions, {0}");
    /**
     * Two arguments: {0} the predicate field, {1} the message class.
     */
    public static final PropertyKey INVALID_PREDICATE_FIELD_FOR_MSG_CLASS = PropertyKeyFactory.keyWithFormat("INVALID_PREDICATE_FIELD_FOR_MSG_CLASS", "Predicate Field {0} used in SNX is not applicable for the message class {1}");
    /**
     * Two arguments: {0} the setting being added, {1} the setting already present.
     */
    public static final PropertyKey  EDI_FLAT_FILE_SETTING_ALREADY_EXIST =  PropertyKeyFactory.keyWithFormat("EDI_FLAT_FILE_SETTING_ALREADY_EXIST", "Cannot add setting:{0} since setting:{1} is already exist.");
    /**
     * {0} is the container.
     */
    public static final PropertyKey NO_LOC_147 = PropertyKeyFactory.keyWithFormat("NO_LOC_147", "No LOC+147 segment found for the container {0} .");
    /**
     * {0} is the malformed email address.
     */
    public static final PropertyKey EDI_INVALID_EMAIL_ADDRESS = PropertyKeyFactory.keyWithFormat("EDI_INVALID_EMAIL_ADDRESS", "The email address [{0}] supplied is malformed");
    /**
     * Three arguments: {0} the address, {1} the level it is configured at, {2} the level it should
     * be configured at for EDI.
     */
    public static final PropertyKey EDI_SMTP_FROM_ADDRESS_NOT_SET = PropertyKeyFactory.keyWithFormat("EDI_SMTP_FROM_ADDRESS_NOT_SET", "The Sent From address[{0}] configured at {1} level in N4 Setting (EMAIL_FROM) is invalid. This address should be configured at {2} level for EDI");
    /**
     * Same three-argument order as the Sent From key: address, configured level, required level.
     */
    public static final PropertyKey EDI_SMTP_REPLY_TO_ADDRESS_NOT_SET = PropertyKeyFactory.keyWithFormat("EDI_SMTP_REPLY_TO_ADDRESS_NOT_SET", "The Reply To address[{0}] configured at {1} level in N4 Setting (EMAIL_REPLY_TO) is invalid. This address should be configured at {2} level for EDI");
    /**
     * Five arguments: {0} release type, {1} EDI code, {2} message type id, {3} message version,
     * {4} message release number.
     */
    public static final PropertyKey RELEASE_UNABLE_TO_RESOLVE_RELEASE_MAP = PropertyKeyFactory.keyWithFormat("RELEASE_UNABLE_TO_RESOLVE_RELEASE_MAP", "Could not find a release map for release type [{0}] and for given criteria: EDI code [{1}], message type Id [{2}], message version [{3}] and message release number[{4}].        ");
    /**
     * No placeholder; covers a message type id with no release map.
     */
    public static final PropertyKey NO_RELEASE_MAP_FOR_MSG_TYPE = PropertyKeyFactory.keyWithFormat("NO_RELEASE_MAP_FOR_MSG_TYPE", "No release map for Message Type Id.        ");
    /**
     * No placeholder; the text asks for the EDI code to pick among several release maps.
     */
    public static final PropertyKey MULTIPLE_RELEASE_MAP_FOR_MSG_TYPE = PropertyKeyFactory.keyWithFormat("MULTIPLE_RELEASE_MAP_FOR_MSG_TYPE", "Multiple release map for Message Type Id. Please provide the edi code.        ");
    /**
     * No placeholder; the search details are not shown.
     */
    public static final PropertyKey VESSEL_VISIT_IS_NOT_FOUND = PropertyKeyFactory.keyWithFormat("VESSEL_VISIT_IS_NOT_FOUND", "Vessel Visit is not found for the given details.        ");
    /**
     * {0} is the message class that needs a vessel visit.
     */
    public static final PropertyKey VESSEL_VISIT_REQUIRED = PropertyKeyFactory.keyWithFormat("VESSEL_VISIT_REQUIRED", "Vessel Visit is required to extract the message class {0}.        ");
    /**
     * Two arguments: {0} filter name, {1} session name.
     */
    public static final PropertyKey NON_UNIQUE_SESSION_FILTER = PropertyKeyFactory.keyWithFormat("NON_UNIQUE_SESSION_FILTER", "A Session Filter already exists with name {0} for the session name {1}");
    /**
     * Two arguments: {0} the release map, {1} the release maps referring to it, placed straight
     * after the word Maps.
     */
    public static final PropertyKey UNABLE_TO_DELETE_RELEASE_MAP = PropertyKeyFactory.keyWithFormat("UNABLE_TO_DELETE_RELEASE_MAP", "Cannot delete Release Map {0} Since it is being referred in Release Maps{1} ");
    /**
     * No placeholder; the text asks for a refresh because the transaction is deleted.
     */
    public static final PropertyKey UNABLE_TO_INSPECT_BATCH_FROM_TRANSACTION = PropertyKeyFactory.keyWithFormat("UNABLE_TO_INSPECT_BATCH_FROM_TRANSACTION", "Selected Transaction is deleted. Please refresh the table and try the action once again.");
    /**
     * No placeholder; the text reports that a generic vessel was created.
     */
    public static final PropertyKey INVALID_VESSEL_OR_LINE_DETAILS = PropertyKeyFactory.keyWithFormat("INVALID_VESSEL_OR_LINE_DETAILS", "Invalid Line or Vessel Details.Created Generic Vessel");
    /**
     * No placeholder; SNX is limited to reference entities.
     */
    public static final PropertyKey  EDI_SNX_SUPPORTED_FOR_REFERENCE_ENTITIES =   PropertyKeyFactory.keyWithFormat("EDI_SNX_SUPPORTED_FOR_REFERENCE_ENTITIES", "EDI SNX supported for Reference Entities Only.");
    /**
     * Two arguments: {0} the session file extension, {1} the posted file extension.
     */
    public static final PropertyKey UNABLE_TO_LOAD_MISMATCH_FILE = PropertyKeyFactory.keyWithFormat("UNABLE_TO_LOAD_MISMATCH_FILE", "Unable to load file due to mismatch between the EDI Session file extension {0} and the posted file extension {1}.        ");
    /**
     * No placeholder; a label text.
     */
    public static final PropertyKey EDI_SESSION = PropertyKeyFactory.keyWithFormat("EDI_SESSION", "EDI Session");
    /**
     * No placeholder; a label text.
     */
    public static final PropertyKey EDI_MAILBOX = PropertyKeyFactory.keyWithFormat("EDI_MAILBOX", "EDI Mailbox");
    /**
     * {0} is the reprocess maximum count.
     */
    public static final PropertyKey REACHED_REPROCESS_MAX_COUNT = PropertyKeyFactory.keyWithFormat("REACHED_REPROCESS_MAX_COUNT", "EDI job reprocess reached the maximum count {0}.");
    /**
     * Two arguments: {0} and {1} name the from and to fields; at least one must be filled.
     */
    public static final PropertyKey EDI_FILTER_FROM_TO_VALUE_INVALID = PropertyKeyFactory.keyWithFormat("EDI_FILTER_FROM_TO_VALUE_INVALID", "Requires either {0} OR {1}, both cannot be blank");
    /**
     * No placeholder; the description states the cutoff rule: the changed timestamp is used when
     * set, otherwise the created one, compared with now minus
     * PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN. Example with 30 days: changed 40 days ago means
     * purged; changed null and created 10 days ago means kept.
     */
    public static final PropertyKey PURGE_DESCRIPTION_EDI_BATCH_PROCESS = PropertyKeyFactory.keyWithFormat("PURGE_DESCRIPTION_EDI_BATCH_PROCESS", "Purges EdiBatchProcess where ediprocChanged is not null and older than [Current Time - PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN] or if the ediprocChanged is null and ediprocCreated is older than [Current Time - PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN]");
    /**
     * No placeholder; adds to the age rule that the transaction must have no reference to an Edi
     * Error entity.
     */
    public static final PropertyKey PURGE_DESCRIPTION_EDI_TRANSACTION = PropertyKeyFactory.keyWithFormat("PURGE_DESCRIPTION_EDI_TRANSACTION", "Purges edi transactions which were either created or modified before PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN days and has no reference to Edi Error entity.");
    /**
     * No placeholder; the same changed-else-created age rule as the batch process purge, applied
     * to interchanges.
     */
    public static final PropertyKey PURGE_DESCRIPTION_EDI_INTERCHANGE = PropertyKeyFactory.keyWithFormat("PURGE_DESCRIPTION_EDI_INTERCHANGE", "Purges EDIInterchange where ediintChanged is not null and ediintChanged is older than [Current Time - PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN] or ediintChanged is null and ediintCreated is older than [Current Time - PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN]");   
    /**
     * No placeholder; uses the same retain-days setting as the other interchange purges.
     */
    public static final PropertyKey PURGE_DESCRIPTION_EDI_QUEUED_INTERCHANGE = PropertyKeyFactory.keyWithFormat("PURGE_DESCRIPTION_EDI_QUEUED_INTERCHANGE", "Purges EDI Queued Interchanges which were either created or modified before PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN days");
    /**
     * No placeholder; the same changed-else-created age rule, using the
     * PURGE_EDI_EVENT_DAYS_TO_RETAIN setting in place of the interchange one.
     */
    public static final PropertyKey PURGE_DESCRIPTION_EDI_EVENT  =  PropertyKeyFactory.keyWithFormat("PURGE_DESCRIPTION_EDI_EVENT", "Purges EDIEvent where eventchanged is not null and is older than [CURRENT TIME - Setting:PURGE_EDI_EVENT_DAYS_TO_RETAIN] else if evntChanged is null then evnt.evntCreated is older than [CURRENT TIME - Setting:PURGE_EDI_EVENT_DAYS_TO_RETAIN]");
    /**
     * No placeholder; the prompt offers three choices: YES reposts the selected rail car and
     * removes others from the train, NO reposts only the selected car, CANCEL drops the
     * transaction.
     */
    public static final PropertyKey EDI_POPUP_MESSAGE_RAILCONSIST =PropertyKeyFactory.keyWithFormat("EDI_POPUP_MESSAGE_RAILCONSIST","Do you want to replace at Train visit level ? nn YES - Selected rail car will be reposted to the train and others will be removed. n NO - Only selected rail car will be reposted to the train. n CANCEL - To cancel the transaction.        ");
    /**
     * No placeholder; covers selected batches whose message maps were updated, which stops
     * remapping several at once.
     */
    public static final PropertyKey EDIBATCH_DISCREPANCY = PropertyKeyFactory.keyWithFormat("EDIBATCH_DISCREPANCY", "One or more message maps from the selected batches have been updated. Cannot proceed with multiple remapping.");
    /**
     * No placeholder; a short label for the same condition as EDIBATCH_DISCREPANCY.
     */
    public static final PropertyKey EDIBATCH_DISCREPANCY_LABEL = PropertyKeyFactory.keyWithFormat("EDIBATCH_DISCREPANCY_LABEL", "Message maps do not match");
    /**
     * No placeholder; the text ends in a colon, so a message map choice follows it.
     */
    public static final PropertyKey EDIBATCH_MSG_MAP_LABEL = PropertyKeyFactory.keyWithFormat("EDIBATCH_MSG_MAP_LABEL", "The message map has been updated for this EDI session. Select a message map to proceed with remapping:");
}
