/*
 * Places one line whose direction a subclass fixes in createDir, which runs at the start of every
 * press on the shared tmp1. The press turns the TmpDirectedLine output into a temporary element,
 * and each drag moves it to the pointer and recalculates. The release clears the temporaries,
 * installs the real algorithm into the construction geometry, adds the line with no visible
 * appearance and selects it. tmpLineAdded and lineAdded are hooks for subclasses.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TmpDirectedLine;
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

public abstract class SingleAddDirectedLine extends Mode {

	private Vec modifyPos(Vec p) {
		return p;
	}

	@Override
	public void mousePressed(MouseEvent e, Vec pos, ViewPort s) {

		createDir();

		line1 = (PGLine) tmp1.createOutput(dispatcher)[0];

		tmp1.setViewPort(s);
		tmp1.setDispatcher(dispatcher);
		tmp1.moveTo(modifyPos(pos));

		dispatcher.addTmpPGElement(line1);

		dispatcher.recalcTmp();

		s.toPoint(line1.coord, doof);
		tmpLineAdded(line1);
	}

	protected void tmpLineAdded(PGLine added) {
	}

	protected abstract void createDir();

	@Override
	public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
		if (line1 != null) {
			tmp1.moveTo(modifyPos(p));
			dispatcher.recalcTmp();
			s.toPoint(line1.coord, doof);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		PGElement added = null;
		// Replays the drag with the release position so the installed line uses the spot where the
		// button came up.
		mouseDragged(e, p, s);
		dispatcher.clearTmp();

		line1 = (PGLine) tmp1.installTrueAlgorithm(dispatcher.construction
				.getGeometry());
		line1.appearance = Appearance.nullinstance; // Spezialfall,
													// unsichtbare Linien
		added = dispatcher.addPGElement(line1);
		// The selection is cleared even when addPGElement returns null, and finishAdd below runs
		// in both cases.
		dispatcher.construction.clearSelection();
		if (added != null) {
			lineAdded(added);
			dispatcher.construction.setSelected(added, true);
		}
		dispatcher.undoManager.finishAdd(null);

	}

	protected void lineAdded(PGElement added) {
	}

	protected PGLine line1;
	protected TmpDirectedLine tmp1 = new TmpDirectedLine();
	private Point2D doof = new Point2D();
	Complex cc = new Complex();

	Vec vv = new Vec(0, 0, 0);

	private static class MyHinter implements Hinter {

		private int x, y;
		private Vec pos;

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
