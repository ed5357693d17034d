/*
 * Holds the user actions for SNX export, purge and the EDI screens, each made by
 * UserAction.valueOf from a name equal to its own field name.
 */
package com.talbero.argo.presentation.util;

import com.talbero.framework.presentation.util.UserAction;

/**
 * Stand-in for the host application's ARGO user actions that EDI screens and commands are bound to.
 */
public class ArgoUserActions {

    public static final UserAction ARG_EXPORT_SNX = UserAction.valueOf("ARG_EXPORT_SNX");
    public static final UserAction ARG_PURGE = UserAction.valueOf("ARG_PURGE");
    public static final UserAction EDI_ADD_EDI_SESSION = UserAction.valueOf("EDI_ADD_EDI_SESSION");
    public static final UserAction EDI_ADD_MAILBOX = UserAction.valueOf("EDI_ADD_MAILBOX");
    public static final UserAction EDI_BROWSE = UserAction.valueOf("EDI_BROWSE");
    public static final UserAction EDI_CANCEL_BATCH = UserAction.valueOf("EDI_CANCEL_BATCH");
    public static final UserAction EDI_CONFIG_EXPORT_SNX = UserAction.valueOf("EDI_CONFIG_EXPORT_SNX");
    public static final UserAction EDI_ERROR_INSPECT_BATCH = UserAction.valueOf("EDI_ERROR_INSPECT_BATCH");
    public static final UserAction EDI_EXPORT_SEGMENTS = UserAction.valueOf("EDI_EXPORT_SEGMENTS");
    public static final UserAction EDI_EXTRACT = UserAction.valueOf("EDI_EXTRACT");
    public static final UserAction EDI_INSPECTOR_EDIBATCH = UserAction.valueOf("EDI_INSPECTOR_EDIBATCH");
    public static final UserAction EDI_INSPECTOR_EDIINTERCHANGE = UserAction.valueOf("EDI_INSPECTOR_EDIINTERCHANGE");
    public static final UserAction EDI_LOAD = UserAction.valueOf("EDI_LOAD");
    public static final UserAction EDI_POST = UserAction.valueOf("EDI_POST");
    public static final UserAction EDI_POST_ERROR = UserAction.valueOf("EDI_POST_ERROR");
    public static final UserAction EDI_REMAP = UserAction.valueOf("EDI_REMAP");
    public static final UserAction EDI_REPOST = UserAction.valueOf("EDI_REPOST");
    public static final UserAction EDI_SHOW_BATCH = UserAction.valueOf("EDI_SHOW_BATCH");
    public static final UserAction EDI_TRANSACTION_INSPECT_BATCH = UserAction.valueOf("EDI_TRANSACTION_INSPECT_BATCH");
    public static final UserAction EDI_UPDATE_BATCH_NOTES = UserAction.valueOf("EDI_UPDATE_BATCH_NOTES");
    public static final UserAction EDI_UPDATE_CARRIER_VISIT = UserAction.valueOf("EDI_UPDATE_CARRIER_VISIT");
}
