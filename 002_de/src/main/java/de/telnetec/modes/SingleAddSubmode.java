/*
 * Places one point per gesture while other instances may be mid-gesture, all sharing the submodes
 * list each joins in its constructor and leaves on release. A press makes a temporary point and
 * pairs it with another listed instance that has no partner yet, building one algorithm both share
 * over their two points and showing its outputs as temporaries. On release each side swaps its
 * temporary point for the real or reused one in the shared input; the second to release adds the
 * outputs to the construction. The callback, when set, hears of temporary and added elements.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.TmpPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public class SingleAddSubmode implements Submode {

	protected PGPoint point1;
	private TmpPoint tmp1 = new TmpPoint();
	private MousePosHinter mousePosHinter = new MousePosHinter();
	private Point2D doof = new Point2D();
	private Dispatcher dispatcher;
	private PointCreationCallback callback;
	private ArrayList<SingleAddSubmode> submodes;
	private Algorithm join = null;
	private SingleAddSubmode otherMode;

	public SingleAddSubmode(Dispatcher dispatcher,
			PointCreationCallback callback, ArrayList<SingleAddSubmode> submodes) {
		this.dispatcher = dispatcher;
		this.callback = callback;
		this.submodes = submodes;

		submodes.add(this);
	}

	public void mousePressed(Vec pos, ViewPort viewPort, Point coord) {
		viewPort.addHinter(mousePosHinter);
		point1 = (PGPoint) tmp1.createOutput(dispatcher)[0];
		tmp1.setViewPort(viewPort);
		tmp1.setDispatcher(dispatcher);
		tmp1.moveTo(pos);
		dispatcher.addTmpPGElement(point1);
		dispatcher.recalcTmp();
		viewPort.toPoint(point1.coord, doof);
		mousePosHinter.setPos(doof.getX(), doof.getY(), point1.coord);
		if (callback != null) {
			callback.tmpPointAdded(point1);
		}
		
		
		// Takes the last other listed instance without a partner; if there is none, this gesture
		// stays unpaired and adds only its point.
		for (SingleAddSubmode submode : submodes) {
			if (submode.otherMode == null && submode != this) {
				otherMode = submode;
			}
		}
		if (otherMode != null) {
			otherMode.otherMode = this;
			
			// 22500 is 150 squared in screen distance: points 90 and 100 apart (18100) get a
			// Segment, while 90 and 120 apart (exactly 22500) get a Join, as the test is strict.
			if (doof.distanceSq(otherMode.doof) < 22500) {
				join = new Segment();
			} else {
				join = new Join();
			}

			otherMode.join = join;
			
			join.setInput(new PGElement[] { otherMode.point1, point1 });
			PGElement[] output = join.createOutput(dispatcher);
			for (int i = 0; i < output.length; i++) {
				PGElement out = output[i];
				dispatcher.addTmpPGElement(out);
				if (callback != null) {
					callback.tmpElementAdded(out, i);
				}
			}
		}
		dispatcher.repaint();
	}

	public void mouseDragged(Vec pos, ViewPort viewPort, Point coord) {
		if (point1 != null) {
			tmp1.moveTo(pos);
			dispatcher.recalcTmp();
			viewPort.toPoint(point1.coord, doof);
			mousePosHinter.setPos(doof.getX(), doof.getY(), point1.coord);
		}
		dispatcher.repaint();
	}

	public void mouseReleased(Vec pos, ViewPort viewPort, Point coord) {
		PGElement added = null;
		mouseDragged(pos, viewPort, coord);
		// Removes just this gesture's temporary point, leaving the partner's temporaries in place.
		dispatcher.removeTmpPGElement(point1);

		PGPoint tmppoint = point1;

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
		
		if(join != null) {
			PGElement[] elements = join.getInput();
			PGElement[] output = join.getOutput();
			// The slot holding this gesture's temporary point is found by identity and replaced by
			// the added point, or by the reused point if nothing was added.
			int par = elements[0] == tmppoint ? 0 : 1;
			elements[par] = added != null ? added : point1;
			join.setInput(elements);
			// otherMode.join is null only once the partner has released, so only the second
			// release moves the outputs into the construction; the array read before setInput
			// leaves the temporaries and the current getOutput is added.
			if (otherMode.join == null) {
				for (PGElement pgElement : output) {
					viewPort.removeTmpPGElement(pgElement);
				}
				for (PGElement pgElement : join.getOutput()) {
					dispatcher.addPGElement(pgElement);
				}
			}
			join = null;
		}
		
		if (added != null) {
			if (callback != null) {
				callback.pointAdded(added);
			}
			// An undo step is finished here only when a new point was added.
			dispatcher.undoManager.finishAdd(null);
		}

		viewPort.removeHinter(mousePosHinter);
		submodes.remove(this);
		dispatcher.repaint();
	}



	public void keyReleased(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
