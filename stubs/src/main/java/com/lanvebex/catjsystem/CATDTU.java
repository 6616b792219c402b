/*
 * Stand-in for a DTU (tessellation server). A real DTU renders a model into a viewable file;
 * this one converts nothing: it answers with the bytes of the model that the request points
 * at (Path: the file at ModelPath; Stream: the Base64 Data; DMU: the file named by the ID of
 * the Id UID), and gives no answer for what it cannot read.
 */
package com.lanvebex.catjsystem;

import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.xmlparser.xmlutils.XMLReader;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A DTU: registers its queue, pings it every 5 seconds and answers the translation commands.
 */
public class CATDTU extends CATMessageQueue {

    /**
     * @param name the queue's name: name;OS;sources;multiCAD;MHz;MB
     */
    public CATDTU(String name) {
        super(name);
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                ping();
            }
        }, 5000, 5000);
    }

    public byte[] answer(String service, byte[] data) {
        if (!"ENOVTranslationCommand".equals(service)) {
            return null;
        }
        try {
            XMLReader reader = new XMLReader();
            reader.parse(new InputSource(new ByteArrayInputStream(data)));
            Document command = reader.getDocument();
            String type = ((Element) command.getElementsByTagName("Command").item(0)).getAttribute("type");
            if ("Path".equals(type)) {
                return Files.readAllBytes(Paths.get(EncodeDecodeString.decode(getText(command, "ModelPath"))));
            } else if ("Stream".equals(type)) {
                return CATBase64Utils.decode(getText(command, "Data"));
            } else if ("DMU".equals(type)) {
                return Files.readAllBytes(Paths.get(PortalUIDServices.convertToUID(getText(command, "Id")).getID()));
            }
        } catch (Exception e) {
            System.out.println("DTU " + getName() + " cannot answer: " + e);
        }
        return null;
    }

    private static String getText(Document command, String name) {
        return command.getElementsByTagName(name).item(0).getTextContent();
    }
}
