/*
 * Declares PropertyKey constants for EDI labels, each created by PropertyKeyFactory.keyWithFormat
 * from a key name and its format text. They cover action names, scheduling, and session and
 * mailbox labels. There is no behaviour, and as interface fields all are implicitly public, static
 * and final whether or not the modifiers are written.
 */
package com.talbero.edi;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public interface EdiLabelPropertyKeys {
    PropertyKey LABEL_EMPTY_SPACE                    = PropertyKeyFactory.keyWithFormat("LABEL_EMPTY_SPACE", "");
    PropertyKey LABEL_ACTION_MAP                     = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_MAP", "Map");
    PropertyKey LABEL_FTP_ADDRESS                    = PropertyKeyFactory.keyWithFormat("LABEL_FTP_ADDRESS", "FTP Address");
    PropertyKey LABEL_EMAIL_ADDRESS                  = PropertyKeyFactory.keyWithFormat("LABEL_EMAIL_ADDRESS", "Email Address");
    PropertyKey LABEL_ACTION_REMAP                   = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_REMAP", "Remap");
    PropertyKey LABEL_ACTION_POST                    = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_POST", "Post");
    PropertyKey LABEL_ACTION_REPOST                  = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_REPOST", "Repost");
    PropertyKey LABEL_ACTION_EXTRACT                 = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_EXTRACT", "Extract");
    //Posting Scheduler
    PropertyKey LABEL_ACTION_SCHEDULE                = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_SCHEDULE", "Schedule");
    /**
     * Unschedule pairs with Schedule above under the Posting Scheduler group, alongside the
     * days-of-week label.
     */
    PropertyKey LABEL_ACTION_UNSCHEDULE              = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_UNSCHEDULE", "Unschedule");
    PropertyKey DAYS_OF_THE_WEEK                     = PropertyKeyFactory.keyWithFormat("DAYS_OF_THE_WEEK", "Days Of The Week (*)");
    PropertyKey LABEL_ACTION_EXPORT_SEGMENTS         = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_EXPORT_SEGMENTS", "Export Segments");
    PropertyKey LABEL_EDI_SESSION_NAME               = PropertyKeyFactory.keyWithFormat("LABEL_EDI_SESSION_NAME", "EDI Session Name");
    PropertyKey LABEL_ACTION_CANCEL_EDI_BATCH        = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_CANCEL_EDI_BATCH", "Cancel EDI Batch");

    PropertyKey LABEL_POSTING_RULES                  = PropertyKeyFactory.keyWithFormat("LABEL_POSTING_RULES", "Posting Rules");

    /**
     * The key name says EDI_POST_ERROR while its format text reads Repost Errors, so the name and
     * the text cannot be matched by wording alone.
     */
    PropertyKey LABEL_ACTION_EDI_POST_ERROR           = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_EDI_POST_ERROR", "Repost Errors");
    /**
     * These three keys carry explicit public static final modifiers that the rest omit, and the
     * effect is identical in an interface.
     */
    public static final PropertyKey EDI_ADD_MAILBOX                  = PropertyKeyFactory.keyWithFormat("EDI_ADD_MAILBOX", "Add EDI Mailbox");
    public static final PropertyKey EDI_ADD_EDI_SESSION              = PropertyKeyFactory.keyWithFormat("EDI_ADD_EDI_SESSION", "Add EDI Session");
    public static final PropertyKey EDI_ADD_EDI_TRADING_PARTNER      = PropertyKeyFactory.keyWithFormat("EDI_ADD_EDI_TRADING_PARTNER", "Add EDI Trading Partner");
    /**
     * The key name and its format text use different wording, so find this label by the
     * EDI_ALLOW_UPDATE_UNIT name rather than by its text.
     */
    PropertyKey EDI_ALLOW_UPDATE_UNIT                = PropertyKeyFactory.keyWithFormat("EDI_ALLOW_UPDATE_UNIT", "Posting rail consist replace message function (X)");

}
