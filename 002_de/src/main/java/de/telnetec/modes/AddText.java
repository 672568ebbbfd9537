/*
 * Handles mouse clicks for one of three jobs, chosen by what lies under the first click while
 * state is NOT_EDITING. A click on a text element replaces that text with a new Text holding the
 * edited string. A click on any other element changes its label, and a click on empty space starts
 * a new text at that point. While the opened dialog is up, further clicks insert labels or
 * references into it, and activeTextDialogClosed commits the change with an undo entry and resets
 * state.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.AddTextListener;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.UndoDeleteElements;
import de.telnetec.geometry.UndoLabelChange;
import de.telnetec.geometry.UndoObject;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.TextAlgorithmFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.undo.UndoList;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Mode for creating and editing texts and for renaming elements.
 */
public class AddText extends Mode {

	private static final Logger cat = Logger.getLogger("de.telnetec.modes.AddText");

	final TextAlgorithmFilter textAlgorithmFilter = new TextAlgorithmFilter();

	protected AddTextListener dialog;

	/**
	 * Null while a new text is being created; otherwise the input string of the text being
	 * replaced, which also selects the replace branch when the dialog closes.
	 */
	private String previousText;

	private Text newTextAlgorithm;

	protected int state;

	private final static int EDITING_LABEL = 0;

	protected final static int EDITING_TEXT = 1;

	protected final static int NOT_EDITING = 2;

	protected final static int DO_NOTING = 3;

	protected PGElement newTextPG;

	protected int clickX;

	protected int clickY;

	protected ViewPort startport;

	protected Vec startpos;

	protected PGElement pge;

	protected boolean quikwriting = false;

	public void mouseClicked(MouseEvent e, Vec p, ViewPort vp) {
		switch (state) {
		case EDITING_LABEL:
			insertText(e, vp);
			break;
		case EDITING_TEXT:
			insertRef(e, vp);
			break;
		case NOT_EDITING:
			// The text lookup comes first, so a click on a text edits its contents instead of
			// renaming it.
			ViewPortElement elementAtPoint = vp.getElementAtPoint(textAlgorithmFilter, e.getX(), e.getY());
			if (elementAtPoint == null) {
				ViewPortElement vpe = vp.findElementAtPoint(PGElement.class, e.getX(), e.getY(), true);
				if (vpe != null) {
					state = EDITING_LABEL;
					pge = vpe.idea;
					if (pge != null) {
						if (cat.isDebugEnabled()) {
							cat.debug("Editing label: " + pge.label);
						}
						dialog = AddTextListener.showActiveTextDialog("changeName", pge.label, vp, e, this, quikwriting);
					}
				} else {
					cat.debug("creating new Text");
					state = EDITING_TEXT;
					previousText = null;
					newTextAlgorithm = new Text();
					newTextPG = newTextAlgorithm.createOutput(dispatcher)[0];
				}
			} else {
				if (cat.isDebugEnabled()) {
					cat.debug("Editing old Text: " + previousText);
				}
				state = EDITING_TEXT;
				// The cast expects the filter to match only elements whose algorithm is a Text.
				previousText = ((Text) (elementAtPoint.idea.algorithm)).getInputString();
				oldTextPG = elementAtPoint.idea;
				// The old text is not edited in place: a fresh Text is built, and the old element
				// is swapped out on commit.
				newTextAlgorithm = new Text();
				newTextPG = newTextAlgorithm.createOutput(dispatcher)[0];
			}
			// a label edit has already opened its own dialog
			if(state==EDITING_TEXT){
				dialog = AddTextListener.showActiveTextDialog("enterText", previousText, vp, e, this, quikwriting);
				clickX = e.getX();
				clickY = e.getY();
				startport = vp;
				startpos = p;
			}
			break;
		default:
			return;
		}
	}

	/**
	 * While a text dialog is open, a click inserts the clicked element into it. A text or
	 * calculation contributes its input string, and any other element a quoted label reference;
	 * for example, a point labelled A inserts @$"A".
	 */
	private void insertRef(MouseEvent e, ViewPort vp) {
		ViewPortElement vpe = vp.findElementAtPoint(PGElement.class, e.getX(), e.getY(), true);
		if (vpe != null) {
			PGElement pgElement = vpe.idea;
			if (pgElement != null) {
				if (pgElement instanceof PGText) {
					if (pgElement.algorithm instanceof Text)
						dialog.insertText(((Text) pgElement.algorithm).getInputString());
					else if (pgElement.algorithm instanceof Calculation)
						dialog.insertText(((Calculation) pgElement.algorithm).getInputString());
				} else {
					dialog.insertText("@$\"" + pgElement.label + "\"");
				}
			}
		}
	}

	/**
	 * During a label edit, a click on an element puts that element's label into the dialog; the
	 * local pge leaves the field of the same name untouched.
	 */
	private void insertText(MouseEvent e, ViewPort vp) {
		ViewPortElement vpe = vp.findElementAtPoint(PGElement.class, e.getX(), e.getY(), true);
		if (vpe != null) {
			PGElement pge = vpe.idea;
			if (pge != null) {
				dialog.insertText(pge.label);
			}
		}
	}

	public void select() {
		super.select();
		state = NOT_EDITING;
	}

	public void deselect() {
		if (state != NOT_EDITING) {
			dialog.abortOperation();
		}
	}

	public void activeTextDialogClosed(String text, int type) {
		activeTextDialogClosed(text);
	}

	Point2D dp = new Point2D();

	public void activeTextDialogClosed(String text) {
		Tools.checkThreadForJobExecutor();
		switch (state) {
		case EDITING_LABEL:
			// A null or unchanged label makes no change, but state is still reset at the end.
			if (text != null && !text.equals(pge.label)) {
				// insertRef wraps labels in double quotes, so a label containing one is refused.
				if (text.indexOf('"') != -1) {
					MessageDialog.showMessageNoIntl(Intl.getString("illegalCharTitle"), Intl
							.getString("illegalCharMessage"), null, JOptionPane.ERROR_MESSAGE);
				} else {
					dispatcher.getAssignments();
					PGElement other = dispatcher.construction.findElementByName(text);
					if (other != null) {
						// resolve the name conflict by exchanging the labels
						int result = MessageDialog.show2ButtonDialog("alreadyKnownTitle", "alreadyKnownMessage",
								"cancel", "exchange", MessageDialog.FOCUS_ON_BUTTON2, JOptionPane.OK_OPTION);

						if (result == 1) {
							// The swap uses a free temporary name so no two elements share a label
							// at any step. Renaming B to A while another element is A gives B to
							// ATMP (or ATMPX if taken), then A to B, then ATMP to A.
							String tmpname = text + "TMP";
							String pgelabel = pge.label;
							while (dispatcher.construction.findElementByName(tmpname) != null)
								tmpname = tmpname + "X";

							// All three changes go into one UndoList, so a single undo reverts the
							// whole exchange.
							UndoList ul = new UndoList();
							changeLabelAndCreateUndo(tmpname, ul, pge);
							changeLabelAndCreateUndo(pgelabel, ul, other);
							changeLabelAndCreateUndo(text, ul, pge);
							dispatcher.undoManager.addUndo(ul);
						}
					} else {
						// Built before changeLabel runs, while pge still carries its old label.
						UndoObject undo = new UndoLabelChange(dispatcher.construction, pge);
						dispatcher.construction.changeLabel(pge, text);
						dispatcher.undoManager.addUndo(undo);
					}
					dispatcher.repaint();
				}
			}
			break;
		case EDITING_TEXT:
			UndoDeleteElements undoDelete= null;
			// A replaced text keeps the old text's place: startpos and the click point come from
			// its floating coordinate, not from the opening click.
			if (previousText != null) {
				startpos.assign(((PGText) oldTextPG).floatingCoord);
				startport.toPoint(((PGText) oldTextPG).floatingCoord.normalizeZ(), dp);
				clickX = (int) dp.x;
				clickY = (int) dp.y;
				
			}
			startport.toVec(clickX, clickY, ((PGText) newTextPG).floatingCoord);
			newTextPG.setDispatcher(dispatcher);
			newTextAlgorithm.setInput(text);
			newTextAlgorithm.recalc();
			// The old text hands over its label and is deleted, with the deletion captured for
			// undo first.
			if (previousText != null) {
				ArrayList<PGElement> v = new ArrayList<>();
				v.add(oldTextPG);
				newTextPG.label = oldTextPG.label;
				undoDelete = new UndoDeleteElements(dispatcher, v);
				dispatcher.deletePGElement(oldTextPG);
			}
			PGText pgt = (PGText) dispatcher.addPGElement(newTextPG);
			if (previousText != null) {
				// A replacement copies the old text's docking and look; only a brand-new text
				// tries to dock at the click point.
				copyProperties((PGText) oldTextPG, pgt);
			} else {
				startport.tryDockToElement(pgt, clickX, clickY, startpos, dispatcher.construction);
			}
			dispatcher.fireConstructionChanged();
			dispatcher.undoManager.finishAdd(undoDelete);
			dispatcher.undoManager.debug();
			dispatcher.repaint();
			break;
		}
		// Every path, including a refused or unchanged entry, ends with the dialog cleared and
		// state NOT_EDITING.
		activeTextDialogClosed();
	}

	/**
	 * Copies docking, offset, text and fill appearance, width, button and script settings; the
	 * label was carried over before deletion.
	 */
	protected void copyProperties(PGText oldtext, PGText pgt) {
		pgt.setDocking(oldtext.getDocking());
		pgt.relpos = oldtext.relpos;
		pgt.delta.setLocation(oldtext.delta.getX(), oldtext.delta.getY());
		pgt.setDockedTo(oldtext.getDockedTo());
		pgt.appearance.setTextSize(oldtext.appearance.getTextSize());
		pgt.appearance.setTextBold(oldtext.appearance.getTextBold());
		pgt.appearance.setTextItalics(oldtext.appearance.getTextItalics());
		pgt.appearance.setFontFamily(oldtext.appearance.getFontFamily());
		pgt.appearance.setColorFill(oldtext.appearance.getColorFill());
		pgt.appearance.setBorderT(oldtext.appearance.getBorderT());
		pgt.appearance.setAlpha(oldtext.appearance.getAlpha());
		pgt.appearance.setFillAlpha(oldtext.appearance.getFillAlpha());
		pgt.setMinwidth(oldtext.getMinwidth());
		pgt.setButton(oldtext.isButton());
		pgt.setClickbutton(oldtext.isClickbutton());
		pgt.setScript(oldtext.getScript());

	}

	public void activeTextDialogAborted(String text) {
		activeTextDialogClosed();
	}

	public void activeTextDialogClosed() {
		dialog = null;
		state = NOT_EDITING;
	}

	private void changeLabelAndCreateUndo(String tmpname, UndoList ul, PGElement pge) {
		UndoLabelChange ulc = new UndoLabelChange(dispatcher.construction, pge);
		dispatcher.construction.changeLabel(pge, tmpname);
		pge.algorithm.increaseSerialNumber();
		ul.addUndo(ulc);

	}

	/**
	 * Text element being replaced; set only when editing an existing text, and read only while
	 * previousText is non-null.
	 */
	private PGElement oldTextPG;

	public void setQuikwriting(boolean quikwriting) {
		this.quikwriting = quikwriting;
	}

	public boolean isQuikwritingEnabled() {
		return quikwriting;
	}

}
