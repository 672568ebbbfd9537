/*
 * Creates a fresh PooledElementEvent whenever the event pool asks for one.
 */
package app.export;

final class PooledElementEventFactory implements PoolFactory {

	@Override
	public final Poolable create() {
		return new PooledElementEvent();
	}
	
}
