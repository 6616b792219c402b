/*
 * Builds ENOVCommandServer from semicolon-separated queue names and checks each field: name, OS
 * code, comma-separated sources, multi-CAD flag, CPU MHz and memory MB.
 */
package com.lanvebex.enovtranslationservices.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The parsing of a DTU's queue name.
 */
public class ENOVCommandServerTest {

    @Test
    public void testParsesEveryField() {
        ENOVCommandServer server = new ENOVCommandServer("n1;Windows;A,B;true;2400;4096.x");
        assertEquals("n1", server.getName());
        assertEquals(1, server.getOS());
        assertTrue(server.supportsSource("A"));
        assertTrue(server.supportsSource("B"));
        // Sources are matched case-sensitively, so a is not A.
        assertFalse(server.supportsSource("a"));
        assertEquals(2, server.countSupportedSources());
        assertTrue(server.handlesMultiCAD());
        assertEquals(2400, server.getCPUMHz());
        // The memory field 4096.x reads as 4096, the text from the dot on being ignored.
        assertEquals(4096, server.getMemoryMB());
    }

    @Test
    public void testMissingFieldsKeepTheirDefaults() {
        // With only name and OS given the other fields keep 0 or false; Unix gives OS code 2 where
        // Windows gives 1.
        ENOVCommandServer server = new ENOVCommandServer("n2;Unix");
        assertEquals("n2", server.getName());
        assertEquals(2, server.getOS());
        assertEquals(0, server.countSupportedSources());
        assertFalse(server.handlesMultiCAD());
        assertEquals(0, server.getCPUMHz());
    }

    @Test(expected = NumberFormatException.class)
    public void testNonNumericSpeedIsRefused() {
        // A speed that is not a number makes the constructor throw NumberFormatException.
        new ENOVCommandServer("n3;Windows;A;false;fast");
    }
}
