/*
 * Keeps a fixed stack of 100 reusable points, and every access goes through a lock on the pool
 * array. obtain pops a point and fills in its x, y and time. When the stack is empty, obtain
 * allocates a new point and starts a low-priority PoolFiller thread. recycle pushes points back
 * until the stack is full.
 */
package de.telnetec.strokes;

import app.export.Logger;

import de.telnetec.math.Point2D2;

public final class StrokePoint {
	static final Logger libHandle = Logger.getInstance();
	private final static StrokePoint[] pool = new StrokePoint[100];
	private static int poolCount = 99;
	private static int unusedCount = 0;
	static Thread poolFiller;
	static {
		for (int i=0; i<100;i++) pool[i]=new StrokePoint();
	}
	public static StrokePoint obtain(int x, int y, long time) {
		final StrokePoint newPoint;
		synchronized(pool) {
			if (poolCount > 0) {
				newPoint = pool[poolCount--];
			} else {
				// Only one filler runs at a time, because poolFiller stays non-null until
				// PoolFiller finishes and clears it.
				if (poolFiller == null) {
					poolFiller = new Thread(new PoolFiller());				
					poolFiller.setPriority(Thread.MIN_PRIORITY);
					poolFiller.start();
				}
				newPoint = new StrokePoint();
			}			
		}				
		// These fields are written after the lock is released, on the point just taken from the
		// stack or newly made.
		newPoint.x = x;
		newPoint.y = y;
		newPoint.time = time;
		return newPoint;
	}
	public static void recycle(final StrokePoint fat) {
		synchronized(pool) {
			// A point recycled while the stack is full is dropped.
			if (poolCount < pool.length-1) 
				pool[++poolCount] = fat;
		}
	}
	
	private int x;
	private int y;
	private long time;
	
	// do not instantiate arbitrarily, use the static method!
	private StrokePoint() {	}

	// lets PoolFiller create points for the pool
	StrokePoint(byte unused) {
		this();
	}
	
	public final int getX() { return x; }
	public final int getY() { return y; }
	public final long getTime() { return time;}
	
	public final int distanceSquaredTo(int x2, int y2) {
		return (x-x2)*(x-x2)+(y-y2)*(y-y2);
	}
	public final double distanceSquaredTo(StrokePoint p) {
		return distanceSquaredTo(p.x, p.y);
	}
	@Override
	public final String toString() {
		StringBuffer b = new StringBuffer();
		b.append("(");
		b.append(x);
		b.append(",");
		b.append(y);
		b.append(") @ ");
		b.append(time);
		return b.toString();
	}

	public final Point2D2 toMathPoint() {
		return new Point2D2(x,y);
	}
}
