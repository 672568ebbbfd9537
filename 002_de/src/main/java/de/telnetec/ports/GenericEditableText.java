/*
 * Edits a single-line text label in place inside a viewport. Mouse presses and drags set a caret
 * and a selection mark, and key events insert, delete or move them. drawLabel paints a framed box
 * with the selection highlight, the text and the caret. A caret of -1 means no edit is active, so
 * each paint reloads the text from the algorithm. Enter, Escape and reset end the edit by writing
 * the edited string back to the element and its algorithm. insert and findCaret reuse the font
 * metrics stored in fm by drawLabel, so a paint has to happen before any click or key is handled.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.EditableText;
import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;

public class GenericEditableText extends GenericText {

	/**
	 * Metrics of the font last set in drawLabel; null until the first paint.
	 */
	FontMetrics fm;

	public GenericEditableText(PGElement pe, ViewPort po) {
		super(pe, po);
		po.toPoint(((PGText) idea).floatingCoord, referencePoint);
		setCurrentText(((PGText) idea).text);
	}

	int caret = -1; // current insertion point
	int mark = -1; // marking anchor
	int minwidth = 350; // minimum length for editable text
	String currentString = ""; // the text as in the current editing process

	/**
	 * Picks a half-transparent highlight that contrasts with the background: on a light background
	 * (every RGB part above 200) it is the proposed black at alpha 0.5, otherwise white at alpha
	 * 0.5.
	 */
	private Color selColor(Color c) {
		if (c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() > 200) {
			Color a=proposedBlack();
			return new Color(a.getRed()/255f,a.getGreen()/255f,a.getBlue()/255f,0.5f);
		} else {
			return new Color(Color.white.getRed()/255f,Color.white.getGreen()/255f,Color.white.getBlue()/255f,0.5f);
		}
	}

	private Color backColor() {
		return proposedFillColor();
	}
	/**
	 * When a palette index is set (colorfill >= 0) the frame uses the mixed palette color made
	 * darker, otherwise the plain fill color; the fill alpha is applied either way.
	 */
	public  Color proposedColorFrame() {
		Appearance app = idea.getAppearance();
		if (app.colorfill >= 0) {
			return MixColor.alphaColor(viewport.getColorSpace().getMixedColor(
					app.colorfill, 1.0).darker(), app.getFillAlpha());
		}
		return MixColor.alphaColor(app.getAWTColorFill(), app.getFillAlpha());
	}

	public void drawLabel(Graphics2D g) {

		// Outside an edit the shown text follows the algorithm's current string, so changes made
		// elsewhere appear on the next paint.
		if (caret == -1)
			setCurrentText(((EditableText) idea.algorithm).getString());

		Color backc = backColor();
		Color selc = selColor(backc);
		Color frame = proposedColorFrame();
		
		PGText idea = (PGText) this.idea;
		minwidth = Math.max(width, idea.getMinwidth());
		// Clamps the caret in case the text got shorter since the caret was placed.
		caret = Math.min(caret, currentString.length());

		double size = idea.appearance.getTextSize();
		// The style flags are added; BOLD and ITALIC are distinct bits, so the sum equals their
		// OR.
		int t = 0;
		if (idea.appearance.getTextBold())
			t = t + Font.BOLD;
		if (idea.appearance.getTextItalics())
			t = t + Font.ITALIC;

		Font fn = new Font(idea.appearance.getFontFamily(), t, (int) size);
		g.setFont(fn);
		fm = g.getFontMetrics();

		// The box is as wide as the wider of the text and the element's minimum, so it grows as
		// the text grows.
		minwidth = Math.max(fm.stringWidth(currentString), idea.getMinwidth());
		// replace the previous rendering of the text with a rectangle.
		int a = fm.getAscent();
		int d = fm.getDescent();

		// isAt uses these stored values for its vertical hit range.
		asc = a;
		desc = d;

		if (ideaSelOrHigh()) {
			g.setColor(viewport.colorSpace.getSelectionColor());
			g.drawRect(px - 4, py - a - 4, minwidth + 8, a + d + 7);
			g.drawRect(px - 5, py - a - 5, minwidth + 10, a + d + 9);
		}

		g.setColor(backc);
		g.fillRect(px - 3, py - a - 3, minwidth + 6, a + d + 5);
		g.setColor(proposedBlack());

		g.drawRect(px - 3, py - a - 3, minwidth + 6, a + d + 5);
		
		g.setColor(frame);
		g.drawRect(px - 2, py - a - 2, minwidth + 4, a + d + 3);

		
		// Only a non-empty range is highlighted. Its edges are the pixel widths of the text before
		// the smaller and the larger of mark and caret; for "hello" with mark 1 and caret 4, it
		// runs from the width of "h" to the width of "hell".
		if (mark != -1 && caret != -1 && mark != caret) {
			g.setColor(selc);
			int sx1 = 0;
			int sx2 = 0;
			if (mark < caret) {
				sx2 = fm.stringWidth(currentString.substring(0, caret));
				sx1 = fm.stringWidth(currentString.substring(0, mark));
			}
			if (mark > caret) {
				sx1 = fm.stringWidth(currentString.substring(0, caret));
				sx2 = fm.stringWidth(currentString.substring(0, mark));
			}
			g.fillRect(px + sx1, py - a, sx2 - sx1, a + d);
		}

		g.setColor(proposedMainColor());
		g.drawString(currentString, px, py);

		// show the caret if active and not showing selection region
		if (caret > -1 && mark == caret) {
			g.setColor(selc);
			int sx = fm.stringWidth(currentString.substring(0, caret));
			g.drawLine(px + sx, py + d, px + sx, py - a);
		}
		// Restores the shared label font for whatever is painted next.
		g.setFont(FontData.labelfont);
	}

	public void press(Point evt) {
		// A press puts caret and mark in the same place, collapsing any selection; drag and
		// release then move only the mark.
		caret = findCaret((int) (evt.getX() - px));
		mark = caret;
	}

	public void drag(Point evt) {
		mark = findCaret((int) (evt.getX() - px));
	}

	public void released(Point evt) {
		mark = findCaret((int) (evt.getX() - px));
	}

	/**
	 * Commits the text to the algorithm, to the element's stored text and to its current-text
	 * copy, setting all three to the same string.
	 */
	void sendTextToPG(String text) {
		((EditableText) idea.algorithm).setString(text);
		((PGText) idea).text = text;
		((PGText) idea).setCurrentText(text);

	}

	/**
	 * Changes only the edited copy and mirrors it into the element; the algorithm is updated only
	 * by sendTextToPG.
	 */
	public void setCurrentText(String text) {
		currentString = text;
		((PGText) idea).setCurrentText(currentString);
	}

	String getCurrentText() {
		return currentString;
	}

	/**
	 * Set when keyReleased has inserted a '^' itself, so that a following keyTyped '^' is dropped
	 * rather than doubled.
	 */
	boolean hattyped = false;

	/**
	 * Set when a '^' was inserted by keyTyped, so the following key release does not insert it again.
	 */
	boolean hatfromtyped = false;

	// interface to Java2D keyevents
	public void keyReleased(KeyEvent e) {
		report("REL:", e);
		hattyped = false;
		// A '^' that arrives only as a release, with no typed event having inserted it, is
		// inserted here.
		if (e.getKeyChar() == '^' && !hatfromtyped){
			insert('^');
			hattyped = true;
		}	
		// Cleared after every release, so the flag covers a single key stroke.
		hatfromtyped = false;
	}

	public void keyTyped(KeyEvent e) {
		report("TYPE:", e);
		
		if (e.getKeyChar() == '^' && hattyped){
			hattyped = false;
			return;
		}
		
		// Arrow keys and other action keys are handled in keyPressed; every other character goes
		// through insert, which filters it.
		if (!e.isActionKey()) {
			insert(e.getKeyChar());
			if (e.getKeyChar() == '^')
				hatfromtyped = true;
		}
	}

	public void keyPressed(KeyEvent e) {
		report("PRESS:", e);
		switch (e.getKeyCode()) {
		// Delete and Backspace act alike: they remove the selection, or else the character left of
		// the caret.
		case KeyEvent.VK_DELETE:
			delete();
			break;
		case KeyEvent.VK_BACK_SPACE:
			delete();
			break;
		case KeyEvent.VK_ENTER:
			// Enter and Escape both end the edit and keep the typed text.
			caret = -1;
			sendTextToPG(getCurrentText());
			break;
		case KeyEvent.VK_ESCAPE:
			caret = -1;
			sendTextToPG(getCurrentText());
			break;
		case KeyEvent.VK_RIGHT:
			// Holding Shift extends the selection by moving only the mark.
			if (!e.isShiftDown())
				increaseCaret();
			else
				increaseMark();
			break;
		case KeyEvent.VK_LEFT:
			if (!e.isShiftDown())
				decreaseCaret();
			else
				decreaseMark();
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts ASCII letters and digits, two Greek ranges, the degree sign, space and a fixed set
	 * of punctuation; insert ignores anything else.
	 */
	private boolean allowedChar(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| (c >= '0' && c <= '9') || (c >= '\u03b0' && c <= '\u03c9')
				|| (c >= '\u0390' && c <= '\u03a9') || c == '\'' || c == '('
				|| c == ')' || c == '[' || c == ']' || c == '{' || c == '}'
				|| c == '!' || c == '%' || c == '&' || c == '/' || c == '='
				|| c == ':' || c == '*' || c == '+' || c == '#' || c == ','
				|| c == '-' || c == '<' || c == '>' || c == '^' || c == '\u00b0'
				|| c == ';' || c == '_' || c == '.' || c == '"' || c == ' ')
			return true;
		return false;

	}

	private void decreaseMark() {
		if (mark > 0)
			mark--;
	}

	/**
	 * With a selection, the caret jumps to its left end; without one, it moves one place left and
	 * stops at 0. Either way the mark then equals the caret.
	 */
	private void decreaseCaret() {
		if (mark < caret)
			caret = mark;
		else if (mark > caret)
			mark = caret;
		else if (caret > 0)
			caret--;
		mark = caret;
	}

	/**
	 * Mirrors decreaseCaret: it collapses the selection to its right end, or moves one place right
	 * and stops at the text length.
	 */
	private void increaseCaret() {
		if (mark > caret)
			caret = mark;
		else if (mark < caret)
			mark = caret;
		else if (caret < currentString.length())
			caret++;
		mark = caret;
	}

	private void increaseMark() {
		if (mark < currentString.length())
			mark++;
	}

	/**
	 * For "abcd" with caret 2 and mark 2 the result is "acd" with caret 1; with caret 1 and mark 3
	 * it is "ad" with caret 1.
	 */
	private void delete() {

		String t = getCurrentText();
		if (mark > caret) {
			setCurrentText(t.substring(0, caret) + t.substring(mark));
		} else if (mark < caret) {
			setCurrentText(t.substring(0, mark) + t.substring(caret));
			caret = mark;
		} else if (caret > 0) {
			setCurrentText(t.substring(0, caret - 1) + t.substring(caret));
			caret--;
		}
		mark = caret;
	}

	/**
	 * Folds circumflex vowels to plain letters before the allowedChar check, which would reject
	 * them otherwise.
	 */
	private char convert(char c) {
		switch (c) {
		case '\u00c2':// Â
			return 'A';
		case '\u00ca':// Ê
			return 'E';
		case '\u00ce':// Î
			return 'I';
		case '\u00d4':// Ô
			return 'O';
		case '\u00db':// Û
			return 'U';
		case '\u00e2':// â
			return 'a';
		case '\u00ea':// ê
			return 'e';
		case '\u00ee':// î
			return 'i';
		case '\u00f4':// ô
			return 'o';
		case '\u00fb':// û
			return 'u';
		default:
			return c;
		}
	}

	private void insert(char c) {
		// The limit here is the element's minimum width, not the box width computed in drawLabel.
		minwidth = ((PGText) idea).getMinwidth();
		c = convert(c);
		// The old positions are kept so that an edit which makes the text too wide can be undone.
		int oldcaret = caret;
		int oldmark = mark;
		if (!allowedChar(c))
			return;
		String t = getCurrentText();
		// A selection in either direction is replaced by the character, and the caret ends just
		// after it.
		if (mark > caret) {
			setCurrentText(t.substring(0, caret) + c + t.substring(mark));
			caret++;
		} else if (mark < caret) {
			setCurrentText(t.substring(0, mark) + c + t.substring(caret));
			caret = mark + 1;
		} else if (mark == caret) {
			setCurrentText(t.substring(0, caret) + c + t.substring(caret));
			caret++;
		}
		mark = caret;
		// With a minimum of 350 and new text measuring 352 pixels, the text, caret and mark all
		// return to their old values.
		if (fm.stringWidth(getCurrentText()) > minwidth) {
			setCurrentText(t);
			caret = oldcaret;
			mark = oldmark;
		}

	}

	/**
	 * Returns the character index nearest to pixel offset x by scanning prefixes until one is
	 * wider than x, then stepping back one if the shorter prefix is closer. With prefix widths 0,
	 * 8 and 16 and x 13, index 2 is the first wider one; 16-13=3 is less than 13-8=5, so 2 is
	 * kept. If no prefix is wider, the text length is returned; a negative x gives 0.
	 */
	private int findCaret(int x) {
		String t = getCurrentText();
		int caret = 0;
		for (caret = 0; caret < t.length(); caret++) {
			if (fm.stringWidth(t.substring(0, caret)) > x) {
				// breakpoint found; choose the nearer of the left and the
				// right position.
				if (caret > 0) {
					if ((-(fm.stringWidth(t.substring(0, caret - 1)) - x)) < (fm
							.stringWidth(t.substring(0, caret)) - x))
						caret--;
				}
				return caret;
			}
		}
		return caret;
	}

	private void report(String t, KeyEvent evt) {
	}

	/**
	 * A hit needs x at or right of the reference point (for a positive width) and within the
	 * element's minimum width, and y within the shared font's ascent and descent widened by 3
	 * pixels.
	 */
	public boolean isAtXX(int x, int y, boolean far) {
		minwidth = ((PGText) idea).getMinwidth();
		return Math.abs(x - referencePoint.getX()) < minwidth
				&& (x - referencePoint.getX()) * minwidth >= 0
				&& y - referencePoint.getY() - 3 < FontData.textD
				&& referencePoint.getY() - y - 3 < FontData.textA;
	}

	/**
	 * Works like isAtXX, but uses the larger of the laid-out width and the minimum width plus 3
	 * pixels, and the ascent and descent stored by the last drawLabel.
	 */
	public boolean isAt(int x, int y, boolean far) {
		PGText textidea = (PGText) idea;
		int w = Math.max(width, textidea.getMinwidth());
		return Math.abs(x - referencePoint.getX()) < Math.abs(w + 3)
				&& (x - referencePoint.getX()) * w >= 0
				&& y - referencePoint.getY() - 3 < desc
				&& referencePoint.getY() - y - 3 < asc;
	}

	/**
	 * Commits the edited text and drops caret and mark, so the next paint reloads the text from
	 * the algorithm.
	 */
	public void reset() {
		caret = -1;
		mark = -1;
		sendTextToPG(getCurrentText());
	}

}
