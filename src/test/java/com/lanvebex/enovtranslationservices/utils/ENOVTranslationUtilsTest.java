/*
 * Checks ENOVTranslationUtils: getTemporaryFile names a new file in the TSStorePath folder and
 * refuses anything outside it, getSupportedFiles reads the viewer formats without leaving file
 * handles open, and isAssembly decides from a UID's type or a path's extension.
 */
package com.lanvebex.enovtranslationservices.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The names of the files of the store and the assembly types.
 */
public class ENOVTranslationUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void testTemporaryFileLiesInTheStore() throws Exception {
        // An empty environment has no TSStorePath, so the first call must throw
        // FileNotFoundException.
        CATSession session = new CATSession(new CATEnvironment(Collections.emptyMap()));
        try {
            ENOVTranslationUtils.getTemporaryFile("cgr", session);
            fail("no TSStorePath");
        } catch (FileNotFoundException e) {
        }
        File store = folder.getRoot();
        session.setProperty("TSStorePath", store.getPath());
        // With the store set, the name lies in the store, ends with the extension, and the file is
        // not yet created.
        File file = new File(ENOVTranslationUtils.getTemporaryFile("cgr", session));
        assertEquals(store.getCanonicalFile(), file.getParentFile().getCanonicalFile());
        assertTrue(file.getName().endsWith(".cgr"));
        assertFalse(file.exists());
        try {
            // An extension made of ../ steps would put the file outside the store and is refused
            // the same way.
            ENOVTranslationUtils.getTemporaryFile("/../../../../escaped", session);
            fail("an extension that leaves the store");
        } catch (FileNotFoundException e) {
        }
    }

    @Test
    public void testSupportedFilesClosesTheFile() {
        CATSession session = new CATSession(new CATEnvironment(Collections.singletonMap("CATInstallPath", ".")));
        // /proc/self/fd lists this process's open descriptors on Linux; twenty reads must add
        // fewer than ten, so each read has to close the formats file, with slack for descriptors
        // opened elsewhere.
        File descriptors = new File("/proc/self/fd");
        int open = descriptors.list().length;
        for (int i = 0; i < 20; i++) {
            // Keys join the format name and a property, as in CGR.Direct.
            assertTrue(ENOVTranslationUtils.getSupportedFiles(session).containsKey("CGR.Direct"));
        }
        assertTrue(descriptors.list().length < open + 10);
    }

    @Test
    public void testIsAssembly() {
        assertTrue(ENOVTranslationUtils.isAssembly("UID/RemoteFile/default/a.CATProduct"));
        assertFalse(ENOVTranslationUtils.isAssembly("UID/RemoteFile/default/a.CATPart"));
        // UID/broken has no server or type, so convertToUID yields null and the answer is false.
        assertFalse(ENOVTranslationUtils.isAssembly("UID/broken"));
        // The ?v=1.2 query must not hide the catpslayout extension, which counts as an assembly in
        // lower case too.
        assertTrue(ENOVTranslationUtils.isAssembly("/data/a.catpslayout?v=1.2"));
        assertFalse(ENOVTranslationUtils.isAssembly("/data/a.CATPart"));
        // null is answered with false rather than an exception.
        assertFalse(ENOVTranslationUtils.isAssembly(null));
    }
}
