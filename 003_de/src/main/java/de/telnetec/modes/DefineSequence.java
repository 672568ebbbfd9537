/*
 * Collects clicked points into a path and, when the path is closed, runs a DefinableSequence on it
 * and adds the resulting elements. A release on a point starts a path. Later releases on the same
 * port append points, undo the last point when it is clicked again, or call finishSequence when
 * the first point is clicked. The preview polygon mirrors the path in screen coordinates plus one
 * trailing rubber-band vertex, which mouseMoved moves to the cursor. setSequence must supply the
 * sequence object, whose class is reused to create a fresh one after every finish.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Selector;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.ModeListener;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Selection;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Collects clicked points into a path and builds the elements of a
 * DefinableSequence from it
 */
public class DefineSequence extends Mode implements ModeListener {

	protected Selection selection;

	protected PortView port = null;

	/**
	 * Holds one more vertex than path has points; the extra last vertex tracks the cursor.
	 */
	protected Polygon preview;

	protected ElementList path;

	private Point mousePoint = new Point();

	private ConstructionElement2 lastElement;

	private static final String[] legalParameterNames = { "algorithms.Poly" };

	public static String[] legalParameters() {
		return legalParameterNames;
	}

	@Override
	public void activate() {
		super.activate();
		if (port != null) {
			port.removeOverlay(this);
		}
		preview = null;
		selection = context.selection;
		context.editor.clearSelection();
		ConstructionPort.repainter.repaint(context);
	}

	@Override
	public void deactivate() {
		if (port != null) {
			port.removeOverlay(this);
		}
		preview = null;
	}

	protected DefinableSequence sequence;

	protected Class sequenceClass;

	@Override
	public Class getSequenceClass() {
		return DefinableSequence.class;
	}

	@Override
	public void setSequence(Object sequence) {
		this.sequence = (DefinableSequence) sequence;
		sequenceClass = sequence.getClass();
	}
	
	@Override
	public void setContext(ConstructionPort newContext){
		super.setContext(newContext);
		if(sequence != null)
			sequence.setGeometry(context.editor.getGeometry());
	}

	@Override
	public void mouseMoved(MouseEvent e, Vec p, PortView port) {
		if (port != this.port || preview == null)
			return;
		// Replaces the rubber-band vertex instead of growing the polygon.
		preview.npoints--;
		preview.addPoint(e.getX(), e.getY());
		ConstructionPort.repainter.repaint(context);
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec p, PortView port) {
		port.pick(selection, e.getX(), e.getY());

		if (selection.pointCount() == 1 && preview == null) {
			path = new ElementList();
			preview = new Polygon();
			this.port = port;
			this.port.addOverlay(this);
			lastElement = selection.getPoint(0);
			this.port.toScreen(lastElement.coords, mousePoint);
			path.add(lastElement);
			// The point is added twice: once as a vertex and once as the rubber band.
			preview.addPoint(mousePoint.x, mousePoint.y);
			preview.addPoint(mousePoint.x, mousePoint.y);
		}

		else if (port == this.port && selection.pointCount() == 1 && preview != null) {
			lastElement = selection.getPoint(0);
			// This is checked before the first-point test, so with a single point, clicking it
			// again cancels the path rather than finishing it. For path A,B, clicking B leaves
			// path A with preview A,B, where B becomes the new rubber band.
			if (lastElement == path.last()) {
				path.remove(lastElement);
				preview.npoints--;
				context.editor.setSelected(lastElement, false);
				if (path.size() == 0)
					preview = null;
			} else if (lastElement == (path.elementAt(0))) {
				finishSequence();
			} else {
				path.add(lastElement);
				this.port.toScreen(lastElement.coords, mousePoint);
				// Drops the rubber band, then adds the new vertex and a fresh rubber band.
				preview.npoints--;
				preview.addPoint(mousePoint.x, mousePoint.y);
				preview.addPoint(mousePoint.x, mousePoint.y);
				ConstructionPort.repainter.repaint(context);
			}
		}
		ConstructionPort.repainter.repaint(context);
	}

	protected void finishSequence() {

		preview = null;
		port.removeOverlay(this);
		sequence.setInput(path);
		sequence.createElements(context);
		sequence.initialize();
		sequence.compute();
		sequence.finish();
		PGElement content[] = sequence.getElements();
		Vector v = new Vector();
		for (int i = 0; i < content.length; i++) {
			context.add(content[i]);
			v.add(content[i]);
		}

		context.editor.selectElements(v);

		try {
			// If creating the new instance fails, the old sequence object stays in use.
			sequence = (DefinableSequence) sequenceClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		sequence.setGeometry(context.editor.getGeometry());
		context.selectorControl.setSelector((Selector) null);
		ConstructionPort.repainter.repaint(context);
	}

	public void drawPreview(Graphics2D g2, PortView view) {
		if (preview != null) {
			g2.setColor(view.colorScheme.getHighlightColor());
			g2.drawPolyline(preview.xpoints, preview.ypoints, preview.npoints);
		}
	}

	public void drawFill(Graphics2D g2, PortView view) {
		if (preview != null) {
			g2.setColor(view.colorScheme.getFillColor(0.3));
			g2.fillPolygon(preview.xpoints, preview.ypoints, preview.npoints);
		}
	}

	@Override
	public String getDescription() {
		// Needs setSequence to have been called, since sequenceClass is read here.
		return getClass().getName() + "(" + sequenceClass.getName() + ")";
	}
}
