package matrix;

import de.telnetec.ports.AbstractStroke;

/**
 * Called by StrokeCache for its initial fill and whenever the pool is empty.
 */
public interface StrokeFactory {
	/** Creates a new non-initialized stroke.
	 * @return A stroke object of the type assigned to the factory.
	 */
	public AbstractStroke create();
}
