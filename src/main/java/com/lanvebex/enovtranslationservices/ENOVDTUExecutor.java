package com.lanvebex.enovtranslationservices;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovtranslationservices.exceptions.ResponseException;
import com.lanvebex.enovtranslationservices.msg.ENOVCommandServer;
import com.lanvebex.enovtranslationservices.msg.ENOVTranslationRequest;
import com.lanvebex.enovtranslationservices.utils.ENOVDTUXMLBuilder;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationServicesParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sends the actual translation requests to the DTUs. This is a Runnable class
 * so that we have some multi-threading.
 * 
 */
public class ENOVDTUExecutor implements Runnable {
	private Hashtable commandServers; // list of the available
										// command servers
	private ENOVTranslationRequest request;

	/**
	 * Constructor with a request and the list of available command servers
	 * 
	 * @param _request
	 *            The translation request to process
	 * @param _servers
	 *            The list of available command servers
	 * @throws ResponseException
	 *             If the request is null, or if the server list is null
	 *             outside of the ODT mode
	 */
	public ENOVDTUExecutor( ENOVTranslationRequest _request,
			Hashtable _servers ) throws ResponseException {
		if ( _request == null ) { throw new ResponseException( "Null request",
				ResponseException.NULL_REQUEST ); }

		if ( _servers == null && ( ( _request.getSession().getProperty(
				"ODTName" ) == null )
				|| ( "".equals( _request.getSession().getProperty( "ODTName" ) ) ) ) ) { throw new ResponseException(
				"Invalid CATCommandServer array",
				ResponseException.INVALID_COMMAND_SERVERS ); }

		request = _request;
		commandServers = _servers;
	}

	/**
	 * Sends the model path from the TS XML to the DTU
	 * 
	 * @return The tessellation bytes
	 * @throws ResponseException
	 */
	public byte[] executePath() throws ResponseException {
		ENOVDTUXMLBuilder dtuXML = new ENOVDTUXMLBuilder();
		dtuXML.addCommand( "Path" );
		dtuXML.addNode( "ModelPath", request.getTSParser().getPath() );
		dtuXML.addNode( "Conversion", request.getConversionType() );
		return execute( dtuXML.getBytes() );
	}

	/**
	 * When we are in DMU case
	 * 
	 * @return The tessellation bytes
	 */
	public byte[] executeDMU() throws ResponseException {
		ENOVTranslationServicesParser TSParser = request.getTSParser();
		ENOVDTUXMLBuilder dtuXML = new ENOVDTUXMLBuilder();

		dtuXML.addCommand( "DMU" );
		Hashtable parameters = TSParser.getParameters();
		if ( parameters != null ) {
			dtuXML.addParameters( parameters );
		}

		String[] temporaryFile = TSParser.getTemporaryFile();
		PortalUID cPuid = PortalUIDServices.convertToUID( TSParser.getId() );

		dtuXML.addNode( "Conversion", request.getConversionType() );
		dtuXML.addNode( "Process", TSParser.getProcess() );
		dtuXML.addNode( "Adapter", cPuid.getAdapter() );
		dtuXML.addNode( "Id", cPuid.toStringWithoutParameters() );

		if ( temporaryFile != null ) {
			dtuXML.addNodeWithAttribute( "TemporaryFile", temporaryFile[0],
					"extension", temporaryFile[1] );
		}

		System.out.println( new String( dtuXML.getBytes() ) );

		return execute( dtuXML.getBytes() );
	}

	/**
	 * When we are in Stream case: the data is sent to the DTU as is, along
	 * with its extension and the conversion type
	 * 
	 * @param extension
	 *            The extension
	 * @param data
	 *            The data
	 * @return The tessellation bytes
	 */
	public byte[] executeStream( String extension, String data )
			throws ResponseException {
		ENOVDTUXMLBuilder dtuXML = new ENOVDTUXMLBuilder();
		dtuXML.addCommand( "Stream" );
		dtuXML.addNode( "Extension", extension );
		dtuXML.addNode( "Conversion", request.getConversionType() );
		dtuXML.addNode( "Data", data );

		return execute( dtuXML.getBytes() );
	}

	/**
	 * Gets extension and streamed data from the request
	 * 
	 * @return The tessellation bytes
	 */
	public byte[] executeStream() throws ResponseException {
		return executeStream( request.getTSParser().getExtension(), request
				.getTSParser().getEncodedData() );
	}

	/**
	 * Actually send the command to the command server. Chooses the best command
	 * server to use
	 * 
	 * @param xmlBytes
	 *            The XML to send to the DTU
	 * @return The tessellation bytes
	 */
	private byte[] execute( byte[] xmlBytes ) throws ResponseException {
		byte[] bytes = null;

		if ( ( request.getSession().getProperty( "ODTName" ) != null )
				&& !"".equals( request.getSession().getProperty( "ODTName" ) ) ) {
			bytes = getODTData( xmlBytes );
		} else {
			bytes = chooseCommandServer().execute(
					"ENOVTranslationCommand", xmlBytes, null,
					3600 );
		}

		return bytes;

	}

	/**
	 * Chooses the most adapted command server to use
	 * 
	 * @return The DTU most adapted to the model we have to tessellate
	 * @throws ResponseException
	 *             If there is no DTU available
	 */
	private ENOVCommandServer chooseCommandServer() throws ResponseException {
		Vector availableCommandServers = new Vector();
		Enumeration e = commandServers.elements();

		int curOS = request.getTSParser().getOS();
		String curAdapter = PortalUIDServices.convertToUID(
				request.getTSParser().getId() ).getAdapter();

		int curDefinitionType = request.getTSParser().getDefinitionType();

		boolean foundOS = false, foundSource = false;

		while ( e.hasMoreElements() ) {
			ENOVCommandServer curServer = (ENOVCommandServer) e.nextElement();

			if ( ( curOS != ENOVTranslationServicesParser.OS_ALL )
					&& ( ( curOS <= 0 ) || ( curServer.getOS() != curOS ) ) )
				continue;

			foundOS = true;

			if ( !curServer.supportsSource( curAdapter )
					&& ( curDefinitionType != ENOVTranslationServicesParser.TYPE_STREAM ) )
				continue;
			foundSource = true;

			if ( ( curServer.handlesMultiCAD() && request.getFormat()
					.isMultiCAD() )
					|| !request.getFormat().isMultiCAD() ) {
				availableCommandServers.addElement( curServer );
			}

		}

		if ( availableCommandServers.isEmpty() ) {
			if ( !foundOS ) { throw new ResponseException(
					"There is no DTU running on the specified OS",
					ResponseException.NO_DTU_MATCH_OS ); }
			if ( !foundSource ) { throw new ResponseException(
					"There is no DTU supporting the specified source",
					ResponseException.NO_DTU_MATCH_SOURCE ); }
			throw new ResponseException( "There is no DTU supporting MultiCAD",
					ResponseException.NO_DTU_MULTICAD );
		}

		return ( (ENOVCommandServer) availableCommandServers.elementAt( 0 ) );
	}

	/**
	 * ODT mode: dumps the DTU request to the ODT output directory and reads
	 * the result from the ODT input directory
	 */
	private byte[] getODTData( byte[] xmlBytes ) {
		byte[] bytes = null;
		FileInputStream inputStream;
		CATSession session = request.getSession();

		String OdtOut = (String) session.getProperty( "ODTOut" );
		String OdtIn = (String) session.getProperty( "ODTIn" );
		String OdtName = (String) session.getProperty( "ODTName" );

		try {

			FileOutputStream outputStream = new FileOutputStream( OdtOut
					+ File.separator + OdtName + ".xmlDTU" );
			try {
				outputStream.write( xmlBytes );
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch ( IOException ie ) {
			System.out
					.println( "I/O problem when dumping XML request for file : "
							+ OdtOut + File.separator );
		}

		try {
			File file = new File( OdtIn + File.separator
					+ OdtName + ".cgr" );
			inputStream = new FileInputStream( file );
			try {
				bytes = inputStream.readAllBytes();
			} finally {
				inputStream.close();
			}
		} catch ( FileNotFoundException fe ) {
			System.out.println( "File not found : " + OdtIn
					+ File.separator + OdtName + ".cgr"
				);
		} catch ( IOException ie ) {
			System.out.println( "I/O access problem for file : " + OdtIn
					+ File.separator + OdtName + ".cgr"
				);
		}

		return bytes;

	}

	/**
	 * Runnable interface implementation
	 */
	public void run() {
		try {
			switch ( request.getRequestType() ) {
			case ENOVTranslationServicesParser.TYPE_PATH:
				request.setResults( executePath() );
				break;

			case ENOVTranslationServicesParser.TYPE_STREAM:
				request.setResults( executeStream() );
				break;

			case ENOVTranslationServicesParser.TYPE_DMU:
				request.setResults( executeDMU() );
				break;
			}
		} catch ( ResponseException e ) {
			e.printStackTrace();
			request.setException( e );

		} finally {
			synchronized ( request ) {
				request.notify();
			}
		}
	}
}
