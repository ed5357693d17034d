/*
 * Drives the EDI reference-data screens as a user would: it opens a menu node's table, runs update
 * or create actions that open forms, fills form widgets, and presses the execute button. A form
 * that closes after execute counts as saved, and one that stays open counts as refused. The
 * message-type test also follows the dependent-codes list of values on release maps as the first
 * release map is saved and the second is made. The helper set fills and saves a form, and key
 * finds a row's primary key by one field's value.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapQuantityMatchEnum;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.ValueHolder;
import com.talbero.services.business.rules.FlagType;
import com.talbero.services.business.rules.ServiceTestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A message type of the web menu opens in its form with its message maps and release maps; a
 * built-in map is not saved again; a release map matching quantities by reference may depend on the
 * type's other release maps; a type without its agency and a second type of the same id, version,
 * release and class are refused.
 * A filter gets an entry on its form; an entry without values is refused. The job definition
 * form of an inbound session job takes no mailbox.
 */
public class EdiReferenceDataFormsTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void messageTypesWithTheirMapsAndReleaseMaps() {
        UserContext uc = startSessionInNewComplex("MTYPCPX");
        seedMessageTypes(uc);
        DefaultSharedUiTableManager types = (DefaultSharedUiTableManager) openNode("EDI_MESSAGE_TYPE");
        // key scans the table's rows for the message type whose id is RELEASECSV and opens that
        // row in its form.
        FormController type = (FormController) runAction(types, FrameworkUserActions.UPDATE, key(types, EdiField.EDIMSG_ID, "RELEASECSV"));
        DefaultSharedUiTableManager maps = childTable(type, "EDI_MESSAGE_MAPS");
        // The first message map of the type stands for a built-in map: its form hides the execute
        // button, so it cannot be saved again.
        FormController map = (FormController) runAction(maps, FrameworkUserActions.UPDATE, maps.getRowKeys().get(0));
        assertFalse("a built-in map is not saved again", map.getButton(FrameworkUserActions.EXECUTE).isVisible());

        // The flag type MTYPHOLD is found or made in a read, and its gkey is typed into the
        // flag-types widget as text.
        Long flagType = read(uc, () -> ((FlagType) ServiceTestUtils.findOrCreateFlagType("MTYPHOLD", "hold", true, true, null)).getFlgtypGkey());
        // R1 is saved before R2 is made, so the dependent-codes list offers R1 only on the second
        // pass: for "R1" the expected value is false, for "R2" it is true.
        for (String code : new String[]{"R1", "R2"}) {
            FormController releaseMap = (FormController) runAction(childTable(type, "EDI_RELEASE_MAPS"), FrameworkUserActions.CREATE);
            ICarinaLovWidget dependent = (ICarinaLovWidget) releaseMap.getFormWidget(EdiBizMetafield.EDIRELMAP_DEPENDENT_CODES);
            // The dependent-codes widget stays disabled until the quantity match is set to
            // MatchQtyByReference.
            assertFalse(dependent.isEnabled());
            releaseMap.getFormWidget(EdiBizMetafield.EDI_RELEASE_FLAG_TYPES).setValue(String.valueOf(flagType));
            releaseMap.getFormWidget(EdiField.EDIRELMAP_EDI_CODE).setValue(code);
            releaseMap.getFormWidget(EdiField.EDIRELMAP_MATCH_QTY).setValue(EdiReleaseMapQuantityMatchEnum.MatchQtyByReference);
            assertTrue(dependent.isEnabled());
            List<String> codes = new ArrayList<>();
            for (LocalizedLovValue entry : FrameworkPresentationUtils.fetchLov(dependent.getLovKey()).getLovValues()) {
                codes.add(entry.getLabel());
            }
            assertEquals("the type's other release maps", "R2".equals(code), codes.contains("R1"));
            assertTrue(releaseMap.getButton(FrameworkUserActions.EXECUTE).press());
            assertFalse("saved", releaseMap.isOpen());
        }
        DefaultSharedUiTableManager releaseMaps = childTable(type, "EDI_RELEASE_MAPS");
        assertEquals(2, releaseMaps.getRows().size());
        // The first saved release map is reopened; its flag-types widget must show the flag type's
        // gkey as a Long, and its dependent-codes list must be keyed to the message type's primary
        // key.
        FormController saved = (FormController) runAction(releaseMaps, FrameworkUserActions.UPDATE, releaseMaps.getRowKeys().get(0));
        assertEquals("the flag type its entity answers is shown", flagType, saved.getFormWidget(EdiBizMetafield.EDI_RELEASE_FLAG_TYPES).getValue());
        assertEquals("the dependent codes offered are its type's", key(types, EdiField.EDIMSG_ID, "RELEASECSV"),
                ((ParentDependentLovKey) ((ICarinaLovWidget) saved.getFormWidget(EdiBizMetafield.EDIRELMAP_DEPENDENT_CODES)).getLovKey()).getParentGkey());
        assertTrue(saved.getButton(FrameworkUserActions.EXECUTE).press() && !saved.isOpen());

        // Without an agency the save is refused, so the form stays open.
        FormController noAgency = (FormController) runAction(types, FrameworkUserActions.CREATE);
        set(noAgency, EdiField.EDIMSG_ID, "NOAGENCY", EdiField.EDIMSG_CLASS, EdiMessageClassEnum.ACTIVITY, EdiField.EDIMSG_STANDARD, EdiMessageStandardEnum.XML);
        assertTrue("a type without its agency, which its SNX needs, is refused", noAgency.isOpen());
        // The type's id, version, release and class are those of an existing type, so the save
        // must be refused and the form stays open.
        FormController copy = (FormController) runAction(types, FrameworkUserActions.CREATE);
        set(copy, EdiField.EDIMSG_ID, "ACTIVITYXML", EdiField.EDIMSG_CLASS, EdiMessageClassEnum.ACTIVITY, EdiField.EDIMSG_STANDARD, EdiMessageStandardEnum.XML,
                EdiField.EDIMSG_VERSION, "1", EdiField.EDIMSG_RELEASE_NBR, "0", EdiField.EDIMSG_AGENCY, EdiMessageAgencyEnum.NONE);
        assertTrue("a type of the same id, version, release and class is refused", copy.isOpen());
    }

    @Test
    public void filtersWithTheirEntriesAndJobDefinitions() {
        startSessionInNewComplex("FLTRCPX");
        DefaultSharedUiTableManager filters = (DefaultSharedUiTableManager) openNode("EDI_FILTER");
        set((FormController) runAction(filters, FrameworkUserActions.CREATE), EdiField.EDIFLTR_NAME, "FLTR_PORTS", EdiField.EDIFLTR_DIRECTION, EdiMessageDirectionEnum.R);
        FormController filter = (FormController) runAction(filters, FrameworkUserActions.UPDATE, key(filters, EdiField.EDIFLTR_NAME, "FLTR_PORTS"));
        DefaultSharedUiTableManager entries = childTable(filter, "EDI_FILTER_ENTRIES");
        set((FormController) runAction(entries, FrameworkUserActions.CREATE), EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.portId,
                EdiField.EDIFLTREN_FROM_VALUE, "USNYC", EdiField.EDIFLTREN_TO_VALUE, "NYC");
        assertEquals(1, entries.getRows().size());
        // An entry with a field id but neither a from nor a to value is refused and stays open.
        FormController empty = (FormController) runAction(entries, FrameworkUserActions.CREATE);
        set(empty, EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.portId);
        assertTrue("an entry needs a from or to value", empty.isOpen());

        // Creating a job definition must open the EDI job definition form, and choosing
        // InboundSession there disables its mailbox widget.
        FormController job = (FormController) runAction((DefaultSharedUiTableManager) openNode("EDI_JOB_DEFINITION"), FrameworkUserActions.CREATE);
        assertTrue(job instanceof EdiJobDefinitionFormController);
        job.getFormWidget(EdiGuiMetafield.EDIJOB_CLASS_NAME).setValue(EdiSchedulerClassNameEnum.InboundSession);
        assertFalse("an inbound session job reads no mailbox", job.getFormWidget(EdiGuiMetafield.EDIJOB_MAILBOX).isEnabled());
    }

    /** Types the values (field, value, ...) into the form and saves it. */
    private static void set(FormController inForm, Object... inFieldsAndValues) {
        // The arguments must alternate a MetafieldId and its value; an odd count runs past the
        // array's end. The result of the press is ignored, so callers check isOpen to tell a save
        // from a refusal.
        for (int i = 0; i < inFieldsAndValues.length; i += 2) {
            inForm.getFormWidget((MetafieldId) inFieldsAndValues[i]).setValue(inFieldsAndValues[i + 1]);
        }
        inForm.getButton(FrameworkUserActions.EXECUTE).press();
    }

    /**
     * Returns the primary key of the first row whose field equals the value. When no row matches
     * it throws an AssertionError, so the test fails with the table named in the message.
     */
    private static Serializable key(DefaultSharedUiTableManager inTable, MetafieldId inField, Object inValue) {
        for (ValueHolder row : inTable.getRows()) {
            if (inValue.equals(row.getFieldValue(inField))) {
                return row.getEntityPrimaryKey();
            }
        }
        throw new AssertionError("no row " + inValue + " in " + inTable);
    }
}
