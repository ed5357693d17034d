/*
 * Builds one acknowledgement XML document for a batch extract, adding one AckTransaction entry to
 * it for each call to addAcknowledgementByTransaction or addAcknowledgementByInterchange. Each of
 * these calls runs addHeaderInfo first. That method creates a new entry and makes it the current
 * one in _ackTransaction, and every later step writes into that current entry. Recipient and
 * sender data are read from the extract DAO once, at construction. The message reference number
 * and the interchange date are carried in fields from call to call. The DAO is also written back:
 * its transaction set number is incremented and its acknowledge batch number is updated. The
 * reject flag and the last error and warning texts stay in fields and are read through the
 * getters.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.AckTransactionDocument;
import com.talbero.argo.AckTransactionsDocument;
import com.talbero.argo.Basetransaction;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiAckError;
import com.talbero.argo.EdiAckHeaderReference;
import com.talbero.argo.EdiAckWarning;
import com.talbero.argo.EdiAcknowledgement;
import com.talbero.argo.Interchange;
import com.talbero.argo.Keyword;
import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiAcknowledgementTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiSeverityEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiKeyword;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.internationalization.IMessageTranslatorProvider;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.BizViolation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * This class will create the AckTransactionsDocument object  with multiple AckTranaction.
 * This is AckTransactionsDocument object will be used to create acknowledgement xml file per batch.
 */
public final class AckXmlObjectCreator
{
	/**
	 * Created lazily by getMessageTranslator, then reused for every error and warning translation
	 * made by this instance.
	 */
	private MessageTranslator _messageTranslator = null;
	/**
	 * Holds only the description of the last error written; each loop iteration in
	 * addAcknowledgementElement overwrites it.
	 */
	private String _ackError;
	/**
	 * Holds only the description of the last warning written, overwritten in the same way as
	 * _ackError.
	 */
	private String _ackWarning;
	/**
	 * Set only while a transaction with ERRORS status is processed. Transactions with any other
	 * status leave it unchanged, so it can keep the value from an earlier transaction.
	 */
	private boolean _isReject;
	/**
	 * Set by addHeaderInfo from the interchange's creation time and read by addInterchange; it is
	 * null until the first header is added.
	 */
	private Date _interchangeDate;
	/**
	 * Starts as the DAO's batch number and is replaced by updateMessageSequenceNbr; addHeaderInfo
	 * copies its current value into each new entry.
	 */
	private String _msgReferenceNbr;
	//Properties related to receiver
	private String _recipientName;
	private String _recipientId;
	private String _recipientQualifier;
	//Properties related to sender
	private String _senderId;
	private String _senderQualifier;
	/**
	 * Single root document; every entry is appended under _ackTransactions, which the constructor
	 * creates.
	 */
	private AckTransactionsDocument _ackXmlObject = AckTransactionsDocument.Factory.newInstance();
	private  AckTransactionsDocument.AckTransactions _ackTransactions;
	/**
	 * The entry that all add and update methods write into; it is null until addHeaderInfo runs
	 * for the first time.
	 */
	private AckTransactionDocument.AckTransaction _ackTransaction;

	/**
	 * Recipient and sender values are read only here, so later changes to them on the DAO do not
	 * reach the generated interchange elements.
	 */
	public AckXmlObjectCreator (EdiExtractDao inOutEdiExtractDao)
	{
		_ackTransactions = _ackXmlObject.addNewAckTransactions();
		//Initially the batch nbr held by the extract dao.
		_msgReferenceNbr = inOutEdiExtractDao.getBatchNbr();
		_recipientName = inOutEdiExtractDao.getInterchangeRecipient();
		_recipientId = inOutEdiExtractDao.getInterchangeRecipientId();
		_recipientQualifier = inOutEdiExtractDao.getInterchangeRecipientQualifier();
		_senderId = inOutEdiExtractDao.getInterchangeSenderId();
		_senderQualifier = inOutEdiExtractDao.getInterchangeSenderQualifier();
	}

	/**
	 * Returns the object.
	 *
	 * @return
	 */
	public AckTransactionsDocument getXmlObject()
	{
		return _ackXmlObject;
	}

	/**
	 * Wraps the current ack transaction in a new document.
	 *
	 * @return
	 */
	public AckTransactionDocument getTransactionDocument()
	{
		// Wraps only the current entry, that is, the most recently added one; if no entry has been
		// added yet, the wrapped value is null.
		AckTransactionDocument doc = AckTransactionDocument.Factory.newInstance();
		doc.setAckTransaction( _ackTransaction);
		return doc;
	}

	/**
	 * Add a new batch entry (Tree object).
	 *
	 * @param inTransaction
	 * @param inEdiExtractDao
	 * @throws com.talbero.framework.util.BizViolation
	 *
	 */
	public void addAcknowledgementByTransaction(EdiTransaction inTransaction, EdiExtractDao inEdiExtractDao)
			throws BizViolation
	{
		// Order matters: updateMessageSequenceNbr must run before addHeaderInfo, because the
		// header copies _msgReferenceNbr. The header must run before the remaining steps, because
		// it creates the entry they write to.
		EdiBatch batch = inTransaction.getEditranBatch();
		EdiInterchange interchange = batch.getEdibatchInterchange();
		String messageClass = batch.getEdibatchSession().getEdisessMessageClass().getKey(); // This is key for AckTransactionType
		//_msgReferenceNbr is the batch message reference nbr for Acknowledgement or the batch nbr else. Update it.
		updateMessageSequenceNbr(inEdiExtractDao, batch);
		addHeaderInfo(inEdiExtractDao, interchange, inTransaction.getEditranStatus().getKey(), messageClass);

		/**
		 *  to update the transaction control number / set number and Msg reference number respectively.
		 */
		updateControlNumbers(inTransaction);

		// Keywords with an empty attribute type are skipped. The LinkedHashMap keeps the set's
		// iteration order, and a repeated type keeps its first position but its last value; for
		// example, types A, B, A with values 1, 2, 3 give A→3, B→2.
		Set keywordSet = inTransaction.getEdiKeywordSet();
		Map<String, String> aKeywordMap = new LinkedHashMap<String, String>();
		for (Object aKeywordSet : keywordSet)
		{
			EdiKeyword keyword = (EdiKeyword) aKeywordSet;
			if (!StringUtils.isEmpty(keyword.getEdikeywordAttrType()))
				aKeywordMap.put(keyword.getEdikeywordAttrType(), keyword.getEdikeywordAttrValue());
		}

		/**
		 * Upto 4 additional keywords in edi_transaction will be added to the additional keywords element
		 * in Ack XML.
		 */
		Basetransaction.AdditionalKeywords aKeywords = _ackTransaction.addNewAdditionalKeywords();
		// Only the first four map entries are written, in map order, and any further ones are
		// dropped. A null value is written as an empty string. When the map is empty, the
		// AdditionalKeywords element is still added, with no children.
		Iterator it = aKeywordMap.keySet().iterator();
		if (it.hasNext())
		{
			Keyword keyword1 = aKeywords.addNewAdditionalKeyword1();
			String key = it.next().toString();
			keyword1.setKeywordName(key);
			if (aKeywordMap.get(key) != null)
				keyword1.setKeywordValue(aKeywordMap.get(key).toString());
			else
				keyword1.setKeywordValue("");
		}
		if (it.hasNext())
		{
			Keyword keyword2 = aKeywords.addNewAdditionalKeyword2();
			String key = it.next().toString();
			keyword2.setKeywordName(key);
			if (aKeywordMap.get(key) != null)
				keyword2.setKeywordValue(aKeywordMap.get(key).toString());
			else
				keyword2.setKeywordValue("");
		}
		if (it.hasNext())
		{
			Keyword keyword3 = aKeywords.addNewAdditionalKeyword3();
			String key = it.next().toString();
			keyword3.setKeywordName(key);
			if (aKeywordMap.get(key) != null)
				keyword3.setKeywordValue(aKeywordMap.get(key).toString());
			else
				keyword3.setKeywordValue("");
		}
		if (it.hasNext())
		{
			Keyword keyword4 = aKeywords.addNewAdditionalKeyword4();
			String key = it.next().toString();
			keyword4.setKeywordName(key);
			if (aKeywordMap.get(key) != null)
				keyword4.setKeywordValue(aKeywordMap.get(key).toString());
			else
				keyword4.setKeywordValue("");
		}

		// Fills the rest of the current entry: the interchange, the header references and the
		// acknowledgement element with its errors or warnings.
		addAckEntry(inTransaction, inEdiExtractDao);
	}

	/**
	 * Add a new interchange level entry.
	 *
	 * @param inInterchange
	 * @param inEdiExtractDao
	 * @param inAckType
	 * @param inMessageClass
	 *
	 */
	public void addAcknowledgementByInterchange(EdiInterchange inInterchange, EdiExtractDao inEdiExtractDao, EdiAcknowledgementTypeEnum inAckType, String inMessageClass)
			throws BizViolation
	{
		// Interchange-level path. It adds no control numbers, keywords, header references or
		// acknowledgement element, and it uses _msgReferenceNbr as left by the constructor or by
		// the last updateMessageSequenceNbr.
		addHeaderInfo(inEdiExtractDao, inInterchange, inAckType.getKey(), inMessageClass);
		addInterchange(inEdiExtractDao);
	}

	/**
	 * Create the XmlObject objects.
	 */
	private void addAckEntry(EdiTransaction inTransaction, EdiExtractDao inEdiExtractDao)
	{
		addInterchange(inEdiExtractDao);
		addAckHeaderReference(inTransaction); /** Add batch header keywords value if available */
		addAcknowledgementElement(inTransaction);
	}

	/**
	 * Each non-null value among keyword values 2 to 4 becomes its own header reference, in that
	 * order. Only null is checked, so an empty string is still added.
	 */
	private void addAckHeaderReference(EdiTransaction inTransaction)
	{
		if (inTransaction.getEditranKeywordValue2() != null)
		{
			EdiAckHeaderReference headerReference1 = _ackTransaction.addNewEdiAckHeaderReference();
			headerReference1.setEdiAckReferenceNbr(inTransaction.getEditranKeywordValue2());
		}
		if (inTransaction.getEditranKeywordValue3() != null)
		{
			EdiAckHeaderReference headerReference2 = _ackTransaction.addNewEdiAckHeaderReference();
			headerReference2.setEdiAckReferenceNbr(inTransaction.getEditranKeywordValue3());
		}
		if (inTransaction.getEditranKeywordValue4() != null)
		{
			EdiAckHeaderReference headerReference3 = _ackTransaction.addNewEdiAckHeaderReference();
			headerReference3.setEdiAckReferenceNbr(inTransaction.getEditranKeywordValue4());
		}
	}

	public void updateMessageSequenceNbr(EdiExtractDao inEdiExtractDao, EdiBatch inEdiBatch)
	{
		// An acknowledgement extract takes the batch's message reference number; any other extract
		// takes the batch's own number.
		if (inEdiExtractDao.isAcknowledgement())
		{
			_msgReferenceNbr = inEdiBatch.getEdibatchMsgRefNbr();//When it is an ack message
		}
		else
		{
			// A null batch number would throw a NullPointerException here.
			_msgReferenceNbr = inEdiBatch.getNbr().toString();//When it is a transaction message
		}
		//The extract's interchange nbr, less one, is passed on as the message sequence nbr
		String messageSeqNbrString = inEdiExtractDao.getInterchangeNbr();
		Long messageSeqNbr = null;
		if(messageSeqNbrString != null)
		{
			messageSeqNbr = Long.valueOf(messageSeqNbrString) - 1;
		}
		inEdiExtractDao.updateAcknowledgeBatchNbr(_msgReferenceNbr, messageSeqNbr);
	}

	public void addAcknowledgementElement(EdiTransaction inTransaction)
	{
		// The reference number comes from the transaction's primary keyword value. A transaction
		// whose status is neither ERRORS nor WARNINGS gets an element that carries only this
		// reference.
		EdiAcknowledgement ack = _ackTransaction.addNewEdiAcknowledgement();
		ack.setEdiAckReferenceNbr(inTransaction.getEditranPrimaryKeywordValue());
		if (EdiStatusEnum.ERRORS.equals(inTransaction.getEditranStatus()))
		{
 			List errors = getEdiErrors(inTransaction);
 			// A null or empty error list clears the reject flag.
 			_isReject = (errors != null) && (!errors.isEmpty());


			if (errors != null)
			{
				for (Object error : errors)
				{
					EdiError ediError = (EdiError) error;
					EdiAckError ediAckError = ack.addNewEdiAckError();
					// The code is the message property key. The description is the message
					// translated by the shared translator, with EDI delimiters removed according
					// to the batch's session.
					ediAckError.setEdiAckErrCode(ediError.getEdierrMessage().getMsgPropertyKey());//set to the keyword.
					String errorMessage = ediError.getTranslatedErrorMessage(getMessageTranslator());

					// remove delimeters from the error message.
					EdiBatch batch = inTransaction.getEditranBatch();
					String errorMessageAfterRemovingDelimiters = EdiUtil.removeEdiDelimeters(batch.getEdibatchSession(),errorMessage);
					_ackError = errorMessageAfterRemovingDelimiters;
					ediAckError.setEdiAckErrDescription(errorMessageAfterRemovingDelimiters);
				}
			}
		}
		if (EdiStatusEnum.WARNINGS.equals(inTransaction.getEditranStatus()))
		{
			List warnings = getEdiWarnings(inTransaction);
			if (warnings != null)
			{
				for (Object warning : warnings)
				{
					EdiError ediWarning = (EdiError) warning;
					EdiAckWarning ediAckWarning = ack.addNewEdiAckWarning();
					// Warnings are EdiError rows of WARNING severity and are handled in the same
					// way as errors.
					ediAckWarning.setEdiAckWarCode(ediWarning.getEdierrMessage().getMsgPropertyKey()); //set to the keyword.
					String warningMessage = ediWarning.getTranslatedErrorMessage(getMessageTranslator());

					// remove delimeters from the warning message.
					EdiBatch batch = inTransaction.getEditranBatch();
					String warningMessageAfterRemovingDelimiters = EdiUtil.removeEdiDelimeters(batch.getEdibatchSession(),warningMessage);

					_ackWarning = warningMessageAfterRemovingDelimiters;
					ediAckWarning.setEdiAckWarDescription(warningMessageAfterRemovingDelimiters);
				}
			}
		}
	}

	/**
	 * Adds header info to _ackTransaction object.
	 *
	 * @param inEdiExtractDao
	 * @param inInterchange
	 * @param inAckType
	 * @param inMessageClass
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private void addHeaderInfo(EdiExtractDao inEdiExtractDao, EdiInterchange inInterchange, String inAckType, String inMessageClass) throws BizViolation
	{
		// A new entry is created on every call and becomes the current one. Earlier entries stay
		// in the document, but later setter calls reach only this new entry.
		_ackTransaction = _ackTransactions.addNewAckTransaction();

		Calendar c = new GregorianCalendar();
		// The acknowledgement date is the current time, converted by EdiUtil.convertToLocalTime.
		c.setTime(EdiUtil.convertToLocalTime(new Date()));
		_ackTransaction.setEdiAckDate(c);
		// Direction is always set to the key of EdiMessageDirectionEnum.S.
		_ackTransaction.setEdiAckDirection(EdiMessageDirectionEnum.S.getKey());
		_ackTransaction.setEdiAckTransactionType(inMessageClass);

		_ackTransaction.setMsgReferenceNbr(_msgReferenceNbr);

		_ackTransaction.setEdiAckInterchangeNbr(inInterchange.getEdiintInterchangeNbr());
		_ackTransaction.setEdiAckInterchangeFileName(inInterchange.getEdiintFileName());
		_ackTransaction.setEdiAckStatus(inAckType);

		/**
		 * Transaction Set Nbr will be incremented bypassing the current set nbr which is available within extract dao.
		 * So that we can store default transaction set nbr and increment the EdiExtractJobCtrl entity.
		 *
		 */
		Long transactionSetNbr = inEdiExtractDao.getTransactionSetNbr();
		// A null set number starts at 1; otherwise it is incremented, so 7 becomes 8. It is
		// written back to the DAO, so the next header gets 9.
		transactionSetNbr = (transactionSetNbr == null) ? 1L : (transactionSetNbr + 1L);
		_ackTransaction.setTransactionSetNbr(String.valueOf(transactionSetNbr));
		inEdiExtractDao.setTransactionSetNbr(transactionSetNbr);
		// Stored for addInterchange, which turns it into the interchange date and time.
		_interchangeDate = EdiUtil.convertToLocalTime(inInterchange.getEdiintCreated());
	}

	/**
	 * Returns the list of EDI validation errors.
	 * @param inTransaction
	 * @return The list of errors.
	 */
	private List getEdiErrors(EdiTransaction inTransaction)
	{
		// Selects EdiError rows of ERROR severity that belong to this transaction's gkey.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiError");
		dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_SEVERITY, EdiSeverityEnum.ERROR));
		dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_TRANSACTION, inTransaction.getEditranGkey()));
		return Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
	}

	/**
	 * Returns the list of EDI validation Warnings.
	 * @param inTransaction
	 * @return The list of warnings.
	 */
	private List getEdiWarnings(EdiTransaction inTransaction)
	{

		// Same query as getEdiErrors, but for WARNING severity.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiError");
		dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_TRANSACTION, inTransaction.getEditranGkey()));
		dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_SEVERITY, EdiSeverityEnum.WARNING));
		return Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);

	}

	private void addInterchange(EdiExtractDao inEdiExtractDao)
	{
		// Reuses an existing interchange element on the current entry, so a repeated call
		// overwrites its fields instead of adding another element.
		Interchange interchange = getInterchange();
		// The interchange number comes from the DAO's message sequence number, not from the
		// EdiInterchange entity; if that number is null, a NullPointerException is thrown.
		interchange.setInterchangeNumber(inEdiExtractDao.getMessageSequenceNbr().toString());
		interchange.setInterchangeReceipient(_recipientName);
		// Date and time are both taken from _interchangeDate and are both skipped while it is
		// null.
		if (_interchangeDate != null)
		{
			interchange.setDate(_interchangeDate);
		}
		if (_interchangeDate != null)
		{
			Calendar c = new GregorianCalendar();
			c.setTime(_interchangeDate);
			interchange.setTime(c);
		}
		// Null or whitespace-only identifiers and qualifiers are left out of the element entirely.
		if (_recipientId != null && !_recipientId.trim().isEmpty())
		{
			interchange.setInterchangeReceipientId(_recipientId);
		}
		if (_recipientQualifier != null && !_recipientQualifier.trim().isEmpty())
		{
			interchange.setInterchangeReceipientQualifier(_recipientQualifier);
		}
		if (_senderId != null && !_senderId.trim().isEmpty())
		{
			interchange.setInterchangeSenderId(_senderId);
		}
		if (_senderQualifier != null && !_senderQualifier.trim().isEmpty())
		{
			interchange.setInterchangeSenderQualifier(_senderQualifier);
		}
	}

	private void updateControlNumbers(EdiTransaction inEdiTransaction)
	{
		// A blank set number or message reference number leaves the matching element unset.
		String tranSetNbr = inEdiTransaction.getEditranSetNbr();
		if (tranSetNbr != null && !tranSetNbr.trim().isEmpty())
		{
			_ackTransaction.setEdiAckTranControlNbr(tranSetNbr);
		}

		String msgRefNbr = inEdiTransaction.getEditranBatch().getEdibatchMsgRefNbr();
		if (msgRefNbr != null && !msgRefNbr.trim().isEmpty())
		{
			_ackTransaction.setEdiAckMsgReferenceNbr(msgRefNbr);
		}
	}

	private Interchange getInterchange()
	{
		Interchange interchange = _ackTransaction.getInterchange();
		if (interchange == null)
		{
			return _ackTransaction.addNewInterchange();
		}
		else
		{
			return interchange;
		}
	}

	/**
	 * Reflects the last transaction with ERRORS status processed by this instance.
	 */
	public boolean getIsReject()
	{
		return _isReject;
	}

	public String getAckError()
	{
		return _ackError;
	}

	public String getAckWarning()
	{
		return _ackWarning;
	}


	public MessageTranslator getMessageTranslator()
	{
		if (_messageTranslator == null)
		{
			// Built once from the JVM default locale and the calling thread's user context; later
			// calls reuse it even if that context changes.
			IMessageTranslatorProvider translatorProvider = (IMessageTranslatorProvider) PortalApplicationContext.getBean("messageTranslatorProvider");
			_messageTranslator = translatorProvider.createMessageTranslator(Locale.getDefault(), ContextHelper.getThreadUserContext());
		}
		return _messageTranslator;
	}

}
