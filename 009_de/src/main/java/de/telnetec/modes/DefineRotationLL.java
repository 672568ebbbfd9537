/*
 * Creates a rotation from two clicked lines, whose angle follows the mouse. release records the
 * first and then the second line with the world position of each click, and clicking the same line
 * twice clears both. hover offers the line under the cursor as second line and has rotationHelper
 * compute an integer angle from both lines and positions, shown as overlay. When the TrRotationLL
 * instance accepts the selection, release adds the meet of the two lines as centre, adds the
 * rotation's first output and replaces the instance with a fresh one.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.Feedback;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class DefineRotationLL extends Mode {
	// first and second selected line
	private LineElement firstElement, secondElement;
	/**
	 * Overlay whose computeRotation gives the angle stored in rotationAngle.
	 */
	protected Feedback rotationHelper = new Feedback();
	/**
	 * Set only by hover; release copies it into the algorithm, so the angle is the one from the
	 * last hover.
	 */
	private int rotationAngle;
	private Vec firstPos = new Vec();
	private Vec secondPos = new Vec();

	ElementBuilder hits;
	TrRotationLL rotation;

	public void activate() {
		super.activate();

		hits = dispatcher.elementHandler;
		dispatcher.kernel.clearSelection();

		// the algorithm
		firstElement = null; 
		secondElement = null; 
		// A fresh instance per activation and after each created rotation; its getCreationStage
		// supplies the status message suffix.
		rotation = new TrRotationLL();
		rotation.setContext(dispatcher.kernel.getContext());
		dispatcher.setStatus(
				Intl.getMessage(getStatusPrefix()+rotation.getCreationStage(dispatcher.kernel.selectionHolder.getList()))
		);

		dispatcher.view.addInputHandler(dispatcher);
		rotationHelper.activate(true);

	}

	public void release(MouseEvent e, Vec p, ViewPort currentPort) {
		currentPort.selectAt(hits,e.getX(),e.getY());
		dispatcher.kernel.setSelection(hits);
		// deselect and drop surplus hits until one remains
		while (hits.size() > 1) {
			PointElement point = hits.get(0);
			dispatcher.kernel.setSelected(point,false);
			hits.remove(point);
		}
		if (hits.count() == 1) {
			if (firstElement == null) {
				firstElement = hits.getLine(0);
				currentPort.layoutManager.toWorld((double) e.getX(),(double) e.getY(),firstPos);
			} else {
				secondElement = hits.getLine(0);
				currentPort.layoutManager.toWorld((double) e.getX(),(double) e.getY(),secondPos);
				// The same line twice is no valid pair: both are cleared and the preview removed.
				if (firstElement == secondElement) {
					firstElement = null; 
					secondElement = null;
					currentPort.removeOverlay(rotationHelper);
				}
			}
		}

		// apply algorithm
		ElementList params = dispatcher.kernel.selectionHolder.getList();

		// Creation needs a single hit in this release and a selection the rotation accepts.
		if (hits.count() == 1 && rotation.acceptsInput(params)) {

			// throw away unwanted point selections
			dispatcher.kernel.clearSelection();

			PGElement[] meetElements = new PGElement[2];
			meetElements[0] = params.getLine(0);
			meetElements[1] = params.getLine(1);

			// The two selected lines meet in the point used as centre; it is added as a kernel
			// element and appended to the inputs.
			Meet meet = new Meet();
			PGElement rotationPoint = dispatcher.addAlgorithm(meet,meetElements,false);
			params.add(rotationPoint);

			rotation.angle = rotationAngle;
			rotation.setInput(params);
			// Only the first output element is added to the drawing.
			PGElement[] rotationOut = rotation.createOutput(); 
			rotation.updateResult();
			rotation.onReset();
			rotation.getType();
			dispatcher.addElement(rotationOut[0]);

			// throw away used rotation
			rotation = new TrRotationLL();
			rotation.setContext(dispatcher.kernel.getContext());
			firstElement = null;
			secondElement = null;
			// throw away overlays
			currentPort.removeOverlay(rotationHelper);
			dispatcher.undoManager.record((UndoOperation) null);
			dispatcher.view.addInputHandler(dispatcher);
		} else {
			dispatcher.view.addInputHandler(dispatcher);
		}
		// The status comes from the current instance, which after a creation is the fresh one.
		dispatcher.setStatus(
				Intl.getMessage(getStatusPrefix()+rotation.getCreationStage(params))
		);
	}

	public void hover(MouseEvent e, Vec p, ViewPort currentPort) {

		currentPort.selectAt(hits,e.getX(),e.getY());
		if (firstElement!=null) {
			// The first line is removed from the hits so it cannot also become the second.
			hits.remove(firstElement);
			if (hits.count() != 1 && secondElement != null) {
				// already dragging the second line,
				// but we got no good one under the mouse cursor 
				secondElement = null; 
				currentPort.removeOverlay(rotationHelper);
			}
			if (hits.count() == 1) {
				secondElement = hits.getLine(0);
			}
			// The angle is recomputed on each hover as long as two distinct lines are set.
			if (firstElement != null && secondElement != null && firstElement != secondElement) {
				currentPort.layoutManager.toWorld((double) e.getX(),(double) e.getY(),secondPos);
				rotationAngle = rotationHelper.computeRotation(currentPort,firstElement,secondElement,firstPos, secondPos);

				currentPort.addOverlay(rotationHelper);
			}
		}


		dispatcher.view.addInputHandler(dispatcher);
	}

	public void drag(MouseEvent e, Vec p, ViewPort currentPort) {
	}

	public void dispatchTo(Dispatcher dispatcher) {
	}
}
