package com.talbero.edi.presentation;

import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

/**
 * The UI Table for EDI mail box
 */
public class EdiMailboxSharedUiTableManager
        extends DefaultSharedUiTableManager {
}
