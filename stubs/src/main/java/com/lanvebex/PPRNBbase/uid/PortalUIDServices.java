/*
 * Stand-in for the portal's UID services.
 */
package com.lanvebex.PPRNBbase.uid;

import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;

/**
 * Reads UIDs from their text.
 */
public class PortalUIDServices {

    /**
     * @param text UID/&lt;adapter&gt;/&lt;server&gt;/&lt;encoded id&gt;.&lt;type&gt;, optionally
     * followed by ?name=value&amp;...
     * @return the UID, or null when the text has another form
     */
    public static PortalUID convertToUID(String text) {
        if (text == null || !text.startsWith("UID/")) {
            return null;
        }
        String parameters = "";
        if (text.indexOf("?") != -1) {
            parameters = text.substring(text.indexOf("?") + 1);
            text = text.substring(0, text.indexOf("?"));
        }
        int adapterEnd = text.indexOf("/", 4);
        int serverEnd = adapterEnd == -1 ? -1 : text.indexOf("/", adapterEnd + 1);
        int typeStart = text.lastIndexOf(".");
        if (adapterEnd <= 4 || serverEnd <= adapterEnd + 1 || typeStart <= serverEnd + 1) {
            return null;
        }
        PortalUID uid = PortalUID.getPortalUID(text.substring(4, adapterEnd), text.substring(adapterEnd + 1, serverEnd),
                EncodeDecodeString.decode(text.substring(serverEnd + 1, typeStart)), text.substring(typeStart + 1));
        uid.parameters = parameters;
        return uid;
    }
}
