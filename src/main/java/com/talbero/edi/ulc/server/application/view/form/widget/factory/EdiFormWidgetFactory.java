/*
 * Builds a custom form widget only for the mapping predicate field and returns null for every
 * other field. That widget is an entity mapping editor over ten condition fields: posting facts
 * and the session trading partner. Its single value field is the posting action. The widget starts
 * disabled, shows an apply button relabelled as Save with a save icon, and enables that button
 * through a has-changed enabler fed by the widget.
 */
package com.talbero.edi.ulc.server.application.view.form.widget.factory;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ulc.server.application.view.component.EntityMappingFormWidget;
import com.talbero.argo.ulc.server.application.view.form.widget.factory.ArgoUlcFormWidgetFactory;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.enabler.ULCHasChangedEnabler;
import com.ulcjava.base.application.util.ULCIcon;

public class EdiFormWidgetFactory extends ArgoUlcFormWidgetFactory {

	public static final String BEAN_ID = "ediFormWidgetFactory";

	/**
	 * Any metafield other than PRUL_MAPPING_PREDICATE yields null, so callers must handle a null
	 * result.
	 */
	public IFormWidget createFormWidget(FieldUsage inFieldUsage) {
		MetafieldId metafieldId = inFieldUsage.getMetafieldId();
		if (EdiBizMetafield.PRUL_MAPPING_PREDICATE.equals(metafieldId)) {
			EntityMappingFormWidget mappingWidget = new EntityMappingFormWidget(inFieldUsage);
			mappingWidget.setValue(null);
			// The posting action enum is the only entry in valueFields and is passed to
			// setMetafields separately from the ten condition fields collected below.
			MetafieldIdList valueFields = new MetafieldIdList();
			valueFields.add(ArgoBizMetafield.EDI_POSTING_ACTION_ENUM);
			MetafieldIdList fields = new MetafieldIdList();
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_EXISTING_DATA_SOURCE);
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UFV_TRANSIT_STATE);
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY);
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_FREIGHT_KIND);
			fields.add(EdiField.EDISESS_TRADING_PARTNER);
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_VISIT_STATE);
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_OB_VESSEL_CLASS);
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_OB_VESSEL_SERVICE);
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_IB_VESSEL_CLASS);
			fields.add(ArgoBizMetafield.EDI_POSTING_FACT_IB_VESSEL_SERVICE);
			mappingWidget.setMetafields(
					fields, true, valueFields, null);
			mappingWidget.setShowApplyButton(true);
			// The widget is created disabled; nothing in this factory enables it again.
			mappingWidget.setEnabled(false);

			ULCButton applyButton = mappingWidget.getApplyButton();
			// The enabler is registered as a has-changed source of the widget and set on the apply
			// button, so the button's enabled state follows the widget's changes rather than being
			// set by hand.
			ULCHasChangedEnabler enabler = new ULCHasChangedEnabler();
			mappingWidget.attachHasChangedSource(enabler);
			applyButton.setEnabler(enabler);
			applyButton.setText(FrameworkPresentationUtils.getTranslation(FrameworkLabelPropertyKeys.LABEL_ACTION_SAVE));
			applyButton.setIcon((ULCIcon) FrameworkIcons.SAVE_16x16_NORMAL.getIcon());
			return mappingWidget;
		}
		return null;
	}

}
