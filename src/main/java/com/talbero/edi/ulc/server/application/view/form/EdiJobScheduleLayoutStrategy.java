/*
 * Lays out the EDI job schedule form in two columns. The name, class name, complex and scheduled
 * flag each span both columns. The hour and minute settings then fill the left and right columns
 * in pairs, followed by one entry for each day of the week, also split between the two columns.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiJobScheduleLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * Day fields run Sunday to Saturday, alternating left and right from Sunday on the left, which
	 * leaves Saturday alone on the left.
	 */
	@Override
	protected ULCComponent safeLayout(Map inWidgets) {
		TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);

		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIJOBSCH_NAME);
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIJOBSCH_CLASSNAME);
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIJOBSCH_COMPLEX);
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIJOBSCH_IS_SCHEDULED);
		panel.addLeftFieldAndLabel(EdiField.EDIJOBSCH_FROM_HOUR);
		panel.addRightFieldAndLabel(EdiField.EDIJOBSCH_TO_HOUR);
		panel.addLeftFieldAndLabel(EdiField.EDIJOBSCH_FROM_MINUTE);
		panel.addRightFieldAndLabel(EdiField.EDIJOBSCH_FOR_EVERY);
		panel.addLeftFieldAndLabel(EdiField.EDIJOBSCH_HOUR_OR_MINUTE);
		panel.addLeftFieldAndLabel(EdiBizMetafield.EDI_JOB_SCH_SUNDAY);
		panel.addRightFieldAndLabel(EdiBizMetafield.EDI_JOB_SCH_MONDAY);
		panel.addLeftFieldAndLabel(EdiBizMetafield.EDI_JOB_SCH_TUESDAY);
		panel.addRightFieldAndLabel(EdiBizMetafield.EDI_JOB_SCH_WEDNESDAY);
		panel.addLeftFieldAndLabel(EdiBizMetafield.EDI_JOB_SCH_THURSDAY);
		panel.addRightFieldAndLabel(EdiBizMetafield.EDI_JOB_SCH_FRIDAY);
		panel.addLeftFieldAndLabel(EdiBizMetafield.EDI_JOB_SCH_SATURDAY);

		return panel.getComponent();
	}

}
