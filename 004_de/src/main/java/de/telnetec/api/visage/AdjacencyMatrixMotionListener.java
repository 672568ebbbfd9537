/*
 * Mouse motion listener with no overrides, so motion does nothing; the tool argument is not kept.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseMotionAdapter;

final class AdjacencyMatrixMotionListener extends MouseMotionAdapter {

	AdjacencyMatrixMotionListener(AdjacencyMatrixTool tool) {
	}
}
