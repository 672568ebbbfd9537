/*
 * An algorithm whose single output is a PGLine that follows a drag. dragBy stores the drag vector
 * and rebuilds the line from it, update projects the line through the assigned view, and move
 * hands the stored offset to the kernel's mover.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.MoveTarget;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementFilter;
import de.telnetec.ports.View;

import java.awt.Point;
import java.util.ArrayList;

public final class LineDragAlgorithm extends AlgorithmBase implements DraggableAlgorithm {
	
	private PGLine line;
	private View view;
	private Point point=new Point();
	private ArrayList listeners = new ArrayList(); 

	public void setView(View view) {
		this.view = view;
	}
	
	public boolean isDragging() {
		return dragging;
	};

	final ElementFilter filter = new LineDragFilter();
	
	public PGElement[] createOutput(Dispatcher dispatcher) {
		line = new PGLine(dispatcher);
		output = new PGElement[] { line };
		output[0].algorithm = this;
		return output;
	}

	private boolean dragging;
	/**
	 * Holds the last vector given to dragBy, which move reuses.
	 */
	private Vec offset = new Vec(0,0,0);

	public void dragBy(Vec b) {
		offset.assign(b);
		line.coordinates.setCoordinates(0,0,1).cross(b).cross(b);
	}

	public void update() {
		// Needs setView first, because view stays null until then.
		view.project(line.coordinates,point);
	}
	
	public PGElement move(MoveTarget nc) {
		return line.kernel.mover.moveElement(listeners,offset,nc);
	}

	public LineDragAlgorithm() { }

	public void attach(Dispatcher dispatcher) {
	}

	
}
