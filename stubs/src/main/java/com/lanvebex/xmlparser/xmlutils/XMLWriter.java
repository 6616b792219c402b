/*
 * Stand-in for the host's XML writer: hands on to the JDK's transformer (javax.xml).
 */
package com.lanvebex.xmlparser.xmlutils;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document as XML text.
 */
public class XMLWriter {

    private OutputStream out;

    /**
     * @param out where the text goes
     */
    public XMLWriter(OutputStream out) {
        this.out = out;
    }

    /**
     * Writes the document in UTF-8, starting with the XML declaration.
     * @param document the document to write
     */
    public void print(Document document) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
