/*
 * Creates or edits a transformation function. A click on an element whose algorithm is a
 * TrFunction edits that function, any other click starts a new one, and either way a dialog opens
 * prefilled with the old text. When the dialog returns through the two-argument close, the text is
 * compiled into a Formula and stored on the function. A new function's output is then added to the
 * construction, while an edited one is re-run with performScript.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrFunction;
import de.telnetec.controls.AddCalculationListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.UndoDeleteElements;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class AddTrFunction extends AddFunction {

		TrFunction tfmAlgorithm;

		/**
		 * True when the clicked element already had a TrFunction, which makes addTransformation
		 * re-run it instead of adding a new output.
		 */
		boolean editFkt;
		
		
		public void mouseClicked(MouseEvent e, Vec p, ViewPort vp) {
			switch (state) {
			case EDITING_TEXT:
				insertRef(e, vp);
				break;
			case NOT_EDITING:
				editFkt=false;
				ViewPortElement elementAtPoint = vp.getElementAtPoint(textAlgorithmFilter, e.getX(), e.getY());
				tfmAlgorithm = null;
				if (elementAtPoint != null) {
					if (elementAtPoint.idea.algorithm instanceof TrFunction) {
						tfmAlgorithm = (TrFunction) elementAtPoint.idea.algorithm;
					}
				}
				state = EDITING_TEXT;
				if (tfmAlgorithm != null) {
					editFkt = true;
					previousText = tfmAlgorithm.getText();
				} else {
					previousText = null;
					tfmAlgorithm = new TrFunction();
				}
				dialog = AddCalculationListener.showTfmEditDialog("enterFunction", previousText, vp, e, this, quikwriting);
				clickX = e.getX();
				clickY = e.getY();
				startport = vp;
				startpos = p;
				break;
			default:
			}
		}

		
		

		public void activeTextDialogClosed() {
			dialog = null;
			state = NOT_EDITING;
		}

		/**
		 * Nothing in this class assigns it, so the one-argument close passes type 0.
		 */
		private int type = 0;
		
		/**
		 * The type argument is not used; the entered text goes through addTransformation.
		 */
		public void activeTextDialogClosed(String text, int type) {
			addTransformation(text);
			dialog = null;
			state = NOT_EDITING;
		}

		private void addTransformation(String text) {
			Formula f = (Formula) dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
					.condenseAndAnalyse(text, "Transformation");
			tfmAlgorithm.setFormula(f);
			tfmAlgorithm.setText(text);
			
			// createOutput runs on both paths, but its result is added only for a new function.
			newTextPG = tfmAlgorithm.createOutput(dispatcher)[0];
			if(!editFkt)
				dispatcher.addPGElement(newTextPG);
			else tfmAlgorithm.performScript(dispatcher.construction);
			dispatcher.repaint();
		}
		
		public void activeTextDialogClosed(String text) {
			switch (state) {
			case EDITING_TEXT:
				startport.toVec(clickX, clickY, ((PGText) newTextPG).floatingCoord);
				textAlgorithm.setInput(text);
				textAlgorithm.setCalculation(text);
				textAlgorithm.setType(type);
				textAlgorithm.recalc();
				UndoDeleteElements undoDelete = null;
				// On this path newTextPG is deleted and then added back, with the deletion handed
				// to finishAdd for undo.
				if (previousText != null) {
					ArrayList<PGElement> v = new ArrayList<>();
					v.add(newTextPG);

					undoDelete = new UndoDeleteElements(dispatcher, v);
					dispatcher.construction.deleteElement(newTextPG, dispatcher);
				}
				PGText pgt = (PGText) dispatcher.addPGElement(newTextPG);
				startport.tryDockToElement(pgt, clickX, clickY, startpos, dispatcher.construction);
				dispatcher.repaint();
				dispatcher.fireConstructionChanged();
				dispatcher.undoManager.finishAdd(undoDelete);
				break;
			}
			activeTextDialogClosed();
		}

	}
