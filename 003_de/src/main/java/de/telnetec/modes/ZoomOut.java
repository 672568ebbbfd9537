/*
 * Finishes a rubber-band gesture on release by animating a zoom whose factor is the rectangle's
 * width over the view's width, or beeps when the view cannot zoom out.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ModeAction;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortView;
import de.telnetec.ports.PortWrapper;

import java.awt.event.MouseEvent;

public class ZoomOut extends ZoomBase {

	public ZoomOut() {
		zoomFactor = 0.7;
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec v, PortView port) {
		if (port instanceof EuclideanPort && !locked && started) {
			started = false;
			updateRect(v, port);
			// The offset is the rectangle's smaller corner divided by that ratio, negated: for a
			// 200-pixel drag in an 800-pixel view starting at x 100, the ratio is 0.25 and x
			// becomes -400; y uses the same ratio.
			startPoint.x = (int) (-Math.min(endPoint.x, startPoint.x) / Math
					.abs(deltaX / port.getSize().width));
			startPoint.y = (int) (-Math.min(endPoint.y, startPoint.y) / Math
					.abs(deltaX / port.getSize().width));
			port.removeOverlay(this);
			if (zoomRect.getWidth() > 10 && zoomRect.getHeight() > 10) {
				if (((EuclideanPort) port).canZoomOut()) {
					PortWrapper ph = new PortWrapper((EuclideanPort) port);
					ModeAction myMoveCreator = new ModeAction(ph, ph, port,
							port, "ZoomOut");
					ZoomAnimation ea = new ZoomAnimation(40, startPoint,
							Math.abs(deltaX / port.getSize().width),
							(EuclideanPort) port, this, myMoveCreator, app);
					ConstructionPort.animator.play(ea);
				} else
					toolkit.beep();
			}
		}
	}
}
