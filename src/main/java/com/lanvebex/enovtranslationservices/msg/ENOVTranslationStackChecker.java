/*
 * Runs an endless polling loop that takes each request from an ENOVTranslationStack and starts a
 * new ENOVDTUExecutor thread for it, passing a shared table of command servers. Before each
 * dispatch, the table is rebuilt from the live message queues: queues not pinged within 20 seconds
 * are dropped, and one ENOVCommandServer is kept per queue name cut at its first dot. If no server
 * is known and the session has no ODTName property, the request gets a NO_DTU exception and its
 * waiters are notified instead. Each handled request is removed from the stack, then the stack is
 * rewound and the loop sleeps 500 ms.
 */
package com.lanvebex.enovtranslationservices.msg;

import com.lanvebex.catjsystem.CATMessageQueue;
import com.lanvebex.enovtranslationservices.ENOVDTUExecutor;
import com.lanvebex.enovtranslationservices.exceptions.ResponseException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to manage the stack scanned of the translation robot.
  */
public class ENOVTranslationStackChecker implements Runnable {

    private ENOVTranslationStack stack;

    /**
     * Keys are simplified queue names and values are the ENOVCommandServer built from each name.
     * When no live queue remains, a new table replaces this one, so executors already started keep
     * the old table reference.
     */
    private Hashtable commandServers;

    /**
     * @param stack the stack to scan
     */
    public ENOVTranslationStackChecker(ENOVTranslationStack stack) {
        super();
        this.stack = stack;
        this.commandServers = new Hashtable();
    }

    /**
     * Scans the stack and dispatches each request to the DTUs.
     * @see java.lang.Runnable#run()
     */
    public void run() {
        while (true) {
            if (stack != null) {
                while (stack.hasMoreElements()) {
                    ENOVTranslationRequest r = stack.get();
                    if (r != null) {
                        try {
                            manageServersLifeCycle();
                            System.out.println("commandServers.size() = " + commandServers.size());
                            if (commandServers.size() == 0
                                    && (r.getSession().getProperty(
                                            "ODTName") == null || "".equals(r
                                            .getSession().getProperty(
                                                    "ODTName")))) {
                                // Waiting callers are woken with the exception set, and no
                                // executor is started; notify must be called while holding the
                                // request's monitor.
                                r.setException(new ResponseException(
                                        "No DTU is currently linked to this server",
                                        ResponseException.NO_DTU));
                                synchronized (r) {
                                    r.notify();
                                }
                            } else {
                                ENOVDTUExecutor tsExecutor = new ENOVDTUExecutor(
                                        r, commandServers);
                                new Thread(tsExecutor).start();
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                            // Any failure still wakes whoever waits on the request, so that caller
                            // is not left blocked.
                            synchronized (r) {
                                r.notify();
                            }
                        } finally {
                            // remove(r) moves the read position to the removed slot, which then
                            // holds the next request, so the inner loop goes on with it.
                            stack.remove(r);
                        }
                    }
                }
                // After the inner loop, the read position is at or past the count, so rewinding
                // lets the next pass start from index 0.
                stack.rewind();
            }

            try {

                Thread.sleep(500);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Manage the live cycle of the servers.
     */
    private void manageServersLifeCycle() {
        // ignore queues not pinged for more than 20 seconds
        Vector sq = CATMessageQueue.listQueues();
        if (sq != null) {
            if (sq.size() > 0) {
                long now = System.currentTimeMillis();

                for (int i = 0; i < sq.size(); ++i) {
                    CATMessageQueue cq = (CATMessageQueue) sq.elementAt(i);
                    // For example, a queue last pinged at 100000 ms is dropped once now passes
                    // 120000. The i-- keeps the index on the element that shifted into slot i.
                    if (cq.lastPing + 20000L < now) {
                        sq.removeElementAt(i);
                        i--;
                    }
                }
            }
        }

        // simplified names
        String[] ids = getSimplifiedQueuesNames(sq);

        // remove vanished servers and add new ones
        if (ids != null && ids.length > 0) {
            // Drops table entries whose name no longer appears among the live names.
            Enumeration e = commandServers.keys();
            while (e.hasMoreElements()) {
                String s = (String) e.nextElement();
                boolean isPresent = false;
                for (int j = 0; j < ids.length; ++j) {
                    if (ids[j].equals(s))
                        isPresent = true;
                }
                if (!isPresent)
                    commandServers.remove(s);
            }
            // New entries are built only for names not yet in the table, so existing server
            // objects are reused.
            for (int i = 0; i < ids.length; ++i) {
                if (!commandServers.containsKey(ids[i])) {
                    commandServers.put(ids[i], new ENOVCommandServer(ids[i]));
                }
            }
        } else if (!commandServers.isEmpty())
            commandServers = new Hashtable();

    }

    /**
     * Get the simplified names.
     * @param q the message queues
     * @return the simplified names.
     */
    private String[] getSimplifiedQueuesNames(Vector q) {
        // A null result makes manageServersLifeCycle clear the table.
        if (q == null || q.size() == 0)
            return null;
        Vector v = new Vector();
        for (int i = 0; i < q.size(); ++i) {
            CATMessageQueue c = (CATMessageQueue) q.elementAt(i);
            String name = c.getName();
            // Queues named "A.1" and "A.2" both reduce to "A", which is listed only once.
            if (name.indexOf(".") != -1)
                name = name.substring(0, name.indexOf("."));
            if (!v.contains(name)) {
                v.addElement(name);
            }
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

}
