/*
 * Stand-in for the host's sort services: hands on to java.util.Arrays.
 */
package com.lanvebex.catjsystem;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts arrays with a CATIComparator.
 */
public class CATSortServices {

    /**
     * Sorts the array in place; the sort is stable.
     * @param array the objects to sort
     * @param comparator their order
     * @param ascending false to sort in descending order
     */
    public static void sort(Object[] array, final CATIComparator comparator, final boolean ascending) {
        Arrays.sort(array, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                return ascending ? comparator.compare(obj1, obj2) : comparator.compare(obj2, obj1);
            }
        });
    }
}
