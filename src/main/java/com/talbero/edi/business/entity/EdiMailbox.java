/*
 * Models a persisted EDI mailbox: a named record holding a local directory, a message direction, a
 * communication type, communication credentials and a trading partner, scoped to a complex.
 * findOrCreate looks the mailbox up by name through find and saves a new one only when that lookup
 * returns null. Before an insert or update, preProcessInsertOrUpdate clears the fields that do not
 * apply to the chosen communication type or direction. validateChanges then checks the directory,
 * name uniqueness and, for SMTP, the addresses and the complex-level sender settings.
 * listMailboxFiles reads the directory, and the Quartz execute entry point delegates to the
 * no-argument refresh.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.edi.EdiConfig;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.util.EdiFileComparator;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.email.EmailUtils;
import com.talbero.framework.email.InvalidEmailAddressException;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.internationalization.MessageTranslatorUtils;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Implementing the Quartz Job interface lets a scheduler invoke execute. IObsoleteable is met by
 * life cycle accessors that read and write the same Edimlbx life cycle field the constructor sets.
 */
public class EdiMailbox extends EdiMailboxHbr implements Job, IObsoleteable {

    /**
     * Default constructor for creating an instance of EdiMailbox Structure.
     */
    public EdiMailbox() {
        // Every newly constructed mailbox, including the one built in findOrCreate, starts in the
        // ACTIVE state.
        setEdimlbxLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    /**
     * Returns the EdiMailbox with the given name, creating and saving a new one if none exists.
     */
    public static EdiMailbox findOrCreate(EdiTradingPartner inPartner,
                                          String inMailboxName,
                                          String inDirectory,
                                          EdiMessageDirectionEnum inDirection,
                                          EdiCommunicationTypeEnum inCommType,
                                          String inCommAddr,
                                          String inCommUserId,
                                          String inCommPassword,
                                          String inCommFolder) {

        // The lookup uses only the name. An existing mailbox is returned unchanged even when the
        // directory, direction or credentials passed in differ from its stored values.
        EdiMailbox mailbox = EdiMailbox.find(inMailboxName);

        if (mailbox == null) {
            mailbox = new EdiMailbox();

            mailbox.setEdimlbxName(inMailboxName);
            mailbox.setEdimlbxDirection(inDirection);
            mailbox.setEdimlbxCommType(inCommType);
            mailbox.setEdimlbxCommAddr(inCommAddr);
            mailbox.setEdimlbxCommUserId(inCommUserId);
            mailbox.setEdimlbxCommPasswd(inCommPassword);
            mailbox.setEdimlbxCommFolder(inCommFolder);
            mailbox.setEdimlbxDirectory(inDirectory);
            mailbox.setEdimlbxTradingPartner(inPartner);
            // The complex scope comes from the calling thread's context rather than from a
            // parameter, matching the scope field reported by getScopeFieldId.
            mailbox.setEdimlbxComplex(ContextHelper.getThreadComplex());
            
            HibernateApi apiInstance = Roastery.getHibernateApi();
            // Only the newly built mailbox is saved. A mailbox that find returned is neither
            // modified nor saved again.
            apiInstance.save(mailbox);
        }

        return mailbox;
    }

    /**
     * Set the life cycle state to the given param "inLifeCycleState"
     */
    public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
        setEdimlbxLifeCycleState(inLifeCycleState);
    }

    /**
     * It returns the life cycle state of the EdiMailbox .
     */
    public LifeCycleStateEnum getLifeCycleState() {
        return getEdimlbxLifeCycleState();
    }

    /**
     * Returns the EdiMailbox entity matching the given Mailbox name .
     */
    public static EdiMailbox find(String inMailboxName) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_NAME, inMailboxName));
        HibernateApi apiInstance = Roastery.getHibernateApi();

        // findOrCreate treats a null result here as "no mailbox with this name".
        return (EdiMailbox) apiInstance.getUniqueEntityByDomainQuery(dq);
    }

    /**
     * It returns the scope Metafield Id as defined in the EdiField
     */
    public MetafieldId getScopeFieldId() {
        return EdiField.EDIMLBX_COMPLEX;
    }

    /**
     * It returns the natural key Metafield Id as defined in the EdiField
     */
    public MetafieldId getNaturalKeyField() {
        return EdiField.EDIMLBX_NAME;
    }

    public void refresh() {

    }

    public void refresh(String inFileExtension) {

    }

    public void refresh(String inFileExtension, String inEdijobId) {

    }

    /**
     * Quartz calls this on each trigger. The job context is not used.
     */
    public void execute(JobExecutionContext inJobExe) throws JobExecutionException {
        refresh();
    }

    @Override
    public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
        // FTP and SFTP keep all four communication fields. SMTP keeps only the address, since it
        // holds the recipient list that validateChanges checks. Any other type, including a null
        // type, clears all four. For example, switching a mailbox to SMTP nulls the user id,
        // password and folder but keeps the address. Each cleared field goes through
        // setSelfAndFieldChange with inOutMoreChanges.
        if (!EdiCommunicationTypeEnum.FTP.equals(getEdimlbxCommType()) && !EdiCommunicationTypeEnum.SFTP.equals(getEdimlbxCommType())) {
            setSelfAndFieldChange(EdiField.EDIMLBX_COMM_USER_ID, null, inOutMoreChanges);
            setSelfAndFieldChange(EdiField.EDIMLBX_COMM_PASSWD, null, inOutMoreChanges);
            setSelfAndFieldChange(EdiField.EDIMLBX_COMM_FOLDER, null, inOutMoreChanges);
            if (!EdiCommunicationTypeEnum.SMTP.equals(getEdimlbxCommType())) {
                setSelfAndFieldChange(EdiField.EDIMLBX_COMM_ADDR, null, inOutMoreChanges);
            }
        }

        // For direction R, the sender and receiver ids and their qualifiers are cleared. Any other
        // direction leaves them as they are.
        if(EdiMessageDirectionEnum.R.equals(getEdimlbxDirection())){
            setSelfAndFieldChange(EdiField.EDIMLBX_SENDER_ID, null, inOutMoreChanges);
            setSelfAndFieldChange(EdiField.EDIMLBX_SENDER_QUALIFIER, null, inOutMoreChanges);
            setSelfAndFieldChange(EdiField.EDIMLBX_RECEIVER_ID, null, inOutMoreChanges);
            setSelfAndFieldChange(EdiField.EDIMLBX_RECEIVER_QUALIFIER, null, inOutMoreChanges);
        }

    }

    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        // The result from the superclass is returned only when every check below passes. Each
        // failing check returns its own single violation, and bv is discarded.
        BizViolation bv = super.validateChanges(inChanges);
        MetafieldIdList uniqFieldList = new MetafieldIdList();
        uniqFieldList.add(EdiField.EDIMLBX_NAME);
        //if directory property is modified, can not be root directory
        FieldChange fcDirectory = inChanges.getFieldChange(EdiField.EDIMLBX_DIRECTORY);
        // This runs only when the directory is part of the change set. Otherwise isRootDirectory
        // receives null and returns false.
        if (isRootDirectory(fcDirectory)) {
            return BizViolation.createFieldViolation(EdiPropertyKeys.INVALID_MAILBOX_DIRECTORY, null, null, getEdimlbxDirectory());
        }

        FieldChange fc = inChanges.getFieldChange(EdiField.EDIMLBX_NAME);
        // A name change with no prior value triggers a database existence query. The
        // isUniqueInClass check below runs on every validation, whether or not the name changed.
        if (fc != null && fc.getPriorValue() == null) {

            if (isMailboxExists()) {
                return BizViolation.createFieldViolation(EdiPropertyKeys.NON_UNIQUE_MAILBOX_NAME, null, null, getEdimlbxName());    
            }            
        }

        if (!isUniqueInClass(uniqFieldList)) {
            return BizViolation.createFieldViolation(EdiPropertyKeys.NON_UNIQUE_MAILBOX_NAME, null, null, getEdimlbxName());
        }
        
        // Address and type checks run only when one of those two fields changes. Values from the
        // change set override the stored ones. For example, changing only the type to SMTP
        // validates the address already stored on the mailbox.
        if(inChanges.hasFieldChange(EdiField.EDIMLBX_COMM_ADDR) || inChanges.hasFieldChange(EdiField.EDIMLBX_COMM_TYPE)){
            String communicationAddress = getEdimlbxCommAddr();
            EdiCommunicationTypeEnum communicationType = getEdimlbxCommType();

            if(inChanges.hasFieldChange(EdiField.EDIMLBX_COMM_ADDR)){
                communicationAddress = (String)inChanges.getFieldChange(EdiField.EDIMLBX_COMM_ADDR).getNewValue();
            }

            if(inChanges.hasFieldChange(EdiField.EDIMLBX_COMM_TYPE)){
                communicationType = (EdiCommunicationTypeEnum)inChanges.getFieldChange(EdiField.EDIMLBX_COMM_TYPE).getNewValue();
            }
            if(EdiCommunicationTypeEnum.SMTP.equals(communicationType)){
                if(StringUtils.isBlank(communicationAddress)){
                    return BizViolation.createFieldViolation(EdiPropertyKeys.EDI_INVALID_EMAIL_ADDRESS, null, null, communicationAddress);
                }
                String[] emailAddresses = communicationAddress.split(",");
                for(String emailAddress: emailAddresses){
                    try{
                        EmailUtils.validateEmailAddress(emailAddress);
                    } catch (InvalidEmailAddressException e){
                        return BizViolation.createFieldViolation(EdiPropertyKeys.EDI_INVALID_EMAIL_ADDRESS, null, null, emailAddress);
                    }
                }

                //check from email address
                UserContext context = ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, ContextHelper.getThreadComplexKey());
                // The sender address is read from EDI configuration in the complex scope of the
                // thread's complex, not from the mailbox.
                String emailFrom = EdiConfig.EMAIL_FROM.getSetting(context);

                try{
                    EmailUtils.validateEmailAddress(emailFrom);
                } catch(InvalidEmailAddressException e){
                    String complexLabel = MessageTranslatorUtils.getMessage(ArgoUtils.getUserMessageTranslator(), ScopeEnum.COMPLEX.getDescriptionPropertyKey(), null);
                    // The translated label of the complex scope is passed twice as message
                    // parameters, after the rejected address.
                    return BizViolation.createFieldViolation(EdiPropertyKeys.EDI_SMTP_FROM_ADDRESS_NOT_SET, null, null, emailFrom,complexLabel,complexLabel);
                }

                //check reply to email address
                String emailReplyTo = EdiConfig.EMAIL_REPLY_TO.getSetting(context);

                try{
                    EmailUtils.validateEmailAddress(emailReplyTo);
                } catch(InvalidEmailAddressException e){
                    String complexLabel = MessageTranslatorUtils.getMessage(ArgoUtils.getUserMessageTranslator(), ScopeEnum.COMPLEX.getDescriptionPropertyKey(), null);
                    return BizViolation.createFieldViolation(EdiPropertyKeys.EDI_SMTP_REPLY_TO_ADDRESS_NOT_SET, null, null, emailReplyTo, complexLabel, complexLabel);
                }
            }

        }
        
        return bv;
        
    }

    /**
     * Compares both the new and the prior directory, case-insensitively, against the string form
     * of each file-system root. On Windows, "c:\" matches the root "C:\", while "C:" without the
     * separator does not match. Because the prior value is checked too, moving a mailbox away from
     * a root directory is also rejected.
     */
    private boolean isRootDirectory(FieldChange inFcDirectory) {
        if (inFcDirectory != null) {
            String newDirectory = (String) inFcDirectory.getNewValue();
            String priorDirectory = (String) inFcDirectory.getPriorValue();
            File[] drives = File.listRoots();
            for (int i=0; i < drives.length; i++) {
                if (drives[i].toString().equalsIgnoreCase(newDirectory) || drives[i].toString().equalsIgnoreCase(priorDirectory)) {
                    return true;
                }
            }
        }
        return false;
    }
  
    private boolean isMailboxExists() {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox");
        // The name is read from the entity's current field value, so this query sees the name
        // being validated.
        Object mlbxNameFieldValue=getFieldValue(EdiField.EDIMLBX_NAME);
        dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_NAME, mlbxNameFieldValue));
        // Any row with the same name counts, including this entity's own row if it is already
        // stored.
        return HibernateApi.getInstance().existsByDomainQuery(dq);
    }

    /**
     * Returns the files in the mailbox directory, skipping ".tmp" files, sorted with EdiFileComparator;
     * null if the directory cannot be listed.
     */
    @Nullable
    public File[] listMailboxFiles() throws BizFailure {

        // A null directory makes the File constructor throw NullPointerException before any
        // listing happens.
        File file = new File(getEdimlbxDirectory());
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File inFile) {
                // Subdirectories are skipped. The ".tmp" suffix check is case-sensitive, so a name
                // ending in ".TMP" is still listed.
                return inFile.isFile() && !inFile.getName().endsWith(".tmp");
            }
        };
       
        // listFiles returns null when the path is not a directory or cannot be read. That is why
        // this method is marked Nullable and why the sort below is guarded.
        File[] files = file.listFiles(fileFilter);

        if (files != null) {
            // The array is sorted in place, in the order defined by EdiFileComparator. An empty
            // directory returns an empty array, not null.
            Arrays.sort(files, new EdiFileComparator());
        }

        return files;
    }

}
