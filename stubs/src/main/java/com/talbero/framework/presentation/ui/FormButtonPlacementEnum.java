package com.talbero.framework.presentation.ui;

/**
 * Stand-in for the host application's placements of a form button.
 */
public enum FormButtonPlacementEnum {
    LEFT_PANE, RIGHT_PANE
}
