/*
 * Mouse adapter with no overrides, so it does nothing; its constructor argument is not kept.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseAdapter;

final class ViewMouseAdapter extends MouseAdapter {

	ViewMouseAdapter(VertexQueue.MyComponent o) {
	}
}
