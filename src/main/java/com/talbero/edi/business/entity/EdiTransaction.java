/*
 * Persists EDI transactions within a batch. create saves a transaction, writes an EdiKeyword row
 * for each non-empty keyword, copies the first four keywords into column values and saves again.
 * repost gathers the batch's interchange, session, partner and complex keys, a user context and an
 * update interval into an EdiTransactionKeyPair and hands it to the EdiPostManager bean.
 * updateEdiTransactionAndKeywords applies a changed document, re-reads its keywords from the XML,
 * refreshes the four columns and then rewrites matching keyword rows. The class also holds the
 * field handler that Hibernate's javassist instrumentation installs.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.api.EdiPostManager;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.bytecode.javassist.FieldHandled;
import org.hibernate.bytecode.javassist.FieldHandler;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

/**
 * Entity EdiTransaction.
 */
public class EdiTransaction extends EdiTransactionHbr implements FieldHandled {

    public EdiTransaction() {}

    /**
     * Sets only the scalar fields; keyword rows and keyword columns are written by create after
     * the first save.
     */
    public EdiTransaction(
            final String inTxn,
            final EdiBatch inBatch, EdiStatusEnum inEdiStatusEnum, final Long inSeqInterchange,
            final Long inSeqBatch, final String[] inKeywords, String inMsgUniqueId, Date inMsgProducedDate) {
        setEditranBatch(inBatch);
        setEditranSeqWithinInterchange(inSeqInterchange);
        setEditranSeqWithinBatch(inSeqBatch);
        setEditranDoc(inTxn);
        setEditranStatus(inEdiStatusEnum);
        setEditranMsgUniqueId(inMsgUniqueId);
        setEditranMsgProducedDate(inMsgProducedDate);
    }

    /**
     * Creates and saves a transaction with status UNKNOWN.
     */
    public static EdiTransaction create(
            final String inTxn,
            final EdiBatch inBatch, final Long inSeqInterchange,
            final Long inSeqBatch, final String[] inKeywords, String inMsgUniqueId, Date inMsgProducedDateTime) {
        // Transactions created through this overload start with status UNKNOWN.
        return create(inTxn, inBatch, EdiStatusEnum.UNKNOWN, inSeqInterchange, inSeqBatch, inKeywords, inMsgUniqueId, inMsgProducedDateTime);
    }

    public static EdiTransaction create(
            final String inTxn,
            final EdiBatch inBatch, EdiStatusEnum inEdiStatusEnum, final Long inSeqInterchange,
            final Long inSeqBatch, final String[] inKeywords, String inMsgUniqueId, Date inMsgProducedDateTime) {
        EdiTransaction transaction = new EdiTransaction(inTxn, inBatch, inEdiStatusEnum, inSeqInterchange, inSeqBatch, inKeywords, inMsgUniqueId, inMsgProducedDateTime);
        // Saved first so the transaction is persisted before the keyword rows that reference it
        // are created.
        HibernateApi.getInstance().save(transaction);
        if (inKeywords != null) {
            for (int i = 0; i < inKeywords.length; i++) {
                String keyword = inKeywords[i];
                // Empty or null keywords are skipped but the index still advances, so positions
                // keep their meaning: {"A", "", "C"} sets the primary value to A, leaves value2
                // unset and sets value3 to C.
                if (!StringUtils.isEmpty(keyword)) {
                    EdiKeyword ediKeyword = new EdiKeyword();
                    ediKeyword.create(transaction, keyword);
                    // Only indexes 0 to 3 map onto columns; a fifth keyword still gets an
                    // EdiKeyword row but no column.
                    if (i == 0) {
                        transaction.setEditranPrimaryKeywordValue(keyword);
                    } else if (i == 1) {
                        transaction.setEditranKeywordValue2(keyword);
                    } else if (i == 2) {
                        transaction.setEditranKeywordValue3(keyword);
                    } else if (i == 3) {
                        transaction.setEditranKeywordValue4(keyword);
                    }
                }
            }
        }
        // The second save persists the keyword columns set after the first save.
        HibernateApi.getInstance().save(transaction);

        return transaction;
    }


// --------------------------- Hibernate custom field handler stuff ----------------

    private transient FieldHandler _fieldHandler;

    public FieldHandler getFieldHandler() { return _fieldHandler; }

    public void setFieldHandler( FieldHandler inFieldHandler ) { _fieldHandler = inFieldHandler; }

    public Object getEdiTransactionErrorTableKey() {
        return (getEditranGkey());
    }

    public MessageCollector repost(final EdiBatchProcess inProcess, final Boolean inIsFirstTransaction) {
        MessageCollector msgCollector = null;
        EdiInterchange interchange = getEditranBatch().getEdibatchInterchange();
        // The interchange may be absent and then gives a null gkey, while the session, its trading
        // partner and its complex are dereferenced directly and must exist.
        final Serializable interchangeGkey = interchange != null ? interchange.getEdiintGkey() : null;
        final EdiSession edibatchSession = getEditranBatch().getEdibatchSession();
        final Serializable sessionGkey = edibatchSession.getEdisessGkey();
        final Serializable tradingPartnerGkey = edibatchSession.getEdisessTradingPartner().getEdiptnrGkey();
        final Serializable complexGkey = edibatchSession.getEdisessComplex().getCpxGkey();

        // Posting runs under an EDI user context scoped to the complex of the batch's session.
        final UserContext context = ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, complexGkey);
        EdiTransactionKeyPair pair = new EdiTransactionKeyPair();
        pair.setEdiTransactionKey(getEditranGkey());
        pair.setEdiBatchProcessKey(inProcess.getEdiprocGkey());
        pair.setEdiInterchangeGkey(interchangeGkey);
        pair.setEdiSessionGkey(sessionGkey);
        pair.setEdiTradingPartnerGkey(tradingPartnerGkey);
        pair.setComplexGkey(complexGkey);
        pair.setMessageDirectionEnum(edibatchSession.getEdisessDirection());
        pair.setUserContext(context);
        pair.setAdditionsOnly(getEditranBatch().getEdibatchAdditionsOnly());
        pair.setAdditionsOnly(getEditranBatch().getEdibatchAdditionsOnly());
        long updatePerSec = (Long) EdiUtil.getConfigValue(edibatchSession, ArgoConfig.CORE_UNIT_UPDATE_RATE);
        // Converts a rate per second into milliseconds per unit with integer division: 4 per
        // second gives 1000 / 4 = 250, 3000 per second gives 0, and a rate of 0 or less gives 0.
        long msPerUnit =  updatePerSec > 0 ? 1000 / updatePerSec : 0;
        pair.setRecordsUpdatePerSec(msPerUnit);
        // The first transaction is posted with number 0 and any other with 1.
        int tranNbr = inIsFirstTransaction ? 0 : 1;
        List<Serializable> entityGkeys = new ArrayList<Serializable>();
        msgCollector = getPostMgr().postEdiTransaction(pair, tranNbr, 0, entityGkeys);
        return msgCollector;
    }

    // Reposts this transaction as the first transaction
    @Nullable
    public MessageCollector repost(EdiBatchProcess inProcess){
        return repost(inProcess, true);
    }

    public void updateEditranStatus(EdiStatusEnum inEditranStatus) {
        this.setEditranStatus(inEditranStatus);
    }

    public void updateEdiAckDate(Date inDate) {
        this.setEditranAckDate(inDate);
    }

    /**
     * Lists the fields offered as query predicates: status, the batch's message class, session and
     * status through compound paths, and the four keyword columns.
     */
    public static MetafieldIdList getPredicateFields() {
        MetafieldIdList ids = new MetafieldIdList();
        ids.add(EdiField.EDITRAN_STATUS);
        ids.add(EdiCompoundField.EDITRAN_BATCH_MSGCLASS);
        ids.add(EdiCompoundField.EDITRAN_BATCH_SESSION);
        ids.add(EdiCompoundField.EDITRAN_BATCH_STATUS);
        ids.add(EdiField.EDITRAN_PRIMARY_KEYWORD_VALUE);
        ids.add(EdiField.EDITRAN_KEYWORD_VALUE2);
        ids.add(EdiField.EDITRAN_KEYWORD_VALUE3);
        ids.add(EdiField.EDITRAN_KEYWORD_VALUE4);
        return ids;
    }

    private static EdiPostManager getPostMgr() {
        // The post manager is fetched by bean name on each call.
        return ((EdiPostManager) Roastery.getBean("EdiPostManager"));
    }
    /**
     * Update existing EdiTransaction EDITRAN_DOC and corresponding EdiKeyword
     * @throws BizViolation
     *
     */
    public void updateEdiTransactionAndKeywords(FieldChanges inFieldChanges, Serializable inTransactionGkey) throws BizViolation {
        // Any exception, including one raised while parsing the XML, is turned into a save-failure
        // BizViolation carrying the stack trace text.
        try {
            if (inFieldChanges.hasFieldChange(EdiField.EDITRAN_DOC)) {
                String transactionXml = (String) inFieldChanges.getFieldChange(EdiField.EDITRAN_DOC).getNewValue();
                // A null new document leaves the transaction untouched, and the document is stored
                // before keywords are resolved, so it is saved even when no keywords are found.
                if (transactionXml != null) {
                    this.setEditranDoc(transactionXml);
                    // Keyword attribute names are resolved from the XML text, and their values are
                    // then read under the document's root element.
                    String[] keywordAttr = EdiUtil.resolveKeywords(transactionXml);
                    if(keywordAttr != null){
                        Element rootElement = XmlUtil.getXmlRootElement(transactionXml);
                        if(rootElement != null){
                            String[] keywordValues =  EdiUtil.getKeywords(keywordAttr, rootElement);
                            if( keywordValues != null){
                                // Column values are refreshed before the keyword rows so both
                                // reflect the new document; the rows are found by the old values.
                                String[] oldKeywordValues = {getEditranPrimaryKeywordValue(), getEditranKeywordValue2(),
                                        getEditranKeywordValue3(), getEditranKeywordValue4()};
                                updatetEdiTransactionKeywordValues(keywordValues);
                                updateKeywordsEntities(keywordAttr, keywordValues, oldKeywordValues);
                            }
                        }
                    }
                }
            }
        } catch (Exception inEx) {
            String exception = CarinaUtils.getStackTrace(inEx);
            throw BizViolation.create(EdiPropertyKeys.EDI_TRANSACTION_SAVE_FAILURE,null, exception);
        }
    }

    /**
     * Update EdiTransaction keywords
     *
     */
    private void updatetEdiTransactionKeywordValues(String[] inKeywordValues) {
        // Values map by position onto the four columns; with only two values, columns 3 and 4 keep
        // their old contents, and values past the fourth are ignored.
        if(inKeywordValues != null) {
            for (int i = 0; i < inKeywordValues.length; i++) {
                if (i == 0) {
                    this.setEditranPrimaryKeywordValue(inKeywordValues[i]);
                } else if (i == 1) {
                    this.setEditranKeywordValue2(inKeywordValues[i]);
                } else if (i == 2) {
                    this.setEditranKeywordValue3(inKeywordValues[i]);
                } else if (i == 3) {
                    this.setEditranKeywordValue4(inKeywordValues[i]);
                }
            }
            HibernateApi.getInstance().update(this);
        }
    }

    /**
     * Update EdiKeyword entities , either create new ones if they are not created yet or
     * update existing ones if discovered.
     * @param  inKeywordAttr array of keyword attributes
     * @param  inKeywordValues  array of keyword values
     * @param  inOldKeywordValues  the keyword values before the change, in the same order
     *
     */
    private void updateKeywordsEntities(String[] inKeywordAttr, String[] inKeywordValues, String[] inOldKeywordValues) {
        // Nothing is changed unless the transaction has a keyword set and both arrays are present.
        if(getEdiKeywordSet() != null && inKeywordAttr != null && inKeywordValues != null) {
            if(getEdiKeywordSet() != null){
                Set<EdiKeyword> keywordSets = getEdiKeywordSet();
                // For each position, the new type and value are written onto the first row whose
                // value equals that position's old column value; an empty new value or an
                // unmatched old value leaves the rows as they were.
                for (int i = 0; i < inKeywordAttr.length; i++) {
                    for (EdiKeyword keywordSet : keywordSets) {
                        // Rows are matched by the keyword's old value; only the first row with an
                        // equal value is updated.
                        if (StringUtils.isNotEmpty(inKeywordValues[i]) && keywordSet.getEdikeywordAttrValue().equals(inOldKeywordValues[i])) {
                            keywordSet.setFieldValue(EdiField.EDIKEYWORD_ATTR_TYPE, inKeywordAttr[i]);
                            keywordSet.setFieldValue(EdiField.EDIKEYWORD_ATTR_VALUE, inKeywordValues[i]);
                            // Each matched row is updated on its own, before moving to the next
                            // position.
                            HibernateApi.getInstance().update(keywordSet);
                            break;
                        }
                    }
                }
            }else{
                for (int i = 0; i < inKeywordAttr.length; i++) {
                    EdiKeyword keyword = new EdiKeyword();
                    keyword.setFieldValue(EdiField.EDIKEYWORD_ATTR_TYPE, inKeywordAttr[i]);
                    keyword.setFieldValue(EdiField.EDIKEYWORD_ATTR_VALUE, inKeywordValues[i]);
                    HibernateApi.getInstance().saveOrUpdate(keyword);
                }
            }
        }
    }
}
