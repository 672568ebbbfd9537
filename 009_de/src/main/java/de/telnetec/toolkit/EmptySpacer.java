package de.telnetec.toolkit;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A component with a preferred size of zero.
 */
public class EmptySpacer extends Component implements ComponentWrapper {

	/**
	 * This instance is shared by all spacers, so callers must not modify the returned Dimension.
	 */
	private final static Dimension EMPTY_SIZE = new Dimension(0, 0);

	public Dimension getPreferredSize() {
		return EMPTY_SIZE;
	}

}
