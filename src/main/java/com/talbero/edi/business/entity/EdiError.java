package com.talbero.edi.business.entity;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.portal.PersistedMessage;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiSeverityEnum;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.presentation.internationalization.IMessageTranslatorProvider;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * EDI ERROR TABLE
 * Represents a single EDI ERROR message
 *
 */

@SuppressWarnings("serial")
public class EdiError extends EdiErrorHbr {

    /**
     * Registers a business violation with a transaction. The severity is determined and
     * must be SEVERE for an error, otherwise it is a warning.
     *
     * @param inProcess       the EdiBatchProcess that detected this error
     * @param inTransaction   the transaction that is effected by this error
     * @param inBizViolation  the business violation to register with this transaction
     * @return                the persistent EdiError created from this violation
     */
    @SuppressWarnings({"deprecation"})
    public static EdiError registerError(EdiBatchProcess inProcess, EdiTransaction inTransaction, BizViolation inBizViolation) {
        // The three public overloads differ only in the source type; each copies the metafield id
        // when one is present.
        PersistedMessage persistedMessage = new PersistedMessage(inBizViolation);
        MetafieldId metafieldId = inBizViolation.getMetafieldId();
        if (metafieldId != null)
            persistedMessage.setMsgMetafieldId(metafieldId.getQualifiedId());
        return registerError(inProcess, inTransaction, persistedMessage);
    }

    /**
     * Registers a MetafieldUserMessage with a transaction.  The severity is determined from the message
     * level, which must be SEVERE for an error, otherwise it is a warning.
     *
     * @param inProcess               the EdiBatchProcess that detected this error
     * @param inTransaction           the transaction that is effected by this error
     * @param inMetaUserMessage       the MetafieldUserMessageImp to register with this transaction
     * @return                        the persistent EdiError created from this message
     */
    public static EdiError registerError(EdiBatchProcess inProcess, EdiTransaction inTransaction,
                                         MetafieldUserMessageImp inMetaUserMessage) {
        PersistedMessage persistedMessage = new PersistedMessage(inMetaUserMessage);
        MetafieldId metafieldId = inMetaUserMessage.getMetafieldId();
        if (metafieldId != null)
            persistedMessage.setMsgMetafieldId(metafieldId.getQualifiedId());
        return registerError(inProcess, inTransaction, persistedMessage);
    }

    /**
     * Registers a business failure with a transaction.  The severity is {@link EdiSeverityEnum#ERROR} if the
     * message level is SEVERE, otherwise {@link EdiSeverityEnum#WARNING}.
     *
     * @param inProcess            the EdiBatchProcess that detected this error
     * @param inTransaction        the transaction that is effected by this error
     * @param inBizFailure         the business failure to register with this transaction
     * @return                     the persistent EdiError created from this failure
     */
    public static EdiError registerError(EdiBatchProcess inProcess, EdiTransaction inTransaction, BizFailure inBizFailure) {
        PersistedMessage persistedMessage = new PersistedMessage(inBizFailure);
        MetafieldId metafieldId = inBizFailure.getMetafieldId();
        if (metafieldId != null)
            persistedMessage.setMsgMetafieldId(metafieldId.getQualifiedId());
        return registerError(inProcess, inTransaction, persistedMessage);
    }

    /**
     * Common registration method for all EdiError creation.
     *
     * @param inProcess            the EdiBatchProcess that detected this error
     * @param inTransaction        the transaction that is effected by this error
     * @param inPersistedMessage   the PersistedMessage to register with this transaction
     * @return                     the persistent EdiError created from this failure
     */
    private static EdiError registerError(EdiBatchProcess inProcess, EdiTransaction inTransaction,
                                          PersistedMessage inPersistedMessage) {
        EdiError ediError = new EdiError();
        // Only SEVERE counts as an ERROR; every other level, including a null severity, is stored
        // as a WARNING.
        if (MessageLevel.SEVERE.equals(inPersistedMessage.getSeverity())) {
            ediError.setEdierrSeverity(EdiSeverityEnum.ERROR);
        } else {
            ediError.setEdierrSeverity(EdiSeverityEnum.WARNING);
        }
        ediError.setEdierrMessage(inPersistedMessage);
        ediError.setEdierrBatchProcess(inProcess);
        ediError.setEdierrTransaction(inTransaction);
        // The created time uses the local clock, while batch steps use ArgoUtils.timeNow().
        ediError.setEdierrCreated(new Date());
        HibernateApi.getInstance().save(ediError);
        return ediError;
    }

    /**
     * Translate the error message into a language that is suitable for presenting to the user. Make sure you pick a {@link
     * MessageTranslator} that is suitable for the situation. If you must create a translator, you might do something like the
     * following:
     * <p/>
     * <pre>
     * IMessageTranslatorProvider messageTranslatorProvider = (IMessageTranslatorProvider) PortalApplicationContext.getBean("messageTranslatorProvider");
     * MessageTranslator messageTranslator = messageTranslatorProvider.createMessageTranslator(Locale.getDefault(), ContextHelper.getThreadUserContext());
     * </pre>
     *
     * @param inMessageTranslator a translator suitable for the user
     * @return the error message translated into a language suitable for presenting to the user
     */
    @Nullable
    public String getTranslatedErrorMessage(MessageTranslator inMessageTranslator) {
		// Parameters are passed only when present, so keys without arguments use the
		// single-argument lookup.
		if(getEdierrMessage().getParms() != null) {
			return inMessageTranslator.getMessage(getEdierrMessage().getMessageKey(), getEdierrMessage().getParms());
		}
		else {
			return inMessageTranslator.getMessage(getEdierrMessage().getMessageKey());
		}
    }

    /**
     * Default message translation that should be fine for most situations.
     *
     * This method will use the default Locale for internationalization.  If you are not happy with this, then use the
     * {@link #getTranslatedErrorMessage(MessageTranslator)} method instead. You should never hold onto the message returned
     * from this method because the Locale and UserContext used for internationalization can change from one request to another.
     *
     * @return the error message translated into a language suitable for presenting to the user.
     */
    @Nullable
    public String getEdiErrorMessage() {
        // Builds a translator with the default locale and the current thread's user context, so
        // the result depends on the caller's thread.
        IMessageTranslatorProvider translatorProvider = (IMessageTranslatorProvider) PortalApplicationContext.getBean("messageTranslatorProvider");
        MessageTranslator messageTranslator = translatorProvider.createMessageTranslator(Locale.getDefault(), ContextHelper.getThreadUserContext());
        if(getEdierrMessage().getParms() != null) {
            return messageTranslator.getMessage(getEdierrMessage().getMessageKey(), getEdierrMessage().getParms());
        }
        else {
            return messageTranslator.getMessage(getEdierrMessage().getMessageKey());
        }
    }

    /**
     * Default constructor, sets initial values
     */
    public EdiError() {
        this.setEdierrIsActive(Boolean.TRUE);
    }

    /**
     * @return Transaction Primary Keyword for tying EdiError and EdiTransaction
     */
    @Nullable
    public String getErrorTransactionPrimaryKeyword() {
        String keyword = null;
        EdiTransaction tran = this.getEdierrTransaction();
        if (tran != null) {
            keyword = tran.getEditranPrimaryKeywordValue();
        }
        return keyword;
    }

    /**
     * @return  Number of days from batch create to today
     */

    @Nullable
    public Long getEdiErrorBatchDaysOld() {
        // Fails with a NullPointerException if the step, its batch or the batch's created date is
        // null.
        Date createdDate = this.getEdierrBatchProcess().getEdiprocBatch().getEdibatchCreated();
        Calendar date = Calendar.getInstance();

        // Both times are divided by milliseconds per day (86,400,000), so the count is in whole
        // UTC days, not local days. For example, created late on day N and read early on day N+1
        // gives 1.
        long dayIn = createdDate.getTime() / (24l * 60l * 60l * 1000l);
        long dayEnd = date.getTime().getTime() / (24l * 60l * 60l * 1000l);

        long diff = dayEnd - dayIn;
        // A creation time in the future is clamped to 0.
        if (diff < 0) return new Long(0);

        return new Long(diff);
    }

    /**
     * Creates a predicate comparing the batch creation date with the time the given number of days ago.
     */
    public static PredicateIntf formEdiErrorBatchDaysOldPredicate(
            MetafieldId inMetafieldId,
            PredicateVerbEnum inVerb,
            Object inValue) {

        // The value must be an Integer, or the cast throws. For example, 3 moves the cutoff back
        // 72 hours from now.
        Integer days = (Integer)inValue;
        Calendar date = Calendar.getInstance();
        // This steps back exact hours rather than calendar days, so the cutoff keeps the current
        // time of day.
        date.add(Calendar.HOUR, -(days.intValue() * 24));

        UserContext userContext = ContextHelper.getThreadUserContext();
        return PredicateFactory.createPredicate(
                userContext,
                EdiCompoundField.EDIERR_BATCH_CREATED,
                inVerb,
                date.getTime()
        );
    }

    
    public static List<EdiError> findEdiError(EdiTransaction inTransaction) {
    	
    	// Returns all rows for the transaction, of either severity.
    	DomainQuery dq = QueryUtils.createDomainQuery("EdiError")
        .addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_TRANSACTION, inTransaction.getEditranGkey()));
        
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    	
    }
    
    public static List<EdiError> findEdiWarning(EdiTransaction inTransaction) {
    	
    	DomainQuery dq = QueryUtils.createDomainQuery("EdiError")
        .addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_TRANSACTION, inTransaction.getEditranGkey()))
        .addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_SEVERITY, EdiSeverityEnum.WARNING.getKey()));
        
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    	
    }

    /**
     * The load may return a proxy without reaching the database, so a missing key may only fail
     * when the row is first used.
     */
    public static EdiError hydrate(Serializable inPrimaryKey) {
         return (EdiError) HibernateApi.getInstance().load(EdiError.class, inPrimaryKey);
    }
}
