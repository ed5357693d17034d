package com.talbero.edi.business.portal.communication;

/**
 * Shared names for mailbox directories and context keys used by the communication adaptors.
 */
public class EdiCommunicationConsts {

  /**
   * Directory name for incoming message files.
   */
  public static final String EDI_FILEIN_DIR = "IN";

  /**
   * Directory name for outgoing message files.
   */
  public static final String EDI_FILEOUT_DIR = "OUT";

  /**
   * Name of the per-mailbox sub-directory where EDI files are archived
   */
  public static final String EDI_ARC_DIR   = "archive";

  /**
   * Keys for the EDI mailbox and session
   */
  public static final String EDI_MAILBOX  = "ediMlbx";
  /**
   * Key under which the EDI session is passed, alongside the mailbox key.
   */
  public static final String EDI_SESSION  = "ediSess";

}
