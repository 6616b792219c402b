/*
 * Fills ENOVTranslationStack past its initial capacity and reads it back through its cursor: get
 * returns requests in the order they were added and null past the end, rewind puts the cursor back
 * at the first, and remove drops a request without moving the cursor off the next one.
 */
package com.lanvebex.enovtranslationservices.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The stack of the translation requests.
 */
public class ENOVTranslationStackTest {

    private static ENOVTranslationRequest request(String name) {
        // The other arguments stay null; the tests tell requests apart by reference with
        // assertSame, not by name.
        return new ENOVTranslationRequest(null, name, null, null);
    }

    @Test
    public void testGrowsPastItsCapacityAndKeepsOrder() {
        // Capacity 2 with three requests forces the stack to grow, and the order must survive it.
        ENOVTranslationStack stack = new ENOVTranslationStack(2);
        ENOVTranslationRequest[] requests = { request("a"), request("b"), request("c") };
        for (int i = 0; i < requests.length; ++i) {
            stack.add(requests[i]);
        }
        assertEquals(3, stack.getNbRequests());
        for (int i = 0; i < requests.length; ++i) {
            assertSame(requests[i], stack.get());
        }
        assertFalse(stack.hasMoreElements());
        // Past the last request get returns null, and rewind starts again from a.
        assertNull(stack.get());
        stack.rewind();
        assertSame(requests[0], stack.get());
    }

    @Test
    public void testRemove() {
        ENOVTranslationStack stack = new ENOVTranslationStack(2);
        ENOVTranslationRequest a = request("a"), b = request("b"), c = request("c");
        stack.add(a);
        stack.add(b);
        stack.add(c);
        // Removing b from the middle leaves a and c in order.
        stack.remove(b);
        stack.rewind();
        assertSame(a, stack.get());
        assertSame(c, stack.get());
        assertFalse(stack.hasMoreElements());

        // removing the first, as the checker does after a get, leaves the cursor on the next one
        stack.rewind();
        // After rewind get returns a, and removing it leaves the cursor on c, the next one left.
        stack.remove(stack.get());
        assertSame(c, stack.get());
        stack.remove(c);
        // Once c is removed the stack is empty and get returns null.
        assertTrue(stack.isEmpty());
        assertNull(stack.get());
    }
}
