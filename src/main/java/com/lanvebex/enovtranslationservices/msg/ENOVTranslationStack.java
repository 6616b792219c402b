package com.lanvebex.enovtranslationservices.msg;

/**
 * This class is used to manage the stack of the translation robot.
  */
public class ENOVTranslationStack {

    // store the requests
    private ENOVTranslationRequest[] requests;

    // store the stack state.

    // number of requests in the stack
    private int nbRequests;

    // current position
    private int curPos;

    // initial capacity of the stack
    private int nbStart;

    /**
     * Lock guarding the stack state.
     */
    private final Object lock = new Object();

    /**
     * Builds a default stack of Translation Requests.
     */
    public ENOVTranslationStack() {
        // The default initial capacity is 10 slots.
        this(10);
    }

    /**
     * Builds a stack of Translation Request.
     * @param nbStart the initial capacity
     */
    public ENOVTranslationStack(int nbStart) {
        this.nbStart = nbStart;
        // nbStart is kept so that removing the last request can reallocate an array of the initial
        // size.
        requests = new ENOVTranslationRequest[nbStart];
        nbRequests = 0;
    }

    /**
     * Adds a Translation Request to the stack.
     * @param request the request
     */
    public void add(ENOVTranslationRequest request) {
        // Intrinsic locks are reentrant, so methods holding lock can call isEmpty, hasMoreElements
        // or skip without deadlock.
        synchronized (lock) {
            // When the array is full it grows by 10 slots. With capacity 5, the sixth add makes it
            // 15. Null requests are stored like any other.
            if (nbRequests < requests.length) {
                requests[nbRequests] = request;
            } else {
                ENOVTranslationRequest[] rs = requests;

                requests = new ENOVTranslationRequest[requests.length + 10];
                System.arraycopy(rs, 0, requests, 0, rs.length);
                requests[rs.length] = request;
            }
            nbRequests++;
        }
    }

    /**
     * Retrieves the next request from the stack.
     * @return the next request if not null
     */
    public ENOVTranslationRequest get() {
        // Each public method locks on its own, so a hasMoreElements check followed by get is not
        // atomic. get returns null when the stack is empty.
        synchronized (lock) {
            if (isEmpty())
                return null;
            else {
                // get returns the request under the cursor and then moves the cursor one step.
                int position = curPos;
                skip();
                return requests[position];
            }
        }
    }

    /**
     * Move to the next request in the stack.
     */
    public void skip() {
        synchronized (lock) {
            // The cursor stops at nbRequests, so repeated skips past the end leave it there.
            if (!isEmpty() && hasMoreElements()) {
                curPos++;
            }
        }
    }

    /**
     * Move the read stack at the origin.
     */
    public void rewind() {
        // Only the read position is reset; the stored requests stay.
        synchronized (lock) {
            curPos = 0;
        }
    }

    /**
     * Is there more elements in the stack?
     * @return true if there is one more element otherwise false.
     */
    public boolean hasMoreElements() {
        synchronized (lock) {
            if (curPos < nbRequests) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Removes the current request
     */
    public void remove() {
        synchronized (lock) {
            if (!hasMoreElements())
                return;
            // Removing the only request swaps in a fresh array of the initial capacity and resets
            // the cursor.
            if (nbRequests == 1) {
                requests = new ENOVTranslationRequest[nbStart];
                curPos = 0;
            } else {
                ENOVTranslationRequest[] reqs = new ENOVTranslationRequest[requests.length];
                System.arraycopy(requests, 0, reqs, 0, requests.length);
                if (curPos > 0)
                    System.arraycopy(reqs, 0, requests, 0, curPos - 1);
                System.arraycopy(reqs, curPos + 1, requests, curPos, requests.length
                        - curPos - 1);
            }
            nbRequests--;
        }
    }

    /**
     * Remove the given request
     * @param request the request to remove
     */
    public void remove(ENOVTranslationRequest request) {
        synchronized (lock) {
            if (isEmpty())
                return;
            for (int i = 0; i < nbRequests; ++i) {
                if (requests[i].equals(request)) {
                    curPos = i;
                    remove();
                }
            }
        }

    }

    /**
     * Retrieves the number of requests in the stack
     * @return the nbRequests
     */
    public int getNbRequests() {
        synchronized (lock) {
            return nbRequests;
        }
    }

    /**
     * The stack is empty?
     * @return true if it's empty otherwise false.
     */
    public boolean isEmpty() {
        synchronized (lock) {
            if (nbRequests == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * (Test method)
     */
    public static void main(String[] args) {
        // A capacity of 5 with 10 adds forces one growth, to 15 slots.
        ENOVTranslationStack q = new ENOVTranslationStack(5);

        for (int i = 0; i < 10; ++i) {
            ENOVTranslationRequest r = new ENOVTranslationRequest(null, Integer
                    .toString(i), null, null);
            System.out.println("Adding " + i);
            q.add(r);
        }

        System.out.println(q.getNbRequests());
        q.rewind();

        for (int i = 0; i < 10; ++i) {
            q.skip();
        }
        q.remove();

        q.rewind();

        while (q.hasMoreElements()) {
            ENOVTranslationRequest r = q.get();
            if (r != null)
                System.out.println(r.getConversionType());
            else
                System.out.println("Null");
        }
        return;
    }

}
