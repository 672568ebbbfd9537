package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.controls.AnimationController;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGEditableText;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.GenericEditableText;
import de.telnetec.ports.GenericText;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.VPEFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.ports.tuio.TUIOPositionInfo;
import de.telnetec.toolkit.Pair;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This mode is used when the application is in move mode.
 * One (or many) movable element(s) in the construction can be
 * moved using this mode. If no movable element is under
 * the (event) mouse point, a rectangle is drawn, enclosing all
 * hit viewport elements. This way, only elements can be selected
 * in the geometric app.
 */

public class Move extends Mode {
	private static final Logger cat = Logger.getLogger(Move.class);

	//make NOT static!
	private PGElement mover; 
	GenericEditableText editableText;
	ViewPortElement pickedElement;
	
	//their relevance is questionable, since the algorithms caclulatereferencePoint...
	int diffX = 0, diffY = 0; 
	 
	// in case the currently moved element is not constrained,
	// moves go via the mouse' Vec positions
	private int lastX = 0, lastY = 0;
	private Hotlist hl;

	private Submode currentSubmode;
	private PGElement highlightElement;
	
	private VPEFilter selectFilter = new VPEFilter() {
		public boolean vpeFilter(ViewPortElement vpe, int x, int y) {
			return vpe.isHotAll(x, y);
		}
	};
	
	//Element that kind of listens to mouseclicks
	GenericText button = null;
	private ArrayList<ViewPortElement> hotElements = new ArrayList<ViewPortElement>();
	
	
	/**
	 * This method overrides Modes allowsPolar().
	 */
	public boolean allowsPolar() {
		return true;
	}

	/**
	 * Mouse events are ignored while TUIO support is on; touches arrive through the multitouch
	 * methods instead. A press picks at most one submode, and later drags, releases and keys go to
	 * it.
	 */
	public void mousePressed(MouseEvent event, Vec pos, ViewPort viewPort) {
		if (Application.isTuioSupport())
			return;
		int x = event.getX();
		int y = event.getY();
		Point pixelPos = event.getPoint();

		//check if we are editing an editableText
		if (editableText != null) {
			// While a text is being edited, a press inside it stays with the current submode. A
			// press anywhere else ends editing, resets the text and runs the occasion-3 scripts
			// before the new press is handled.
			if (editableText.isHot(x, y)) {
				currentSubmode.mousePressed(pos, viewPort, pixelPos);
				return;
			} else {
				editableText.reset();
				// mouse klick anders als ins text.. die replacements werden
				// zurueckgesetzt
				dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
				dispatcher.repaint();
				editableText = null;
			}
		}
		if (button != null) {
			if (button.isHot(x, y)) {
				currentSubmode.mousePressed(pos, viewPort, pixelPos);
				return;
			} else {
				dispatcher.repaint();
				button = null;
			}			
		}
		
		// The submode and multi-move list from the previous press are dropped before picking
		// again.
		currentSubmode = null;
		movers.clear();
		diffX = 0;
		diffY = 0;
		
		if (event.isShiftDown()) //move label?
		{
			pickedElement = viewPort.findLabel(x, y);
			if (pickedElement != null) {
				currentSubmode = new MoveLabelSubmode(dispatcher, pickedElement.idea, pickedElement);
				pickedElement.setLabelMouseOffset(x, y);
				pickedElement.labelIsMoving = true;
			}
		} else {
			
			pickedElement = viewPort.findMovableViewPortElement(x, y);
			//redocking of papers won't work over movable abgstract locus, so we have to check again for a paper
			//we search for AbstractDockablePG and return its visual representation, i.e. a ViewPortCircle
			if (pickedElement == null) {
				
				pickedElement = viewPort.findElementAtPoint(AbstractDockablePG.class, x, y, false);
			}
			// Multi-move only applies when the picked element is already selected. Then every
			// selected element that supports multi-move and is movable joins movers.
			if (pickedElement != null && pickedElement.idea.algorithm.supportsMultiMove()) {
				ArrayList<PGElement> selection = dispatcher.construction.getSelection();
				if (selection.contains(pickedElement.idea)) {
					Iterator<PGElement> it = selection.iterator();
					while (it.hasNext()) {
						PGElement pe = it.next();
						if (pe.algorithm.supportsMultiMove() && pe.isMovable())
							movers.add(pe);
					}
				}
			}
		}

		// fix for moving polar objects: they know where they are
		// and this is beyond the allowed polar area. findMovable..
		// would tell us, we were close (in polar distance) and move it.
		// although we originally wanted to drag the PolarCoordinateSystem
		if (viewPort.isPolar()) {
			// In a polar view the pick is discarded, so the press goes to the coordinate system
			// and not to a polar object found by polar distance.
			pickedElement = null;
		}

		// in case an element has been clicked, we try to enter MoveElementSubmode
		if (pickedElement != null) {
			mover = pickedElement.idea;
			//reference point for diff-calculation
			Point2D pt = pickedElement.getReferencePoint(x, y);
			if (pt != null) {
				viewPort.toVecGrid(pt.getX(), pt.getY(), pos);
				this.lastX = x;
				this.lastY = y;
				diffX = (int) (pt.getX() - this.lastX);
				diffY = (int) (pt.getY() - this.lastY);
			} else {
				diffX = 0;
				diffY = 0;
			}
			// Checks run in this order: editable text, button text, dockable, multi-move, plain
			// move. Shift skips the text and dockable branches, and a selected text is moved
			// instead of edited or clicked.
			if (mover instanceof PGEditableText && !(event.isShiftDown()) && !mover.isSelected()) {
				currentSubmode = new EditTextSubmode(this, dispatcher);

				((Component) event.getSource()).requestFocus();

				//yes, this can be a PGEditableText, but not when the event is selection
				editableText = (GenericEditableText) pickedElement;
				
			} else if ( mover instanceof PGText && !(event.isShiftDown()) && !mover.isSelected() && ((PGText)mover).isButton()) {
				//we want to allow move of PGText, but clicke on button has precedence
				currentSubmode = new ClickButtonSubmode(this);

				button = (GenericText) pickedElement;
			} else if (mover instanceof AbstractDockablePG && !(event.isShiftDown())) {
				currentSubmode = new ReDockSubmode((AbstractDockablePG) mover, dispatcher, this);
			}  else if (pickedElement != null && movers.size() > 1) {
				// MultiMoveSubmode is used only when more than one mover was collected; a single
				// one falls through to MoveElementSubmode.
				currentSubmode = new MultiMoveSubmode(mover, (MovableAlgorithm) pickedElement.idea.algorithm, movers, dispatcher);
			} else if (pickedElement != null && currentSubmode == null) {
				currentSubmode = new MoveElementSubmode(this, dispatcher, (MovableAlgorithm) pickedElement.idea.algorithm);
			}
		} else if (!(event.isShiftDown())) {
			// With no movable element hit, a non-movable text under the cursor can still act as a
			// button.
			ViewPortElement vpe = viewPort.findElementAtPoint(PGText.class, x, y, true);
			
			if (vpe != null) {
				currentSubmode = new ClickButtonSubmode(this);
				pickedElement = vpe;
				mover = pickedElement.idea;
				button = (GenericText) pickedElement;
			}
		}

		// Multi-select only takes a plain press that nothing else claimed.
		if (dispatcher.multiselect && !event.isShiftDown() && currentSubmode == null)
			currentSubmode = new MultiSelectSubmode(dispatcher);

		if (currentSubmode != null)
			currentSubmode.mousePressed(pos, viewPort, pixelPos);

		dispatcher.setLastMousePosition(pos, viewPort);
		 dispatcher.callScriptsForOccasion(Assignments.OCCASION_DOWN);
	}

	public void mouseDragged(MouseEvent event, Vec pos, ViewPort viewPort) {
		
		if (Application.isTuioSupport())
			return;
	
		// Drags while editing or clicking a button go straight to that submode without grid
		// snapping. mousePressed always sets currentSubmode together with these fields.
		if (editableText != null) {
			currentSubmode.mouseDragged(pos, viewPort, event.getPoint());
			return;
		}
		if (button != null) {
			currentSubmode.mouseDragged(pos, viewPort, event.getPoint());
			return;
		}

		// The defaults keep lastX and lastY unchanged when nothing is moved or the view is polar.
		int x = lastX;
		int y = lastY;
		if (mover != null && !viewPort.isPolar()) {
			x = event.getX();
			y = event.getY();

			// prevent mouse (down!!) dragged events acussed at almost
			// the same mouse position
			adjustDiffs(x, y);

			// pos is overwritten with the snapped cursor position plus the grab offset.
			viewPort.toVecGrid(diffX + x, diffY + y, pos);

			dispatcher.drawMode.value = DrawMode.DRAFT;

		}

		if (currentSubmode != null) {
			currentSubmode.mouseDragged(pos, viewPort, event.getPoint());
		}

		if (mover != null && !viewPort.isPolar()) {
			lastX = x;
			lastY = y;
		}

		// Screen update
		dispatcher.setLastMousePosition(pos, viewPort);
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_DRAG);
		dispatcher.repaint();
	}

	/**
	 * A drag step longer than 5 pixels (squared distance over 25) moves each nonzero offset one
	 * pixel toward zero. The grab offset then decays and the element settles under the cursor,
	 * while small jitter leaves it unchanged. With diffX = 5, a step from 100 to 107 gives 49 >
	 * 25, so diffX becomes 4.
	 */
	private void adjustDiffs(int x, int y) {
		if (diffX > 0) {
			if ((lastX - x) * (lastX - x) > 25)
				diffX--;
		} else if (diffX < 0) {
			if ((lastX - x) * (lastX - x) > 25)
				diffX++;
		}
		if (diffY > 0) {
			if ((lastY - y) * (lastY - y) > 25)
				diffY--;
		} else if (diffY < 0) {
			if ((lastY - y) * (lastY - y) > 25)
				diffY++;
		}
	}
	
	// click is done for each released mouse-button
	public void mouseReleased(MouseEvent event, Vec pos, ViewPort viewPort) {
		if (Application.isTuioSupport())
			return;
		// The same offset as in dragging is applied, so the final position matches the last drag.
		viewPort.toVecGrid(diffX + event.getX(), diffY + event.getY(), pos);

		// Screen update
		dispatcher.setLastMousePosition(pos, viewPort);
		if (currentSubmode != null)
			currentSubmode.mouseReleased(pos, viewPort, event.getPoint());
		// getMover returns null from here until the next press picks an element.
		mover = null;
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_UP);
	}

	// this is only invoked, if we did not perform any mouseDrags
	// i.e. we did single clicks
	public void mouseClicked(MouseEvent event, Vec pos, ViewPort viewPort) {
		// process selectExec, if element is hit

		if (editableText != null || button != null)
			return;

		
		// Fetch hot pairs

		hotElements.clear();
		viewPort.getTopElementsAtPoint(hotElements, selectFilter, event.getX(), event.getY());
		
		
		// Without shift, actions run from the top element down and stop at the first that returns
		// true; in that case the selection is left as it is.
		if (! event.isShiftDown())
			// process the selectExecs in the correct order: top.exec(),
			// child.exec()... but stop, if any exec returns true
			for(ViewPortElement vpe : hotElements)
				if (vpe.performAction(dispatcher, event.getX(), event.getY()))
					return;

		// invoked for all clicks, i.e. we should call select actions for every
		// click too...
		
		if (event.isShiftDown()) {
			dispatcher.construction.toggleSelectionVP(hotElements); 
		} else {
			// A plain click on empty space clears the selection; shift only toggles the hit
			// elements.
			if (hotElements.size() == 0) {
				dispatcher.construction.clearSelection();
			} else {
				dispatcher.construction.setSelectionVP(hotElements);
			}
		}

		dispatcher.setLastMousePosition(pos, viewPort);
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_CLICK);
		dispatcher.repaint();
	}

	/*-------------------------------------------------------------------------*/
	public void mouseMoved(MouseEvent event, Vec pos, ViewPort viewPort) {
		if (editableText != null)
			return;

		ViewPortElement vpe;

		if (hl == null) {
			hl = dispatcher.hotlist;
		}

		int y = event.getY();
		int x = event.getX();

		// The old highlight is always switched off before the new lookup, so moving off an element
		// removes it.
		if (highlightElement != null) {
			highlightElement.setHighlight(false);
			dispatcher.repaint();
		}

		vpe = viewPort.findMovableViewPortElement(x, y);

		if (vpe != null)
			highlightElement = vpe.idea;
		else
			highlightElement = null;

		if (highlightElement != null) {
			highlightElement.setHighlight(true);
			dispatcher.repaint();
		}

		dispatcher.setLastMousePosition(pos, viewPort);
		dispatcher.performSideEffectsNoClear(Assignments.OCCASION_MOUSE_MOVE);
	}

	/*-------------------------------------------------------------------------*/

	public void keyReleased(KeyEvent evt) {
		if (currentSubmode != null)
			currentSubmode.keyReleased(evt);
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_KEY_UP);
	}

	public void keyPressed(KeyEvent evt) {
		if (currentSubmode != null)
			currentSubmode.keyPressed(evt);
		// Escape ends only text editing, but Enter ends any submode and drops editableText and button.
		if ((currentSubmode instanceof EditTextSubmode && evt.getKeyCode() == KeyEvent.VK_ESCAPE)
				|| evt.getKeyCode() == KeyEvent.VK_ENTER) {
			editableText = null;
			button = null;
			// mouse klick anders als ins text.. die replacements werden
			// zurueckgesetzt
			dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
			dispatcher.repaint();
			currentSubmode = null;
		} else {
			dispatcher.setKeyPressed("" + evt.getKeyChar());
			
			dispatcher.callScriptsForOccasion(Assignments.OCCASION_KEY_DOWN);
			// Keys without a character, and Escape, trigger no repaint.
			if (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED
					&& evt.getKeyChar() != KeyEvent.VK_ESCAPE)
				dispatcher.repaint();
		}
	}

	public void keyTyped(KeyEvent evt) {
		if (currentSubmode != null)
			currentSubmode.keyTyped(evt);
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_KEY_TYPED);
	}

	public PGElement getMover() {
		return mover;
	}

	public void deselect() {
		super.deselect();
		AnimationCollection animations = dispatcher.animations;
		if (animations != null) {
			//this will stop animation
			animations.state.setValue(AnimationController.STOP);
		}
	}

////////////////////////////////////////////////
	
	private HashMap<Integer, Submode> mtMoves = new HashMap<Integer, Submode>(); 
	/**
	 * Both maps are keyed by TUIO cursor id. lastPos holds every cursor still down, and mtMoves
	 * only those that started a submode.
	 */
	private HashMap<Integer, TUIOPositionInfo> lastPos = new HashMap<Integer, TUIOPositionInfo>();
	private ArrayList<SingleAddSubmode> addmodes = new ArrayList<SingleAddSubmode>();

	private ArrayList<PGElement> movers = new ArrayList<PGElement>();

	private int n = 0;

	public void multitouchAdded(TUIOPositionInfo tpos) {
		if (tpos == null)
			return;
		drawMarker(tpos);

		// find objects at position
		pickedElement = tpos.getPort().findMovableViewPortElement((int) tpos.getCoord().getX(),
				(int) tpos.getCoord().getY());

		Submode moveSubmode = null;
		// A touch on a movable element moves it, and a touch on empty space adds a point only when
		// TUIO_MT_CREATES_POINTS is set. A touch on anything else starts no submode but is still
		// tracked.
		if (pickedElement != null && pickedElement.idea.isMovable()) {
			mover = pickedElement.idea;
			moveSubmode = new MoveElementSubmode(this, dispatcher, (MovableAlgorithm) pickedElement.idea.algorithm);
			
		} else if (pickedElement == null) {
			if (Application.TUIO_MT_CREATES_POINTS) {
				moveSubmode = (Submode) new SingleAddSubmode(dispatcher, null, addmodes);
			}
		}

		int cid = tpos.getTUIOCursor().getCursorID();
		System.err.println("MULTITOUCH DOWN "+cid);
		System.err.println(tpos);
		if (moveSubmode != null) {
			Vec pos = tpos.getPos();
			moveSubmode.mousePressed(pos, tpos.getPort(), tpos.getCoord());
			mtMoves.put(cid, moveSubmode);
		}
		lastPos.put(cid, tpos);
		dispatcher.setLastMousePosition(tpos.getPos(), tpos.getPort());

		// Local bindings are cleared before the occasion-6 scripts and stored on the cursor
		// afterwards. Each touch then carries its own script variables into its update and remove
		// calls.
		dispatcher.namespace.setLocalBindings(null);
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_DOWN);
		ArrayList<Pair<Variable, FormulaValue>> l = dispatcher.namespace.getLocalBindings();
		tpos.setLocalbindings(l);
		dispatcher.repaint();
	}

	private void drawMarker(TUIOPositionInfo tpos) {
	}

	public void multitouchUpdate(TUIOPositionInfo tpos) {
		drawMarker(tpos);
		
		int cid = tpos.getTUIOCursor().getCursorID();
		Submode moveSubmode = mtMoves.get(cid);
		if (moveSubmode != null) {
			Vec pos = tpos.getPos();
			moveSubmode.mouseDragged(pos, tpos.getPort(), tpos.getCoord());
		}
		// Scripts run only for cursors registered as down.
		if (lastPos.get(cid) != null) {

			lastPos.put(cid, tpos);
			dispatcher.setLastMousePosition(tpos.getPos(), tpos.getPort());

			dispatcher.namespace.setLocalBindings(tpos.getLocalBindings());
			dispatcher.namespace.applyBindings();
			dispatcher.callScriptsForOccasion(Assignments.OCCASION_DRAG);
			ArrayList<Pair<Variable, FormulaValue>> l = dispatcher.namespace.getLocalBindings();
			tpos.setLocalbindings(l);
		}
		dispatcher.repaint();
	}

	public void multitouchRemove(TUIOPositionInfo tpos) {
		int cid = tpos.getTUIOCursor().getCursorID();
		System.err.println("MULTITOUCH UP "+cid);
		System.err.println(tpos);
		
		Submode moveSubmode = mtMoves.get(cid);
		if (moveSubmode != null) {
			TUIOPositionInfo info = lastPos.get(cid);
			// The release uses the last stored position of this cursor, not the position in the
			// remove event.
			moveSubmode.mouseReleased(info.getPos(), info.getPort(), info.getCoord());
			mtMoves.remove(cid);
		}

		if (lastPos.get(cid) != null) {
			dispatcher.namespace.setLocalBindings(tpos.getLocalBindings());
			dispatcher.namespace.applyBindings();
			dispatcher.callScriptsForOccasion(Assignments.OCCASION_UP);
			ArrayList<Pair<Variable, FormulaValue>> l = dispatcher.namespace.getLocalBindings();
			// Bindings are cleared after the occasion-9 scripts so they don't carry over to the
			// next touch.
			dispatcher.namespace.setLocalBindings(null);
			tpos.setLocalbindings(null);
			lastPos.remove(cid);
		} else {
			System.err.println("Ignoring UP for "+cid);
		}
		dispatcher.repaint();
	}
}
