/*
 * Opens the TranslationService settings panel through CATOptionPanelHost, feeds it typed lines
 * from a reader and checks what it prints and what it stores in TranslationService.properties.
 * setUp gives each test a new settings folder and an environment with a root URI, and type
 * captures System.out while the panel runs. One test then starts the servlet with the same
 * environment to show that the saved folder is where downloads are served from.
 */
package com.lanvebex.enovtranslationservices.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catjdialog.CATOptionPanelHost;
import com.lanvebex.catjsystem.CATServletContainer;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.enovtranslationservices.ENOVTranslationServlet;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings panel, opened by the stand-in options-panel host.
 */
public class ENOVTranslationConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CATEnvironment env;
    private File settings;

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test, so a path saved by one test is never seen by the next.
        File settingPath = folder.newFolder("settings");
        settings = new File(settingPath, "TranslationService.properties");
        Hashtable values = new Hashtable();
        values.put("CATInstallPath", ".");
        values.put("CATSettingPath", settingPath.getPath());
        // The panel prints this root URI back, as testOpensWithStoredPathAndRootURI checks.
        values.put("CATServletRootURI", "http://127.0.0.1:8080/");
        env = new CATEnvironment(values);
    }

    /**
     * Opens the panel, types the lines and returns what it printed.
     */
    private String type(String lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures output in UTF-8 with autoflush; System.out is restored in finally even when the
        // panel throws, so later tests print normally.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // Each line of the reader is one answer typed into the panel; an empty string ends
            // input at once, so the panel only shows its state.
            CATOptionPanelHost.open(env, new BufferedReader(new StringReader(lines)));
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    private String stored() throws Exception {
        // Returns an empty string while the panel has never saved, so a test can tell that nothing
        // was stored.
        return settings.exists() ? new String(Files.readAllBytes(settings.toPath()), "UTF-8") : "";
    }

    @Test
    public void testOpensWithStoredPathAndRootURI() throws Exception {
        // The panel is expected to print the stored path last, after the settings name and the
        // root URI.
        Files.write(settings.toPath(), "TSStorePath=/srv/store\n".getBytes("UTF-8"));
        String printed = type("");
        assertTrue(printed, printed.contains("Settings: TranslationService\n"));
        assertTrue(printed, printed.contains("The RootURI is http://127.0.0.1:8080/\n"));
        assertTrue(printed, printed.endsWith("TSStorePath: /srv/store\n"));
    }

    @Test
    public void testInvalidPathsShowErrorBoxesAndKeepSetting() throws Exception {
        File missing = new File(folder.getRoot(), "missing");
        File file = folder.newFile("file.txt");
        // A missing path and a plain file are both rejected, each with its own error line, and the
        // settings file is never written.
        String printed = type(missing.getPath() + "\n" + file.getPath() + "\n");
        assertTrue(printed, printed.contains("[Translation service settings] " + missing.getPath() + " does not exist.\n"));
        assertTrue(printed, printed.contains("[Translation service settings] " + file.getPath() + " is not a folder.\n"));
        assertEquals("", stored());
    }

    @Test
    public void testSavedFolderIsTheServletStore() throws Exception {
        File store = folder.newFolder("store");
        File converted = new File(store, "model.cgr");
        Files.write(converted.toPath(), "CGR".getBytes("UTF-8"));
        // The path is typed with a leading and a trailing space and printed back with both, so the
        // panel keeps it as typed.
        String printed = type(" " + store.getPath() + " \n");
        assertTrue(printed, printed.endsWith("TSStorePath:  " + store.getPath() + " \n"));

        // The servlet started with the same environment reads the saved path and serves a file
        // from that folder.
        HttpServer server = CATServletContainer.start(0, ENOVTranslationServlet.class.getName(), env);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + server.getAddress().getPort() + "/").openConnection();
            // setDoOutput(true) makes HttpURLConnection send a POST, so no request method is set.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(("<Translate type=\"download\"><Location>UID/ServerFile/localhost/"
                    + URLEncoder.encode(converted.getPath(), "UTF-8") + ".cgr</Location></Translate>").getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            assertArrayEquals("CGR".getBytes("UTF-8"), in.readAllBytes());
            in.close();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void testCancelPutsBackTheLastAcceptedPath() throws Exception {
        File store = folder.newFolder("store");
        // A valid folder, then a missing one, then cancel: the panel goes back to the last
        // accepted folder.
        String printed = type(store.getPath() + "\n" + new File(store, "missing").getPath() + "\ncancel\n");
        assertTrue(printed, printed.endsWith("TSStorePath: " + store.getPath() + "\n"));
        // Colons in the stored path appear escaped with a backslash because the file is written in
        // the properties format.
        assertTrue(stored(), stored().contains("TSStorePath=" + store.getPath().replace(":", "\\:") + "\n"));
    }
}
