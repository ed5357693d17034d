/*
 * Translates EDI to XML, XML to XML and XML to EDI with the MagicGate transformer. Each public
 * method takes a message map, from the session or passed in, and locates the header, structure and
 * XSD files through TransformHelper. It writes their paths into a MgtTemplateBuilder parsed from
 * the map's template, and the serialized template becomes the transformer's template source. The
 * two XML-producing paths split the DOM output into a list of XML strings with addNodeAsString,
 * while XML to EDI streams into the caller's output stream. Failures are logged at fatal level and
 * rethrown as BizFailure with the TRANSFORM_FAILURE key.
 */
package com.talbero.edi.business.translator;

import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiTranslator;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.edimodel.EdiConsts;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.CarinaUtils;
import com.xenos.transform.CascadeException;
import com.xenos.transform.ErrorHandler;
import com.xenos.transform.MagicGateTransformFactory;
import com.xenos.transform.MagicGateTransformer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * EdiTranslatorImpl implements the methods for Translating Edi To GoXml, Xml To Edi
 * using Tranformation Services
 */



public class EdiTranslatorImpl implements EdiTranslator {


   /**
    * The _mgFactory field initializer has already run when this body starts, so the factory can be
    * configured here even though it is declared at the end of the class.
    */
   public EdiTranslatorImpl() {      
      // The license is looked up at EdiConsts.GOXML_LICENSE_PATH first, and serialnum.txt through
      // FileUtil is the fallback; if neither exists, construction fails with
      // GOXML_LICENSE_NOT_FOUND.
      File licenseFile = new File(EdiConsts.GOXML_LICENSE_PATH);
      if(!licenseFile.exists()) {
         licenseFile = FileUtil.getFile("serialnum.txt");
         if(!licenseFile.exists()) {
            throw BizFailure.create(EdiPropertyKeys.GOXML_LICENSE_NOT_FOUND, null, null);
         }
      }
      
      // The license and logger are set once on the factory, and every transformer created later in
      // this instance comes from it.
      _mgFactory.setLicenseFile(licenseFile);
      _mgFactory.setupLogger(new EdiTranformerLogger());

   }


   /**
    * @param inEdiStream   - Edi File InputStream
    * @param inSession- EDI Session info
    * @param inDelimiter- optional segment delimiter
    * @return List of XML transactions
    * @throws BizFailure if the translation fails
    */
   @Override
   public List ediToXml(InputStream inEdiStream, EdiSession inSession, final String inDelimiter)
         throws BizFailure {

      // Uses the message map stored on the session; the four-argument overload lets the caller
      // supply a different map for the same session.
      EdiMessageMap msgMap = inSession.getEdisessMsgMap();
      return translateEdiToXml(inEdiStream, msgMap ,inSession , inDelimiter);
   }

   private List translateEdiToXml(InputStream inEdiStream, EdiMessageMap inMsgMap, EdiSession inSession, String inDelimiter) {

      // Localize it
      final InputStream ediStream = inEdiStream;

      // The map's file content is the template XML that MgtTemplateBuilder parses, not a file
      // path.
      final String map = inMsgMap.getEdimapFile();

      // Find the target dictionary (XSD)
      String xsdFile = TransformHelper.locateXsdFile(inSession, inMsgMap);

      EdiMessageType msgType = inMsgMap.getEdimapEdiMsgType();

      // Setup the template dynamically
      MgtTemplateBuilder mgtTemplateBuilder = new MgtTemplateBuilder(map);

      // Every standard except FLATFILE gets a header file written into the template, so flat files
      // are translated without a header entry.
      if (!EdiMessageStandardEnum.FLATFILE.equals(msgType.getEdimsgStandard())) {
         String headerFile = TransformHelper.locateGoXMLHeaderFile(msgType);
         mgtTemplateBuilder.setHeaderEdiToXml(headerFile);
      }
      String structureFile = TransformHelper.locateGoXMLStructureFile(inMsgMap, inSession);

      mgtTemplateBuilder.setSourceStructureEdiToXml(structureFile);
      mgtTemplateBuilder.setTargetStructureEdiToXml(xsdFile);
      // A null or empty delimiter leaves the template's own delimiter settings unchanged; only a
      // non-empty value adds or overwrites the EDIFormatter SegmentDelimiter.
      if (inDelimiter != null && !inDelimiter.isEmpty()) {
         mgtTemplateBuilder.setDelimiterEdiToXml(inDelimiter);
      }

      List transactions = new ArrayList();
      Reader reader = null;
      // The input is wrapped in a reader that filters out a byte order mark, so the transformer
      // starts at the first real character.
      reader = EdiUtil.filterBOMFromInputStream(inEdiStream);
      Source inputSource = new StreamSource(reader);

      ByteArrayInputStream stream = null;

      DOMResult domResult = null;
      try {
         // The template is encoded with the platform default charset and read back as a byte
         // stream for the transformer.
         stream =
               new ByteArrayInputStream(mgtTemplateBuilder.getTemplate().getBytes());

         StreamSource templateSource = new StreamSource(stream);

         domResult = new DOMResult();
         MagicGateTransformer mgTransformer = _mgFactory.newTransformer(templateSource);

         // The transformer builds its output into the DOMResult, whose node is then split into one
         // string per transaction.
         mgTransformer.transform(inputSource, domResult);
         transactions = addNodeAsString(domResult.getNode(),transactions);

      } catch (Exception e) {
         // Any exception, including a BizFailure raised while building the template, is logged
         // with its stack trace and wrapped anew as TRANSFORM_FAILURE.
         LOGGER.fatal(CarinaUtils.getStackTrace(e));
         throw BizFailure.create(EdiPropertyKeys.TRANSFORM_FAILURE, e, e.getCause());
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
            // The caller's input stream is closed here on success and on failure, so callers must
            // not reuse it after this method returns.
            if (ediStream != null) {
               ediStream.close();
            }
            if (mgtTemplateBuilder != null) {
               mgtTemplateBuilder = null;
            }
            if (domResult != null) {
               domResult = null;
            }
         } catch (IOException e) {
         }
      }
      return transactions;
   }

   /**
    * A DocumentFragment yields one serialized string per child node, appended to the given list.
    * An Element is handed to XmlUtil.splitTransactions, and that method's list replaces the one
    * passed in. Any other node type returns the list unchanged, which is empty for both callers
    * here.
    */
   private List addNodeAsString(Node inNode, List inTransactions){
      if(inNode instanceof  DocumentFragment) {
         NodeList nodeList = inNode.getChildNodes();
         for (int i = 0; i < nodeList.getLength(); i++) {
            StringWriter sw = null;
            try {
               // A fresh writer per child keeps each transaction's XML as a separate list entry; a
               // fragment with three children gives three strings.
               sw = new StringWriter();
               XmlUtil.nodeSnapshot(nodeList.item(i), sw);
               inTransactions.add(sw.toString());
            } finally {
               if (sw != null) {
                  try {
                     sw.close();
                  } catch (IOException e) {
                     LOGGER.error(e.getStackTrace());
                  }
               }
            }
         }
      }
      else if(inNode instanceof Element){
         inTransactions = XmlUtil.splitTransactions((Element) inNode);
      }
      return inTransactions;
   }

   /**
    * @param inXmlStream- XML File InputStream
    * @param inSession- XMl Session info
    * @return List of XML transactions
    * @throws BizFailure if the translation fails
    */
   @Override
   public List xmlToXml(InputStream inXmlStream, EdiSession inSession) throws BizFailure {
      // The message map always comes from the session, and no header file is written for XML to
      // XML.
      EdiMessageMap msgMap = inSession.getEdisessMsgMap();
      String map = msgMap.getEdimapFile();

      MgtTemplateBuilder mgtTemplateBuilder = new MgtTemplateBuilder(map);

      // The structure file is written as the template's Source structure and the XSD as its Target
      // structure.
      String dicFile = TransformHelper.locateGoXMLStructureFile(msgMap, inSession);
      mgtTemplateBuilder.setSourceStructureXmlToXml(dicFile);
      String xsdFile = TransformHelper.locateXsdFile(inSession, inSession.getEdisessMsgMap());
      mgtTemplateBuilder.setTargetStructureXmlToXml(xsdFile);

      List transactions = new ArrayList();
      InputStreamReader inputStreamReader = null;
      ByteArrayInputStream stream  = null ;
      DOMResult domResult = null;
      try {
         stream =
               new ByteArrayInputStream(mgtTemplateBuilder.getTemplate().getBytes());

         StreamSource templateSource = new StreamSource(stream);

         domResult = new DOMResult();

         // The BOM-filtering reader is created inside the try so that a failure here is wrapped as
         // TRANSFORM_FAILURE like the other steps.
         inputStreamReader = EdiUtil.filterBOMFromInputStream(inXmlStream);
         Source inputSource = new StreamSource(inputStreamReader);

         MagicGateTransformer mgTransformer =
               _mgFactory.newTransformer(templateSource);
         mgTransformer.transform(inputSource, domResult);
         transactions = addNodeAsString(domResult.getNode(),transactions);
      } catch (Exception inEx) {
         LOGGER.fatal(CarinaUtils.getStackTrace(inEx));
         throw BizFailure.create(EdiPropertyKeys.TRANSFORM_FAILURE, inEx, inEx.getCause());
      } finally {
         try {
            // The BOM-filtering reader, the template stream and the caller's input stream are all
            // closed, so the input stream is consumed after this call.
            if (inputStreamReader != null) {
               inputStreamReader.close();
            }
            if (stream != null) {
                stream.close();
            }
            if (inXmlStream != null) {
                inXmlStream.close();
            }
            mgtTemplateBuilder = null;
            if (domResult != null) {
               domResult = null;
            }
         } catch (IOException e) {
         }
      }
      return transactions;
   }

   /**
    * @param inXmlStream- XML File InputStream
    * @param inEdiStream- OutputStream Holding Edi
    * @param inSession- XMl Session info
    * @param inOutEdiExtractDao- receives the segment delimiter, may be null
    */
   @Override
   public void xmlToEdi(final InputStream inXmlStream,
                        final OutputStream inEdiStream,
                        EdiSession inSession,
                        final EdiExtractDao inOutEdiExtractDao) {
      // Builds the template the other way round: the XSD becomes the Source structure and the EDI
      // structure file the Target.
      EdiMessageMap msgMap = inSession.getEdisessMsgMap();
      final String map = msgMap.getEdimapFile();
      EdiMessageType msgType = msgMap.getEdimapEdiMsgType();

      MgtTemplateBuilder mgtTemplateBuilder = new MgtTemplateBuilder(map);
      EdiMessageStandardEnum magStdEnum = msgType.getEdimsgStandard();

      // Only EDIFACT and X12 get a header file here, whereas the EDI-to-XML path adds a header for
      // every standard except FLATFILE.
      if (EdiMessageStandardEnum.EDIFACT.equals(magStdEnum) || EdiMessageStandardEnum.X12.equals(magStdEnum)) {
         String headerFile = TransformHelper.locateGoXMLHeaderFile(msgType);
         mgtTemplateBuilder.setHeaderXmlToEdi(headerFile);
      }

      String structureFile = TransformHelper.locateGoXMLStructureFile(msgMap, inSession);
      mgtTemplateBuilder.setTargetStructureXmlToEdi(structureFile);


      String xsdFile= TransformHelper.locateXsdFile(inSession, inSession.getEdisessMsgMap());
      mgtTemplateBuilder.setSourceStructureXmlToEdi(xsdFile);

      // Unlike the other paths, the input is read without BOM filtering, and neither the caller's
      // input stream nor its output stream is closed by this method.
      Source inputSource = new StreamSource(inXmlStream);
      Result result = new StreamResult(inEdiStream);
      ByteArrayInputStream stream = null;
      try {
         // The delimiter is read from the template before the transform and handed to the DAO; it
         // is an empty string when the template has no SegmentDelimiter value.
         if (inOutEdiExtractDao != null) {
            final String delimiter = mgtTemplateBuilder.getDelimiterForXmlToEdi();
            inOutEdiExtractDao.setGoXmlDelimiter(delimiter);
         }
         stream = new ByteArrayInputStream(mgtTemplateBuilder.getTemplate().getBytes());
         StreamSource templateSource = new StreamSource(stream);
         MagicGateTransformer mgTransformer = _mgFactory.newTransformer(templateSource);
         // Errors the transformer reports are turned at once into BizFailure carrying the
         // library's display message, which stops the transform at the first reported error.
         ErrorHandler errorHandler = new ErrorHandler() {
            public void handleException(CascadeException inExp) throws CascadeException {
               throw BizFailure.create(EdiPropertyKeys.TRANSFORM_FAILURE, inExp, inExp.getDisplayMessage());
            }
         };
         mgTransformer.setErrorHandler(errorHandler);
         mgTransformer.transform(inputSource, result);
      } catch (BizFailure inBizFailure) {
         throw  inBizFailure;
      } catch (Exception inEx) {
         LOGGER.fatal(CarinaUtils.getStackTrace(inEx));
         throw BizFailure.create(EdiPropertyKeys.TRANSFORM_FAILURE, inEx, inEx.getCause());
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               // ignored
            }
         }

         mgtTemplateBuilder = null;
      }
   }

   /**
    * @param inStream- Edi File InputStream
    * @param inMessageMap- Edi Message Map
    * @param inEdiSession-Edi Session info
    * @param inDelimiter- optional segment delimiter
    * @return List of XML transactions
    * @throws BizFailure if the translation fails
    */
   @Override
   public List ediToXml(InputStream inStream, EdiMessageMap inMessageMap, EdiSession inEdiSession, String inDelimiter)
         throws BizFailure {
      // Uses the supplied message map instead of the session's, and the rest of the translation is
      // the same.
      return translateEdiToXml(inStream, inMessageMap, inEdiSession, inDelimiter);
   }

   @Override
   public void xmlToEdi(InputStream inXmlStream,
         OutputStream inEdiStream,
         EdiSession inSession) {
      // Passing a null DAO skips the delimiter lookup entirely.
      xmlToEdi(inXmlStream, inEdiStream, inSession, null);
   }

   private static final Logger LOGGER  = Logger.getLogger(EdiTranslatorImpl.class);
   /**
    * The factory belongs to this instance, so each EdiTranslatorImpl checks the license and
    * registers a logger on its own factory.
    */
   private MagicGateTransformFactory _mgFactory = MagicGateTransformFactory.newInstance();

}
