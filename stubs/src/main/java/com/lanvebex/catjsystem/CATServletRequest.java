/*
 * Stand-in for the host's servlet request: the container builds one per HTTP exchange.
 */
package com.lanvebex.catjsystem;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of a request and the reply to it.
 */
public class CATServletRequest {

    private String method;
    private int contentLength;
    private InputStream input;
    private OutputStream output;
    private String replyType;
    private int replyLength = -1;

    /**
     * @param method the HTTP method
     * @param contentLength the length of the body, -1 when not given
     * @param input the body
     * @param output where the reply goes
     */
    public CATServletRequest(String method, int contentLength, InputStream input, OutputStream output) {
        this.method = method;
        this.contentLength = contentLength;
        this.input = input;
        this.output = output;
    }

    public String getMethod() {
        return method;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getInput() {
        return input;
    }

    public OutputStream getOutput() {
        return output;
    }

    public void setContentType(String type) {
        replyType = type;
    }

    public void setContentLength(int length) {
        replyLength = length;
    }

    /**
     * @return the content type of the reply, as the servlet set it
     */
    public String getReplyType() {
        return replyType;
    }

    /**
     * @return the length of the reply, as the servlet set it (-1 when not set)
     */
    public int getReplyLength() {
        return replyLength;
    }
}
