/*
 * Stores one EDI interchange file and moves its content between raw text and stored segments.
 * Inbound, load turns the raw message into segments. classify then groups them into one batch per
 * resolved message type, and each batch needs an active session for the trading partner. Outbound,
 * unLoad writes extract text into every session mailbox directory through a temporary file, then
 * hands the segments to a chunk processor for storage. classify(EdiInboundDao) works only after
 * segments are stored, because it finds the standard by looking them up. Purging first deletes the
 * transactions, keywords and segments of very large batches in fixed-size chunks, then runs the
 * inherited purge.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.EdiExtractor;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.edimodel.AnsiEdiClassifier;
import com.talbero.edi.business.edimodel.EdiClassifier;
import com.talbero.edi.business.edimodel.EdiInboundDao;
import com.talbero.edi.business.edimodel.EdiSegmentChunkProcessor;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.edimodel.EdifactEdiClassifier;
import com.talbero.edi.business.edimodel.XmlEdiClassifier;
import com.talbero.edi.business.util.EdifactUtil;
import com.talbero.edi.business.util.X12Util;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BatchKeys;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.io.FileTypeEnum;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.quartz.JobExecutionContext;

/**
 * Entity tied to a mailbox and trading partner that owns the batches built from it; it is saved
 * through HibernateApi and looks up data through the EdiFinder bean.
 */
@SuppressWarnings("serial")
public class EdiInterchange extends EdiInterchangeHbr {

	private static final Logger LOGGER = Logger.getLogger(EdiInterchange.class);
	/**
	 * Charset used in unLoad when the session file extension contains xml or XML, or when the
	 * session has no message map.
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Pattern applied to the header date and time joined together: a six-digit date followed by a
	 * four-digit time, read as year, month, day, hour and minute.
	 */
	private static final String DATE_FORMAT = "yyMMddHHmm";
	/**
	 * Initial capacity of each segment chunk map built in unLoad.
	 */
	private static final int MAP_INIT_CAPACITY = 100;
	/**
	 * Segments per chunk passed to EdiSegmentChunkProcessor; 250 segments give chunks of 100, 100
	 * and 50.
	 */
	private static final int EDI_SEGMENT_PROCESS_MAP_SIZE = 100;
	/**
	 * Transaction or segment count above which purge deletes a batch's children in chunks; 10001
	 * triggers it, 10000 does not.
	 */
	private static final int MAX_ROW_COUNT = 10000;
	/**
	 * Number of keys handed to BatchKeys for each chunk of a batch delete.
	 */
	private static final int BATCH_LIMIT = 1000;

    public EdiInterchange() {
        super();
    }

    /**
     * Builds an unsaved interchange whose partner and direction are copied from the mailbox, with
     * received set to now and status COMPLETE; delimiters stay null until load or unLoad fills
     * them in.
     */
    public EdiInterchange(String inFileName, EdiMailbox inMailbox) {
        super();
        setEdiintTradingPartner( inMailbox.getEdimlbxTradingPartner());
        setEdiintMailbox(inMailbox);
        setEdiintFileName(inFileName);
        setEdiintDirection( inMailbox.getEdimlbxDirection());
        setEdiintReceived(new Date());
        setEdiintStatus(EdiStatusEnum.COMPLETE);
    }

    /**
     * Same as the two-argument constructor but records the delimiters, so load and unLoad use them
     * instead of their defaults.
     */
    public EdiInterchange(String inFileName, String inDelimeters, EdiMailbox inMailbox) {
        super();
        setEdiintTradingPartner( inMailbox.getEdimlbxTradingPartner());
        setEdiintMailbox(inMailbox);
        setEdiintFileName(inFileName);
        setEdiintDirection( inMailbox.getEdimlbxDirection());
        setEdiintReceived(new Date());
        setEdiintDelimiters(inDelimeters);
        setEdiintStatus(EdiStatusEnum.COMPLETE);
    }

    /**
     * Saves right away so the interchange has a key before any batch or segment refers to it.
     */
    public static EdiInterchange create(String inFileName, String inDelimeters, EdiMailbox inMailbox) {
        EdiInterchange interchange = new EdiInterchange(inFileName,inDelimeters,inMailbox);
        HibernateApi.getInstance().save(interchange);
        return interchange;
    }

    /**
     * Saved form of the two-argument constructor; delimiters start as null.
     */
    public static EdiInterchange create(String inFileName, EdiMailbox inMailbox) {
        EdiInterchange interchange = new EdiInterchange(inFileName,inMailbox);
        HibernateApi.getInstance().save(interchange);
        return interchange;
    }

    /**
     * Judges XML only from the file name through FileTypeEnum, without reading content; a null
     * name or an unrecognised type gives false.
     */
    public boolean isXmlDocument() {
        boolean isXml = false;
        String fileName = getEdiintFileName();
        if (fileName != null) {
            try {
                FileTypeEnum fileType = FileTypeEnum.getFileType(fileName);
                if (FileTypeEnum.XML.equals(fileType)) {
                    isXml = true;
                }
            } catch (IllegalArgumentException e) {
                // unknown file type: treated as not XML
            }
        }
        return isXml;
    }

    /**
     * Deprecated use "load(byte [] inEdiMsg)" .
     */
    @Deprecated
    public void load(String inEdiFile) {
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Interchange file " + inEdiFile);
            }
            // With no stored delimiters, the single quote is saved on the entity before
            // classifying, so later steps read the same value.
            String delimeters = getEdiintDelimiters();
            if (delimeters == null) {
                // EDIFACT uses quotes as delimiter
                delimeters = "'";
                setEdiintDelimiters(delimeters);
                HibernateApi.getInstance().saveOrUpdate(this);
            }
            // The String form of classify splits only on the first character of the delimiters
            // string.
            classify(inEdiFile, delimeters);
        } catch (Exception e) {
            // Any failure during classification, including a BizViolation, reaches the caller as a
            // BizFailure.
            throw new BizFailure(EdiPropertyKeys.UNABLE_TO_LOAD_GIVEN_FILE, e, null);
        }

    }

    /**
     * load()
     * <p>
     * This method is called to iterate the interchange, reading the segments,
     * assigning the segments with the proper message types.
     */
    public void load(byte [] inEdiMsg) {
        try {
            String delimiterStr = getEdiintDelimiters();
            byte delimiterByte;
            if (delimiterStr == null) {
                // EDIFACT uses quotes as delimiter
                delimiterStr = "'";
                setEdiintDelimiters(delimiterStr);
                HibernateApi.getInstance().saveOrUpdate(this);
            }
            // The stored value may be the two-character text backslash-n or backslash-r, which is
            // mapped to the real control byte. Any other value uses the first byte of its
            // default-charset encoding, so exactly one delimiter byte is used.
            if("\\n".equals(delimiterStr)){
                delimiterByte = '\n';
            }else if("\\r".equals(delimiterStr)){
                delimiterByte = '\r';
            }else
                delimiterByte = delimiterStr.getBytes()[0];
            classify(inEdiMsg, delimiterByte);
        } catch (Exception e) {
            throw new BizFailure(EdiPropertyKeys.UNABLE_TO_LOAD_GIVEN_FILE, e, null);
        }
    }


    /**
     * This method create a given file in the respective Directory
     *
     * @param inBatch
     * @param inEdiText
     * @param inGoXmlDelimiter
     */
    public void unLoad(EdiBatch inBatch,String inEdiText,String inGoXmlDelimiter) {
        // Passes no extract DAO, so no receiver id is added for extra mailboxes and segments are
        // stored under the thread's user context.
        unLoad(inBatch, inEdiText, inGoXmlDelimiter, null);
    }

    /**
     * This method create a given file in the respective Directory
     *
     * @param inBatch
     * @param inEdiText
     * @param inEdiExtractDao
     */
    public void unLoad(EdiBatch inBatch,String inEdiText,String inGoXmlDelimiter, EdiExtractDao inEdiExtractDao) {
        // The batch's session supplies the message map and delimiter; the text is written to every
        // session mailbox directory first, and segments are stored afterwards only when a map
        // exists.
        try {
            EdiMessageMap map = null;
            String sessionDelimiter = "";
            // Get the native file with content.
            String formattedEdiTxt = inEdiText;
            if(inBatch != null) {
                map = inBatch.getEdibatchSession().getEdisessMsgMap();
                sessionDelimiter = inBatch.getEdibatchSession().getEdisessDelimeter();
            }
            // Without a GoXML delimiter the map's standard one is used. EdiUtil.getDelimiter then
            // picks the segment delimiter from the session value, the GoXML value and the map, and
            // it is saved only if none was stored yet.
            if (EdiUtil.isEmpty(inGoXmlDelimiter) && map != null) {
                inGoXmlDelimiter = EdiUtil.getStandardDelimiter(map);
            }
            String delimiter = EdiUtil.getDelimiter(sessionDelimiter, inGoXmlDelimiter, map);
            if(getEdiintDelimiters() == null) {
                setEdiintDelimiters(delimiter);
                HibernateApi.getInstance().saveOrUpdate(this);
            }

            // Every session mailbox directory is collected and created if missing; the primary
            // mailbox directory is kept so additional mailboxes can be told apart from it.
            List directories = new ArrayList();
            EdiMailbox primaryMlbx = getFndr().findPrimaryMailboxBySession(inBatch.getEdibatchSession());
            String primaryMlbxDir = primaryMlbx.getEdimlbxDirectory();
            List sessMlbxsList = getFndr().findEdiSessionMailboxesForSession(inBatch.getEdibatchSession());
            for(Iterator sessMlbxIt = sessMlbxsList.iterator(); sessMlbxIt.hasNext();) {
                EdiSessionMailbox sessionMlbx = (EdiSessionMailbox)sessMlbxIt.next();
                EdiMailbox mlbx = sessionMlbx.getEdisessmlbxMailbox();
                File mlbxdirectory = new File(mlbx.getEdimlbxDirectory());
                directories.add(mlbx.getEdimlbxDirectory());
                if(!mlbxdirectory.exists()) {
                    mlbxdirectory.mkdirs();
                }
            }

            String addMlbxReceiverId;
            String fileDirectory;
            for(Iterator it = directories.iterator(); it.hasNext();) {
                fileDirectory = (String)it.next();

                // Reset for each directory so text rewritten for one additional mailbox does not
                // carry over to the next.
                addMlbxReceiverId = null;
                formattedEdiTxt = inEdiText;

                EdiExtractor edixtr = inEdiExtractDao != null ? inEdiExtractDao.getExtractor() : null;
                // The text is rewritten with a receiver id only when the DAO has an extractor, the
                // session has more than one mailbox, and this directory is not the primary one;
                // the primary directory gets the text unchanged.
                if(edixtr != null && sessMlbxsList.size()>1 && !primaryMlbxDir.equals(fileDirectory)) {
                    addMlbxReceiverId = getAddMlbxReceiverId(inEdiExtractDao, sessMlbxsList, fileDirectory);
                    // Update the native file with additional mailbox content.
                    formattedEdiTxt = edixtr.addMultipleMailBox(inEdiExtractDao, inEdiText, addMlbxReceiverId);
                }

                // Content goes to a .tmp file beside the target and is then renamed, so the final
                // name appears only after writing ends; if that .tmp file already exists, nothing
                // is written to this directory.
                File originalFile = new File(fileDirectory + File.separator + getEdiintFileName());
                File tmpFile = new File(originalFile + ".tmp");
                if (!tmpFile.exists()) {
                    tmpFile.createNewFile();
                    if(inBatch != null) {
                        // The carriage-return setting is read at complex scope, but if the
                        // session's own settings contain that config id, the session-level value
                        // replaces it.
                        boolean isExtractWithCr = ArgoConfig.EXTRACT_NEW_LINE_WITH_CARRIAGE_RETURN.
                                isOn(ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, inBatch.getEdibatchSession().getEdisessComplex().getCpxGkey()));
                        Set<EdiSetting> settings = inBatch.getEdibatchSession().getEdisessSettings();
                        if (settings != null) {
                            for (EdiSetting setting : settings) {
                                if (setting.getEdistngConfigId().equals(ArgoConfig.EXTRACT_NEW_LINE_WITH_CARRIAGE_RETURN.getConfigId())) {
                                    isExtractWithCr = ArgoConfig.EXTRACT_NEW_LINE_WITH_CARRIAGE_RETURN.
                                            isOn(inBatch.getEdibatchSession(), ContextHelper.getThreadUserContext());
                                    break;
                                }
                            }
                        }
                        // With carriage returns on, a newline delimiter becomes "\r\n", which also
                        // changes how segments are split further down.
                        if (isExtractWithCr && ("\n".equals(delimiter)|| "\\n".equals(delimiter))){
                            delimiter = "\r\n";
                        }

                        // Handle the business logic only for GoXML type of mapping.
                        if(EdiUtil.isNotEmpty(inGoXmlDelimiter) && formattedEdiTxt.contains(inGoXmlDelimiter) && !inGoXmlDelimiter.equals(delimiter)) {
                            StringTokenizer stringTokenizer = new StringTokenizer(formattedEdiTxt, inGoXmlDelimiter);
                            StringBuilder concatEdiText = new StringBuilder();

                            while (stringTokenizer.hasMoreTokens()) {
                                String nextToken = stringTokenizer.nextToken();
                                if(nextToken.trim().isEmpty()) {
                                    break;
                                }
                                if (nextToken.contains("\n")) {
                                    nextToken = nextToken.replace("\n", "");
                                }
                                concatEdiText.append(nextToken);
                                concatEdiText.append(inGoXmlDelimiter);
                                concatEdiText.append(delimiter);
                            }
                            formattedEdiTxt = concatEdiText.toString();
                        }
                        // Convert bare "\n" line endings to "\r\n"
                        if (isExtractWithCr && !formattedEdiTxt.contains("\r\n") && formattedEdiTxt.contains("\n")) {
                            formattedEdiTxt = formattedEdiTxt.replaceAll("\n", "\r\n");
                        }
                    }
                    // Make sure to use UTF file writer for XML files for proper delimiter characters
                    String sessFileExt = StringUtils.trimToEmpty(inBatch.getEdibatchSession().getEdisessFileExt());

                    if (sessFileExt.contains("xml") || sessFileExt.contains("XML") || (map == null)) {
                        FileUtil.writeFileWithEncoding(formattedEdiTxt, tmpFile, DEFAULT_ENCODING);
                    } else {
                        FileUtil.writeToFile(formattedEdiTxt, tmpFile);
                    }
                    // renameTo reports failure by returning false rather than throwing, so the
                    // false case becomes a BizFailure naming both files.
                    boolean success = tmpFile.renameTo(originalFile);
                    if (!success) {
                        throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_RENAME_FILE, null, tmpFile, originalFile);
                    }
                }
            }

            // Segments are stored only when a message map exists and the message
            // is neither a discharge list nor of the XML standard
            if (map != null) {
                EdiMessageClassEnum msgClass = map.getEdimapEdiMsgType().getEdimsgClass();
                if (!EdiMessageClassEnum.DISCHLIST.equals(msgClass) && (map.getEdimapEdiMsgType() == null
                              || !EdiMessageStandardEnum.XML.getKey().equals(map.getEdimapEdiMsgType().getEdimsgStandard().getKey()))) {
                    // StringTokenizer treats every character of the delimiter as a separator, so
                    // with "\r\n" both characters split segments, and empty tokens are skipped.
                    StringTokenizer st = new StringTokenizer(inEdiText.trim(), delimiter);
                    Long segmentSeq = 0L;

                    // Zero tokens means the trimmed text is empty or holds only delimiter
                    // characters, which is reported as a delimiter mismatch.
                    if(st.countTokens() == 0){
                        throw BizViolation.create(EdiPropertyKeys.EDI_SESSION_DELIMITER_MISMATCH,
                                                  null,delimiter);
                    }
                    // Holds the segments up to EDI_SEGMENT_PROCESS_MAP_SIZE
                    Map<Long, String> chunkProcessMap = new HashMap<Long, String>(MAP_INIT_CAPACITY);
                    List<Map<Long, String>> chunkProcessMapList = new LinkedList<Map<Long, String>>();
                    while(st.hasMoreTokens()) {
                        String segment = st.nextToken();
                        // Each token gets the delimiter back; tokens starting with the EDIFACT
                        // delimiter header are not trimmed and are never joined with the next
                        // token.
                        segment = segment.startsWith(EdifactUtil.EDIFACT_DELIMETERHEADER) ? segment + delimiter : segment.trim() + delimiter;
                        StringBuilder buf = new StringBuilder(segment);
                        String specialSegment = null;
                        // added to handle SEL segment where "?" is in it's last element
                        if(EdiMessageStandardEnum.EDIFACT.equals(map.getEdimapEdiMsgType().getEdimsgStandard())) {
                            if(!segment.startsWith(EdifactUtil.EDIFACT_DELIMETERHEADER)) {
                                while(segment.trim().endsWith("?" + delimiter) && st.hasMoreTokens()) {
                                    segment = (st.nextToken().trim()) + delimiter;
                                    buf.append(segment);
                                }
                            }
                            segment = buf.toString().trim();
                            specialSegment = handleSpecialCharactersInSealSegment(segment);
                        }
                        segment = specialSegment != null ? specialSegment : buf.toString().trim();
                        // The received date is replaced from the X12 or EDIFACT interchange header
                        // only for receive-direction batches.
                        if (segment.startsWith(X12Util.X12_INTERCHANGEHEADER)) {
                            if(EdiMessageDirectionEnum.R.equals(inBatch.getEdibatchDirection())) {
                                setEdiintReceived(getEdiDateTime(segment, EdiMessageStandardEnum.X12));
                            }
                        } else if (segment.startsWith(EdifactUtil.EDIFACT_INTERCHANGEHEADER) &&
                                EdiMessageDirectionEnum.R.equals(inBatch.getEdibatchDirection())) {
                            setEdiintReceived(getEdiDateTime(segment, EdiMessageStandardEnum.EDIFACT));
                        }
                        // Add each edi segment to chunkProcessMap
                        segmentSeq++;
                        // Sequence numbers start at 1 and continue across chunks, so together the
                        // chunk maps hold keys 1 to n with no gaps.
                        chunkProcessMap.put(segmentSeq, segment);
                        // Process the segments at process map limit
                        if (segmentSeq % EDI_SEGMENT_PROCESS_MAP_SIZE == 0){
                            chunkProcessMapList.add(chunkProcessMap);
                            // Reset the map for next batch
                            chunkProcessMap = new HashMap<Long, String>(MAP_INIT_CAPACITY);
                        }
                    }
                    // Keep the remaining segments that did not fill a whole chunk
                    if(!chunkProcessMap.isEmpty()){
                        chunkProcessMapList.add(chunkProcessMap);
                    }
                    /* Check if the edi segment map list is having any edi segments
                     * If its having least or more, process parallel to persist edi segments
                     */
                    if(!chunkProcessMapList.isEmpty()){
                        // Get edi job context from inEdiExtractDao itself
                        JobExecutionContext jobExecutionContext = inEdiExtractDao != null ? inEdiExtractDao.getEdiJobContext() : null;
                        // Get UserContext from inEdiExtractDao itself
                        UserContext userContext = inEdiExtractDao != null ? inEdiExtractDao.getEdiUserContext() :
                                ContextHelper.getThreadUserContext();
                        // The whole chunk list goes over at once with the batch key. The job and
                        // user contexts come from the DAO if one is given; otherwise there is no
                        // job context and the thread's user context is used.
                        EdiSegmentChunkProcessor ediSegmentProcessWorker = new EdiSegmentChunkProcessor();
                        ediSegmentProcessWorker.persistEdiSegments(inBatch.getGkey(), jobExecutionContext, userContext,
                                chunkProcessMapList);
                    }
                }
            }
        } catch (BizFailure inBizFailure){
            // A BizFailure passes through unchanged; any other exception is wrapped with the file
            // name.
            throw inBizFailure;
        } catch (Exception inEx) {
            throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_UNLOAD_FILE, inEx, getEdiintFileName(), inEx);
        }
    }

    /**
     * Method to handle special characters in seal segment: escapes a lone release character ('?').
     * @param inSegment
     */
    private String handleSpecialCharactersInSealSegment(String inSegment){
        // Only the first '?' is checked, and only when at least two characters follow it. It is
        // doubled if the next character is not '+', ':' or a quote, or if the three characters are
        // "?+S" or "?+C": "SEL+A?B1'" becomes "SEL+A??B1'".
        if(inSegment.trim().startsWith("SEL")){
            StringBuilder buf = new StringBuilder(inSegment);
            int indexOf = inSegment.indexOf('?');
            if(indexOf > -1 && (indexOf + 3) <= inSegment.length()){
                String substring = inSegment.substring(indexOf, indexOf + 2);
                if(!(substring.equals("?+") || substring.equals("?:") || substring.equals("?'"))){
                    buf.insert(indexOf, '?');
                }
                else{
                    substring = inSegment.substring(indexOf, indexOf + 3);
                    if(substring.equals("?+S") || substring.equals("?+C")){
                        buf.insert(indexOf, '?');
                    }
                }
                inSegment = buf.toString().trim();
            }
        }
        return inSegment;
    }
    /**
     * DEPRECATED: use goXml delimiter to find the segments in the edi in bound file
     * @param inFile
     * @param inDelimiters
     */
    @Deprecated
    public void classify(String inFile, String inDelimiters) throws BizViolation {
        // Only the first delimiter character splits segments. A segment is stored only once a
        // batch exists, so segments before the first batch are not kept, apart from the held
        // EDIFACT interchange header.
        String segdelimiter = inDelimiters.substring(0, 1);
        StringTokenizer st = new StringTokenizer(inFile, segdelimiter);
        EdiBatch ediBatch = null;
        Long segmentSeq = 0L;
        Map batchesMap = new HashMap();
        EdiTradingPartner ediPartner = null;
        String ediMsgVersion = "";
        String ediMsgReleaseNbr = "";
        String ediMsgId = "";
        String headerSegment = "";
        String bgmSegment = "";
        while (st.hasMoreTokens()) {
            String segment = st.nextToken().trim();

            // Handle X12 Interchange Header
            if (segment.startsWith(X12Util.X12_INTERCHANGEHEADER)) {
                // The X12 interchange header gives the partner from field 3 and the received date;
                // version and release come from characters 0-3 and 3-7 of field 9.
                ediPartner = getEdiPartner(segment, EdiMessageStandardEnum.X12);
                setEdiintTradingPartner(ediPartner);
                setEdiintReceived(getEdiDateTime(segment, EdiMessageStandardEnum.X12));

                String code = X12Util.parse(segment,9);
                if (code.length() >= 7) {
                    // The version and release are taken only when the ISA version field has at
                    // least 7 characters.
                    ediMsgVersion = code.substring(0, 3);
                    ediMsgReleaseNbr = code.substring(3, 7);
                }
            }

            // Handle Edifact Interchange Header
            if (segment.startsWith(EdifactUtil.EDIFACT_INTERCHANGEHEADER)) {
                headerSegment = segment;
                ediPartner = getEdiPartner(segment, EdiMessageStandardEnum.EDIFACT);
                setEdiintTradingPartner(ediPartner);
                setEdiintReceived(getEdiDateTime(segment, EdiMessageStandardEnum.EDIFACT));
            } else {
                // Every segment except the EDIFACT interchange header advances the sequence. The
                // held header is stored under the first message header's number, which then moves
                // on, so UNB gets 1 and UNH gets 2.
                segmentSeq++;
            }



            // x12 Message Header
            if (segment.startsWith(X12Util.X12_MESSAGEHEADER)) {
                // Each X12 message header resolves its batch from its id plus the version and
                // release read from the interchange header, with no message class.
                ediMsgId = X12Util.parse(segment,1);
                // To handle resolution when Functional Group Header is skipped
                EdiMessageType ediMessageType = EdiMessageType.resolveEdiMessageType(ediMsgId, ediMsgVersion, ediMsgReleaseNbr, null, getEdiintMailbox());
                ediBatch = findOrCreateBatch(batchesMap, ediPartner, ediMessageType);
            }


            // Handle Edifact Message Header
            if (segment.startsWith(EdifactUtil.EDIFACT_MESSAGEHEADER)) {
                String ediInterchangeNbr = EdifactUtil.parse(segment, 1,0);
                setEdiintInterchangeNbr(ediInterchangeNbr);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("interchange: " + ediInterchangeNbr);
                }

                ediMsgId = EdifactUtil.parse(segment, 2, 0);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("message id: " + ediMsgId);
                }

                // The version becomes the last two characters of element 2 component 4 when that
                // value is longer than two. Otherwise it is left as is and set from component 1
                // only if still empty, so a later message can inherit an earlier version.
                String ediStandard = EdifactUtil.parse(segment, 2,4);
                if (ediStandard.length() > 2) {
                    ediMsgVersion = ediStandard.substring(ediStandard.length() - 2, ediStandard.length());
                }
                if (ediMsgVersion.isEmpty()) {
                    ediMsgVersion = EdifactUtil.parse(segment, 2,1);
                }
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("version: " + ediMsgVersion);
                }

                ediMsgReleaseNbr = EdifactUtil.parse(segment, 2,2);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("release nbr: " + ediMsgReleaseNbr);
                }


                // An existing batch is kept here; a following BGM segment may replace it.
                if (ediBatch == null) {
                    EdiMessageType ediMessageType = EdiMessageType.resolveEdiMessageType(ediMsgId, ediMsgVersion, ediMsgReleaseNbr, null, getEdiintMailbox());
                    ediBatch = findOrCreateBatch(batchesMap, ediPartner, ediMessageType);
                }

                if(headerSegment != null) {
                    // headerSegment starts as "", so this also runs when no UNB was seen.
                    EdiSegment.create(headerSegment + segdelimiter, segmentSeq, ediBatch);
                    ediBatch.incrementSegmentCount();
                    segmentSeq++;
                    headerSegment = null;
                }
            }

            // Handle Edifact Bgm Header
            if (segment.startsWith(EdifactUtil.EDIFACT_BGMHEADER)) {
                bgmSegment = segment;

                // The message class is mapped from BGM element 2 component 0, and the resulting
                // batch replaces the current one.
                String ediMsgClass = EdifactUtil.parse(segment, 2,0);
                EdiMessageType ediMessageType = EdiMessageType.resolveEdiMessageType(ediMsgId, ediMsgVersion, ediMsgReleaseNbr, EdifactUtil.getMsgClassForBgmValue(ediMsgClass), getEdiintMailbox());
                ediBatch = findOrCreateBatch(batchesMap, ediPartner, ediMessageType);
            }

            // If we don't have a batch now we look for temporary.
            if(ediBatch == null && ediMsgId != null && !ediMsgId.isEmpty() && bgmSegment =="") {
                EdiMessageType ediMessageType = EdiMessageType.resolveEdiMessageType(ediMsgId, ediMsgVersion, ediMsgReleaseNbr, null, getEdiintMailbox());
                ediBatch = findOrCreateBatch(batchesMap, ediPartner, ediMessageType);
            }

            // Add to the current batch.
            if (ediBatch != null) {
                // Each stored segment gets the delimiter character back, and the batch's segment
                // count grows by one.
                EdiSegment.create(segment + segdelimiter, segmentSeq, ediBatch);
                ediBatch.incrementSegmentCount();
            }
        }
    }

    /**
     * classify()
     * @param inDao dao
     *  <p>
     *  This method is responsible for creating the proper classifier for
     *  the interchange.
     */
    public void classify(EdiInboundDao inDao) throws BizViolation {
        // Needs the interchange's segments already stored unless the file name is XML, because the
        // standard is found by looking them up; the chosen classifier then supplies partner,
        // received date and interchange number.
        EdiMessageStandardEnum standard = resolveEdiStandard();

        EdiClassifier classifier;
        if (EdiMessageStandardEnum.EDIFACT.equals(standard)) {
            classifier = new EdifactEdiClassifier(this, inDao);
        } else if (EdiMessageStandardEnum.XML.equals(standard)) {
            classifier = new XmlEdiClassifier(this, inDao);
        } else if (EdiMessageStandardEnum.X12.equals(standard)) {
            classifier = new AnsiEdiClassifier(this, inDao);
        } else {
            throw BizViolation.create(EdiPropertyKeys.CLASSIFY_UNSUPPORTED_STANDARD, null, standard);
        }

        // Setup the selected classifier to apply the edi partner and interchange received date.
        EdiTradingPartner partner = classifier.getEdiPartner();
        setEdiintTradingPartner(partner);

        Date received = classifier.getEdiDateTime();
        setEdiintReceived(received);

        String interchangeNbr = classifier.getEdiInterchangeNumber();
        setEdiintInterchangeNbr(interchangeNbr);
    }

    /**
     * resolveEdiStandard()
     *
     * @throws com.talbero.framework.util.BizViolation
     *  <p>
     *  This method resolves the edi standard by looking at the segments.
     */
    @Nullable
    private EdiMessageStandardEnum resolveEdiStandard() throws BizViolation {
        // An XML file name decides first. Otherwise a stored EDIFACT message header gives EDIFACT,
        // then a stored X12 message header gives X12, and with neither an
        // INVALID_INTERCHANGE_HEADER violation is thrown, so null is never returned.
        EdiMessageStandardEnum standard = null;
        if (isXmlDocument()){
            standard = EdiMessageStandardEnum.XML;
        } else {
            List edifactheaders = getFndr().findEdiSegments(this, EdifactUtil.EDIFACT_MESSAGEHEADER);
            if (edifactheaders == null || edifactheaders.isEmpty()) {
                List ansiheaders = getFndr().findEdiSegments(this, X12Util.X12_MESSAGEHEADER);
                if (!(ansiheaders == null || ansiheaders.isEmpty())) {
                    standard = EdiMessageStandardEnum.X12;
                }
            } else {
                standard = EdiMessageStandardEnum.EDIFACT;
            }
        }
        if (standard == null) {
            throw BizViolation.create(EdiPropertyKeys.INVALID_INTERCHANGE_HEADER, null);
        }
        return standard;
    }


	/**
	 * classify()
	 * 
	 * @param inEdiMsg
	 *            <p>
	 *            This Method read the Complete inEdiMsg with inDelimiter and
	 *            Analyse each token and create batch and store the segments in
	 *            the table.
	 */
	public void classify(byte[] inEdiMsg, byte inDelimiter) throws BizViolation {
		// Scans the bytes once, cutting a segment at each delimiter byte. Interchange and group
		// headers are held until the first message header, and each stored segment goes into the
		// batch of its resolved message type.
		EdiBatch ediBatch = null;
		Long segmentSeq = 0L;
		Map batchesMap = new HashMap();
		EdiTradingPartner ediPartner = null;
		String ediMsgVersion = "";
        String ediMsgReleaseNbr = "";
        String headerSegment1 = "";
		String headerSegment2 = "";
		String bgmSegment = "";
		String ediMsgId = "";
		int count = 0;
        LOGGER.warn("classify: start.");

        StringBuilder buf = new StringBuilder();

		// One step past the end ends a trailing segment that has no terminating delimiter of its own.
		for (int i = 0; i <= inEdiMsg.length; i++) {
			// Each byte is appended as a single char, so the bytes are not decoded through any
			// charset.
			byte b = i < inEdiMsg.length ? inEdiMsg[i] : inDelimiter;

			if (b != inDelimiter) {
				buf.append((char)b);
				continue;
			}

			String segment = buf.toString().trim();
			buf.setLength(0);
			// At the extra step, an empty buffer means the data ended with a delimiter, so there
			// is nothing left to store; empty segments in the middle are still processed.
			if (i == inEdiMsg.length && segment.isEmpty()) {
				break;
			}



			// Interchange Header
			if (segment.startsWith(X12Util.X12_INTERCHANGEHEADER)) {
				// The X12 interchange header is held, and its field 13 becomes the interchange
				// number.
				headerSegment1 = segment;

				String ediInterchangeNbr = X12Util.parse(segment,13);
				setEdiintInterchangeNbr(ediInterchangeNbr);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("interchange: " + ediInterchangeNbr);
				}
			}

			// Functional Group Header
			else if (segment.startsWith(X12Util.X12_FUNCTIONALGROUPHEADER)) {
				headerSegment2 = segment;

				// Here partner and received date come from the functional group header, with
				// version from characters 0-2 and release from characters 2-6 of field 8.
				ediPartner = getEdiPartner(segment, EdiMessageStandardEnum.X12);
				setEdiintTradingPartner(ediPartner);
				setEdiintReceived(getEdiDateTime(segment, EdiMessageStandardEnum.X12));

				String code = X12Util.parse(segment,8);
				ediMsgVersion = code.substring(0, 2);
				ediMsgReleaseNbr = code.substring(2, 6);
			}

			// Handle Edifact Interchange Header
			else if (segment.startsWith(EdifactUtil.EDIFACT_INTERCHANGEHEADER)) {
				headerSegment1 = segment;

				ediPartner = getEdiPartner(segment, EdiMessageStandardEnum.EDIFACT);
				setEdiintTradingPartner(ediPartner);
				setEdiintReceived(getEdiDateTime(segment, EdiMessageStandardEnum.EDIFACT));
			} else {
				// ISA, GS and UNB headers do not advance the sequence; every other segment does.
				// For ISA, GS, ST: ST raises it to 1, ISA is stored at 1, GS at 2, and ST at 3.
				segmentSeq++;
			}

			// Handle X12 Message Header
			if (segment.startsWith(X12Util.X12_MESSAGEHEADER)) {
				ediMsgId = X12Util.parse(segment,1);
				// To handle resolution when Functional Group
				// Header is skipped
				ediBatch = getEdiBatch(batchesMap, ediPartner, ediMsgId, ediMsgVersion, ediMsgReleaseNbr, null);

				if (headerSegment1 != null) {
					segmentSeq = createHeaderSegment(headerSegment1 + (char)b,segmentSeq, ediBatch);
					headerSegment1 = null;
				}
				if (headerSegment2 != null) {
					segmentSeq = createHeaderSegment(headerSegment2 + (char)b, segmentSeq, ediBatch);
					headerSegment2 = null;
				}

			}

			// Handle Edifact Message Header
			else if (segment.startsWith(EdifactUtil.EDIFACT_MESSAGEHEADER)) {
				String ediInterchangeNbr = EdifactUtil.parse(segment,1,0);
				setEdiintInterchangeNbr(ediInterchangeNbr);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("interchange: " + ediInterchangeNbr);
				}

				ediMsgId = EdifactUtil.parse(segment, 2,0);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("message id: " + ediMsgId);
				}

				String ediStandard = EdifactUtil.parse(segment, 2,4);
				if (ediStandard.length() > 2) {
					ediMsgVersion = ediStandard.substring(ediStandard.length() - 2, ediStandard.length());
				}
				if (ediMsgVersion.isEmpty()) {
					ediMsgVersion = EdifactUtil.parse(segment, 2,1);
				}
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("version: " + ediMsgVersion);
				}


				ediMsgReleaseNbr = EdifactUtil.parse(segment, 2,2);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("release nbr: " + ediMsgReleaseNbr);
				}

				// For EDIFACT, a batch already chosen is kept, and the held interchange header is
				// stored with it.
				if (ediBatch == null) {
					ediBatch = getEdiBatch(batchesMap, ediPartner, ediMsgId, ediMsgVersion, ediMsgReleaseNbr, null);
				}

				if (headerSegment1 != null) {
					segmentSeq = createHeaderSegment(headerSegment1 + (char)b,segmentSeq, ediBatch);
					headerSegment1 = null;
				}
			}

			// Handle Edifact Bgm Header
			if (segment.startsWith(EdifactUtil.EDIFACT_BGMHEADER)) {
				bgmSegment = segment;

				String ediMsgClass = EdifactUtil.parse(segment,2,0);
				ediBatch = getEdiBatch(batchesMap, ediPartner, ediMsgId, ediMsgVersion, ediMsgReleaseNbr, EdifactUtil.getMsgClassForBgmValue(ediMsgClass));
			}

			// If we don't have a batch now we look for temporary, once a message id is known.
			if (ediBatch == null && bgmSegment == "" && !ediMsgId.isEmpty()) {
				ediBatch = getEdiBatch(batchesMap, ediPartner, ediMsgId, ediMsgVersion, ediMsgReleaseNbr, null);
			}

			if (ediBatch != null) {
				// The byte appended back is always the delimiter, because only delimiter bytes
				// reach this point.
				EdiSegment.create(segment + (char)b, segmentSeq, ediBatch);
				ediBatch.incrementSegmentCount();
                // Logs when count is 0, 100, 200 and so on, shown as segment #1, #101 and #201
                // because count is read after the increment.
                if (count++ % 100 == 0) {
                    LOGGER.warn("classify: segment #" + count + " = " + segment);
				}
			}
		}

        LOGGER.warn("classify: finish.\n");
    }

	/**
	 * Picks the receiver id of a session mailbox in this directory whose id is set and differs
	 * from the DAO's interchange recipient id. If several match, the last one in the list wins; if
	 * none match, the result is null.
	 */
	protected String getAddMlbxReceiverId(EdiExtractDao inEdiExtractDao, List inSessMlbxsList, String inFileDirectory) {
		String addMlbxReceiverId = null;
		for(Iterator sessMlbxIt = inSessMlbxsList.iterator(); sessMlbxIt.hasNext();) {
			EdiSessionMailbox sessionMlbx = (EdiSessionMailbox)sessMlbxIt.next();
			EdiMailbox mlbx = sessionMlbx.getEdisessmlbxMailbox();
			String mlbxReceiverId = mlbx.getEdimlbxReceiverId();
			if(mlbx.getEdimlbxDirectory().equals(inFileDirectory) && mlbxReceiverId != null
					&& !mlbxReceiverId.equals(inEdiExtractDao.getInterchangeRecipientId())) {
				addMlbxReceiverId = mlbxReceiverId;
			}
		}
		return addMlbxReceiverId;
	}

	@NotNull
	private EdiBatch getEdiBatch(Map inBatchesMap, EdiTradingPartner inEdiPartner, String ediMsgId,
                                   String ediMsgVersion, String ediMsgReleaseNbr, EdiMessageClassEnum msgClass) throws BizViolation {
		// Resolves the message type from id, version, release, optional class and this
		// interchange's mailbox, then reuses or creates its batch.
		EdiMessageType ediMessageType = EdiMessageType.resolveEdiMessageType(ediMsgId, ediMsgVersion, ediMsgReleaseNbr, msgClass, getEdiintMailbox());
		return findOrCreateBatch(inBatchesMap, inEdiPartner, ediMessageType);
	}

	/**
	 * Stores a held header at the given number and returns the next one, which the caller must
	 * adopt to keep the numbers in order.
	 */
	private static Long createHeaderSegment(String inHeaderSegment, Long inSeq, @NotNull EdiBatch inEdiBatch) {
		EdiSegment.create(inHeaderSegment, inSeq, inEdiBatch);
		inEdiBatch.incrementSegmentCount();
		return inSeq + 1;
	}

	@Nullable
	private Date getEdiDateTime(String inSegment, EdiMessageStandardEnum inStandard) {
		// X12 uses fields 5 and 6; EDIFACT uses element 4, components 0 and 1. Both are joined and
		// parsed with DATE_FORMAT, and text that cannot be parsed raises CLASSIFY_FAILURE. Any
		// other standard returns null.
		Date date = null;
		if (inStandard.equals(EdiMessageStandardEnum.X12)) {
			String strDate = X12Util.parse(inSegment,5);
			String strTime = X12Util.parse(inSegment,6);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
				date = sdf.parse(strDate + strTime);
			} catch (ParseException e) {
				LOGGER.error("Unable to parse interchange Date/Time");
				throw new BizFailure(EdiPropertyKeys.CLASSIFY_FAILURE, e, null);
			}
		} else if (inStandard.equals(EdiMessageStandardEnum.EDIFACT)) {
			String strDate = EdifactUtil.parse(inSegment, 4,0);
			String strTime = EdifactUtil.parse(inSegment, 4, 1);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
				date = sdf.parse(strDate + strTime);
			} catch (ParseException e) {
				LOGGER.error("Unable to parse interchange Date/Time");
				throw new BizFailure(EdiPropertyKeys.CLASSIFY_FAILURE, e, null);
			}
		}
		return date;
	}

	@Nullable
	private EdiTradingPartner getEdiPartner(String inSegment, EdiMessageStandardEnum inStandard) throws BizViolation {
		// The name comes from X12 field 3 or EDIFACT element 2 component 0. Parse and lookup
		// failures are wrapped as NO_TRADING_PARTNER, but a missing partner is thrown after the
		// try, so it reaches callers as a BizViolation.
		String ediPartnerName = null;
		EdiTradingPartner ediPtnr;
		BizViolation bv = null;
		try {
			if (inStandard.equals(EdiMessageStandardEnum.X12)) {
				ediPartnerName = X12Util.parse(inSegment,3);
			} else if (inStandard.equals(EdiMessageStandardEnum.EDIFACT)) {
				ediPartnerName = EdifactUtil.parse(inSegment, 2,0);
			}

			ediPtnr = getFndr().findEdiTradingPartnerByName(ediPartnerName);
			// A non-empty name with no match names the partner in the violation; an empty or null
			// name reports that a partner is required.
			if(ediPtnr == null && EdiUtil.isNotEmpty(ediPartnerName)) {
				bv = BizViolation.create(EdiPropertyKeys.NO_EDI_TRADING_PARTNER_WITH_THIS_NAME, null, ediPartnerName);
			} else if (ediPtnr == null) {
				bv = BizViolation.create(EdiPropertyKeys.EDI_TRADING_PARTNER_REQUIRED, null);
			}

		} catch (Exception e) {
			throw new BizFailure(EdiPropertyKeys.NO_TRADING_PARTNER, e, null);
		}
		if(bv != null){
			throw bv;
		}
		return ediPtnr;
	}

	@NotNull
	private EdiBatch findOrCreateBatch(Map inBatchesMap, EdiTradingPartner inEdiPartner, EdiMessageType inMsgType) throws BizViolation {
		// Batches made while classifying always use the receive direction.
		return findOrCreateBatch(inBatchesMap, inEdiPartner, inMsgType, EdiMessageDirectionEnum.R);
	}

	private EdiBatch findOrCreateBatch(Map inBatchesMap, EdiTradingPartner inEdiPartner, EdiMessageType inMsgType, EdiMessageDirectionEnum inDirection) throws BizViolation {
		// Batches are cached by message type key in the map owned by one classify call, so
		// repeated headers of one type share a batch. A new batch needs an active session for
		// partner, type and direction; otherwise NO_SESSION reports partner, id and version plus
		// release.
		if (inBatchesMap.containsKey(inMsgType.getEdimsgGkey())) {
			return (EdiBatch)inBatchesMap.get(inMsgType.getEdimsgGkey());
		} else {
			EdiSession ediSession = getFndr().findActiveEdiSessionByPartnerAndMessageType(inEdiPartner, inMsgType, inDirection, null);
			if (ediSession == null) {
				throw BizViolation.create(EdiPropertyKeys.NO_SESSION, null,
                        inEdiPartner.getEdiptnrName(), inMsgType.getEdimsgId(),
                        inMsgType.getEdimsgVersion() + inMsgType.getEdimsgReleaseNbr());
            }
			EdiBatch inBatch = EdiBatch.create(this, ediSession, EdiProcessEnum.load);
			inBatchesMap.put(inMsgType.getEdimsgGkey(), inBatch);
			return inBatch;
		}
	}

	/**
	 * updateBatch()
	 * 
	 * @param inBatch
	 */
	public void updateBatch(EdiBatch inBatch) {
		// Starts a new set when none exists, adds the batch, and writes the interchange back.
		Set batchSet = getEdiBatchSet();

		if (batchSet == null) {
			batchSet = new HashSet();
		}
		batchSet.add(inBatch);
		setEdiBatchSet(batchSet);
		HibernateApi.getInstance().update(this);
	}

	public List getBatchKeys() {
		// Returns the batch gkeys in the set's order, or an empty list when there is no set.
		List batchKeyList = new ArrayList();
		Object batch;
		EdiBatch ediBatch;
		Set batchesSet = getEdiBatchSet();
		if (batchesSet != null) {
			Iterator iter = batchesSet.iterator();
			while (iter.hasNext()) {
				batch = iter.next();
				ediBatch = (EdiBatch)batch;
				batchKeyList.add(ediBatch.getEdibatchGkey());
			}
		}
		return batchKeyList;
	}

	private static EdiFinder getFndr() {
		// Fetched from Roastery on every call; nothing is cached here.
		return (EdiFinder)Roastery.getBean("EdiFinder");
	}

	public Object getEdiIntSegmentTableKey() {
		return getEdiintGkey();
	}

	/**
	 * Loads by primary key through HibernateApi.
	 */
	public static EdiInterchange hydrate(Serializable inPrimaryKey) {
		return (EdiInterchange)HibernateApi.getInstance().load(EdiInterchange.class, inPrimaryKey);
	}
	
    @Override
    public void purge() {
        // Large batches have their children removed first, and the inherited purge runs
        // afterwards.
        purgeDependentEntities(this);
        super.purge();
    }

    private void purgeDependentEntities(EdiInterchange inInterchange){
    	List batchKeys = inInterchange.getBatchKeys();
        if (batchKeys != null) {
        	Iterator iterator = batchKeys.iterator();
        	while(iterator.hasNext()){
        		EdiBatch batch = (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, (Serializable)iterator.next());
        		// Large batches are deleted in chunks before the cascade
        		if(batch.getTransactionCount() > MAX_ROW_COUNT || batch.getSegmentCount() > MAX_ROW_COUNT) {
        			Serializable[] transactionGkeys = getFndr().findEdiTransactionGkeysByBatch(batch, null, false);
					batchDeleteForTransaction(transactionGkeys, "EdiTransaction");
        			Serializable[] segmentGkeys = getFndr().findEdiSegmentGkeysByBatch(batch);
					batchDelete(segmentGkeys, "EdiSegment");
        		}
        	}
        }

    }

	private void batchDelete(Serializable[] inGkeys, String inEntity) {
		// Each chunk produced by BatchKeys is deleted with one batchDelete call on the named
		// entity.
		BatchKeys<Serializable> batchKeys = new BatchKeys<Serializable>(inGkeys, BATCH_LIMIT);
		for (Iterator iterator = batchKeys.iterator(); iterator.hasNext();) {
			Serializable[] batch = (Serializable[]) iterator.next();
			HibernateApi.getInstance().batchDelete(inEntity, batch);
		}
	}

	private void batchDeleteForTransaction(Serializable[] inGkeys, String inEntity) {
		BatchKeys<Serializable> batchKeys = new BatchKeys<Serializable>(inGkeys, BATCH_LIMIT);
		for (Iterator iterator = batchKeys.iterator(); iterator.hasNext();) {
			Serializable[] batch = (Serializable[]) iterator.next();
			// Keywords found for each chunk of transactions are deleted before those transactions.
			// More than BATCH_LIMIT keyword keys are split again; otherwise a single call deletes
			// them, even when the array is empty.
			Serializable[] keywordGkey = getFndr().findEdiKeywordGkeysByTransactionGkeys(batch);
			if (keywordGkey.length > BATCH_LIMIT) {
				batchDelete(keywordGkey, "EdiKeyword");
			} else {
				HibernateApi.getInstance().batchDelete("EdiKeyword", keywordGkey);
			}
			HibernateApi.getInstance().batchDelete(inEntity, batch);
		}
	}
}
