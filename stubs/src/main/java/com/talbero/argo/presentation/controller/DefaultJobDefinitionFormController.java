package com.talbero.argo.presentation.controller;

import com.talbero.framework.presentation.ui.FormController;

/**
 * Stand-in for the host application's form controller of a job definition.
 */
public class DefaultJobDefinitionFormController extends FormController {
}
