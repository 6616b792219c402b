package com.lanvebex.enovtranslationservices;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.UIDTranslateServices;
import com.lanvebex.catjsystem.CATServlet;
import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;
import com.lanvebex.enovtranslationservices.exceptions.ResponseException;
import com.lanvebex.enovtranslationservices.msg.ENOVTranslationStack;
import com.lanvebex.enovtranslationservices.msg.ENOVTranslationStackChecker;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationParser;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationServerResponse;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationServicesParser;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.xml.sax.SAXException;

/**
 * Servlet answering translation queries and file downloads. JT generation requests are
 * queued on a stack which is processed by a background thread.
 **/
public class ENOVTranslationServlet extends CATServlet
{

  /**
   * The path to the store directory read from the TSStorePath setting, always ending with
   * a separator (empty if not set).
   **/
  private String destinationDirectory;

  /**
   * The token that is relevant for this platform to separate directories in a path! 
   */
  private char separator = File.separatorChar;

  /**
   * The current V5 session.
   */
  private CATSession curSession;

  /**
   * The Environment this servlet is running under.
   */
  private CATEnvironment curEnv;

  /**
   * The <b>ENOVTranslationStack</b> is the queue to receive JT generation requests, the worker
   * is a Thread containing a Runnable which gets launched from this servlet's init method.
   * 
   * @see com.lanvebex.enovtranslationservices.msg.ENOVTranslationStack
   */
  private ENOVTranslationStack stack = new ENOVTranslationStack();
  private ENOVTranslationStackChecker checker = new ENOVTranslationStackChecker(stack);

  /**
  * Initializes the servlet: stores the environment, reads the settings and starts the
  * worker thread.
  * @param cEnviron the environment.  
  **/
  protected void init(CATEnvironment cEnviron)
  {
    curEnv = cEnviron;
    setSettings();
    startThread();
  }

  /**
  * Start the Thread Runnable that manages requests (for JT files generation only).
  **/
   public void startThread()
  {
    Thread aThread = new Thread(checker);
    aThread.start();
  }

  /**
   * Handles a client request and sends back either the requested binary data or an XML
   * message.
   *
   * @param request
   * @param currentSession
   * @param currentRequest
   */
  public void request(String request, CATSession currentSession, CATServletRequest currentRequest)
    throws IOException
  {
    curSession = currentSession;
    setSettings();

    ENOVTranslationServerResponse response = new ENOVTranslationServerResponse();
    byte[] binaryData = null;
    File dataFile = null;
    boolean bDataToBeSent = false;
    boolean bFileToBeDeleted = false;

    //Get the content of the request
    if(destinationDirectory != null && !"".equals(destinationDirectory))
	{
      if(currentRequest.getMethod().equals("POST") && currentRequest.getContentLength() > 0)
      {
          InputStream is = currentRequest.getInput();
          InputStreamReader isr = new InputStreamReader(is);
          char buffer[] = new char[currentRequest.getContentLength()];

          int totalReaded = 0;
          for (int i=currentRequest.getContentLength(), l=0; i>0; i-=l) {
            l = isr.read(buffer, totalReaded, Math.min(4096, i));
            if (l < 0) // End of stream reached before the announced length
            {
              break;
            }
            totalReaded +=l ;
          }
          request = new String(buffer, 0, totalReaded);
          ENOVTranslationParser parser = new ENOVTranslationParser();
          parser.parse(request);

          if(parser.isDocNull() || !"Translate".equals(parser.getRootName())) // Not the expected root tag
          {
            if(parser.isDocNull()) // If it is not the expected XML message !
            {
              response.addError(ENOVTranslationServerResponse.ERROR_BAD_XML);
            }
            else
            {
              response.addError(ENOVTranslationServerResponse.ERROR_BAD_REQUEST);
            }
          }
          else // Everything is fine: read the response!
          {
            String strRequestType = parser.getType();

            // Try to recognize an UID
            PortalUID uid = PortalUIDServices.convertToUID(parser.getLocation());

            // Manage download or query
            if("query".equals(strRequestType) && uid != null)
            {
              try{
                 request = UIDTranslateServices.translate(curSession, parser.getViewerType(), uid);
                 System.out.println("XMLMessage length is " + request.length());
                 if( request.length() < 512) // Short messages are printed in full
                 {
                   System.out.println(request);
                 }
                 getResponse(request, response, parser);
              }catch(Exception e){
                System.out.println("Error while trying to translate this PortalUID : " + uid.toString());
                System.out.println("The exception message is " + e.getMessage());
                e.printStackTrace();
              }
            }
            else if("download".equals(strRequestType) && uid != null)
            {
              dataFile = new File(uid.getID());
              bFileToBeDeleted = parser.isToBeDeleted();
              if(dataFile.exists() && isInStoreDirectory(dataFile))
              {
                FileInputStream fis = new FileInputStream(dataFile);
                binaryData = fis.readAllBytes();
                fis.close();
                bDataToBeSent = true;
              }
              else
              {
                response.addError(ENOVTranslationServerResponse.ERROR_DOWNLOAD_FAILED, dataFile.getAbsolutePath());
                bDataToBeSent = false;
              }
            }
            else if(uid == null) // Unknown PortalUID or unknown java.io.File path
            {
              response.addError(ENOVTranslationServerResponse.ERROR_INVALID_UID, parser.getLocation());
            }
            else
            {
              response.addError(ENOVTranslationServerResponse.ERROR_UNKNOWN_REQUEST);
            }
          }
      }
      else if (currentRequest.getContentLength() <= 0)
      {
        response.addError(ENOVTranslationServerResponse.ERROR_EMPTY_REQUEST);
      }
      else
      {
        response.addError(ENOVTranslationServerResponse.ERROR_NO_POST_REQUEST);
      }
    }
    else
    {
      response.addError(ENOVTranslationServerResponse.ERROR_NO_TEMP_DIR);
    }

    // Send the response to the request
    if(bDataToBeSent && binaryData != null) // Binary was requested and found!
    {
      currentRequest.setContentType("application/data");
      currentRequest.setContentLength(binaryData.length);
     
      DataOutputStream out = new DataOutputStream(currentRequest.getOutput());
      System.out.println("Sending binary data : " + binaryData.length + " bytes.");
      out.write(binaryData);
      out.flush();
      out.close();

      // Manage deletion
      if(bFileToBeDeleted)
      {
        if(dataFile.delete())
        {
          System.out.println("File " + dataFile.getAbsolutePath() + " successfully deleted.");
        }
        else
        {
          System.out.println("WARNING : file " + dataFile.getAbsolutePath() + " deletion FAILED.");
        }
      }
    }
    else // ErrorMessage will be sent instead of real data.
    {
      if(binaryData == null && !response.hasAnyMessage()) // No error was set before and planned to be sent.
      {
        response.addError(ENOVTranslationServerResponse.ERROR_NOTHING_TO_SEND);
      }
     
      currentRequest.setContentType("text/xml");
      currentRequest.setContentLength(response.toString().getBytes().length);
      PrintStream out = new PrintStream(currentRequest.getOutput());
      System.out.println("Sending XML message : " + response.toString());
      out.print(response.toString());
      out.flush();
      out.close();
    }
    System.out.println("Data sent to the client.");
  }

  /**
   * Tells whether a file lies inside the store directory.
   *
   * @param file the file to check.
   * @return <code>true</code> if the file is located below the store directory.
   */
  private boolean isInStoreDirectory(File file) throws IOException
  {
    String base = new File(destinationDirectory).getCanonicalPath();
    if (!base.endsWith(File.separator))
    {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  /**
   * Read the answer of the server.
   *
   * @param xmlMessage
   * @param response
   */
  public void getResponse(String xmlMessage, ENOVTranslationServerResponse response, ENOVTranslationParser parser)
  {
    ENOVTranslationServicesParser servicesParser = new ENOVTranslationServicesParser();
    try
	{
      servicesParser.parse(xmlMessage);
      if (servicesParser.isDocNull())
      {
        response.addError(ENOVTranslationServerResponse.ERROR_BAD_REQUEST);
        return;
      }

      ENOVDTUResponseManager responseManager = new ENOVDTUResponseManager(xmlMessage, response, parser, curSession, stack);
      
      responseManager.getResponse();
 
    }
    catch (IOException e)
    {
      response.addError(ENOVTranslationServerResponse.ERROR_BAD_REQUEST);
    }
    catch (SAXException e) //Bad XML
    {
      response.addError(ENOVTranslationServerResponse.ERROR_BAD_REQUEST);
    }
    catch(ResponseException re)
    {
      System.out.println("ResponseException of type " + re.getType());
      response.addError(re.getType());
      re.printStackTrace();
    }
  }

  /**
   * Reads the TSStorePath setting and publishes it in the current session.
   */
  public void setSettings()
  {

    /**
     * Store directory for conversion requests
     */
    CATSetting settings = new CATSetting(this.curEnv, true);
    try
	{
      destinationDirectory = settings.getString("TranslationService","TSStorePath","");
      if(destinationDirectory != null && !destinationDirectory.equals(""))
	  {
        if (destinationDirectory.charAt(destinationDirectory.length() -1) != separator)
        {
          destinationDirectory = destinationDirectory + separator;
        }
      }
      else
	  {
        destinationDirectory = "";
      }
    }
    catch(CATSettingException e)
	{
      destinationDirectory = "";
    }

    if(curSession != null)
	{
        curSession.setProperty("TSStorePath", destinationDirectory);
    }

  }

}
