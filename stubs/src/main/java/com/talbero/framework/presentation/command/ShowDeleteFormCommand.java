package com.talbero.framework.presentation.command;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent;

import java.io.Serializable;

/**
 * Stand-in for the host application's delete form: the user confirms, the entities are deleted in
 * one transaction; a failure shows its messages, a good delete tells the screens (an entity event,
 * delete, with the keys).
 */
public class ShowDeleteFormCommand implements IEntityCommand {

    private final String _variformId;

    public ShowDeleteFormCommand(String inVariformId) {
        _variformId = inVariformId;
    }

    public String getVariformId() {
        return _variformId;
    }

    public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
        BizResponse response = new BizResponse();
        response.setMessageCollector(new PersistenceTemplate(FrameworkPresentationUtils.getUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                for (Serializable key : inPrimaryKeys) {
                    HibernateApi.getInstance().delete(HibernateApi.getInstance().load(HiberCache.entityName2EntityClass(inEntityName), key));
                }
            }
        }));
        if (response.hasRequestFailed()) {
            MessageDialog.showMessageDialog(response, FrameworkUiPropertyKeys.FAILURE__REQUEST, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
            return;
        }
        FrameworkPresentationUtils.getCarinaUIEventManager().publishEvent(
                new CarinaEntityUIEvent(this, FrameworkUserActions.DELETE, inEntityName, inPrimaryKeys));
    }
}
