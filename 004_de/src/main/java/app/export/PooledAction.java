/*
 * Abstract base for poolable actions, adding only a protected constructor.
 */
package app.export;

public abstract class PooledAction extends Poolable {
	
	protected PooledAction() {}
}
