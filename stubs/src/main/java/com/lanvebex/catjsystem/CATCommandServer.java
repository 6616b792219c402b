/*
 * Stand-in for the host's command server: posts messages to a registered CATMessageQueue.
 */
package com.lanvebex.catjsystem;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The client side of a server reached through its message queues.
 */
public class CATCommandServer {

    private String serverName;

    /**
     * @param name the server's name, that of its queues cut at their first '.'
     */
    public CATCommandServer(String name) {
        serverName = name;
    }

    /**
     * Posts a message to the server and waits for its answer.
     * @param service the requested service
     * @param data the message
     * @param session not used by the stand-in
     * @param timeout how long to wait, in seconds
     * @return the answer, or null when there is none in time
     */
    public byte[] execute(final String service, final byte[] data, Object session, int timeout) {
        Vector queues = CATMessageQueue.listQueues();
        for (int i = 0; i < queues.size(); ++i) {
            final CATMessageQueue queue = (CATMessageQueue) queues.elementAt(i);
            String name = queue.getName();
            if (name.indexOf(".") != -1) {
                name = name.substring(0, name.indexOf("."));
            }
            if (name.equals(serverName)) {
                final byte[][] answer = new byte[1][];
                Thread poster = new Thread() {
                    public void run() {
                        answer[0] = queue.answer(service, data);
                    }
                };
                poster.start();
                try {
                    poster.join(timeout * 1000L);
                } catch (InterruptedException e) {
                    return null;
                }
                return poster.isAlive() ? null : answer[0];
            }
        }
        return null;
    }

    /**
     * Posts a text message to the server and waits for its answer.
     * @see #execute(String, byte[], Object, int)
     */
    public String execute(String service, String data, Object session, int timeout) {
        byte[] answer = execute(service, data.getBytes(StandardCharsets.UTF_8), session, timeout);
        return answer == null ? null : new String(answer, StandardCharsets.UTF_8);
    }
}
