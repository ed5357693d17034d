/*
 * Once the Spring bean factory is initialized, this code registers a scoping criterion for each
 * EDI entity class with the entityScoper bean. Each criterion gives the field path from the entity
 * to its complex, and from that complex to its operator. The paths are compound metafield ids, so
 * nested entities reach the complex through their parents. Some classes get only a complex path,
 * and a group of classes get no paths at all.
 */
package com.talbero.edi.business;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.model.N4EntityScoper;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiEvent;
import com.talbero.edi.business.entity.EdiFilterEntry;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiJobDefinition;
import com.talbero.edi.business.entity.EdiJobSchedule;
import com.talbero.edi.business.entity.EdiKeyword;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiPostingRule;
import com.talbero.edi.business.entity.EdiQueuedInterchange;
import com.talbero.edi.business.entity.EdiReleaseMap;
import com.talbero.edi.business.entity.EdiSample;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionFilter;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.util.context.factory.AbstractBeanFactoryPostInitializer;
import com.talbero.services.ServicesField;

import org.springframework.beans.factory.ListableBeanFactory;

public class EdiScopingRules extends AbstractBeanFactoryPostInitializer {

    @Override
    public void postInitialize(ListableBeanFactory inFactory) {
        // The cast expects the bean named entityScoper in the given factory to be an
        // N4EntityScoper; a bean of another type fails here with ClassCastException.
        N4EntityScoper scoper = (N4EntityScoper) inFactory.getBean("entityScoper");
        // Sessions, partners and mailboxes hold a complex field directly, so each operator path is
        // one hop further, through that complex.
        MetafieldId sessionOpr = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_COMPLEX, ArgoField.CPX_OPERATOR);
        MetafieldId partnerOpr = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIPTNR_COMPLEX, ArgoField.CPX_OPERATOR);
        MetafieldId mailboxOpr = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIMLBX_COMPLEX, ArgoField.CPX_OPERATOR);

        // The nested paths are built step by step and reused, so each later id depends on the one
        // before it. Interchanges reach a complex through their mailbox, batches through their
        // session, and transactions through their batch and then its session. For example, tranOpr
        // resolves as transaction, batch, session, complex, operator.
        MetafieldId interchangeCpx = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIINT_MAILBOX, EdiField.EDIMLBX_COMPLEX);
        MetafieldId interchangeOpr = MetafieldIdFactory.getCompoundMetafieldId(interchangeCpx, ArgoField.CPX_OPERATOR);
        MetafieldId batchCpx = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIBATCH_SESSION, EdiField.EDISESS_COMPLEX);
        MetafieldId batchOpr = MetafieldIdFactory.getCompoundMetafieldId(batchCpx, ArgoField.CPX_OPERATOR);
        MetafieldId tranCpx = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDITRAN_BATCH, batchCpx);
        MetafieldId tranOpr = MetafieldIdFactory.getCompoundMetafieldId(tranCpx, ArgoField.CPX_OPERATOR);
        // For EDI Keywords
        MetafieldId ediKeyWordOpr = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIKEYWORD_TRANSACTION, tranOpr);
        // Keywords reuse the transaction chain with one more hop through their transaction, so
        // these ids can only be built after tranCpx and tranOpr exist.
        MetafieldId ediKeyWordCpx = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIKEYWORD_TRANSACTION, tranCpx);

        MetafieldId prulOpr = MetafieldIdFactory.getCompoundMetafieldId(EdiField.PRUL_COMPLEX, ArgoField.CPX_OPERATOR);

        scoper.registerCriteria(EdiTradingPartner.class, null, EdiField.EDIPTNR_COMPLEX, partnerOpr);
        scoper.registerCriteria(EdiSession.class, null, EdiField.EDISESS_COMPLEX, sessionOpr);
        scoper.registerCriteria(EdiMailbox.class, null, EdiField.EDIMLBX_COMPLEX, mailboxOpr);
        // Inbox and Outbox are registered with exactly the same mailbox paths as EdiMailbox.
        scoper.registerCriteria(Outbox.class, null, EdiField.EDIMLBX_COMPLEX, mailboxOpr);
        scoper.registerCriteria(Inbox.class, null, EdiField.EDIMLBX_COMPLEX, mailboxOpr);
        scoper.registerCriteria(EdiInterchange.class, null, interchangeCpx, interchangeOpr);
        scoper.registerCriteria(EdiBatch.class, null, batchCpx, batchOpr);
        scoper.registerCriteria(EdiTransaction.class, null, tranCpx, tranOpr);
        // Job schedules and job definitions get a complex path but a null operator path.
        scoper.registerCriteria(EdiJobSchedule.class, null, EdiField.EDIJOBSCH_COMPLEX, null);
        scoper.registerCriteria(EdiJobDefinition.class, null, EdiField.EDIJOB_COMPLEX, null);
        scoper.registerCriteria(EdiKeyword.class, null, ediKeyWordCpx, ediKeyWordOpr);
        // Events take both paths from ServicesField rather than from a compound EDI path.
        scoper.registerCriteria(EdiEvent.class, null, ServicesField.EVNT_COMPLEX, ServicesField.EVNT_OPERATOR);
        scoper.registerCriteria(EdiPostingRule.class, null, EdiField.PRUL_COMPLEX, prulOpr);

        // These classes are registered with all three criteria arguments null, so no complex or
        // operator path is given for any of them.
        scoper.registerCriteria(EdiBatchProcess.class, null, null, null);
        scoper.registerCriteria(EdiSegment.class, null, null, null);
        scoper.registerCriteria(EdiSessionMailbox.class, null, null, null);

        scoper.registerCriteria(EdiSetting.class, null, null, null);

        scoper.registerCriteria(EdiReleaseMap.class, null, null, null);
        scoper.registerCriteria(EdiFilterEntry.class, null, null, null);
        scoper.registerCriteria(EdiSessionFilter.class, null, null, null);
        scoper.registerCriteria(EdiError.class, null, null, null);
        scoper.registerCriteria(EdiQueuedInterchange.class, null, null, null);
        scoper.registerCriteria(EdiSample.class, null, null, null);

    }

}
