/*
 * Line counterpart of SingleAdd. Press takes a preview line from a PointFinder and shows its
 * coordinates in an overlay, and drag updates both. Release asks the finder for the line in the
 * current geometry. The line is added only when its coordinates are non-zero, after which the
 * selection is reset, onElementAdded runs and an undo step is recorded.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.PointFinder;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class SingleAddLine extends Mode {
	protected LineElement element;

	private PointFinder constructor = new PointFinder();

	/** draws the coordinates of the tracked element next to it */
	private static class Feedback implements Overlay {
		private int x, y;

		private Vec text;

		public void track(double nx, double ny, Vec text) {
			x = (int) nx;
			y = (int) ny;
			this.text = text;
		}

		public void paintUnder(Graphics2D g, ViewPort vp) {
			g.setColor(Color.darkGray);
			g.drawString(text.toText(), x + 10, y - 10);
		}

		public void paintOver(Graphics2D g, ViewPort vp) {
		}
	}

	private Feedback feedback = new Feedback();

	public void press(MouseEvent e, Vec v, ViewPort po) {

		// Each press starts from a new output of the finder; onLineCreated sees it before any
		// drag.
		this.element = (LineElement) this.constructor.createOutput()[0];

		this.constructor.setPort(po);
		this.constructor.setDispatcher(dispatcher);
		this.constructor.addPoint(v);

		this.dispatcher.addTemporary(element);
		this.dispatcher.refresh();
		
		po.layoutManager.locate(element.coordinates, location);
		
		feedback.track(location.x(),location.y(),element.coordinates);
		po.addOverlay(feedback);

		onLineCreated(element);
	}

	protected void onLineCreated(LineElement elem) {
		//null impl
	}

	Complex complexBuffer = new Complex();

	Vec realVec = new Vec();

 private Location location = new Location();
 
	public void drag(MouseEvent e, Vec v, ViewPort po) {
		// Drags that arrive before a press has set element are ignored.
		if (this.element != null) {
			this.constructor.addPoint(v);
			this.dispatcher.refresh();
			po.layoutManager.locate(element.coordinates, location);
			feedback.track(location.x(),location.y(),element.coordinates);
		}
	}

	public void release(MouseEvent e, Vec v, ViewPort po) {

		PGElement pos = null;
		
		this.drag(e, v, po);
		this.dispatcher.flush();
		
		// The final line comes from getIntersection for the current template, not from the preview
		// element.
		this.element = (LineElement) this.constructor.getIntersection(this.dispatcher.kernel
		.getCurrentTemplate());
		
		this.element.appearance = Style.defaultStyle;
		
		// With all-zero coordinates the line is dropped: it gets no graph entry, no hook call and
		// no undo step.
		if(!element.coordinates.isZero()){
			pos = this.dispatcher.addToGraph(this.element);
			this.dispatcher.kernel.reset();
			// markDirty and the hook run only when addToGraph returned an element.
			if(pos!=null){
				onElementAdded(pos);
				this.dispatcher.kernel.markDirty(pos,true);
			}
			this.dispatcher.undoLog.record((UndoOperation) null);
	  } 

		// The overlay is removed whether or not a line was added.
		po.removeOverlay(feedback);
		
	}
	
  protected void onElementAdded(PGElement pos) {
  	//null impl
  }
}
