/*
 * Bare AWT component usable wherever the toolkit expects a ComponentWrapper.
 */
package de.telnetec.toolkit;

import java.awt.Component;

public class CanvasComponent extends Component implements ComponentWrapper{

	public CanvasComponent() {
		super();
	}

}
