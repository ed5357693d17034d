/*
 * Once form values are loaded, hides the EXECUTE button when the message map is flagged built-in
 * and the form is in UPDATE mode. Other maps and other form actions keep the button.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.edi.EdiField;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.FormAction;

public class EdiMessageMapFormController extends FormController {

  @Override
  protected void afterValuesAssigned() {
    super.afterValuesAssigned();

    Boolean isBuiltInMap = (Boolean) getValues().getFieldValue(EdiField.EDIMAP_IS_BUILT_IN);
    // A null flag counts as not built-in.
    if (isBuiltInMap != null && Boolean.TRUE.equals(isBuiltInMap)) {
      if (FormAction.UPDATE.equals(getFormAction())) {
        CarinaButton saveButton = getButton(FrameworkUserActions.EXECUTE);
        saveButton.setVisible(false);
      }
    }
  }
}
