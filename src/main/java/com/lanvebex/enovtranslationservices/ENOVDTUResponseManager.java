/*
 * Builds the Portal reply for one translation request. The constructor parses the XML body, looks
 * up the viewer format for the source extension, and fixes the conversion type and whether the
 * result is an assembly or can be loaded without conversion. getResponse() then dispatches on the
 * definition type. Requests that need conversion are pushed onto the shared stack, and the calling
 * thread blocks on the request until ENOVDTUExecutor.run() notifies it. The result bytes are then
 * classified and turned into server-file UIDs, a sheet map or error entries on the message, so the
 * constructor must run before getResponse().
 */
package com.lanvebex.enovtranslationservices;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovtranslationservices.comp.HuffmanDecoder;
import com.lanvebex.enovtranslationservices.exceptions.ResponseException;
import com.lanvebex.enovtranslationservices.msg.ENOVTranslationRequest;
import com.lanvebex.enovtranslationservices.msg.ENOVTranslationStack;
import com.lanvebex.enovtranslationservices.utils.ENOVDTUResultParser;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationParser;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationServerResponse;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationServicesParser;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationUtils;
import com.lanvebex.enovtranslationservices.utils.SupportedFilesParser;
import com.lanvebex.enovtranslationservices.utils.SupportedFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.SAXException;

/**
 * Takes care of generating the message that will be sent back to the Portal.
 * Also is the one calling the DTUExecutor. This is where we do the Huffman
 * decoding, prepare the stream to be sent...
 */
public class ENOVDTUResponseManager {
	/**
	 * Parsed translation-services body; it supplies the id, extension, path, data, process and
	 * definition type used by every later step.
	 */
	private ENOVTranslationServicesParser TSParser;
	private PortalUID puid;
	private String conversionType;
	private CATSession curSession;
	/**
	 * isODT is true only when the session's ODTName property is set and not empty; it matches the
	 * test ENOVDTUExecutor uses to write and read files instead of calling a command server.
	 */
	private boolean isDirectLoadable, isODT;
	private boolean isAssembly = false;
	private ENOVTranslationServerResponse message;
	/**
	 * Set once a conversion has produced its bytes, or direct stream data was decoded, so that
	 * null results in getResponse() report an internal error rather than an empty tessellation.
	 */
	private boolean commandLaunched = false;
	/**
	 * Shared queue of pending requests; requests pushed here are processed by executors that
	 * notify the request when done.
	 */
	private ENOVTranslationStack stack;
	private ENOVTranslationRequest request;

	/**
	 * Constructor with the xml body, the base response, the parser and the
	 * session
	 * 
	 * @param _body
	 *            The XML body
	 * @param _backToPortal
	 *            The generated response that will be sent to the Portal
	 * @param _parser
	 *            The ENOVTranslation parser
	 * @param _session
	 *            The CATSession
	 * @param _stack
	 *            The translation request stack
	 * @throws SAXException
	 *             If unable to parse the body
	 * @throws IOException
	 *             If unable to read the body
	 * @throws ResponseException
	 *             If the session is null, the UID cannot be parsed or the
	 *             conversion needs a viewer format that is not listed
	 */
	public ENOVDTUResponseManager( String _body,
			ENOVTranslationServerResponse _backToPortal,
			ENOVTranslationParser _parser, CATSession _session,
			ENOVTranslationStack _stack ) throws SAXException, IOException,
			ResponseException {

		// Checked first because ODT detection, format lookup and temporary file creation all read
		// session properties.
		if ( _session == null ) { throw new ResponseException( "Null session",
				ResponseException.NULL_SESSION ); }

		stack = _stack;

		message = _backToPortal;
		// A null response object is replaced so the matrix and later results can still be
		// recorded.
		if ( message == null ) {
			message = new ENOVTranslationServerResponse();
		}

		curSession = _session;

		TSParser = new ENOVTranslationServicesParser();
		TSParser.parse( _body );

		// An empty ODTName counts as no ODT, the same rule the executor applies.
		if ( ( curSession.getProperty( "ODTName" ) != null )
				&& !"".equals( curSession.getProperty( "ODTName" ) ) ) {
			isODT = true;
		}

		puid = PortalUIDServices.convertToUID( TSParser.getId() );

		if ( puid == null ) {
			throw new ResponseException(
					ENOVTranslationServerResponse.ERROR_NO_TESSELLATION_UID,
					ResponseException.NULL_UID );
		}

		// Formats are keyed by upper-case extension, so a body extension of "cgr" is looked up as
		// "CGR".
		String upperType = TSParser.getExtension().toUpperCase();
		isDirectLoadable = false;
		SupportedFormat sf = null;
		try {
			Hashtable viewerFormats = new SupportedFilesParser( curSession )
					.getFormats();

			if ( viewerFormats != null ) {
				sf = (SupportedFormat) viewerFormats.get( upperType );

				if ( sf != null ) {
					System.out.println( "Format found." );
					isDirectLoadable = sf.isDirect();
					isAssembly = sf.isAssembly();
				}
			}

		} catch ( FileNotFoundException fe ) {
			fe.printStackTrace();
		} catch ( IOException ioe ) {
			System.out
					.println( "I/O Error when trying to read the ViewerFormatSupport.xml file" );
			ioe.printStackTrace();
		}

		// Native or direct-loadable sources take their conversion type from the format entry
		// itself, not from the viewer's chosen formats.
		if ( _parser.isNative() || isDirectLoadable ) {
			if ( sf == null ) { throw new ResponseException( "No viewer format for "
					+ upperType, ResponseException.NULL_CONV_TYPE ); }
			conversionType = sf.getExtension().toLowerCase();
			isAssembly = sf.isAssembly();
		} else {
			// Viewer type 3 chooses 3D or assembly formats; any other viewer type gets the 2D
			// format and is never treated as an assembly.
			if ( _parser.getViewerType() == 3 ) {
				// DMU definition
				if ( TSParser.getDefinitionType() == ENOVTranslationServicesParser.TYPE_DMU ) {
					// A utility process gives a 3D part and a builder process gives an assembly;
					// any other or null process leaves conversionType unset.
					if ( ( ( TSParser.getProcess() != null ) && ( TSParser
							.getProcess().toLowerCase().equals( "utility" ) ) ) ) {
						conversionType = _parser.getChosen3DFormat()
								.toLowerCase();
						isAssembly = false;
					} else if ( ( ( TSParser.getProcess() != null ) && ( TSParser
							.getProcess().toLowerCase().equals( "builder" ) ) ) ) {
						conversionType = _parser.getChosenASMFormat()
								.toLowerCase();
						isAssembly = true;
					}
				} else if ( ( TSParser.getDefinitionType() == ENOVTranslationServicesParser.TYPE_PATH )
						|| ( TSParser.getDefinitionType() == ENOVTranslationServicesParser.TYPE_STREAM ) ) {
					// For path and stream sources the format entry decides between the assembly
					// and 3D format. A URL definition matches neither branch, so conversionType
					// stays null.
					if ( sf == null ) { throw new ResponseException( "No viewer format for "
							+ upperType, ResponseException.NULL_CONV_TYPE ); }
					isAssembly = sf.isAssembly();

					if ( isAssembly ) {
						conversionType = _parser.getChosenASMFormat()
								.toLowerCase();
					} else {
						conversionType = _parser.getChosen3DFormat()
								.toLowerCase();
					}
				}
			} else {
				conversionType = _parser.getChosen2DFormat().toLowerCase();
				isAssembly = false;
			}
		}

		// The request carries the conversion type and session to the executor and receives its
		// results or exception back.
		request = new ENOVTranslationRequest( TSParser, conversionType,
				curSession, sf );

		if ( ( TSParser.getMatrix() != null )
				&& !"".equals( TSParser.getMatrix() ) ) {
			message.addMatrix( TSParser.getMatrix() );
		}

		System.out.println( "isDirectLoadable = " + isDirectLoadable );
		System.out.println( "upperType = " + upperType );
		System.out.println( "conversionType = " + conversionType );
		System.out.println( "isAssembly = " + isAssembly );

	}

	/**
	 * Sets the result of the conversion request. Calls manageXXX methods
	 * depending on the request type
	 * 
	 * @throws ResponseException
	 *             If there is no tessellation UID or if the definition type is
	 *             corrupted
	 */
	public void getResponse() throws ResponseException {
		// The constructor always assigns TSParser, so this branch is not reached on a fully built
		// instance.
		if ( TSParser == null ) {
			manageStream();
		}

		// The executor's run() switches on this value to pick the Path, Stream or DMU command.
		request.setRequestType( TSParser.getDefinitionType() );

		switch ( TSParser.getDefinitionType() ) {
		case ENOVTranslationServicesParser.TYPE_PATH:
			managePath();
			break;
		case ENOVTranslationServicesParser.TYPE_STREAM:
			manageStream();
			break;
		case ENOVTranslationServicesParser.TYPE_DMU:
			manageDMU();
			break;
		case ENOVTranslationServicesParser.TYPE_URL:
			manageURL();
			break;
		default:
			throw new ResponseException(
					ENOVTranslationServerResponse.ERROR_UNKNOWN_DEFINITION_TYPE,
					ResponseException.UNKNOWN_DEF_TYPE );
		}

		// Results are null after a direct path, a URL or an interrupted wait. In that case
		// commandLaunched separates a missing DTU result from a request that never ran. A direct
		// path has already added its data, so no error is added.
		if ( request.getResults() != null ) {

			switch ( getDTUResponseType() ) {

			case -2: // empty response
				if ( !message.hasAnyMessage() ) {
					message
							.addError( ENOVTranslationServerResponse.ERROR_TESSELLATION_EMPTY );
				}
				break;

			case -1: // no response
				if ( !message.hasAnyMessage() ) {
					message
							.addError( ENOVTranslationServerResponse.ERROR_TESSELLATION_EMPTY );
				}
				break;

			case 0:
				// means that it is not a xml response or a huffman
				System.out.println( "Nothing special" );
				String filename = null;

				// Direct-loadable data keeps the source extension for its file name; converted
				// data uses the conversion type.
				if ( isDirectLoadable ) {
					try {
						filename = ENOVTranslationUtils.getTemporaryFile(
								TSParser.getExtension().toLowerCase(),
								curSession );
					} catch ( FileNotFoundException e ) {
						System.out
								.println( "ENOVDTUResponseManager.getResponse() ERROR : "
										+ e.getMessage() );
						e.printStackTrace();
					}
				} else {
					try {
						filename = ENOVTranslationUtils.getTemporaryFile(
								conversionType, curSession );
					} catch ( FileNotFoundException e ) {
						System.out
								.println( "ENOVDTUResponseManager.getResponse() ERROR : "
										+ e.getMessage() );
						e.printStackTrace();
					}
				}

				if ( filename == null ) {
					message.addError( ENOVTranslationServerResponse.ERROR_CANNOT_CREATE_FILE );
					break;
				}
				File serverFile = new File( filename );
				// The saved file is checked with exists() instead of trusting the save call to
				// succeed.
				ENOVTranslationUtils.saveFileFromData( serverFile, request
						.getResults() );

				if ( serverFile.exists() ) {
					// Files created here are temporary, so mustDelete is true, unlike the original
					// file referenced in managePath().
					PortalUID tUID = PortalUID.getPortalUID( "ServerFile",
							"localhost", filename, conversionType );
					message.addData( tUID.toString() );
					message.addMustDelete( true );
					message.addIsASM( isAssembly );
					if ( isDirectLoadable ) {
						message.addConversionType( TSParser.getExtension()
								.toLowerCase() );
					} else {
						message.addConversionType( conversionType );
					}
				} else {
					message
							.addError( ENOVTranslationServerResponse.ERROR_CANNOT_CREATE_FILE );
				}
				break;

			case 1: // XML response
				System.out.println( "XML error" );

				// An XML reply means the DTU reported an error instead of geometry. Error types
				// other than the two below add nothing to the message.
				String xmlSheetsData = new String( request.getResults() );
				ENOVDTUResultParser dParser = new ENOVDTUResultParser(
						xmlSheetsData );
				String error = dParser.getErrorType();

				if ( "DMU error".equals( error ) ) {
					String code = dParser.getErrorCode();

					if ( code != null ) {
						message
								.addError(
										ENOVTranslationServerResponse.ERROR_TESSELLATION_FAILED_WITH_CODE,
										code );
					} else {
						message
								.addError( ENOVTranslationServerResponse.ERROR_TESSELLATION_FAILED_NO_CODE );
					}

				} else {
					if ( "Connection error"
							.equals( error ) ) {
						String utilityName = dParser.getUtilityName();

						if ( utilityName != null ) {
							message
									.addError(
											ENOVTranslationServerResponse.ERROR_TESSELLATION_FAILED_NO_CONNECTION_UTILITY,
											utilityName );
						} else {
							message
									.addError( ENOVTranslationServerResponse.ERROR_TESSELLATION_FAILED_NO_CONNECTION );
						}

					}
				}
				break;

			case 2: // Huffman-compressed response
				manageHuffmanResults();
				break;
			}
		} else {
			if ( commandLaunched ) {
				message
						.addError( ENOVTranslationServerResponse.ERROR_INTERNAL );
			} else if ( !message.hasAnyMessage() ) {
				message
						.addError( ENOVTranslationServerResponse.ERROR_TESSELLATION_EMPTY );
			}
		}
	}

	/**
	 * Simple check on the content of the command result
	 * 
	 * @return The type of the response: -2 empty, -1 none, 0 plain data, 1 XML,
	 *         2 Huffman-compressed
	 */
	private int getDTUResponseType() {
		// Classification uses the leading bytes. A result starting with "<?xml" gives 1, one
		// starting with "HUF" gives 2, an empty array gives -2 and other content gives 0.
		byte[] response = request.getResults();

		if ( response != null ) {

			if ( response.length == 0 ) {
				return -2;
			} else if ( ( (char) response[0] == '<' )
					&& ( (char) response[1] == '?' )
					&& ( (char) response[2] == 'x' )
					&& ( (char) response[3] == 'm' )
					&& ( (char) response[4] == 'l' ) ) {
				// not a viewer file we can handle
				// we'll check this is a good xml file later on
				return 1;
			} else if ( ( (char) response[0] == 'H' )
					&& ( (char) response[1] == 'U' )
					&& ( (char) response[2] == 'F' ) ) {
				// Huffman file
				return 2;
			} else {
				return 0;
			}

		} else {
			return -1;
		}
	}

	/**
	 * Handles the decoding of a compressed message (retrieving the sheets if
	 * relevant)
	 */
	private void manageHuffmanResults() {
		HuffmanDecoder decoder = new HuffmanDecoder();

		try {
			// The decoded text is XML holding one or more named sheets, each with its own byte
			// data.
			String xmlSheetsData = decoder.decodeString( request.getResults() );

			if ( xmlSheetsData == null ) {
				System.out.println( "xmlResult null. Too bad." );
				message
						.addError( ENOVTranslationServerResponse.ERROR_TESSELLATION_DECODING );
			} else {
				/*
				 * Parse the decoded XML result, save each sheet and build the
				 * UIDs that we will return
				 */
				ENOVDTUResultParser dParser = new ENOVDTUResultParser(
						xmlSheetsData );
				Hashtable sheetsData = dParser.getSheetsData();
				if ( ( sheetsData != null ) && ( sheetsData.size() != 0 ) ) {
					// Each sheet of a multi-sheet result gets its own temporary file and a UID
					// tagged isSheet=true. The map of sheet name to UID goes out with the master
					// sheet name as the default, and the whole result is marked as an assembly.
					if ( sheetsData.size() > 1 ) {
						System.out.println( "Multisheet" );

						Hashtable sheets = new Hashtable( sheetsData.size() );
						Enumeration sheetsEnum = sheetsData.keys();

						while ( sheetsEnum.hasMoreElements() ) {
							String sheetName = (String) sheetsEnum
									.nextElement();

							String GUIDPath = ENOVTranslationUtils
									.getTemporaryFile( conversionType,
											curSession );
							ENOVTranslationUtils.saveFileFromData(
									new File( GUIDPath ), (byte[]) sheetsData
											.get( sheetName ) );

							PortalUID rPUID = PortalUID
									.getPortalUID( "ServerFile", "localhost",
											GUIDPath, conversionType );
							rPUID.addParameter( "isSheet", "true" );

							sheets.put( sheetName, rPUID.toString() );
						}

						String nameForDefaultSheet = dParser.getMaster();

						message.addMultiSheet( sheets, nameForDefaultSheet );
						message.addMustDelete( true );
						message.addIsASM( true );
						message.addConversionType( conversionType );
					} else {
						// One sheet
						System.out.println( "Monosheet" );
						// With exactly one entry, the first key from the enumeration is that
						// sheet; the result is sent as plain data and marked as not an assembly.
						String sheetName = (String) sheetsData.keys()
								.nextElement();

						String GUIDPath = ENOVTranslationUtils
								.getTemporaryFile( conversionType, curSession );
						ENOVTranslationUtils.saveFileFromData( new File(
								GUIDPath ), (byte[]) sheetsData.get( sheetName ) );

						PortalUID rPUID = PortalUID.getPortalUID(
								"ServerFile", "localhost", GUIDPath,
								conversionType );

						message.addData( rPUID.toString() );
						message.addMustDelete( true );
						message.addIsASM( false );
						message.addConversionType( conversionType );
					}
				} else {
					System.out.println( "No sheet." );
					message
							.addError( ENOVTranslationServerResponse.ERROR_TESSELLATION_NO_SHEET );
				}
			}
		} catch ( IOException ioe ) {
			message
					.addError( ENOVTranslationServerResponse.ERROR_TESSELLATION_IO );
		}
	}

	/**
	 * References the file directly when it is loadable as is, otherwise
	 * sends the request to the DTU
	 * 
	 * @throws ResponseException
	 */
	private void managePath() throws ResponseException {
		if ( isDirectLoadable ) {
			// The path arrives encoded in the body and is decoded before the file is checked; it
			// is encoded again when placed in the UID.
			String fixedPath = EncodeDecodeString.decode( TSParser.getPath() );

			File localFile = new File( fixedPath );
			String extension = TSParser.getExtension().toLowerCase();

			// In ODT mode the local file is not required to exist, because the UID points into the
			// ODT directory.
			if ( !localFile.exists() && !isODT ) {
				message
						.addError(
								ENOVTranslationServerResponse.ERROR_FILE_NOT_FOUND,
								localFile.getAbsolutePath() );
			} else {
				String dataUIDOut;

				// The ODT UID always names BLEU.cgr under the ODTName directory, whatever the
				// source path was.
				if ( isODT ) {
					// only one BLEU.cgr file is expected in the ODT directory
					String fileName = curSession
							.getProperty( "ODTName" )
							+ File.separator
							+ "BLEU" + ".cgr";
					dataUIDOut = "UID/ODTFile/default/"
							+ EncodeDecodeString.encode( fileName ) + ".cgr";
				} else {

					// A path that already starts with "/RemoteFile" is converted as a UID; any
					// other path is wrapped as a RemoteFile UID ending with the source extension.
					if ( fixedPath.indexOf( "/RemoteFile" ) != 0 ) {
						dataUIDOut = "UID/RemoteFile/default/"
								+ EncodeDecodeString.encode( fixedPath ) + "."
								+ extension;
					} else {
						dataUIDOut = PortalUIDServices.convertToUID( fixedPath )
								.toString();
					}
				}

				message.addData( dataUIDOut );
				// The original file is referenced directly, so the Portal must not delete it.
				message.addMustDelete( false );
				message.addIsASM( isAssembly );
				message.addConversionType( extension );
			}
		} else {
			// The monitor is held from push to wait(). The executor's notify() needs the same
			// monitor, so it cannot fire before this thread waits, and the wakeup is not lost.
			synchronized ( request ) {
				stack.add( request );
				try {
					request.wait();
					// An exception recorded by the executor is rethrown here, on the calling
					// thread, so it propagates out of getResponse().
					if ( request.getException() != null ) { throw request
							.getException(); }
					commandLaunched = true;
				} catch ( InterruptedException ie ) {
					ie.printStackTrace();
				}
			}
		}
	}

	/**
	 * Simple: creates and executes the DMU request
	 * 
	 * @throws ResponseException
	 */
	private void manageDMU() throws ResponseException {
		// Same queue-and-wait handshake as managePath(); DMU requests are always sent to the DTU.
		synchronized ( request ) {
			stack.add( request );

			try {
				request.wait();
				if ( request.getException() != null ) { throw request
						.getException(); }
				commandLaunched = true;
			} catch ( InterruptedException ie ) {
				ie.printStackTrace();
			}
		}
	}

	/**
	 * Simple: creates and executes the Stream request
	 * 
	 * @throws ResponseException
	 */
	private void manageStream() throws ResponseException {

		// Direct-loadable stream data is decoded from Base64 and used as the result without any
		// DTU call.
		if ( isDirectLoadable ) {
			// the Data node content
			request.setResults( ENOVTranslationUtils.decodeBase64( TSParser
					.getEncodedData() ) );
			commandLaunched = true;
		} else {
			synchronized ( request ) {
				stack.add( request );

				try {
					request.wait();
					if ( request.getException() != null ) { throw request
							.getException(); }
					commandLaunched = true;
				} catch ( InterruptedException ie ) {
					ie.printStackTrace();
				}
			}
		}

	}

	/**
	 * Simple: adds the URL to the message
	 */
	private void manageURL() {
		String url = TSParser.getURL();

		// No conversion happens for URLs; the reply only passes the download address on together
		// with the assembly flag and conversion type.
		if ( url != null ) {
			message.addURL( url );
			message.addIsASM( isAssembly );
			message.addConversionType( conversionType );
		} else {
			message
					.addError( ENOVTranslationServerResponse.ERROR_NO_DOWNLOAD_URL );
		}
	}
}
