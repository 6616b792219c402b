/*
 * Starts the translation servlet once for the whole class on a free localhost port, with its
 * store, models and settings in one temporary folder, and drives it only through raw XML POSTs.
 * The helpers build the request bodies: model writes a file, pathMessage describes it, query wraps
 * that description in a message file whose UID becomes the request's Location, and download
 * fetches a result by UID and asks for its removal. Tests that need a converter open a CATDTU and
 * close it in finally, because the server and its settings file are shared and a unit left open
 * would change the answers of later tests such as testNoMatchingDTU.
 */
package com.lanvebex.enovtranslationservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjsystem.CATDTU;
import com.lanvebex.catjsystem.CATServletContainer;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.enovtranslationservices.comp.HuffmanEncoder;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The servlet's jobs, through the stand-in servlet container on a free localhost port.
 */
public class ENOVTranslationServletTest {

    /**
     * A queue name in the form ENOVCommandServer reads: name dtu1, OS Windows, source RemoteFile,
     * no multi-CAD, 2400 MHz, 4096 MB; its Windows OS matches the OS that pathMessage sends.
     */
    private static final String DTU = "dtu1;Windows;RemoteFile;false;2400;4096";

    /**
     * Static because the server, store and settings it holds live for the whole class, not for one
     * test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * A request the servlet never answers fails its test after a minute instead of blocking the
     * run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private static HttpServer server;
    private static File store, models, settings;

    /**
     * The settings file is written before the container starts so the first request already finds
     * TSStorePath; port 0 lets the system pick a free port, which post reads back from the
     * server's address.
     */
    @BeforeClass
    public static void start() throws Exception {
        store = folder.newFolder("store");
        models = folder.newFolder("models");
        File settingPath = folder.newFolder("settings");
        settings = new File(settingPath, "TranslationService.properties");
        setStore(store.getPath());
        Hashtable env = new Hashtable();
        // The install path is the working directory, below which the viewer formats file is looked
        // up, so the tests must run from the project folder.
        env.put("CATInstallPath", ".");
        env.put("CATSettingPath", settingPath.getPath());
        server = CATServletContainer.start(0, ENOVTranslationServlet.class.getName(), new CATEnvironment(env));
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Rewrites the whole settings file with a single TSStorePath line; backslashes are doubled
     * because the properties format reads a single one as an escape and would strip it from a
     * Windows path. testRequestErrors rewrites it while the server runs and expects the servlet to
     * see the change.
     */
    private static void setStore(String path) throws Exception {
        Files.write(settings.toPath(), ("TSStorePath=" + path.replace("\\", "\\\\") + "\n").getBytes("UTF-8"));
    }

    /**
     * Sends the body as a POST to the servlet's root and returns the raw reply; error answers are
     * read through it too, so they must come with a success status, since getInputStream throws an
     * IOException for error statuses.
     */
    private static byte[] post(String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + server.getAddress().getPort() + "/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        byte[] reply = in.readAllBytes();
        in.close();
        return reply;
    }

    /**
     * Builds a RemoteFile UID on server default from the URL-encoded path and the type, e.g.
     * /m/part.cgr with cgr gives UID/RemoteFile/default/%2Fm%2Fpart.cgr.cgr; PortalUIDServices
     * splits the type at the last dot, so the encoded path keeps its own extension.
     */
    private static String uid(File file, String type) throws Exception {
        return "UID/RemoteFile/default/" + URLEncoder.encode(file.getPath(), "UTF-8") + "." + type;
    }

    private static File model(String name, byte[] content) throws Exception {
        File file = new File(models, name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Posts a query of the model whose translation-services message is given.
     */
    private static String query(String message, String request) throws Exception {
        // createTempFile gives each query its own message file, so queries within one test never
        // overwrite each other; the Format elements after the extra request text ask for cgr for
        // 3D and assemblies and cgm for 2D, which the ConversionType checks expect.
        File file = File.createTempFile("message", ".xml", models);
        Files.write(file.toPath(), ("<TranslationServices>" + message + "</TranslationServices>").getBytes("UTF-8"));
        return new String(post("<Translate type=\"query\"><Location>" + uid(file, "xml") + "</Location>" + request
                + "<Format type=\"3D\">cgr</Format><Format type=\"ASM\">cgr</Format><Format type=\"2D\">cgm</Format>"
                + "</Translate>"), "UTF-8");
    }

    /**
     * The OS value Windows is what the dtu1 unit matches and the Unix unit in testNoMatchingDTU
     * does not.
     */
    private static String pathMessage(File model, String extension) throws Exception {
        return "<Id value=\"" + uid(model, extension) + "\"/><DefinitionType value=\"Path\"/><Path value=\""
                + model.getPath() + "\"/><Extension value=\"" + extension + "\"/><OS value=\"Windows\"/>";
    }

    /**
     * Returns the text of the first element whose start tag begins with tag, or null when none
     * does; because the pattern allows more attributes after tag, a tag such as Sheet name="S2"
     * picks one sheet out of several, and a prefix such as Data matches any element name starting
     * with it.
     */
    private static String text(String reply, String tag) {
        Matcher matcher = Pattern.compile("<" + tag + "[^>]*>([^<]*)<").matcher(reply);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * MustDelete true asks the servlet to remove the file after sending it;
     * testConvertedPathQueryAndDownload expects a stored result to be gone, while
     * testRequestErrors expects a file outside the store to stay.
     */
    private static byte[] download(String uid) throws Exception {
        return post("<Translate type=\"download\"><Location>" + uid + "</Location><MustDelete>true</MustDelete></Translate>");
    }

    /**
     * cgr is a direct format, so the test expects no conversion and no DTU: Data is the model's
     * own UID and MustDelete is false.
     */
    @Test
    public void testDirectPathQuery() throws Exception {
        File cgr = model("part.cgr", "CGR".getBytes("UTF-8"));
        String reply = query(pathMessage(cgr, "cgr"), "");
        assertEquals(uid(cgr, "cgr"), text(reply, "Data"));
        assertEquals("false", text(reply, "MustDelete"));
        assertEquals("cgr", text(reply, "ConversionType"));

        // A path to a file that was never written gives ERROR_FILE_NOT_FOUND.
        reply = query(pathMessage(new File(models, "missing.cgr"), "cgr"), "");
        assertEquals("ERROR_FILE_NOT_FOUND", text(reply, "ErrorCode"));
    }

    @Test
    public void testConvertedPathQueryAndDownload() throws Exception {
        // CATPart is not direct, so the query needs a conversion unit; closing it in finally keeps
        // it from serving later tests.
        CATDTU dtu = new CATDTU(DTU);
        try {
            String reply = query(pathMessage(model("part.CATPart", "PART".getBytes("UTF-8")), "CATPart"), "");
            String data = text(reply, "Data");
            // A converted result is a ServerFile UID on localhost whose decoded ID is a file in
            // the store, which the client is told to delete.
            assertTrue(reply, data.startsWith("UID/ServerFile/localhost/"));
            assertEquals("true", text(reply, "MustDelete"));
            File stored = new File(PortalUIDServices.convertToUID(data).getID());
            // Canonical files are compared because temporary paths may reach the store through a
            // symbolic link.
            assertEquals(store.getCanonicalFile(), stored.getParentFile().getCanonicalFile());

            // The expected bytes equal the model's, and after the download with MustDelete the
            // stored copy no longer exists.
            assertArrayEquals("PART".getBytes("UTF-8"), download(data));
            assertFalse(stored.exists());
        } finally {
            dtu.close();
        }
    }

    /**
     * Three more definition types on one model ID: Stream carries the content in Base64 and is
     * answered before any DTU is opened, Url is answered with the URL unchanged, and DMU with
     * process utility is converted by the open unit.
     */
    @Test
    public void testStreamUrlAndDMUQueries() throws Exception {
        String id = "<Id value=\"" + uid(model("p.CATPart", "DMU".getBytes("UTF-8")), "CATPart") + "\"/>";
        String reply = query(id + "<DefinitionType value=\"Stream\"/><Extension value=\"cgr\"/><Data value=\""
                + Base64.getEncoder().encodeToString("STREAM".getBytes("UTF-8")) + "\"/>", "");
        // The Base64 data ends up in a stored file, so the download returns the original STREAM
        // bytes.
        assertArrayEquals("STREAM".getBytes("UTF-8"), download(text(reply, "Data")));

        reply = query(id + "<DefinitionType value=\"Url\"/><Extension value=\"cgr\"/>"
                + "<Url value=\"http://models.invalid/p.cgr\"/>", "");
        assertTrue(reply, reply.contains("<Data status=\"URL\" type=\"single\">http://models.invalid/p.cgr</Data>"));

        CATDTU dtu = new CATDTU(DTU);
        try {
            reply = query(id + "<DefinitionType value=\"DMU\"/><Extension value=\"CATPart\"/>"
                    + "<Process value=\"utility\"/>", "");
            // The conversion type comes from the Format elements, cgr here, and the download
            // returns the bytes of the model named by the ID.
            assertEquals("cgr", text(reply, "ConversionType"));
            assertArrayEquals("DMU".getBytes("UTF-8"), download(text(reply, "Data")));
        } finally {
            dtu.close();
        }
    }

    /**
     * Each model file is written as the DTU's answer: one holding a FatalError becomes
     * ERROR_TESSELLATION_FAILED_WITH_CODE with the answer's own code in Info, and a Huffman-packed
     * one holding sheets becomes a multisheet reply.
     */
    @Test
    public void testDTUErrorAndHuffmanAnswers() throws Exception {
        CATDTU dtu = new CATDTU(DTU);
        try {
            File error = model("error.CATPart", ("<?xml version=\"1.0\"?><DTU><FatalError type=\"DMU error\">"
                    + "<ErrorCode>E42</ErrorCode></FatalError></DTU>").getBytes("UTF-8"));
            String reply = query(pathMessage(error, "CATPart"), "");
            assertEquals("ERROR_TESSELLATION_FAILED_WITH_CODE", text(reply, "ErrorCode"));
            assertEquals("E42", text(reply, "Info"));

            File sheets = model("sheets.xml", ("<?xml version=\"1.0\"?><DTU><Master>S1</Master>"
                    + "<Sheet name=\"S1\">" + Base64.getEncoder().encodeToString("ONE".getBytes("UTF-8")) + "</Sheet>"
                    + "<Sheet name=\"S2\">" + Base64.getEncoder().encodeToString("TWO".getBytes("UTF-8")) + "</Sheet>"
                    + "</DTU>").getBytes("UTF-8"));
            File drawing = new File(models, "plan.CATDrawing");
            // The sheets answer is Huffman-packed into the drawing file, so the servlet has to
            // unpack it before it can read the sheets.
            new HuffmanEncoder().encodeFile(sheets, drawing);
            reply = query(pathMessage(drawing, "CATDrawing"), "<ViewerType>2</ViewerType>");
            // The reply lists both sheets, names S1 as master from the Master element and converts
            // to cgm, the 2D Format.
            assertTrue(reply, reply.contains("type=\"multisheet\""));
            assertEquals("S1", text(reply, "MasterSheet"));
            assertEquals("cgm", text(reply, "ConversionType"));
            for (String sheet : new String[] { "S1", "S2" }) {
                // Each pass finds its own sheet through the name attribute; its UID ends with
                // ?isSheet=true and downloads to that sheet's Base64-decoded content, ONE for S1
                // and TWO for S2.
                String sheetUID = text(reply, "Sheet name=\"" + sheet + "\"");
                assertTrue(sheetUID, sheetUID.endsWith(".cgm?isSheet=true"));
                assertArrayEquals((sheet.equals("S1") ? "ONE" : "TWO").getBytes("UTF-8"), download(sheetUID));
            }
        } finally {
            dtu.close();
        }
    }

    @Test
    public void testFormatMissingFromTheViewerFormats() throws Exception {
        // xyz is not among the viewer formats, so both a plain and a Native request fail with
        // ERROR_INTERNAL.
        String message = pathMessage(model("m.xyz", "XYZ".getBytes("UTF-8")), "xyz");
        assertEquals("ERROR_INTERNAL", text(query(message, ""), "ErrorCode"));
        assertEquals("ERROR_INTERNAL", text(query(message, "<Native>true</Native>"), "ErrorCode"));
    }

    @Test
    public void testNoMatchingDTU() throws Exception {
        // With no unit open the query fails with ERROR_NO_DTU; with only a Unix unit open it fails
        // with ERROR_NO_DTU_MATCH_OS, since the message asks for Windows.
        String message = pathMessage(model("nodtu.CATPart", "PART".getBytes("UTF-8")), "CATPart");
        assertEquals("ERROR_NO_DTU", text(query(message, ""), "ErrorCode"));
        CATDTU dtu = new CATDTU("dtu2;Unix;RemoteFile;false;2400;4096");
        try {
            assertEquals("ERROR_NO_DTU_MATCH_OS", text(query(message, ""), "ErrorCode"));
        } finally {
            dtu.close();
        }
    }

    @Test
    public void testODTMode() throws Exception {
        File out = folder.newFolder("odtout"), in = folder.newFolder("odtin");
        Files.write(new File(in, "run1.cgr").toPath(), "RUN1".getBytes("UTF-8"));
        // With the session.ODT properties set, the servlet is expected to write the DTU request to
        // ODTOut as run1.xmlDTU and take the result from ODTIn as run1.cgr, with no unit open.
        System.setProperty("session.ODTName", "run1");
        System.setProperty("session.ODTOut", out.getPath());
        System.setProperty("session.ODTIn", in.getPath());
        try {
            File part = model("odt.CATPart", "PART".getBytes("UTF-8"));
            String reply = query(pathMessage(part, "CATPart"), "");
            String dtuRequest = new String(Files.readAllBytes(new File(out, "run1.xmlDTU").toPath()), "UTF-8");
            assertTrue(dtuRequest, dtuRequest.contains("<Command type=\"Path\"/>"));
            assertArrayEquals("RUN1".getBytes("UTF-8"), download(text(reply, "Data")));
        } finally {
            // The properties are cleared so that later tests on the shared server go back to the
            // DTU path.
            System.clearProperty("session.ODTName");
            System.clearProperty("session.ODTOut");
            System.clearProperty("session.ODTIn");
        }
    }

    @Test
    public void testRequestErrors() throws Exception {
        // Each malformed request gets its own code: an empty body, XML cut short, a root other
        // than Translate, and a Location that is not a UID, which convertToUID turns into null.
        assertEquals("ERROR_EMPTY_REQUEST", text(new String(post(""), "UTF-8"), "ErrorCode"));
        assertEquals("ERROR_BAD_XML", text(new String(post("<Translate"), "UTF-8"), "ErrorCode"));
        assertEquals("ERROR_BAD_REQUEST", text(new String(post("<Query type=\"query\"/>"), "UTF-8"), "ErrorCode"));
        String reply = new String(post("<Translate type=\"query\"><Location>/data/a.cgr</Location></Translate>"), "UTF-8");
        assertEquals("ERROR_INVALID_UID", text(reply, "ErrorCode"));

        // A ServerFile UID pointing outside the store is refused with ERROR_DOWNLOAD_FAILED, and
        // the file survives despite MustDelete.
        File outside = model("outside.cgr", "OUT".getBytes("UTF-8"));
        reply = new String(download("UID/ServerFile/localhost/" + URLEncoder.encode(outside.getPath(), "UTF-8")
                + ".cgr"), "UTF-8");
        assertEquals("ERROR_DOWNLOAD_FAILED", text(reply, "ErrorCode"));
        assertTrue(outside.exists());
        // the length of the reply counts bytes, not characters
        reply = new String(download("UID/ServerFile/localhost/%2Fmod%C3%A8les%2Fa.cgr.cgr"), "UTF-8");
        // The UID's last dot splits off type cgr, leaving the ID /modèles/a.cgr decoded from its
        // percent escapes, whose è takes two bytes in UTF-8; the reply echoes the ID in Info.
        assertEquals("/mod\u00e8les/a.cgr", text(reply, "Info"));

        // An empty TSStorePath gives ERROR_NO_TEMP_DIR even for a bare Translate element, so the
        // store is checked before the request itself; finally restores it for the tests that
        // follow.
        setStore("");
        try {
            assertEquals("ERROR_NO_TEMP_DIR", text(new String(post("<Translate/>"), "UTF-8"), "ErrorCode"));
        } finally {
            setStore(store.getPath());
        }
    }
}
