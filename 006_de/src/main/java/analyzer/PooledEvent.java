package analyzer;

/**
 * Base class for events that are kept in an ObjectPool.
 */
public abstract class PooledEvent extends Task
{
	/**
	 * Abstract with a protected constructor, so instances exist only as subclasses such as
	 * CursorEvent.
	 */
	protected PooledEvent() {
	}
}
