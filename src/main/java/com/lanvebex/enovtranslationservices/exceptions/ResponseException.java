package com.lanvebex.enovtranslationservices.exceptions;

import com.lanvebex.enovtranslationservices.utils.ENOVTranslationServerResponse;

/**
 * This class is used to manage the potential problems that might occur during
 * the tanslation robot life.
  */
public class ResponseException extends java.lang.Exception {

    // All constants used to managed problems encountered while converting
    /**
     * Returned when the uid is null
     */
    public static final String NULL_UID = ENOVTranslationServerResponse.ERROR_INVALID_UID;

    /**
     * Returned when there is no session given.
     */
    public static final String NULL_SESSION = ENOVTranslationServerResponse.ERROR_INTERNAL;

    /**
     * Returned when there is no conversion request
     */
    public static final String NULL_REQUEST = ENOVTranslationServerResponse.ERROR_INTERNAL;

    /**
     * Returned when there is no conversion type
     */
    public static final String NULL_CONV_TYPE = ENOVTranslationServerResponse.ERROR_INTERNAL;

    /**
     * Returned when the conversion type is unknown.
     */
    public static final String UNKNOWN_DEF_TYPE = ENOVTranslationServerResponse.ERROR_UNKNOWN_REQUEST;

    /**
     * Returned when the command servers are not valid.
     */
    public static final String INVALID_COMMAND_SERVERS = ENOVTranslationServerResponse.ERROR_INTERNAL;

    /**
     * Returned when no DTU can make the conversion
     */
    public static final String NO_DTU = ENOVTranslationServerResponse.ERROR_NO_DTU;

    /**
     * Returned when no DTU can convert to the requested format for the requested
     * operating system
     */
    public static final String NO_DTU_MATCH_OS = ENOVTranslationServerResponse.ERROR_NO_DTU_MATCH_OS;

    /**
     * Returned when no DTU can convert the requested format to the requested operating
     * system
     */
    public static final String NO_DTU_MATCH_FORMAT_OS = ENOVTranslationServerResponse.ERROR_NO_DTU_MATCH_FORMAT_OS;

    /**
     * Returned when some DTU can convert to the requested format while others can not
     */
    public static final String DIFFERENT_OS_REQS = ENOVTranslationServerResponse.ERROR_DIFFERENT_OS_REQS;

    /**
     * Returned when no DTU can convert from the requested CAD format
     */
    public static final String NO_DTU_MATCH_SOURCE = ENOVTranslationServerResponse.ERROR_NO_DTU_MATCH_SOURCE;

    /**
     * Returned when no DTU can convert multi-CAD data
     */
    public static final String NO_DTU_MULTICAD = ENOVTranslationServerResponse.ERROR_NO_DTU_MULTICAD;

    // Type will be one of the constants defined above.
    private String type;

    /**
     * Constructs a ResponseException with the specified detail message and exception type.
     * @param message the detail message.
     * @param type the exception type
     */
    public ResponseException(String message, String type) {
        // The message is the text shown to the user. The type is meant to be one of the codes
        // above.
        super(message);
        // The type is not checked against the constants, so any string, including null, is kept as
        // given.
        this.type = type;
    }

    /**
     * Returns the exception type.
     * @return the exception type.
     */
    public String getType() {
        // NULL_SESSION, NULL_REQUEST, NULL_CONV_TYPE and INVALID_COMMAND_SERVERS all equal
        // ERROR_INTERNAL. Comparing the type therefore cannot tell these cases apart; only the
        // message can.
        return type;
    }

    /**
     * Sets the  type of the exception.
     * @param type the exception type
     */
    public void setType(String type) {
        // The type can be replaced after construction. getType reports the last value set.
        this.type = type;
    }

}
