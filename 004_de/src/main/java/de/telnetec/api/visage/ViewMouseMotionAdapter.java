/*
 * Mouse motion adapter with no overrides, so it does nothing; its constructor argument is not
 * kept.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseMotionAdapter;

final class ViewMouseMotionAdapter extends MouseMotionAdapter {

	ViewMouseMotionAdapter(VertexQueue.MyComponent o) {		
	}
}
