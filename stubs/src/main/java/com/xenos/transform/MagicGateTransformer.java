/*
 * In this stub the map template only chooses the direction and the EDI syntax, whereas the
 * translator it imitates applies the map's own rules. transform picks EDI to XML, XML to EDI or
 * XML to XML by which side names an EDIFormatter. A Syntax built from that side's header file and
 * formatter then drives both splitting and writing. A UNA or ISA segment read by splitSegments
 * changes the Syntax of that one call.
 */
package com.xenos.transform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the host application's translator (GoXML) transformer: it translates generically,
 * from the input alone:
 * <ul>
 * <li>EDI to XML (the template's Source refers to an EDIFormatter): one {@code message} element per
 * message (UNH..UNT, ST..SE), holding one {@code segment tag=".."} per segment, one {@code element} per
 * data element and, for composites, one {@code component} per component. Envelope segments go with
 * the message that follows them; those after the last message go with the last one. Input without
 * message headers (flat files) is one message of records. The result node is a fragment of messages.</li>
 * <li>XML to EDI (the Target refers to an EDIFormatter): every {@code segment} element is written as a
 * segment; XML without them is written one segment per element that has attributes or text, named
 * after the element, its attribute values and text being the data elements.</li>
 * <li>XML to XML (neither refers to one): the input document itself; the result node is its root.</li>
 * </ul>
 * The header file named on the EDI side gives the standard (edifact..., x12..., otherwise flat file) and
 * its default separators; the EDIFormatter properties (SegmentDelimiter, ElementDelimiter,
 * ComponentDelimiter, ReleaseCharacter, SegmentLine) override them, and a UNA or ISA segment in the
 * input overrides both. Structure and target files are not read.
 */
public class MagicGateTransformer {

    private final Map<String, String> _source;
    private final Map<String, String> _target;
    private final Map<String, String> _sourceFormatter;
    private final Map<String, String> _targetFormatter;
    private final LogInterface _logger;
    private ErrorHandler _errorHandler;

    MagicGateTransformer(Element inTemplate, LogInterface inLogger) {
        _logger = inLogger;
        _source = readAttributes(findElement(inTemplate, "Source"));
        _target = readAttributes(findElement(inTemplate, "Target"));
        // A side with a reference always gets a map, which is empty when no Properties block
        // matches. It still counts as EDI with the header file's separators; only a missing
        // reference makes a side XML.
        _sourceFormatter = findFormatter(inTemplate, _source.get(EDI_FORMATTER));
        _targetFormatter = findFormatter(inTemplate, _target.get(EDI_FORMATTER));
    }

    public void setErrorHandler(ErrorHandler inErrorHandler) {
        _errorHandler = inErrorHandler;
    }

    /**
     * Errors go to the error handler when one is set, otherwise they are thrown.
     */
    public void transform(Source inSource, Result inResult) throws CascadeException {
        try {
            if (_sourceFormatter != null && _targetFormatter == null) {
                ediToXml(inSource, inResult);
            } else if (_sourceFormatter == null && _targetFormatter != null) {
                xmlToEdi(inSource, inResult);
            } else if (_sourceFormatter == null) {
                xmlToXml(inSource, inResult);
            } else {
                throw new CascadeException("The template translates EDI to EDI, which is not supported", null);
            }
        } catch (CascadeException e) {
            report(e);
        } catch (Exception e) {
            report(new CascadeException("Transformation failed", e));
        }
    }

    private void report(CascadeException inException) throws CascadeException {
        if (_logger != null) {
            _logger.error(inException.getDisplayMessage());
        }
        if (_errorHandler == null) {
            throw inException;
        }
        _errorHandler.handleException(inException);
    }

    // ---- EDI to XML

    private void ediToXml(Source inSource, Result inResult) throws Exception {
        Syntax syntax = new Syntax(_source.get(HEADER), _sourceFormatter);
        String text = readText(inSource);
        // A leading byte order mark would otherwise stay in the first segment's tag, so UNA, UNH
        // or ISA would not be recognised.
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        List<List<String>> segments = splitSegments(text, syntax);

        List<List<List<String>>> messages = new ArrayList<List<List<String>>>();
        List<List<String>> pending = new ArrayList<List<String>>();
        for (List<String> segment : segments) {
            pending.add(segment);
            // Example: UNB, UNH, BGM, UNT, UNZ gives one message UNB..UNT. UNZ is then left
            // pending without a header and joins that message.
            if (syntax._trailer != null && syntax._trailer.equals(segment.get(0))) {
                messages.add(pending);
                pending = new ArrayList<List<String>>();
            }
        }
        if (!pending.isEmpty()) {
            boolean hasHeader = false;
            for (List<String> segment : pending) {
                hasHeader |= syntax._header != null && syntax._header.equals(segment.get(0));
            }
            if (hasHeader || messages.isEmpty()) {
                messages.add(pending);
            } else {
                messages.get(messages.size() - 1).addAll(pending);
            }
        }

        if (!(inResult instanceof DOMResult)) {
            throw new CascadeException("EDI to XML needs a DOM result", null);
        }
        Node resultNode = ((DOMResult) inResult).getNode();
        Document doc = resultNode == null ? newDocument(false)
                       : resultNode instanceof Document ? (Document) resultNode : resultNode.getOwnerDocument();
        DocumentFragment fragment = doc.createDocumentFragment();
        for (List<List<String>> message : messages) {
            fragment.appendChild(createMessage(doc, message, syntax));
        }
        if (_logger != null && _logger.isInfoEnabled()) {
            _logger.info("EDI to XML: " + messages.size() + " message(s) of " + segments.size() + " segment(s)");
        }
        if (resultNode == null) {
            ((DOMResult) inResult).setNode(fragment);
        } else {
            resultNode.appendChild(fragment);
        }
    }

    /**
     * Each segment as its tag (null for flat file records) followed by its raw data elements.
     */
    private List<List<String>> splitSegments(String inText, Syntax inSyntax) {
        List<List<String>> segments = new ArrayList<List<String>>();
        String text = inText;
        String stripped = text.replaceFirst("^\\s+", "");
        // In EDIFACT, UNA is followed by six service characters: component separator, element
        // separator, decimal mark, release character, a reserved space and the segment terminator.
        // So "UNA:+.? '" sets ':', '+', '?' and the apostrophe, and a space in the release
        // position means no release character.
        if (EDIFACT.equals(inSyntax._standard) && stripped.startsWith(UNA) && stripped.length() >= 9) {
            inSyntax._component = stripped.substring(3, 4);
            inSyntax._element = stripped.substring(4, 5);
            inSyntax._release = " ".equals(stripped.substring(6, 7)) ? "" : stripped.substring(6, 7);
            inSyntax._segment = stripped.substring(8, 9);
            List<String> una = new ArrayList<String>();
            una.add(UNA);
            una.add(stripped.substring(3, 8));
            segments.add(una);
            text = stripped.substring(9);
        } else if (X12.equals(inSyntax._standard) && stripped.startsWith(ISA) && stripped.length() > 3) {
            char separator = stripped.charAt(3);
            int pos = 3;
            // ISA has a fixed sixteen elements. Starting at the separator after the tag, fifteen
            // more finds reach the one before ISA16; its character is the component separator and
            // the next one the terminator. Shorter input keeps the defaults.
            for (int i = 1; i < 16 && pos >= 0; i++) {
                pos = stripped.indexOf(separator, pos + 1);
            }
            if (pos >= 0 && pos + 2 < stripped.length()) {
                inSyntax._element = String.valueOf(separator);
                inSyntax._component = stripped.substring(pos + 1, pos + 2);
                inSyntax._segment = stripped.substring(pos + 2, pos + 3);
            }
        }

        StringBuilder current = new StringBuilder();
        String release = inSyntax._release;
        String terminator = inSyntax._segment;
        for (int i = 0; i < text.length(); i++) {
            // A release character is copied together with the character it protects, so
            // "FREE?'TEXT'" stays one segment; split removes the release later.
            if (!release.isEmpty() && text.startsWith(release, i) && i + release.length() < text.length()) {
                current.append(text, i, i + release.length() + 1);
                i += release.length();
            } else if (text.startsWith(terminator, i)) {
                addSegment(segments, current.toString(), inSyntax);
                current.setLength(0);
                i += terminator.length() - 1;
            } else {
                current.append(text.charAt(i));
            }
        }
        addSegment(segments, current.toString(), inSyntax);
        return segments;
    }

    private void addSegment(List<List<String>> inSegments, String inSegment, Syntax inSyntax) {
        // Flat file records lose only surrounding line breaks, so their trailing spaces stay,
        // while EDI segments are trimmed. Empty pieces, such as the one after the final
        // terminator, are skipped.
        String segment = FLATFILE.equals(inSyntax._standard) ? inSegment.replaceAll("^[\\r\\n]+|[\\r\\n]+$", "") : inSegment.trim();
        if (segment.isEmpty()) {
            return;
        }
        List<String> parts = new ArrayList<String>();
        // The null tag keeps data elements at index 1 and up, as in EDI segments.
        if (FLATFILE.equals(inSyntax._standard)) {
            parts.add(null);
        }
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < segment.length(); i++) {
            if (!inSyntax._release.isEmpty() && segment.startsWith(inSyntax._release, i) && i + inSyntax._release.length() < segment.length()) {
                value.append(segment, i, i + inSyntax._release.length() + 1);
                i += inSyntax._release.length();
            } else if (!inSyntax._element.isEmpty() && segment.startsWith(inSyntax._element, i)) {
                parts.add(value.toString());
                value.setLength(0);
                i += inSyntax._element.length() - 1;
            } else {
                value.append(segment.charAt(i));
            }
        }
        parts.add(value.toString());
        inSegments.add(parts);
    }

    private Element createMessage(Document inDoc, List<List<String>> inSegments, Syntax inSyntax) {
        Element message = inDoc.createElement(MESSAGE);
        message.setAttribute("standard", inSyntax._standard);
        for (List<String> segment : inSegments) {
            String tag = segment.get(0);
            if (tag != null && tag.equals(inSyntax._header)) {
                // UNH+reference+type:version:release..., ST*type*control number
                int type = EDIFACT.equals(inSyntax._standard) ? 2 : 1;
                int reference = EDIFACT.equals(inSyntax._standard) ? 1 : 2;
                if (segment.size() > type) {
                    message.setAttribute("type", split(segment.get(type), inSyntax, true).get(0));
                }
                if (segment.size() > reference) {
                    message.setAttribute("reference", split(segment.get(reference), inSyntax, true).get(0));
                }
            }
            Element segmentElement = inDoc.createElement(SEGMENT);
            if (tag != null) {
                segmentElement.setAttribute(TAG, tag);
            }
            // UNA's single element holds the separators themselves and must not be split. ISA is
            // not split into components because ISA16 is the component separator.
            boolean raw = UNA.equals(tag);
            boolean components = !raw && !ISA.equals(tag);
            for (int i = 1; i < segment.size(); i++) {
                Element element = inDoc.createElement(ELEMENT);
                List<String> values = raw ? Collections.singletonList(segment.get(i)) : split(segment.get(i), inSyntax, components);
                if (values.size() == 1) {
                    element.setTextContent(values.get(0));
                } else {
                    for (String value : values) {
                        Element component = inDoc.createElement(COMPONENT);
                        component.setTextContent(value);
                        element.appendChild(component);
                    }
                }
                segmentElement.appendChild(element);
            }
            message.appendChild(segmentElement);
        }
        return message;
    }

    /**
     * The components of a raw data element, release characters removed.
     */
    private static List<String> split(String inRaw, Syntax inSyntax, boolean inComponents) {
        List<String> values = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        String release = inSyntax._release;
        String component = inComponents ? inSyntax._component : "";
        for (int i = 0; i < inRaw.length(); i++) {
            // Here the release is dropped and the next character kept, so "10?+5" gives "10+5".
            if (!release.isEmpty() && inRaw.startsWith(release, i) && i + release.length() < inRaw.length()) {
                i += release.length();
                value.append(inRaw.charAt(i));
            } else if (!component.isEmpty() && inRaw.startsWith(component, i)) {
                values.add(value.toString());
                value.setLength(0);
                i += component.length() - 1;
            } else {
                value.append(inRaw.charAt(i));
            }
        }
        values.add(value.toString());
        return values;
    }

    // ---- XML to EDI

    private void xmlToEdi(Source inSource, Result inResult) throws Exception {
        Syntax syntax = new Syntax(_target.get(HEADER), _targetFormatter);
        Element root = readDocument(inSource).getDocumentElement();

        StringBuilder edi = new StringBuilder();
        NodeList segments = root.getOwnerDocument().getElementsByTagNameNS("*", SEGMENT);
        int count = 0;
        if (segments.getLength() > 0) {
            for (int i = 0; i < segments.getLength(); i++) {
                Element segment = (Element) segments.item(i);
                String tag = segment.hasAttribute(TAG) ? segment.getAttribute(TAG) : null;
                List<List<String>> elements = new ArrayList<List<String>>();
                for (Element element : children(segment, ELEMENT)) {
                    List<String> values = new ArrayList<String>();
                    for (Element component : children(element, COMPONENT)) {
                        values.add(component.getTextContent());
                    }
                    if (values.isEmpty()) {
                        values.add(element.getTextContent());
                    }
                    elements.add(values);
                }
                writeSegment(edi, tag, elements, syntax);
                count++;
            }
        } else {
            // Example: <item code="A1">Box</item> becomes "item+A1+Box'" with EDIFACT defaults.
            // The root becomes a segment too if it has attributes or direct text.
            NodeList all = root.getOwnerDocument().getElementsByTagNameNS("*", "*");
            for (int i = 0; i < all.getLength(); i++) {
                Element element = (Element) all.item(i);
                List<List<String>> elements = new ArrayList<List<String>>();
                NamedNodeMap attributes = element.getAttributes();
                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attribute = attributes.item(j);
                    if (!attribute.getNodeName().startsWith("xmlns")) {
                        elements.add(Collections.singletonList(attribute.getNodeValue()));
                    }
                }
                StringBuilder text = new StringBuilder();
                for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                        text.append(child.getNodeValue());
                    }
                }
                if (!text.toString().trim().isEmpty()) {
                    elements.add(Collections.singletonList(text.toString().trim()));
                }
                if (!elements.isEmpty()) {
                    writeSegment(edi, localName(element), elements, syntax);
                    count++;
                }
            }
        }
        if (_logger != null && _logger.isInfoEnabled()) {
            _logger.info("XML to EDI: " + count + " segment(s)");
        }
        writeText(inResult, edi.toString());
    }

    private static void writeSegment(StringBuilder inOut, String inTag, List<List<String>> inElements, Syntax inSyntax) {
        // A UNA segment read earlier is written back as its tag plus its stored service string,
        // with no separators or escaping.
        if (UNA.equals(inTag)) {
            inOut.append(UNA);
            for (List<String> element : inElements) {
                for (String value : element) {
                    inOut.append(value);
                }
            }
        } else {
            boolean escape = !ISA.equals(inTag);
            // A flat file record has no tag, so its first value gets no leading element separator.
            boolean first = inTag == null;
            if (inTag != null) {
                inOut.append(inTag);
            }
            for (List<String> element : inElements) {
                if (!first) {
                    inOut.append(inSyntax._element);
                }
                first = false;
                for (int i = 0; i < element.size(); i++) {
                    if (i > 0) {
                        inOut.append(inSyntax._component);
                    }
                    inOut.append(escape ? escape(element.get(i), inSyntax) : element.get(i));
                }
            }
        }
        inOut.append(inSyntax._segment);
        if (inSyntax._segmentLine && !inSyntax._segment.contains("\n")) {
            inOut.append('\n');
        }
    }

    private static String escape(String inValue, Syntax inSyntax) {
        if (inSyntax._release.isEmpty()) {
            return inValue;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inValue.length(); i++) {
            String ch = inValue.substring(i, i + 1);
            if (ch.equals(inSyntax._release) || ch.equals(inSyntax._element) || ch.equals(inSyntax._component)
                || inSyntax._segment.startsWith(ch)) {
                sb.append(inSyntax._release);
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    // ---- XML to XML

    private void xmlToXml(Source inSource, Result inResult) throws Exception {
        Element root = readDocument(inSource).getDocumentElement();
        if (!(inResult instanceof DOMResult)) {
            throw new CascadeException("XML to XML needs a DOM result", null);
        }
        DOMResult result = (DOMResult) inResult;
        // With an empty result, the parsed root itself is handed out, still owned by its source
        // document. Otherwise a deep copy is imported.
        if (result.getNode() == null) {
            result.setNode(root);
        } else {
            Node node = result.getNode();
            Document owner = node instanceof Document ? (Document) node : node.getOwnerDocument();
            node.appendChild(owner.importNode(root, true));
        }
    }

    // ---- input and output

    private static String readText(Source inSource) throws IOException, CascadeException {
        Reader reader = openReader(inSource);
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }

    private static Reader openReader(Source inSource) throws IOException, CascadeException {
        if (inSource instanceof StreamSource) {
            StreamSource source = (StreamSource) inSource;
            if (source.getReader() != null) {
                return source.getReader();
            }
            if (source.getInputStream() != null) {
                return new InputStreamReader(source.getInputStream(), Charset.defaultCharset());
            }
            if (source.getSystemId() != null) {
                InputStream stream = new URL(source.getSystemId()).openStream();
                return new InputStreamReader(stream, Charset.defaultCharset());
            }
        }
        throw new CascadeException("Unsupported input " + inSource, null);
    }

    private static Document readDocument(Source inSource) throws Exception {
        if (inSource instanceof DOMSource) {
            Node node = ((DOMSource) inSource).getNode();
            if (node instanceof Document) {
                return (Document) node;
            }
            Document doc = newDocument(true);
            doc.appendChild(doc.importNode(node, true));
            return doc;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // A source that is neither a DOMSource nor a StreamSource fails this cast, and transform
        // reports that as "Transformation failed".
        StreamSource source = (StreamSource) inSource;
        InputSource input = new InputSource();
        input.setByteStream(source.getInputStream());
        input.setCharacterStream(source.getReader());
        input.setSystemId(source.getSystemId());
        return factory.newDocumentBuilder().parse(input);
    }

    private static Document newDocument(boolean inNamespaceAware) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(inNamespaceAware);
        return factory.newDocumentBuilder().newDocument();
    }

    private static void writeText(Result inResult, String inText) throws IOException, CascadeException {
        if (!(inResult instanceof StreamResult)) {
            throw new CascadeException("XML to EDI needs a stream result", null);
        }
        StreamResult result = (StreamResult) inResult;
        if (result.getWriter() != null) {
            result.getWriter().write(inText);
            result.getWriter().flush();
        } else if (result.getOutputStream() != null) {
            Writer writer = new OutputStreamWriter(result.getOutputStream(), Charset.defaultCharset());
            writer.write(inText);
            writer.flush();
        } else if (result.getSystemId() != null) {
            try (OutputStream out = new FileOutputStream(new File(URI.create(result.getSystemId())))) {
                out.write(inText.getBytes(Charset.defaultCharset()));
            }
        } else {
            throw new CascadeException("The result has no output", null);
        }
    }

    // ---- template

    private static Element findElement(Element inTemplate, String inLocalName) {
        NodeList all = inTemplate.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (inLocalName.equals(localName(all.item(i)))) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    /**
     * The name/value pairs of the Attribute children of a template element.
     */
    private static Map<String, String> readAttributes(Element inElement) {
        Map<String, String> attributes = new HashMap<String, String>();
        if (inElement != null) {
            for (Element attribute : children(inElement, "Attribute")) {
                attributes.put(attributeValue(attribute, "name"), attributeValue(attribute, "value"));
            }
        }
        return attributes;
    }

    /**
     * The properties a side's EDIFormatter reference names (by id, else the block named EDIFormatter);
     * null when the side has no reference, i.e. is XML.
     */
    private static Map<String, String> findFormatter(Element inTemplate, String inId) {
        if (inId == null) {
            return null;
        }
        Element byName = null;
        NodeList all = inTemplate.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            if ("Properties".equals(localName(element))) {
                if (inId.equals(attributeValue(element, "id"))) {
                    return readAttributes(element);
                }
                if (byName == null && EDI_FORMATTER.equals(attributeValue(element, "name"))) {
                    byName = element;
                }
            }
        }
        return readAttributes(byName);
    }

    private static List<Element> children(Element inParent, String inLocalName) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = inParent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && inLocalName.equals(localName(child))) {
                children.add((Element) child);
            }
        }
        return children;
    }

    private static String attributeValue(Element inElement, String inLocalName) {
        NamedNodeMap attributes = inElement.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            if (inLocalName.equals(localName(attributes.item(i)))) {
                return attributes.item(i).getNodeValue();
            }
        }
        return null;
    }

    private static String localName(Node inNode) {
        // Templates are parsed without namespaces, so the prefix is cut by hand: "mg:Source" gives
        // "Source". A name without a colon stays whole, since indexOf gives -1.
        String name = inNode.getLocalName() != null ? inNode.getLocalName() : inNode.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * Standard, separators and message header/trailer tags of the EDI side.
     */
    private static final class Syntax {
        private final String _standard;
        private final String _header;
        private final String _trailer;
        private String _segment;
        private String _element;
        private String _component;
        private String _release;
        private final boolean _segmentLine;

        private Syntax(String inHeaderFile, Map<String, String> inFormatter) {
            String header = inHeaderFile == null ? "" : new File(inHeaderFile).getName().toLowerCase();
            if (header.startsWith("edifact")) {
                _standard = EDIFACT;
                _header = "UNH";
                _trailer = "UNT";
                _segment = "'";
                _element = "+";
                _component = ":";
                _release = "?";
            } else if (header.startsWith("x12")) {
                _standard = X12;
                _header = "ST";
                _trailer = "SE";
                _segment = "~";
                _element = "*";
                _component = ">";
                _release = "";
            } else {
                _standard = FLATFILE;
                _header = null;
                _trailer = null;
                _segment = "\n";
                _element = "";
                _component = "";
                _release = "";
            }
            _segment = property(inFormatter, "SegmentDelimiter", _segment);
            _element = property(inFormatter, "ElementDelimiter", _element);
            _component = property(inFormatter, "ComponentDelimiter", _component);
            _release = property(inFormatter, "ReleaseCharacter", _release);
            // inFormatter is not null here, because Syntax is built only for a side that has a
            // formatter.
            _segmentLine = "true".equalsIgnoreCase(inFormatter.get("SegmentLine"));
        }

        private static String property(Map<String, String> inFormatter, String inName, String inDefault) {
            String value = inFormatter.get(inName);
            if (value == null || value.isEmpty()) {
                return inDefault;
            }
            // A backslash followed by n in the template becomes a newline.
            return value.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
        }
    }

    private static final String HEADER = "header";
    private static final String EDI_FORMATTER = "EDIFormatter";
    private static final String EDIFACT = "EDIFACT";
    private static final String X12 = "X12";
    private static final String FLATFILE = "FLATFILE";
    private static final String UNA = "UNA";
    private static final String ISA = "ISA";
    private static final String MESSAGE = "message";
    private static final String SEGMENT = "segment";
    private static final String TAG = "tag";
    private static final String ELEMENT = "element";
    private static final String COMPONENT = "component";
}
