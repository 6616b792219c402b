/*
 * Stand-in for the host's comparator interface.
 */
package com.lanvebex.catjsystem;

/**
 * Orders two objects for CATSortServices.
 */
public interface CATIComparator {

    /**
     * @return a negative integer, zero or a positive integer as the first object is less
     * than, equal to or greater than the second
     */
    int compare(Object obj1, Object obj2);
}
