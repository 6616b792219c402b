/*
 * Stand-in for the portal's data adapters, which describe an object to the translation
 * service: each object's translation-services message is kept as an XML file, and the
 * UID's ID is that file's path.
 */
package com.lanvebex.PPRNBbase.utils;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Describes an object of the portal to the translation service.
 */
public class UIDTranslateServices {

    /**
     * @param session the session of the request
     * @param viewerType the viewer that asks; not used by the stand-in
     * @param uid the object
     * @return the translation-services message of the object
     * @throws IOException if the message cannot be read
     */
    public static String translate(CATSession session, int viewerType, PortalUID uid) throws IOException {
        return new String(Files.readAllBytes(new File(uid.getID()).toPath()), StandardCharsets.UTF_8);
    }
}
