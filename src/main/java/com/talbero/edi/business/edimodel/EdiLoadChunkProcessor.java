package com.talbero.edi.business.edimodel;

import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.util.EdifactUtil;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Performs the pre-processing of ediMessage for EDI specific task.
 */
public class EdiLoadChunkProcessor {

     /**
     * Process the ediMessage and populate EdiDataMap with key as segment sequence and value as segment data
     *
     * @param inEdimsg
     * @param inBatch
     * @param inDao
     * @return
     * @throws BizViolation
     */
    public List<Map<Long, String>> processChunk(byte[] inEdimsg,
                                         EdiBatch inBatch,
                                         EdiInboundDao inDao) throws BizViolation {

        // segmentCount counts kept segments only; segmentSeq counts every delimiter, so stored
        // keys keep their position in the original message and can have gaps.
        int segmentCount = 0;
        int skippedSegmentCount = 0;
        long segmentSeq = 0;
        StringBuilder buf = new StringBuilder();
        Map<Long,String> chunkProcessMap = new HashMap<Long, String>(EDI_SEGMENT_PROCESS_MAP_SIZE);
        List<Map<Long,String>> chunkProcessMapList = new LinkedList<Map<Long, String>>();
        EdiSession ediSession = inDao.reloadEdiSession();
        EdiMessageMap messageMap = ediSession.getEdisessMsgMap();
        if (messageMap == null){
            throw BizViolation.create(EdiPropertyKeys.MESSAGE_MAP_REQUIRED_FOR_EDI_AND_FLATFILE, null);
        }
        EdiMessageStandardEnum msgStandard = messageMap.getEdimapEdiMsgType().getEdimsgStandard();
        //Segments made only of these separator characters and white spaces are skipped
        Pattern regExpPattern = Pattern.compile("[,:; ]");
        String delimiterByte = EdiUtil.resolveDelimiter(inEdimsg, inBatch);
        char delimiter = findDelimiterByte(delimiterByte);
        String ediMsgStr = null;
        try {
            // Bytes are decoded with the JVM default encoding, so the output depends on the
            // platform.
            ediMsgStr = IOUtils.toString(inEdimsg, DEFAULT_ENCODING);
        } catch (IOException e) {
            LOGGER.error("Unexpected error occured : "+ CarinaUtils.unwrap(e));
        }

        for (int i = 0; i <= ediMsgStr.length(); i++) {

            // One step past the end ends a trailing segment that has no delimiter of its own.
            boolean isEnd = i == ediMsgStr.length();
            if (isEnd && buf.toString().trim().isEmpty()) {
                break;
            }
            // A delimiter preceded by the EDIFACT release character is treated as data, and the
            // loop goes on building the segment.
            if (isEnd || (ediMsgStr.charAt(i) == delimiter)
                    && (i == 0 || !(isEscapeCharacter(ediMsgStr.charAt(i-1), msgStandard)))) {

               String segment = buf.toString();

                // Reset string buffer
                buf.setLength(0);

                //Increment segment sequence
                segmentSeq++;

                //Skip the segment
                if (!(segment.trim().isEmpty())){
                    if (!(regExpPattern.matcher(segment).replaceAll("").isEmpty())){
                        // add segment delimiter to the current segment
                        chunkProcessMap.put(segmentSeq, segment + (isEnd ? delimiter : ediMsgStr.charAt(i)));
                        segmentCount++;
                    }
                    else{
                        skippedSegmentCount++;
                    }
                }else{
                    skippedSegmentCount++;
                }
                  //Save the segments in chunking
                if((segmentCount % EDI_SEGMENT_PROCESS_MAP_SIZE) == 0){
                    //Add map entry to list of map
                    chunkProcessMapList.add(chunkProcessMap);
                    //Reset map collection for the next chunk
                    chunkProcessMap = new HashMap<Long,String>(EDI_SEGMENT_PROCESS_MAP_SIZE);
                    LOGGER.warn("classify: segment #" + segmentCount + " = " + segment);
                }
            } else {
                buf.append(ediMsgStr.charAt(i));
            }
        }
        //Add any remaining segments in map
        if(!chunkProcessMap.isEmpty()){
            //Add the remaining map entry into the list
            chunkProcessMapList.add(chunkProcessMap);
        }

        // The total is skipped plus the batch's segment count, which assumes the batch count
        // already holds the kept segments.
        if ( skippedSegmentCount > 0 ) {
            MessageCollector messageCollector = EdiUtil.getMessageCollector();
            messageCollector.appendMessage( MessageLevel.WARNING, EdiPropertyKeys.SKIPPED_INVALID_SEGMENTS, null,
                                            new Object[] {skippedSegmentCount, skippedSegmentCount+inBatch.getSegmentCount(), regExpPattern.toString()} );
            LOGGER.warn( "Load: Skipped " + skippedSegmentCount + " out of " + (skippedSegmentCount+inBatch.getSegmentCount())
                       + " segments that do not have valid data, but only any of the characters " + regExpPattern.toString() );
        }
        return chunkProcessMapList;
    }

     /**
     * Converts String delimiterByte to char
     *
     * @param inDelimiterByte
     * @return
     */
    private char findDelimiterByte(String inDelimiterByte) {

         String delimiterByte = inDelimiterByte;

        // Accepts both an escaped two-character form such as "\\n" and the real control character.
        if ("\\n".equals(delimiterByte) || "\n".equals(delimiterByte)) {
            delimiterByte = Character.toString('\n');
        } else if ("\\r".equals(delimiterByte) || "\r".equals(delimiterByte)) {
            delimiterByte = Character.toString('\r');
        }
        // Only the first character is used, so a multi-character delimiter is cut to its first
        // character.
        return delimiterByte.charAt(0);
    }

     /**
    * Returns true if the input character is an escape character in EDIFACT.
    *
    * @return
    */
   private static boolean isEscapeCharacter(char inCh, EdiMessageStandardEnum inMsgStandard){
       if (EdiMessageStandardEnum.EDIFACT.equals(inMsgStandard) &&
               inCh == EdifactUtil.EDIFACT_ESCAPE_CHARACTER) return true;
       return false;
   }

     /**
     * Persists ediSegments from ediDataMap with key as segment sequence and value as segment data
     * in the table Segment
     *
     * @param inBatchGkey
     * @param inDao
     */
    public void persistEdiSegments(@NotNull Serializable inBatchGkey, @NotNull EdiInboundDao inDao,
                                   @NotNull List<Map<Long,String>> inEdiSegmentMapList) {
        EdiSegmentChunkProcessor ediSegmentChunkProcessor = new EdiSegmentChunkProcessor();
        ediSegmentChunkProcessor.persistEdiSegments(inBatchGkey, inDao.getEdiJobContext(), inDao.getEdiUserContext(), inEdiSegmentMapList);
    }

    private static final int MAP_INIT_CAPACITY = 100;
    /**
     * Maximum number of kept segments per chunk map, and also the map's starting capacity.
     */
    private static final int EDI_SEGMENT_PROCESS_MAP_SIZE = 100;
    //Default file.encoding property
    private static final String DEFAULT_ENCODING = System.getProperty ( "file.encoding" );
    private static final Logger LOGGER = Logger.getLogger( EdiLoadChunkProcessor.class);

}
