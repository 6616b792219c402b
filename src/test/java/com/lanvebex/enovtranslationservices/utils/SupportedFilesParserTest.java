/*
 * Reads the viewer formats file below a given install path with SupportedFilesParser and checks
 * the shipped formats and their flags. An install folder without the file makes the constructor
 * throw FileNotFoundException.
 */
package com.lanvebex.enovtranslationservices.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The formats of the shipped resources/webviewer/ViewerFormatSupport.properties.
 */
public class SupportedFilesParserTest {

    private static CATSession session(String installPath) {
        return new CATSession(new CATEnvironment(Collections.singletonMap("CATInstallPath", installPath)));
    }

    @Test
    public void testShippedFormats() throws Exception {
        // Install path . makes the test depend on being run from the project folder.
        Hashtable formats = new SupportedFilesParser(session(".")).getFormats();
        // Four formats keyed by upper-case name: CGR direct and 3D, CATPRODUCT a 3D assembly for
        // every OS, CATPART no assembly, CATDRAWING 2D.
        assertEquals(4, formats.size());
        SupportedFormat cgr = (SupportedFormat) formats.get("CGR");
        assertTrue(cgr.isDirect());
        assertTrue(cgr.is3D());
        SupportedFormat product = (SupportedFormat) formats.get("CATPRODUCT");
        assertFalse(product.isDirect());
        assertTrue(product.isAssembly());
        assertTrue(product.is3D());
        assertFalse(((SupportedFormat) formats.get("CATPART")).isAssembly());
        assertTrue(((SupportedFormat) formats.get("CATDRAWING")).is2D());
        assertEquals(SupportedFormat.FORMAT_OS_ALL_INT, product.getOSAsInt());
    }

    @Test(expected = FileNotFoundException.class)
    public void testMissingFileIsReported() throws Exception {
        new SupportedFilesParser(session("no-such-folder"));
    }
}
