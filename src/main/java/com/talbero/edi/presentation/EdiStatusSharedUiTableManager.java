package com.talbero.edi.presentation;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.NullDataQuery;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * UI Table for EDI status messages
 */
public class EdiStatusSharedUiTableManager
        extends DefaultSharedUiTableManager {
    /**
     * {@inheritDoc}
     */
    @Override
    public DataQuery createQuery() {
        // No database query; rows come only from createCustomModel.
        return NullDataQuery.create();
    }

    /**
     * Creates a custom model when the view shared table tab is opened.
     *
     * @param inArgs - Map of arguments specific to the query being executed.
     * @return custom model object.
     */
    @Nullable
    public List<? extends ValueHolder> createCustomModel(@Nullable Map inArgs) throws BizViolation {
        List<ValueObject> vaos = new ArrayList<>();
        List<String> statusMessages = new ArrayList<>();
        // Without the attribute the table is empty rather than null.
        if (getAttribute("valueHolderlist") != null) {
            statusMessages = (List<String>) getAttribute("valueHolderlist");
            for (String message : statusMessages) {
                ValueObject vao = new ValueObject(null);
                vao.setFieldValue(EdiBizMetafield.EDI_STATUS_DESCRIPTION, message);
                // Every row gets the time the model was built, not the time the message arose, so
                // all rows share nearly the same time.
                vao.setFieldValue(EdiBizMetafield.EDI_STATUS_TIME, new Date());
                vaos.add(vao);
            }
        }
        return vaos;
    }

}
