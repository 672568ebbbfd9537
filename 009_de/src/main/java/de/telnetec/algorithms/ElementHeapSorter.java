/*
 * Heap-sorts elements by a key measured against a vector: points use the absolute dot product with
 * their coordinates, circles use the norm of the vector times their transform, and every other
 * element gets 1.0. sort first builds a max-heap bottom-up, then repeatedly moves the root to the
 * end, so keys end up ascending. Any comparison whose key difference is under 0.1 throws
 * DistanceException unless x[j] can use x[i] as parent. In that case the sort stops with the array
 * partly reordered.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ElementHeapSorter {
	
	private static double getSortKey(Vec righthand, PGElement el)
	{
		if(el instanceof Point2)
			return new Complex().dot(righthand, ((Point2) el).coords).abs();
		if(el instanceof Circle)
			return new Vec(righthand).times(((Circle) el).transform).norm();
		
		return 1.0;
	}
	private static void swap(PGElement[] x, int i, int j)
	{
		PGElement t = x[i]; x[i]=x[j]; x[j]=t;
	}
	private static double compare(Vec righthand, PGElement[] x, int i, int j) throws DistanceException
	{
		// The difference is positive when x[j] has the larger key. For example, keys 2.0 at i and
		// 2.05 at j give d = 0.05, which is under 0.1, so canUseAsParent decides whether to throw.
		double d = getSortKey(righthand, x[j]) - getSortKey(righthand, x[i]);
		if(Math.abs(d)<0.1)
		{
			if(!(
					x[j].canUseAsParent(x[i])
				))
				throw new DistanceException(d);
		}
		return d;
	}
	private static void siftDown(Vec righthand, PGElement[] a, int i, int n) throws DistanceException {
		if(2*i+1 < n)
		{
			// The left child beats its parent, so the larger of the two children is swapped up and
			// the sift continues below it.
			if( compare(righthand, a, i, 2*i+1) < 0 )
			{
				if(2*i+2 < n && compare(righthand, a, 2*i+2, 2*i+1) > 0)
				{
					swap(a,i, 2*i+2);
					siftDown(righthand, a, 2*i+2, n);
				}else
				{
					swap(a,i, 2*i+1);
					siftDown(righthand, a, 2*i+1, n);
				}
			}else if(2*i+2 < n && compare(righthand, a, 2*i+2, i) > 0 )
			{
				swap(a,i, 2*i+2);
				siftDown(righthand, a, 2*i+2, n);
			}
		}
	}
	
	public static void sort(Vec righthand, PGElement[] a) throws DistanceException
	{
		int n = a.length;
		// Starting at n-1 is harmless because leaves fail the child check at once.
		for(int i=n-1; i>=0; i--)
			siftDown(righthand, a, i, n);
		for(int i=n-1; i>0; i--)
		{
			// Moves the current maximum into its final slot, then restores the heap over the first
			// i entries only.
			swap(a, 0, i);
			siftDown(righthand, a, 0, i);
		}
	}
}
