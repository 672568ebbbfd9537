/*
 * Mouse listener for ElementStackControl that inherits only MouseAdapter's empty handlers and
 * keeps no state.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseAdapter;

final class ElementStackMouseHandler extends MouseAdapter {

	ElementStackMouseHandler(ElementStackControl owner) {
		super();
	}

}
