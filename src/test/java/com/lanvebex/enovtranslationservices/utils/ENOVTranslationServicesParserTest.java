/*
 * Parses translation-services messages with ENOVTranslationServicesParser and checks each getter.
 * The DMU message covers parameters, temporary file and process; the others show which values are
 * kept only for some definition types and what unknown values turn into.
 */
package com.lanvebex.enovtranslationservices.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The translation-services message that describes a model.
 */
public class ENOVTranslationServicesParserTest {

    private static ENOVTranslationServicesParser parse(String xml) throws Exception {
        ENOVTranslationServicesParser parser = new ENOVTranslationServicesParser();
        parser.parse(xml);
        return parser;
    }

    @Test
    public void testDMUMessage() throws Exception {
        ENOVTranslationServicesParser parser = parse("<TranslationServices>"
                + "<Id value=\"UID/VPM/srv/p1.CATPart\"/><DefinitionType value=\"DMU\"/>"
                + "<OS value=\"UNIX\"/><Process value=\"utility\"/><Data value=\"QUJD\"/>"
                + "<Parameters><Parameter name=\"lod\" value=\"2\"/><Parameter name=\"\" value=\"x\"/>"
                + "<Parameter name=\"flag\"/></Parameters>"
                + "<TemporaryFile extension=\"cgr\">tmp1</TemporaryFile></TranslationServices>");
        assertEquals(ENOVTranslationServicesParser.TYPE_DMU, parser.getDefinitionType());
        assertEquals(ENOVTranslationServicesParser.OS_UNIX, parser.getOS());
        assertEquals("utility", parser.getProcess());
        Hashtable parameters = parser.getParameters();
        // The parameter with an empty name is dropped and the one without a value maps to an empty
        // string, leaving 2 entries.
        assertEquals(2, parameters.size());
        assertEquals("2", parameters.get("lod"));
        assertEquals("", parameters.get("flag"));
        // The temporary file comes back as its text first, then its extension.
        assertArrayEquals(new String[] { "tmp1", "cgr" }, parser.getTemporaryFile());
        // only a Stream message has data
        assertNull(parser.getEncodedData());
    }

    @Test
    public void testOtherDefinitionTypesAndOS() throws Exception {
        ENOVTranslationServicesParser stream = parse("<TS><DefinitionType value=\"Stream\"/>"
                + "<Data value=\"QUJD\"/><Parameters><Parameter name=\"a\" value=\"1\"/></Parameters></TS>");
        // The root element's name does not matter; TS works as well as TranslationServices.
        assertEquals(ENOVTranslationServicesParser.TYPE_STREAM, stream.getDefinitionType());
        assertEquals("QUJD", stream.getEncodedData());
        // For a Stream message the Parameters are not kept, and with no OS element the OS is
        // OS_ALL.
        assertNull(stream.getParameters());
        assertEquals(ENOVTranslationServicesParser.OS_ALL, stream.getOS());
        assertNull(stream.getTemporaryFile());

        ENOVTranslationServicesParser other = parse("<TS><DefinitionType value=\"path\"/><OS value=\"Mac\"/>"
                + "<Path value=\"/a b/c.cgr\"/></TS>");
        // Definition type and OS outside the known values give -1; lower-case path is not
        // recognized, and Mac is no known OS.
        assertEquals(-1, other.getDefinitionType());
        assertEquals(-1, other.getOS());
        // The path comes back URL-encoded, slashes as %2F and the space as +.
        assertEquals("%2Fa+b%2Fc.cgr", other.getPath());
    }
}
