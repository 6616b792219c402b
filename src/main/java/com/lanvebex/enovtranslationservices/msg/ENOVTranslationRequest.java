package com.lanvebex.enovtranslationservices.msg;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovtranslationservices.exceptions.ResponseException;
import com.lanvebex.enovtranslationservices.utils.ENOVTranslationServicesParser;
import com.lanvebex.enovtranslationservices.utils.SupportedFormat;

/**
 * This class is used to manage the requests of the translation robot.
  */
public class ENOVTranslationRequest {

    private ENOVTranslationServicesParser TSParser;
    private String conversionType;
    private CATSession session;
    private int requestType;
    private byte[] results;
    private ResponseException exception;
    private SupportedFormat format;

    /**
     * Builds a request for Parser
     * @param TSParser the ENOV Parser
     * @param value the conversion type
     * @param session the current session
     * @param sf the source format
     */
    public ENOVTranslationRequest(ENOVTranslationServicesParser TSParser,
            String value, CATSession session, SupportedFormat sf) {
        // Parser, session and format may each be null. Only toString guards against a null value.
        this.TSParser = TSParser;
        conversionType = value;
        this.session = session;
        // The exception stays null unless a failure is recorded, and results stay null until
        // setResults is called.
        exception = null;
        format = sf;
    }

    /**
     * Retrieves the conversion type.
     * @return the conversion type
     */
    public String getConversionType() {

        return conversionType;

    }

    /**
     * Retrieves the current session.
     * @return the session
     */
    public CATSession getSession() {
        return session;
    }

    /**
     * Retrieves the parser.
     * @return the parser
     */
    public ENOVTranslationServicesParser getTSParser() {
        return TSParser;
    }

    /**
     * Retrieves the results.
     * @return the results
     */
    public byte[] getResults() {
        return results;
    }

    /**
     * Sets the results.
     * @param results the results
     */
    public void setResults(byte[] results) {
        this.results = results;
    }

    /**
     * String represents the request
     * @return a string 
     */
    public String toString() {
        // Without a parser there is no id to describe the request, so null is returned instead of
        // a string.
        if (TSParser != null)
            return "Request for " + TSParser.getId()
                    + " ; converting to " + conversionType;
        else
            return null;
    }

    /**
     * Retrieves the request type
     * @return the requestType
     */
    public int getRequestType() {
        // The value is 0 until setRequestType is called.
        return requestType;
    }

    /**
     * Sets the request type
     * @param requestType the requestType to set
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Retrieves the exception.
     * @return the exception
     */
    public ResponseException getException() {
        return exception;
    }

    /**
     * Sets the exception
     * @param exception the exception to set
     */
    public void setException(ResponseException exception) {
        // The stack checker sets the exception and then calls notify on this request object.
        // Callers waiting on the request can read the exception here after waking.
        this.exception = exception;
    }

    /**
     * Retrieves the source format.
     * @return the format
     */
    public SupportedFormat getFormat() {
        return format;
    }

}
