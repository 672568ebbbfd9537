/*
 * Creates or edits EditableText elements. Unlike the parent mode, an existing text is edited in
 * place: its own output element is reused, then deleted and added back after the new string and
 * width are applied. That edit is recorded as an UndoAssignment. New texts are placed and docked
 * at the click and recorded with finishAdd.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.EditableText;
import de.telnetec.controls.AddUITextListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.PGTextRestorer;
import de.telnetec.geometry.UndoAssignment;
import de.telnetec.math.Vec;
import de.telnetec.ports.VPEFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/**
 * Mode for creating and editing editable UI texts.
 */
public class AddUIText extends AddText {

	private static final Logger cat = Logger.getLogger("de.telnetec.modes.AddText");

	/**
	 * Hides the inherited filter, so the lookup in mouseClicked uses this VPEFilter.
	 */
	final VPEFilter textAlgorithmFilter = new VPEFilter();

	protected String previous;

	protected EditableText textAlgorithm;

	public void mouseClicked(java.awt.event.MouseEvent e, Vec p, ViewPort vp) {
		switch (state) {

		case NOT_EDITING:
			firstElement = null;
			ViewPortElement elementAtPoint = vp.getElementAtPoint(textAlgorithmFilter, e.getX(), e.getY());
			if (elementAtPoint == null) {
				textAlgorithm = null;
			} else {
				// Only an EditableText is taken up for editing; a click on any other element starts
				// a new text.
				if (elementAtPoint.idea.algorithm instanceof EditableText) {
					textAlgorithm = (EditableText) elementAtPoint.idea.algorithm;
				} else {
					textAlgorithm = null;
				}
			}
			state = EDITING_TEXT;
			if (textAlgorithm != null) {
				previous = textAlgorithm.getString();
				// Reusing the existing output makes the commit change that element rather than a
				// copy.
				newTextPG = textAlgorithm.getOutput()[0];

			} else {
				state = EDITING_TEXT;
				previous = null;
				textAlgorithm = new EditableText();
				newTextPG = textAlgorithm.createOutput(dispatcher)[0];
			}
			if (firstElement == null){
				dialog = AddUITextListener.showActiveTextDialog("enterText", previous, vp, e, this, quikwriting,
						textAlgorithm.getMinwidth());
			}else{
				state=2;
			}
			clickX = e.getX();
			clickY = e.getY();
			startport = vp;
			startpos = p;
			break;
		}
	}

	public void activeTextDialogClosed() {
		dialog = null;
		state = NOT_EDITING;
	}

	private int type = 0;

	/**
	 * Stores the type for the two-argument close to pass on.
	 */
	public void activeTextDialogClosed(String text, int type, String width) {
		this.type = type;
		activeTextDialogClosed(text, width);
	}

	public void activeTextDialogClosed(String text, String widthtext) {
		switch (state) {

		case EDITING_TEXT:

			UndoAssignment undoAssign = null;
			// The restorer is built before any setter runs, while the element still holds its old
			// state.
			if (previous != null && newTextPG instanceof PGText) {
				PGTextRestorer restorer = new PGTextRestorer((PGText) newTextPG, dispatcher);
				undoAssign = new UndoAssignment(
					restorer,restorer,
					newTextPG, newTextPG,
						"TextChange");
			} 
			// An edited text stays where it was: the click point is recomputed from its floating
			// coordinate.
			if (previous != null) {
				startpos.assign(((PGText) newTextPG).floatingCoord);
				startport.toPoint(((PGText) newTextPG).floatingCoord.normalizeZ(), dp);
				clickX = (int) dp.x;
				clickY = (int) dp.y;
			}
			startport.toVec(clickX, clickY, ((PGText) newTextPG).floatingCoord);
			textAlgorithm.setInput(text);
			textAlgorithm.setString(text);
			// The width must be an integer string such as "120"; anything else throws
			// NumberFormatException after input and string are set but before the element is
			// re-added.
			textAlgorithm.setMinwidth(Integer.parseInt(widthtext));
			textAlgorithm.setType(type);
			textAlgorithm.recalc();
			if (previous != null) {
				dispatcher.construction.deleteElement(newTextPG, dispatcher);
			}
			PGText pgt = (PGText) dispatcher.addPGElement(newTextPG);
			startport.tryDockToElement(pgt, clickX, clickY, startpos, dispatcher.construction);
			// These fixed appearance values are applied on every commit, edits included.
			pgt.appearance.setColor(1);
			pgt.appearance.setColorFill(8);
			pgt.appearance.setVisibilityFill(5);

			dispatcher.repaint();
			dispatcher.fireConstructionChanged();
			// New texts use finishAdd; edits register the assignment built above.
			if(previous == null)
				dispatcher.undoManager.finishAdd(null);
			else
				dispatcher.undoManager.addUndo(undoAssign);
			break;
		}
		activeTextDialogClosed();
	}

	protected PGElement firstElement = null;

}
