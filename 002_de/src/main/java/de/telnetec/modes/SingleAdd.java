/*
 * Places one point with a press, drag and release. The press builds a TmpPoint, shows its output
 * as a temporary element with a mouse-position hint and selects it; each drag moves the TmpPoint,
 * recalculates and refreshes the hint. The release either reuses an existing point the TmpPoint
 * reports or installs its real algorithm in the construction geometry and adds the result
 * invisibly. Protected hooks let subclasses act on the temporary, added and reused point and on
 * hint handling. mousePressed must run first, since tmp1 is created there and updateHints needs
 * the hinter that addPressHint makes.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TmpPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class SingleAdd extends Mode {

	@Override
	public void mousePressed(MouseEvent e, Vec pos, ViewPort s) {
		addPressHint(s);

		tmp1 = new TmpPoint();
		point1 = (PGPoint) tmp1.createOutput(dispatcher)[0];

		tmp1.setViewPort(s);
		tmp1.setDispatcher(dispatcher);
		tmp1.moveTo(pos);

		dispatcher.addTmpPGElement(point1);

		dispatcher.recalcTmp();

		updateHints(s, point1.coord);

		tmpPointAdded(point1, s);

		dispatcher.construction.setSelected(point1, true);
	}

	protected void addPressHint(ViewPort s) {
		if (mousePosHinter == null)
			mousePosHinter = new MousePosHinter();
		s.addHinter(mousePosHinter);
	}

	protected void tmpPointAdded(PGPoint added, ViewPort viewPort) {
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
		if (point1 != null) {
			tmp1.moveTo(p);
			dispatcher.recalcTmp();
			updateHints(s, point1.coord);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		PGElement added = null;
		// Replays the drag with the release position so the final point matches where the button
		// came up, before the temporaries are cleared.
		mouseDragged(e, p, s);
		dispatcher.clearTmp();
		if (tmp1.isOldPoint()) {
			point1 = tmp1.getOldPoint();
		} else {
			point1 = (PGPoint) tmp1.installTrueAlgorithm(dispatcher.construction
					.getGeometry());
			point1.appearance = Appearance.nullinstance; // Spezialfall,
															// unsichtbare
															// Punkte
			added = dispatcher.addPGElement(point1);
		}

		if (added != null) {
			// pointReused also runs when addPGElement returns null for a newly installed point.
			pointAdded((PGPoint) added, s);
		} else {
			pointReused(point1, s);
		}

		removeReleaseHint(s);
		updateHints(s, point1.coord);
	}

	protected void pointReused(PGPoint point, ViewPort viewPort) {
		dispatcher.construction.setSelection(point1);
	}

	protected void removeReleaseHint(ViewPort s) {
		s.removeHinter(mousePosHinter);
	}

	protected void pointAdded(PGPoint added, ViewPort viewPort) {
		dispatcher.construction.setSelection(added);
		dispatcher.undoManager.finishAdd(null);
	}

	protected PGPoint point1;
	private TmpPoint tmp1;
	private MousePosHinter mousePosHinter;
	private Point2D doof = new Point2D();

	public void updateHints(ViewPort s, Vec pos) {
		s.toPoint(pos, doof);
		mousePosHinter.setPos(doof.getX(), doof.getY(), point1.coord);
	}
}
