/*
 * Stand-in for the host's message queues, through which the DTUs reach this server. The
 * queues live in this process: the owner of a queue answers what is posted to it.
 */
package com.lanvebex.catjsystem;

import java.util.Vector;

/**
 * A named queue, registered while it is open.
 */
public class CATMessageQueue {

    private static Vector queues = new Vector();

    /**
     * The time of the last ping, in ms.
     */
    public long lastPing;

    private String name;

    /**
     * Registers a queue, pinged now.
     * @param name the queue's name
     */
    public CATMessageQueue(String name) {
        this.name = name;
        ping();
        queues.addElement(this);
    }

    /**
     * @return a copy of the registered queues
     */
    public static Vector listQueues() {
        return (Vector) queues.clone();
    }

    public String getName() {
        return name;
    }

    /**
     * Tells that the queue's owner is alive.
     */
    public void ping() {
        lastPing = System.currentTimeMillis();
    }

    /**
     * Unregisters the queue.
     */
    public void close() {
        queues.removeElement(this);
    }

    /**
     * Answers a message posted to the queue; overridden by the queue's owner.
     * @param service the requested service
     * @param data the message
     * @return the answer, or null when there is none
     */
    public byte[] answer(String service, byte[] data) {
        return null;
    }
}
