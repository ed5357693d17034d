/*
 * Holds a parsed MagicGate template as a DOM and edits it in place before it is serialized for the
 * transformer. The constructor parses the template string and keeps its root element; the setters
 * find single elements by XPath and overwrite their mg:value attribute with a file path.
 * setDelimiterEdiToXml creates the EDIFormatter source attribute and configuration properties when
 * they are absent, and getDelimiterForXmlToEdi reads the delimiter back. All edits must come
 * before getTemplate, which serializes the whole owning document.
 */
package com.talbero.edi.business.translator;

import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.framework.util.BizFailure;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.StringWriter;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MgtTemplateBuilder - Builds the template for the MGT transformer.
 */
public class MgtTemplateBuilder {
    /**
     * @param inTemplate the template XML to parse
     */
    public MgtTemplateBuilder(String inTemplate) {
        // Every later method reads or changes the document that owns this root element, so one
        // builder holds one template's edits.
        _xmlRootElm = XmlUtil.getXmlRootElement(inTemplate);
    }


    public void setHeaderEdiToXml(String inHeaderFile) {
        // The matched element must already have an mg:value attribute, because getAttributeNode
        // returns null when it is missing.
        Element header = XmlUtil.getXmlElement(_xmlRootElm, _headerEdiToXmlXPath);
        header.getAttributeNode(_mgValue).setValue(inHeaderFile);
    }


    public void setHeaderXmlToEdi(String inHeaderFile) {
        Element header = XmlUtil.getXmlElement(_xmlRootElm, _headerXmlToEdiXPath);
        header.getAttributeNode(_mgValue).setValue(inHeaderFile);
    }


    public void setSourceStructureEdiToXml(String inDictionaryFile) {
        Element structure = XmlUtil.getXmlElement(_xmlRootElm, _structureEdiToXmlXPath);
        structure.getAttributeNode(_mgValue).setValue(inDictionaryFile);
    }

    public void setSourceStructureXmlToXml(String inDictionaryFile) {
        Element structure = XmlUtil.getXmlElement(_xmlRootElm, _structureXmlToXmlXPath);
        structure.getAttributeNode(_mgValue).setValue(inDictionaryFile);
    }

    public void setTargetStructureXmlToEdi(String inDictionaryFile) {
        Element structure = XmlUtil.getXmlElement(_xmlRootElm, _structureXmlToEdiXPath);
        structure.getAttributeNode(_mgValue).setValue(inDictionaryFile);
    }

    public void setTargetStructureEdiToXml(String inTargetFile) {
        // Despite the field's name, this XPath selects the structure attribute under Target, so
        // the XSD path becomes the target of an EDI-to-XML template.
        Element targetStructure = XmlUtil.getXmlElement(_xmlRootElm, _sourceStructureEdiToXmlXPath);
        targetStructure.getAttributeNode(_mgValue).setValue(inTargetFile);
    }

    public void setTargetStructureXmlToXml(String inTargetFile) {
        Element targetStructure = XmlUtil.getXmlElement(_xmlRootElm, _sourceStructureXmlToXmlXPath);
        targetStructure.getAttributeNode(_mgValue).setValue(inTargetFile);
    }

    /**
     * Writes the structure attribute under Source, which in XML to EDI receives the XSD path.
     */
    public void setSourceStructureXmlToEdi(String inTargetFile) {
        Element targetStructure = XmlUtil.getXmlElement(_xmlRootElm, _sourceStructureXmlToEdiXPath);
        targetStructure.getAttributeNode(_mgValue).setValue(inTargetFile);
    }

   /*Get the EDI Delimiter For Xml To EDi */
   public  String getDelimiterForXmlToEdi()throws TransformerException{
      // An empty string is returned when there is no EDIFormatter Properties element, no
      // SegmentDelimiter entry, or no mg:value on that entry.
      String delimiter = "";
      Node propsNode = XPathAPI.selectSingleNode(_xmlRootElm,_configurationEdiFormatterEdiToXml);
      if(propsNode != null) {
         // A path starting with // searches from the document root rather than only inside
         // propsNode, so the first SegmentDelimiter in document order is the one used.
         NodeList  ediFormatter = XPathAPI.selectNodeList(propsNode, _segmentDelimiter);
         if(ediFormatter != null && ediFormatter.getLength() > 0){
            NamedNodeMap  attributes = ediFormatter.item(0).getAttributes();
            if(attributes != null) {
               Node valueNode = attributes.getNamedItem("mg:value");
               if (valueNode != null) {
                  delimiter = valueNode.getNodeValue();
               }
            }
         }
      }
      return delimiter;
   }

   /**
    * Builds an unattached mg:Attribute element with mg:name and mg:value set; the caller decides
    * where it is appended.
    */
   private  Element createMgAttributeNode(Document inDocument,String inMgAttributeName,String inMgAttributeValue){
      final Element childElement = inDocument.createElement("mg:Attribute");
      Attr  nameAttribute = inDocument.createAttribute("mg:name");
      nameAttribute.setNodeValue(inMgAttributeName);
      Attr  valueAttribute = inDocument.createAttribute("mg:value");
      valueAttribute.setNodeValue(inMgAttributeValue);
      childElement.setAttributeNode(nameAttribute);
      childElement.setAttributeNode(valueAttribute);
      return childElement;
  }

  /**
   * The id given here is the same EDI_1 string that the Source EDIFormatter attribute carries as
   * its value, which ties the two together in the template.
   */
  private  Element createMgPropertiesNode(Document inDocument,String inMgPropName,String inMgPropId){
      final Element propElement = inDocument.createElement("mg:Properties");
      Attr idAttr = inDocument.createAttribute("mg:id");
      idAttr.setNodeValue(inMgPropId);
      Attr nameAttr = inDocument.createAttribute("mg:name");
      nameAttr.setNodeValue(inMgPropName);
      propElement.setAttributeNode(nameAttr);
      propElement.setAttributeNode(idAttr);
      return propElement;
  }

   /* Set the Edi Delimiter For Edi To Xml*/
    public void setDelimiterEdiToXml(String inDelimiter) {
       try{
          Element inMsgNode  = _xmlRootElm;
          final  NodeList l_sourceElements = inMsgNode.getElementsByTagName("mg:Source");
          final NodeList l_sourcelist = XPathAPI.selectNodeList(inMsgNode, _sourceEdiFormatterEdiToXml);
          Document doc = inMsgNode.getOwnerDocument();
          // Because && binds tighter than ||, the EDIFormatter attribute is added to the first
          // mg:Source when the XPath returns null, or when it finds nothing and the tag lookup
          // returned a list.
          if(l_sourcelist == null || l_sourcelist.getLength() == 0 && l_sourceElements != null) {
             final Element sourceNode = (Element) l_sourceElements.item(0);
             sourceNode.appendChild(createMgAttributeNode(sourceNode.getOwnerDocument(), "EDIFormatter", "EDI_1"));
          }
          // A bare newline or carriage return is stored as the two-character escape text, so a
          // "\n" delimiter is written into the template as a backslash followed by n.
          if ("\n".equals(inDelimiter)){
             inDelimiter = "\\n";
          } else if ("\r".equals(inDelimiter)){
             inDelimiter = "\\r";
          }
          Node propsNode = XPathAPI.selectSingleNode(inMsgNode,_configurationEdiFormatterEdiToXml);
          // Without an EDIFormatter Properties element, a new one is appended to the first
          // mg:Configuration with the delimiter, SegmentLine true and EDIIgnoreNTESegment false.
          if(propsNode == null) {
             NodeList  l_configurationElements = inMsgNode.getElementsByTagName("mg:Configuration");
             Element configurationNode = (Element)l_configurationElements.item(0);
             final Element propElement = createMgPropertiesNode(doc,"EDIFormatter","EDI_1");
             propElement.appendChild(createMgAttributeNode(doc,"SegmentDelimiter",inDelimiter));
             propElement.appendChild(createMgAttributeNode(doc,"SegmentLine","true"));
             propElement.appendChild(createMgAttributeNode(doc,"EDIIgnoreNTESegment","false"));
             configurationNode.appendChild(propElement);
          } else {
             final NodeList  ediFormatter = XPathAPI.selectNodeList(propsNode,_segmentDelimiter);
             if (ediFormatter != null) {
                // With an existing Properties element, the first SegmentDelimiter found has its
                // value overwritten, or a new SegmentDelimiter attribute is appended when none is
                // found.
                if (ediFormatter.getLength() == 0) {
                   propsNode.appendChild(createMgAttributeNode(doc, "SegmentDelimiter", inDelimiter));
                } else {
                   Node attrNode = ediFormatter.item(0);
                   NamedNodeMap attrs = attrNode.getAttributes();
                   Node valueNode = attrs.getNamedItem("mg:value");
                   valueNode.setNodeValue(inDelimiter);
                }
             }
          }
       } catch(Exception e){

         // Any failure here, including an XPath TransformerException or an element not found, is
         // reported as TRANSFORM_FAILURE with the cause's message appended.
         throw BizFailure.create(EdiPropertyKeys.TRANSFORM_FAILURE,e," Exception Occured in Setting the Delimeter for the Mapping File because of "+e.getMessage());
       }
      }

    /**
     * @return the template document serialized as a string
     */
    public String getTemplate() {
        final StringWriter sw = new StringWriter();
        try {
            OutputFormat format = new OutputFormat();
            XMLSerializer se = new XMLSerializer(sw, format);
            // The whole owning document is serialized with default output settings, so every edit
            // made through the setters appears in the returned string.
            se.serialize(_xmlRootElm.getOwnerDocument());
            sw.close();
            return sw.toString();
        } catch (Exception e) {
            throw new BizFailure(EdiPropertyKeys.TRANSFORM_FAILURE, e, null);
        }
    }

    private Element _xmlRootElm;
    private String _mgValue = "mg:value";
    /**
     * All XPath expressions below use unprefixed element names, while the elements created in this
     * class use the mg: prefix.
     */
    private String _segmentDelimiter = "//*[@name='SegmentDelimiter']";
    private String _headerEdiToXmlXPath="//Source/Attribute[@name='header']";
    private String _structureEdiToXmlXPath="//Source/Attribute[@name='structure']";
    private String _sourceStructureEdiToXmlXPath="//Target/Attribute[@name='structure']";
    private String _sourceStructureXmlToEdiXPath="//Source/Attribute[@name='structure']";
    private String _headerXmlToEdiXPath = "//Target/Attribute[@name='header']";
    private String _structureXmlToEdiXPath="//Target/Attribute[@name='structure']";
    private String _structureXmlToXmlXPath="//Source/Attribute[@name='structure']";
    private String _sourceStructureXmlToXmlXPath="//Target/Attribute[@name='structure']";
    private String _sourceEdiFormatterEdiToXml = "//Source/Attribute[@name='EDIFormatter']";
    private String _configurationEdiFormatterEdiToXml = "//Configuration/Properties[@name='EDIFormatter']";
}
