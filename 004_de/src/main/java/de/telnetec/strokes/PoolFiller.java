/*
 * Background refill: puts 100 fresh StrokePoints into the pool, 30 ms apart, then clears
 * poolFiller.
 */
package de.telnetec.strokes;

final class PoolFiller implements Runnable {
	@Override
	public final void run() {
		for (int i=0; i<100; i++) {
			try { Thread.sleep(30);} catch (InterruptedException i2) {}
			StrokePoint.recycle(new StrokePoint((byte) 0));
		}
		StrokePoint.poolFiller = null;
	}
}
