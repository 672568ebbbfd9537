/*
 * Drag mode that pans a Euclidean view by translating its transform by each pointer movement and
 * redrawing; other view types are ignored.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ModeAction;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortView;
import de.telnetec.ports.PortWrapper;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class Translation extends Mode {

	public Point startPoint = new Point(0, 0);
	public Point lastPoint = new Point(0, 0);

	private ModeAction translatedElement;

	@Override
	public boolean isDragMode() {
		return true;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		app.selector.setMode(13, EuclideanPort.class);
	}

	@Override
	public void mousePressed(MouseEvent e, Vec v, PortView port) {
		if (port instanceof EuclideanPort) {
			PortWrapper portWrapper = new PortWrapper((EuclideanPort) port);
			translatedElement = new ModeAction(portWrapper, portWrapper, port,
					port, "Translation");
			// The press only records the pointer position; nothing moves until a drag.
			startPoint.move(e.getX(), e.getY());
			app.hints.state = 3;
		}
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec v, PortView port) {
		if (port instanceof EuclideanPort) {
			// Incremental delta: pressed at (100, 50) and dragged to (110, 45), the view
			// translates by (10, -5), then startPoint becomes (110, 45) for the next event.
			double y = e.getY() - startPoint.y;
			double x = e.getX() - startPoint.x;
			((EuclideanPort) port).transform.translate(x, y);
			((EuclideanPort) port).redraw();
			startPoint.move(e.getX(), e.getY());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec v, PortView port) {
		// Applies whatever movement remains since the last drag event.
		if (port instanceof EuclideanPort) {
			double y = e.getY() - startPoint.y;
			double x = e.getX() - startPoint.x;
			((EuclideanPort) port).transform.translate(x, y);
			((EuclideanPort) port).redraw();
			startPoint.move(e.getX(), e.getY());
		}
	}

}
