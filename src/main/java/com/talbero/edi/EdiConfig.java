package com.talbero.edi;

import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.configuration.StringConfig;

/**
 * Holder of EDI settings; private constructor keeps it static only.
 */
public class EdiConfig {

    private EdiConfig() {
    }

    /*
       Configuration Parameter: EXTRACT_MAX_EVENTS
       Limits the number of events included in an extract.
    */
    public static final LongConfig EXTRACT_MAX_EVENTS = new LongConfig(
            "EDI",
            "EXTR",
            "EXTRACT_MAX_EVENTS",
            "004",
            2000L,
            1L,
            5000L,
            5,
            1,
            null,
            "1.5.0",
            null, null, null);

    /*
    Configuration Parameter: EXTRACT_MAX_MINUTES
    The maximum selectable period for the Extract action
     */
    public static final LongConfig EXTRACT_MAX_MINUTES = new LongConfig(
            "EDI",
            "EXTR",
            "EXTRACT_MAX_MINUTES",
            "005",
            10081L,
            1L,
            10081L,
            5,
            1,
            null,
            "1.8.4",
            null, null, null);

    /*
    Configuration Parameter: EXTRACT_MAX_SELECTED
    The maximum number of selectable records for the Extract action
     */
    public static final LongConfig EXTRACT_MAX_SELECTED = new LongConfig(
            "EDI",
            "EXTR",
            "EXTRACT_MAX_SELECTED",
            "006",
            5000L,
            1L,
            200000L,
            5, 1, null, "1.8.4", null, null, null);

    /*
    Configuration Parameter: EMAIL_FROM
    The value of this property will be added in the from field of the email
    */
    public static final StringConfig EMAIL_FROM = new StringConfig(
            "EDI",
            "EMAIL",
            "EMAIL_FROM",
            "001",
            "",
            9999, false,
            5,
            1,
            null, "1.0", null, null, null);

    /*
    Configuration Parameter: EMAIL_REPLY_TO
    The value of this property will be added in the reply field of the email
    */
    public static final StringConfig EMAIL_REPLY_TO = new StringConfig(
            "EDI",
            "EMAIL",
            "EMAIL_REPLY_TO",
            "002",
            "",
            9999, false,
            5,
            1,
            null,
            "1.0", null, null, null);

    /*
    Configuration Parameter: FTP_DEFAULT_TIMEOUT
    Used for setting the default time out value for the FTP transfer method in the EDI module
     */
    public static final LongConfig FTP_DEFAULT_TIMEOUT = new LongConfig(
            "EDI",
            "FTP",
            "FTP_DEFAULT_TIMEOUT",
            "001",
            60000L,
            0L,
            300000L,
            5,
            1,
            null,
            "2.2", null, null, null);

    /*
    Configuration Parameter: FTP_READ_WRITE_TIMEOUT
    Used for setting the read write time out value for the FTP transfer method in the EDI module
     */
    public static final LongConfig FTP_READ_WRITE_TIMEOUT = new LongConfig(
            "EDI",
            "FTP",
            "FTP_READ_WRITE_TIMEOUT",
            "002",
            60000L,
            0L,
            300000L,
            5, 1,
            null,
            "2.5", null, null, null);

    /*
    Configuration Parameter: SFTP_READ_WRITE_TIMEOUT
    Used for setting the read write time out value for the SSH FTP transfer method in the EDI module
     */
    public static final LongConfig SFTP_READ_WRITE_TIMEOUT = new LongConfig(
            "EDI",
            "SFTP",
            "SFTP_READ_WRITE_TIMEOUT",
            "001",
            60000L,
            0L,
            300000L,
            5, 1,
            null,
            "2.3", null, null, null);

}
