/*
 * Motion listener for ElementStackControl that inherits only MouseMotionAdapter's empty handlers
 * and keeps no state.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseMotionAdapter;

final class ElementStackMotionHandler extends MouseMotionAdapter {

	ElementStackMotionHandler(ElementStackControl owner) {
		super();
	}

}
