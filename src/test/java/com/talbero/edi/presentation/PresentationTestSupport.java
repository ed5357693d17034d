package com.talbero.edi.presentation;

import com.talbero.argo.business.model.Complex;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.presentation.ui.EdiConfigurationTreeNodeFactory;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.scope.ScopeCoordinates;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ConfigurableApplicationContext;

import java.io.File;

/**
 * What the screens' tests share: a user working in a complex of their own, and a partner with an
 * inbox and an inbound session made as the configuration screens would leave them.
 */
public final class PresentationTestSupport {

    private PresentationTestSupport() {
    }

    public static void inTransaction(UserContext inUc, CarinaPersistenceCallback inCallback) {
        new PersistenceTemplate(inUc).invoke(inCallback);
    }

    /** A complex of that id; the UI session's user works in it. */
    public static UserContext startSessionInNewComplex(String inComplexId) {
        final Complex complex = new Complex();
        complex.setFieldValue(MetafieldIdFactory.valueOf("cpxId"), inComplexId);
        inTransaction(UserContextUtils.getSystemUserContext(), new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernateApi.getInstance().save(complex);
            }
        });
        UserContext uc = UserContextUtils.createUserContext(0L, "ui-test", new ScopeCoordinates(null, complex.getCpxGkey()));
        PresentationContextUtils.setRequestContext(new RequestContext(uc));
        return uc;
    }

    /** A partner of the user's complex with an inbox and an inbound session on it; answers the keys of the three. */
    public static Long[] makePartnerWithInboxAndSession(UserContext inUc, final String inPrefix, final File inInboxDir) {
        final Long[] keys = new Long[3];
        inTransaction(inUc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate(inPrefix + "_PTNR", null);
                Inbox inbox = Inbox.findOrCreateInbox(partner, inPrefix + "_MBX", inInboxDir.getPath(), EdiMessageDirectionEnum.R,
                        EdiCommunicationTypeEnum.NONE, null, null, null, null);
                EdiSession session = EdiSession.findOrCreateEdiSession(inPrefix + "_SESS", partner, null, EdiMessageDirectionEnum.R,
                        EdiStatusEnum.UNKNOWN, null, null);
                EdiSessionMailbox.findOrCreateSessionMailbox(session, inbox, Boolean.TRUE);
                keys[0] = partner.getEdiptnrGkey();
                keys[1] = inbox.getEdimlbxGkey();
                keys[2] = session.getEdisessGkey();
            }
        });
        return keys;
    }

    /** Binds a bean as the module's bean file binds it, unless it does already. */
    public static void bind(String inId, Class inClass) {
        DefaultListableBeanFactory beans = (DefaultListableBeanFactory) ((ConfigurableApplicationContext) Roastery.getApplicationContext()).getBeanFactory();
        if (!beans.containsBeanDefinition(inId)) {
            GenericBeanDefinition definition = new GenericBeanDefinition();
            definition.setBeanClass(inClass);
            beans.registerBeanDefinition(inId, definition);
        }
    }

    public static void bindTreeNodeFactory() {
        bind(EdiConfigurationTreeNodeFactory.BEAN_ID, EdiConfigurationTreeNodeFactory.class);
    }
}
