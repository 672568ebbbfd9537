/*
 * What a ViewPort needs from a drawable shape: anchors by index, a render type, its port, a
 * settable EuclideanShape renderer, a literal-rendering flag and a selection master.
 */
package de.telnetec.ports;

import de.telnetec.api.Selection;
import de.telnetec.math.Point2D;

public interface Renderable {

	public Point2D getAnchor(int index);

	public int renderType();

	public ViewPort getPort();

	public EuclideanShape getRenderer();
	public void setRenderer(EuclideanShape renderer);

	public boolean getLiteralRendering();
	
	public Selection getSelectionMaster();
}
