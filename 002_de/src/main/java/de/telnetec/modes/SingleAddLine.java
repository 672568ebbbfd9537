/*
 * Places one line with a press, drag and release, showing the line's coordinates as text beside it
 * meanwhile. The TmpLine output is a temporary element that follows the pointer and is
 * recalculated on every move. On release the real algorithm is installed in the construction
 * geometry, and the line is added invisibly, selected and closed as an undo step. tmpLineAdded and
 * lineAdded are hooks for subclasses.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TmpLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class SingleAddLine extends Mode {

	@Override
	public void mousePressed(MouseEvent e, Vec pos, ViewPort s) {
		line1 = (PGLine) tmp1.createOutput(dispatcher)[0];

		tmp1.setViewPort(s);
		tmp1.setDispatcher(dispatcher);
		tmp1.moveTo(pos);

		dispatcher.addTmpPGElement(line1);
		dispatcher.recalcTmp();

		s.toPoint(line1.coord, doof);
		mauspositionHinter.setPos(doof.getX(), doof.getY(), line1.coord);
		s.addHinter(mauspositionHinter);
		tmpLineAdded(line1);
	}

	protected void tmpLineAdded(PGLine added) {
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
		if (line1 != null) {
			tmp1.moveTo(p);
			dispatcher.recalcTmp();
			s.toPoint(line1.coord, doof);
			mauspositionHinter.setPos(doof.getX(), doof.getY(), line1.coord);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		PGElement added = null;
		mouseDragged(e, p, s);
		dispatcher.clearTmp();

		line1 = (PGLine) tmp1.installTrueAlgorithm(dispatcher.construction
				.getGeometry());
		line1.appearance = Appearance.nullinstance; // Spezialfall,
		// unsichtbare Linien

		if (!line1.coord.isAlmostZero()) {
			// Reached only when the line's coordinates are not almost zero; otherwise nothing is
			// added, the selection stays as it is and no undo step is finished, though the hinter
			// is still removed.
			added = dispatcher.addPGElement(line1);

			dispatcher.construction.clearSelection();

			if (added != null) {
				lineAdded(added);
				dispatcher.construction.setSelected(added, true);
			}
			dispatcher.undoManager.finishAdd(null);
		}
		s.removeHinter(mauspositionHinter);
	}

	protected void lineAdded(PGElement added) {
	}

	protected PGLine line1;
	private TmpLine tmp1 = new TmpLine();
	private MyHinter mauspositionHinter = new MyHinter();
	private Point2D doof = new Point2D();
	Complex cc = new Complex();

	Vec vv = new Vec(0, 0, 0);

	private static class MyHinter implements Hinter {

		private int x, y;
		private Vec pos;

		/**
		 * Screen coordinates are truncated, not rounded: setPos(12.7, 5.9, v) stores x = 12 and y
		 * = 5, so the text is drawn at (22, -5).
		 */
		public void setPos(double newX, double newY, Vec newPos) {
			this.x = (int) newX;
			this.y = (int) newY;
			this.pos = newPos;
		}

		public void drawPostHint(Graphics2D g, ViewPort p) {
			g.setColor(Color.darkGray);
			g.drawString(pos.toPrintStringFlippedY(), x + 10, y - 10);
		}

		public void drawPreHint(Graphics2D g, ViewPort p) {
		}
	}

}
