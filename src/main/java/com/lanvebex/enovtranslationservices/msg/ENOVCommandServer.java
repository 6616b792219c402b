package com.lanvebex.enovtranslationservices.msg;

import com.lanvebex.catjsystem.CATCommandServer;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationServicesParser;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to manage the command servers, in our case DTU.
  */
public class ENOVCommandServer extends CATCommandServer {

    private String name;
    private boolean handlesMultiCAD;
    private int OS;

    // supported formats, including source
    private Vector sources;

    private int CPUMHz;
    private int memoryMB;

    public String _iName;

    /**
     * Builds the DTU using the parsed name
     * @param iName the server's name and comment
     */
    public ENOVCommandServer(String iName) {
		// Expected format is name;OS;sources;multiCAD;MHz;MB, optionally followed by a '.' suffix.
		// For example, "n1;Windows;A,B;true;2400;4096.x" gives name n1, OS 1, sources A and B,
		// multi-CAD true, 2400 MHz and 4096 MB.
		super(iName);
		
		// _iName keeps the full string, including any part after the first '.'.
		_iName	= iName;
        // parse input
    	String lName = iName;
        // Everything from the first '.' onwards is dropped, so no field can contain a dot.
        if (iName.indexOf(".")!=-1) {
        	lName = iName.substring(0, iName.indexOf("."));
        }

        // StringTokenizer skips empty tokens, so an empty field such as "n1;;A" shifts every later
        // field one place left.
        StringTokenizer parser = new StringTokenizer(lName, ";");

        sources = new Vector();

        // Fields are read in order. Any missing trailing field keeps its default: null name, OS 0,
        // no sources, false, 0 MHz, 0 MB.
        if (parser.hasMoreTokens()) {
            // retrieve service name
            name = parser.nextToken();
        }

        // retrieve OS: 1 for Windows, 2 otherwise
        if (parser.hasMoreTokens()) {
            String operatingSystem = parser.nextToken();
            if (operatingSystem.equalsIgnoreCase("Windows")) {
                OS = ENOVTranslationServicesParser.OS_WINDOWS;
            } else {
                OS = ENOVTranslationServicesParser.OS_UNIX;
            }
        }

        // retrieve sources
        if (parser.hasMoreTokens()) {
            String inputSources = parser.nextToken();
            StringTokenizer sourcesTokenizer = new StringTokenizer(
                    inputSources, ",");

            // retrieve supported formats
            while (sourcesTokenizer.hasMoreTokens()) {
                sources.addElement(sourcesTokenizer.nextToken());
            } // end while supported formats

        } // end if sources

        // retrieve information on multiCAD
        if (parser.hasMoreTokens()) {
            // This yields true only for "true" in any letter case. Any other token gives false.
            handlesMultiCAD = (new Boolean(parser.nextToken()))
                    .booleanValue();
        }

        // CPU Speed
        if (parser.hasMoreTokens()) {
            // A non-numeric token here or for memory throws NumberFormatException out of the
            // constructor.
            CPUMHz = Integer.parseInt(parser.nextToken());
        }

        // Memory
        if (parser.hasMoreTokens()) {
            memoryMB = Integer.parseInt(parser.nextToken());
        }

    }

    /**
     * Retrieves the Processor Speed, in MHz
     * @return the CPUMHz
     */
    public int getCPUMHz() {
        return CPUMHz;
    }

    /**
     * Retrieves the Memory in MB
     * @return the memoryMB
     */
    public int getMemoryMB() {
        return memoryMB;
    }

    /**
     * Retrieves the OS
     * @return the OS
     */
    public int getOS() {
        return OS;
    }

    /**
     * Returns true if the source is supported
     * @param source format
     * @return true if the source is supported. otherwise false.
     */
    public boolean supportsSource(String source) {
        // This is an exact, case-sensitive match against the listed formats.
        return sources.contains(source);
    }

    /**
     * Retrieves the number of supported sources.
     * @return the number of supported sources
     */
    public int countSupportedSources()
    {
      return sources.size();
    }

    /**
     * Post a message (byte[]) to the server and waits until the server
     * posts a reply or a timeout occurs.
     * @see com.lanvebex.catjsystem.CATCommandServer
     * @param name The requested user service.
     * @param data
     * @param session
     * @param timeout
     */
    public byte[] execute(String name, byte[] data, Object session, int timeout) {
        return super.execute(name, data, session, timeout);
    }

    /**
     * Post a message (String) to the server and waits until the server
     * posts a reply or a timeout occurs.
     * @see com.lanvebex.catjsystem.CATCommandServer
     * @param name The requested user service.
     * @param data
     * @param session
     * @param timeout
     */
    public String execute(String name, String data, Object session, int timeout) {
        return super.execute(name, data, session, timeout);
    }

    /**
     * Retrieves the server's name
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns true if the server supports multi CAD.
     * @return the handlesMultiCAD
     */
    public boolean handlesMultiCAD() {
        return handlesMultiCAD;
    }

}
