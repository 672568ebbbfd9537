package de.telnetec.hardware;

import de.telnetec.ports.Dispatcher;

/**
 * Root of everything a HardwareView holds: elements, wires and junctions. It carries the
 * selection flag, and create(Dispatcher) places a loaded item into the kernel's hardware view.
 */
public abstract class Hardware {
	boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void toggleSelected() {
		selected = !selected;
	}

	/**
	 * Creates the view on first use. Elements and wires override this to add themselves to the
	 * view's lists.
	 */
	public void create(Dispatcher kernel) {
		kernel.createHardwareView();
	}
}
