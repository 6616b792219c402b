/*
 * Stand-in for the host's XML reader: hands on to the JDK's DOM parser (javax.xml).
 */
package com.lanvebex.xmlparser.xmlutils;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an XML source into a DOM document.
 */
public class XMLReader {

    private Document document;

    /**
     * Parses the source into a document.
     * @param source the XML source
     * @throws SAXException if the text is not well-formed XML
     * @throws IOException if the source cannot be read
     */
    public void parse(InputSource source) throws SAXException, IOException {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    /**
     * @return the document of the last successful parse
     */
    public Document getDocument() {
        return document;
    }
}
