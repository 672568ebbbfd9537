/*
 * Moves an element's label by pixel offset while the mouse is held, with undo. A press records the
 * old label position and applies the first offset. Drags update the offset and select the element.
 * A release ends the label move and registers the undo.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.UndoAssignment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.undo.Restorer;
import de.telnetec.toolkit.undo.UndoRefresher;

import java.awt.Point;
import java.awt.event.KeyEvent;

class MoveLabelSubmode implements Submode {
	private boolean firstDrag;
	Dispatcher dispatcher;
	private UndoAssignment undo;
	PGElement pgElementOfLabel;
	private ViewPortElement pickedElement;

	public MoveLabelSubmode(Dispatcher dispatcher, PGElement pgElementOfLabel, ViewPortElement pickedElement) {
		this.dispatcher = dispatcher;
		this.pgElementOfLabel = pgElementOfLabel;
		this.pickedElement = pickedElement;
	}
	
	public void keyReleased(KeyEvent evt) {
		;
	}
	public void keyPressed(KeyEvent evt) {
		;
	}
	public void keyTyped(KeyEvent evt) {
		;
	}
	public void mousePressed(Vec pos, ViewPort viewPort, Point pixelCoord) {
		UndoRefresher refresher = new UndoRefresher() {
			public boolean refreshAfterUndo() {
				// Each label change bumps the algorithm's serial number before repainting; undo
				// does the same.
				pgElementOfLabel.algorithm.increaseSerialNumber(); 
				dispatcher.repaint();
				return true;
			}
		};
		// The undo pairs a clone of labelPos, as the value to restore, with the live labelPos it
		// is written back into.
		undo = new UndoAssignment(refresher, 
				(Restorer)(((PGFlat)pgElementOfLabel).labelPos.clone()), 
				((PGFlat)pgElementOfLabel).labelPos, 
				pgElementOfLabel, 
				"LabelMove");
		// The offset comes from pixel coordinates; pos is not used here.
		pickedElement.updateLabelOffset(pixelCoord.x, pixelCoord.y);
		pgElementOfLabel.algorithm.increaseSerialNumber();
		dispatcher.repaint();
		firstDrag = true;
	}
	public void mouseDragged(Vec pos, ViewPort viewPort, Point pixelCoord) {
		// Selection changes only on the first drag, so a press without a drag leaves the selection
		// as it was.
		if (firstDrag) {
		    dispatcher.construction.clearSelection();
		    dispatcher.construction.setSelected(pgElementOfLabel,true);
		    firstDrag = false;
		}
		pickedElement.updateLabelOffset(pixelCoord.x, pixelCoord.y);
		pgElementOfLabel.algorithm.increaseSerialNumber();
		dispatcher.repaint();
		
	}
	public void mouseReleased(Vec pos, ViewPort viewPort, Point pixelCoord) {
		// Clears the flag Move.mousePressed set; the undo is added even when the label never
		// moved.
		pickedElement.labelIsMoving = false;
		dispatcher.undoManager.addUndo(undo);
		dispatcher.repaint();
	}
}
