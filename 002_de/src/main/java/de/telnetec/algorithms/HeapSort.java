/*
 * Heap sort of geometric elements by a measure against the vector ref. For a flat the measure is
 * abs2 of its conjugate scalar product with ref, for a conic it is abs2 of ref multiplied by
 * ccoord, and for any other element it is 1. The sort throws TooCloseException when two measures
 * differ by less than 0.1 and the two elements are not almost projectively equal.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class HeapSort {

    private static double dist(Vec ref, PGElement p) {
	if (p instanceof PGFlat) {
	    Complex c = new Complex();
	    return c.scalarProductConjugate(ref, ((PGFlat)p).coord).abs2();
	} else if (p instanceof PGConic) {
	    Vec refCopy = new Vec(ref);
	    return refCopy.mul(((PGConic)p).ccoord).abs2();
	} else
	    return 1;
    }

    private static void swap(PGElement[] a, int i, int j) {
	PGElement h = a[i];
	a[i] = a[j];
	a[j] = h;
    }

    /**
     * Returns dist(a[j]) - dist(a[i]), so a positive value means a[i] has the smaller measure. For
     * example, measures 0.30 and 0.35 differ by 0.05, and the sort stops unless the two elements
     * almost coincide.
     */
    private static double compare(Vec ref, PGElement[] a, int i, int j) 
	throws TooCloseException {
	double d = dist(ref, a[j]) - dist(ref, a[i]);
	if (Math.abs(d) < 0.1) {
	    if (!a[j].almostProjEquals(a[i])) {
		throw new TooCloseException(d);
	    }
	}
	return d;
    }

    /**
     * Min-heap sift: a[k] swaps with its smaller child whenever that child's measure is below its
     * own, so the smallest measure rises to the root.
     */
    private static void siftDown(Vec ref, PGElement[] a, int k, int s) 
	throws TooCloseException {
	if (2*k+1 < s) {
	    if (compare(ref, a, k, 2*k+1) < 0) {
		if (2*k+2 < s && compare(ref, a, 2*k+2, 2*k+1) > 0) {
		    swap(a, k, 2*k+2);
		    siftDown(ref, a, 2*k+2, s);
		} else {
		    swap(a, k, 2*k+1);
		    siftDown(ref, a, 2*k+1, s);
		}
	    } else { 
		if (2*k+2 < s && compare(ref, a, 2*k+2, k) > 0) {
		    swap(a, k, 2*k+2);
		    siftDown(ref, a, 2*k+2, s);
		}
	    }
	}
    }

    /**
     * Each round moves the smallest remaining measure to the end, so a ends in descending order,
     * with the largest measure first.
     */
    public static void sort(Vec ref, PGElement[] a) throws TooCloseException {
	int s = a.length;
	for (int i=s-1; i>=0 ;i--) 
	    siftDown(ref, a, i, s);
	for (int i=s-1; i>0; i--) {
	    swap(a, 0, i);
	    siftDown(ref, a, 0, i);
	}
    }

}
