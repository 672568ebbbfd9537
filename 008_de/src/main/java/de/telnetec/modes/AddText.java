/*
 * Creates texts, edits existing texts and renames elements through a three-state machine driven by
 * mouse presses and a text dialog. A press while waiting picks a text to edit, or else any element
 * to rename, or else starts a new text, and opens the dialog. While the dialog is open, later
 * presses insert references to clicked elements. acceptText applies the result as undoable edits,
 * and resetState returns to waiting after every accept or cancel.
 */
package de.telnetec.modes;

import editor.EditGroup;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.TextDialogController;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.RemoveEdit;
import de.telnetec.geometry.RenameEdit;
import de.telnetec.math.Vec;
import de.telnetec.ports.TextFilter;
import de.telnetec.ports.VertexHit;
import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Mode that creates and edits texts and renames elements.
 */
public class AddText extends Mode {

	/**
	 * The logger name matches this class, and AddFunction reuses the same name.
	 */
	private static final Logger logger = Logger
			.getLogger("de.telnetec.modes.AddText");
	/**
	 * The filter to select an existing text.
	 */

	final TextFilter textFilter = new TextFilter();

	/**
	 * The text input dialog.
	 */
	protected TextDialogController textInput;
	/**
	 * The old text.
	 */
	private String oldText;
	/**
	 * The text algorithm being created.
	 */
	private Text textAlgo;
	/**
	 * The current state: STATE_NAME, STATE_EDIT_TEXT or
	 * STATE_WAITING_FOR_MOUSE.
	 */
	protected int state;

	/**
	 * The element built by a fresh Text algorithm; it is added to the sketch only on accept.
	 */
	protected PGElement newElement;

	/**
	 * Screen position of the press that opened the dialog; for an edited text acceptText
	 * overwrites it with the old text's position.
	 */
	protected int mouseX, mouseY;

	protected View port;

	protected Vec mouseVec;

	/**
	 * Element being renamed in STATE_NAME.
	 */
	protected PGElement targetElement;
	/**
	 * Passed to every showTextDialog call.
	 */
	protected boolean inputEnabled = false;

	/**
	 * The text element that is being replaced.
	 */
	private PGElement oldElement;

	/**
	 * Identifies the state: user is renaming an element.
	 */
	protected static final int STATE_NAME = 0;
	/**
	 * Identifies the state: user is editing some text.
	 */
	protected static final int STATE_EDIT_TEXT = 1;
	/**
	 * Identifies the state: waiting for user input.
	 */
	protected static final int STATE_WAITING_FOR_MOUSE = 2;

	@Override
	public void onMousePressed(MouseEvent e, Vec v, View port) {
		VertexHit vex;

		// Each press while the dialog is open adds to its content instead of starting a new edit.
		switch (state) {
			case STATE_NAME: // changing a label
				fillEditorWithLabel(e, port);
				break;

			case STATE_EDIT_TEXT:
				fillEditorFromElement(e, port);
				break;

			case STATE_WAITING_FOR_MOUSE:
				/*
				 * Are we located near an existing Text?
				 */
				vex = port.pick(textFilter, e
						.getX(), e.getY());
				// Texts take precedence; only when no text is hit is any element picked for
				// renaming.
				if (vex == null) {
					// let's try to find an element we could name
					vex = port.pickElement(PGElement.class, e
							.getX(), e.getY(), true);
					if (vex != null) {
						state = STATE_NAME;

						targetElement = vex.element;
						if (targetElement != null) {
							if (logger.isDebugEnabled())
								logger.debug("Editing label: "
										+ targetElement.name);
							textInput = TextDialogController.showTextDialog("changeName",
									targetElement.name, port, e, this,
									inputEnabled);
						}
						// Returns before the mouse fields are stored, since renaming needs no
						// position.
						return;
					}
					logger.debug("creating new Text");
					state = STATE_EDIT_TEXT;
					// A null oldText marks a new text; acceptText tests it to choose between
					// placing and replacing.
					this.oldText = null;

					textAlgo = new Text();
					newElement = textAlgo.createElements(sketch)[0];

				} else {
					if (logger.isDebugEnabled())
						logger.debug("Editing old Text: "
								+ oldText);
					state = STATE_EDIT_TEXT;
					// The raw text is read, so markup such as element references can be edited
					// again.
					this.oldText = ((Text) vex.element.algorithm)
							.getRawText();
					oldElement = vex.element;

					textAlgo = new Text();
					newElement = textAlgo.createElements(sketch)[0];
				}
				textInput = TextDialogController.showTextDialog("enterText", oldText, port, e,
						this, inputEnabled);
				mouseX = e.getX();
				mouseY = e.getY();
				this.port = port;
				mouseVec = v;
				break;
			default:
		}
	}

	/**
	 * A clicked text inserts its raw content, and any other element inserts @$"name", a quoted
	 * reference to its name.
	 */
	private void fillEditorFromElement(MouseEvent e, View port) {
		VertexHit vex = port.pickElement(
				PGElement.class, e.getX(), e.getY(), true);
		if (vex != null) {
			PGElement el = vex.element;
			if (el != null) {
				if (el instanceof PGText) {
					if (el.algorithm instanceof Text) {
						textInput.insert(((Text) el.algorithm)
								.getRawText());
					} else if (el.algorithm instanceof Calculation) {
						textInput.insert(((Calculation) el.algorithm)
								.getRawText());
					}
				} else { // other elements are inserted as a reference to their name
					textInput
							.insert("@$\"" + el.name
									+ "\"");
				}

			}
		}

	}

	/**
	 * In rename mode a click just inserts the clicked element's name.
	 */
	private void fillEditorWithLabel(MouseEvent e, View port) {
		VertexHit vex = port.pickElement(PGElement.class, e
				.getX(), e.getY(), true);
		if (vex != null) {
			PGElement el = vex.element;
			if (el != null) {
				textInput.insert(el.name);
			}
		}
	}

	@Override
	public void onActivate() {
		super.onActivate();
		state = STATE_WAITING_FOR_MOUSE;
	}

	/**
	 * The dialog is closed only when an edit is open; while waiting there is none to close.
	 */
	@Override
	public void onDeactivate() {
		if (state != STATE_WAITING_FOR_MOUSE) {
			textInput.close();
		}
	}

	/**
	 * Resets the state machine to STATE_WAITING_FOR_MOUSE and forgets the
	 * dialog.
	 */
	public void resetState() {
		textInput = null;
		state = STATE_WAITING_FOR_MOUSE;
	}

	/**
	 * Accepts the entered text; the digits are not used here.
	 */
	public void acceptWithDigits(String s, int digits) {
		acceptText(s);
	}

	/**
	 * Scratch buffer for toScreen, reused on each accept; AddFunction uses it too.
	 */
	de.telnetec.math.ScreenPoint point = new de.telnetec.math.ScreenPoint();

	public void acceptText(String s) {
		WindowUtils.flush();

		switch (state) {
			case STATE_NAME:

				// A null or unchanged name does nothing.
				if (s != null && !s.equals(targetElement.name)) {
					// Names containing a quote are rejected, as fillEditorFromElement wraps names
					// in quotes.
					if (s.indexOf('\"') != -1) {
						MessageDialog.show(Localizer.getString(
								"illegalCharTitle"),
								Localizer.getString("illegalCharMessage"), null,
								0);
						break;
					}
					sketch.beginChange();

					PGElement alreadyKnownElement = sketch.construction
							.findByName(s);
					// The name is taken, so the user may swap names instead.
					if (alreadyKnownElement != null) {
						int com = MessageDialog.ask("alreadyKnownTitle",
								"alreadyKnownMessage", "cancel", "exchange", 1,
								0);
						// Only answer 1 swaps; any other answer leaves both names unchanged.
						if (com == 1) {
							// Frees the name through an unused temporary: renaming A to B gives A
							// to BTMP, B to A, then BTMP to B; X is appended while BTMP is also
							// taken.
							String tmp = s + "TMP";
							String target = targetElement.name;
							while (sketch.construction
									.findByName(tmp) != null) {
								tmp += "X";
							}
							// rename target to tmp
							EditGroup edits = new EditGroup();
							renameElement(tmp, edits,
									targetElement);
							// rename old element to target
							renameElement(target, edits, alreadyKnownElement);
							// finally rename target to s
							renameElement(s, edits, targetElement);
							// All three renames go into one group, so a single undo restores both
							// names.
							sketch.undoHistory.add(edits);
						}
					} else {
						// The edit is built while the element still has its old name.
						RenameEdit edit = new RenameEdit(
								sketch.construction, targetElement);
						sketch.construction.rename(targetElement, s);
						sketch.undoHistory.add(edit);
					}
					sketch.repaint();
				}
				break;

			case STATE_EDIT_TEXT:
				RemoveEdit tr = null;
				// An edited text keeps the old position: the old position is projected to screen
				// and stored in mouseX and mouseY.
				if (this.oldText != null) {
					mouseVec
							.set(((PGText) oldElement).position);
					port.toScreen(
							(((PGText) oldElement)
									.position).normalized(), point);
					mouseX = (int) point.x;
					mouseY = (int) point.y;
				}
				port.fromScreen(mouseX, mouseY, ((PGText) newElement).position);
				newElement.setDispatcher(sketch);
				textAlgo.setText(s);
				textAlgo.apply();
				// The replacement inherits the old name, and the removal is recorded before the
				// old element leaves the sketch.
				if (this.oldText != null) {
					ArrayList elements = new ArrayList();
					elements.add(oldElement);
					newElement.name = oldElement.name;
					tr = new RemoveEdit(sketch,
							elements);
					sketch.remove(oldElement);
				}
				// Uses the element returned by add, which is cast to PGText for styling and
				// placing.
				PGText nel = (PGText) sketch
						.add(newElement);
				if (this.oldText != null) {
					copyProperties((PGText) oldElement, nel);
				} else {
					port.placeText(nel, mouseX, mouseY,
							mouseVec, sketch.construction);
				}

				sketch.recalculate();
				// tr stays null for a new text; record and commit still run.
				sketch.undoHistory.record(tr);
				sketch.undoHistory.commit();
				sketch.repaint();
				break;
			default:
				break;
		}
		// Runs for every state, including after a rejected name.
		resetState();
	}

	/**
	 * Carries the layout and style of a replaced text over to its replacement, so editing a text
	 * does not change its look.
	 */
	protected void copyProperties(PGText oel, PGText nel) {
		nel.setAlignment(oel.getAlignment());
		nel.fixed = oel.fixed;
		nel.offset.set(oel.offset.getX(), oel.offset.getY());
		nel.setFrame(oel.getFrame());
		nel.style.setTextColor(oel.style.getTextColor());
		nel.style.setColor(oel.style.getColor());
		nel.style.setSize(oel.style.getSize());
		nel.style.setAlpha(oel.style.getAlpha());
		nel.style.setFontSize(oel.style.getFontSize());
		nel.style.setFontStyle(oel.style.getFontStyle());
		nel.style.setFontFamily(oel.style.getFontFamily());
		nel.style.setBackgroundColor(oel.style.getBackgroundColor());
		nel.setButton(oel.isButton());
		nel.setBackground(oel.getBackground());
		nel.setMargin(oel.getMargin());
		nel.setCornerRadius(oel.getCornerRadius());
	}

	/**
	 * The passed name is ignored; cancelling only resets the state.
	 */
	public void cancel(String name) {
		resetState();
	}

	/**
	 * The edit is made before the rename, and the algorithm update refreshes anything derived from
	 * the name.
	 */
	private void renameElement(String name, EditGroup edits,
			PGElement target) {
		RenameEdit edit = new RenameEdit(sketch.construction, target);
		sketch.construction.rename(target, name);
		target.algorithm.update();
		edits.add(edit);
	}

	public void setInputEnabled(boolean enabled) {
		this.inputEnabled = enabled;
	}

	public boolean isInputEnabled() {
		return this.inputEnabled;
	}

}
