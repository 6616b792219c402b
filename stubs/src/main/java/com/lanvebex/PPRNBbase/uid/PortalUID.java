/*
 * Stand-in for the portal's object identifier, of the form
 * UID/<adapter>/<server>/<encoded id>.<type>[?name=value&...].
 */
package com.lanvebex.PPRNBbase.uid;

import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;

/**
 * Names an object of the portal: the adapter that serves it, its server, its ID and type.
 */
public class PortalUID {

    private String adapter;
    private String server;
    private String id;
    private String type;
    String parameters = "";

    /**
     * @param adapter the adapter that serves the object
     * @param server the adapter's server
     * @param id the object's ID, not encoded
     * @param type the object's type
     * @return the UID
     */
    public static PortalUID getPortalUID(String adapter, String server, String id, String type) {
        PortalUID uid = new PortalUID();
        uid.adapter = adapter;
        uid.server = server;
        uid.id = id;
        uid.type = type;
        return uid;
    }

    public String getAdapter() {
        return adapter;
    }

    /**
     * @return the object's ID, decoded
     */
    public String getID() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Adds a parameter after the UID.
     * @param name the parameter's name
     * @param value its value
     */
    public void addParameter(String name, String value) {
        parameters += (parameters.length() == 0 ? "" : "&") + name + "=" + value;
    }

    public String toString() {
        return parameters.length() == 0 ? toStringWithoutParameters() : toStringWithoutParameters() + "?" + parameters;
    }

    public String toStringWithoutParameters() {
        return "UID/" + adapter + "/" + server + "/" + EncodeDecodeString.encode(id) + "." + type;
    }
}
