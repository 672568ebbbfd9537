/*
 * Finishes a rubber-band zoom on release by animating the view into the dragged rectangle, or
 * beeps when the view cannot zoom in further.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ModeAction;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortView;
import de.telnetec.ports.PortWrapper;

import java.awt.event.MouseEvent;

public class ZoomIn extends ZoomBase {

	public ZoomIn() {
		zoomFactor = 1.4;
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec v, PortView port) {
		if (port instanceof EuclideanPort && !locked && started) {
			started = false;
			updateRect(v, port);
			port.removeOverlay(this);
			startPoint.set(zoomRect.getX(), zoomRect.getY());
			endPoint.set(zoomRect.getMaxX(), zoomRect.getMaxY());

			// A pure click leaves one side at the clamped 10 pixels, so this strict test ignores
			// it.
			if (zoomRect.getWidth() > 10 && zoomRect.getHeight() > 10) {
				if (((EuclideanPort) port).canZoomIn()) {
					PortWrapper ph = new PortWrapper((EuclideanPort) port);
					ModeAction myMoveCreator = new ModeAction(ph, ph, port,
							port, "ZoomIn");
					// The scale is view width over rectangle width: an 800-pixel view and a
					// 200-pixel drag zoom by 4, starting from the rectangle's top-left corner.
					ZoomAnimation ea = new ZoomAnimation(40, startPoint,
							Math.abs(port.getSize().width / deltaX),
							(EuclideanPort) port, this, myMoveCreator, app);
					ConstructionPort.animator.play(ea);
				} else
					toolkit.beep();
			}
		}

	}
}
