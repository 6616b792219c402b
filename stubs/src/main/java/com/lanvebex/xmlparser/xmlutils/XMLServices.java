/*
 * Stand-in for the host's XML services: hands on to the JDK's DOM builder (javax.xml).
 */
package com.lanvebex.xmlparser.xmlutils;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Creates DOM documents.
 */
public class XMLServices {

    /**
     * @return a new empty document
     */
    public Document createDocumentImpl() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
