/*
 * Colors CindyScript source in a JTextPane by applying Swing styles to ranges through the pane's
 * selection. textHighlight recolors the whole text: it first runs findDefinitions to collect the
 * script's own functions as "name.arity" keys, then marks strings, comments, function calls and
 * dot keys. textHighlightLocal recolors only the word at the caret, and falls back to the full
 * pass when the colors around the caret are inconsistent. Both methods find a call's arity through
 * findRightMatch, which leaves its counts in the inherited fields kommas and modifs. Each styling
 * step moves the caret, so every public path ends by restoring the caret and the selection.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.SyntaxHighlighter;
import de.telnetec.math.Nada;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class CindyScriptHighlighter extends SyntaxHighlighter {

	/**
	 * Known property names that may follow a dot; only the keys matter. The static block fills the
	 * map once when the class loads.
	 */
	static HashMap<String, String> keys = new HashMap<String, String>();

	public CindyScriptHighlighter(JTextPane text) {
		super(text);
	}

	/**
	 * Scans forward from the opening bracket at cr with depth 1, skipping string literals, //
	 * comments and spaces, and returns the index where the depth falls to 0, or -1 if it never
	 * does. '|' alternately opens and closes a level. As side effects it sets unmatched, and it
	 * counts top-level commas in kommas and top-level "->" in modifs.
	 */
	protected int findRightMatch(int cr, char cright, String t) {

		unmatched = true;
		kommas = 0;
		modifs = 0;
		boolean noKontent = true;
		boolean isInAbs = false;
		boolean literalmode = false;
		boolean commentmode = false;

		int bracount = 1;
		int len = t.length();
		for (int i = cr + 1; i < len; i++) {

			char c = t.charAt(i);
			if (c != ')' && c != nl && c != bl && c != tab) {
				noKontent = false;
			}
			if (!commentmode && c == literal) {
				literalmode = !literalmode;
			}
			if (!literalmode && !commentmode && c == '/' && i + 1 < len
					&& t.charAt(i + 1) == '/') {
				commentmode = true;
			}
			if (!literalmode && commentmode && c == nl) {
				commentmode = false;
			}
			if (commentmode || literalmode || c == ' ')
				continue;
			if (close.indexOf(c) != -1) {
				bracount--;
			} else if (open.indexOf(c) != -1) {
				bracount++;
			}

			if (c == '|') {
				if (!isInAbs) {
					isInAbs = true;
					bracount++;
				} else {
					isInAbs = false;
					bracount--;
				}
			}
			// Only commas at the call's own level count, so the commas in f(g(a,b),c) give kommas
			// = 1.
			if (bracount == 1 && c == ',')
				kommas++;

			// Only the '-' of "->" is counted, and only at top level; in f(a, s->1) modifs = 1, so
			// the arity kommas - modifs + 1 = 1.
			if (bracount == 1 && c == '-' && i + 1 < len && t.charAt(i + 1) == '>') {
				modifs++;
			}
			// A closer only counts as a match if cright followed by it is listed in pairs;
			// otherwise unmatched stays true.
			if (!literalmode && bracount == 0) {
				String pair = "" + cright + "" + c;
				if (pairs.indexOf(pair) != -1) {
					unmatched = false;

				}
				// Only ')' and whitespace were seen, so "f()" gets kommas = -1 and an arity of 0.
				if (noKontent)
					kommas--; // Spezialfall: Leerer Inhalt
				return i;
			}
		}
		return -1;
	}

	/**
	 * The space also counts, so the backward scan in textHighlightLocal crosses spaces; the other
	 * loops skip spaces before they call this.
	 */
	private boolean isAlphaNum(char c) {
		return c >= 97 && c <= 122 || // a-z
				c >= 65 && c <= 90 || // A-Z
				c >= 48 && c <= 57 || // 0-9
				c >= 944 && c <= 969 || // Greek lowercase
				c >= 912 && c <= 937 || // Greek uppercase
				c == '\'' || // Primes and derivatives
				c == ' ';
	}

	/**
	 * The values are unused empty strings; highlight only tests whether a key is present.
	 */
	public static void initKeys() {
		keys.put("x", "");
		keys.put("y", "");
		keys.put("z", "");
		keys.put("xy", "");
		keys.put("homog", "");
		keys.put("coord", "");
		keys.put("trace", "");
		keys.put("tracelength", "");
		keys.put("labelled", "");

		keys.put("fillcolor", "");
		keys.put("color", "");
		keys.put("fillcolorhsb", "");
		keys.put("colorhsb", "");
		keys.put("size", "");
		keys.put("alpha", "");
		keys.put("fillalpha", "");

		keys.put("isshowing", "");
		keys.put("visible", "");

		keys.put("val", "");
		keys.put("label", "");
		keys.put("name", "");
		keys.put("caption", "");
		keys.put("pointer", "");

		keys.put("slope", "");
		keys.put("angle", "");
		keys.put("radius", "");
		keys.put("center", "");

		keys.put("b", "");

		keys.put("simulate", "");

		keys.put("vx", "");
		keys.put("vy", "");
		keys.put("v", "");
		keys.put("posx", "");
		keys.put("posy", "");
		keys.put("pos", "");
		keys.put("fx", "");
		keys.put("fy", "");
		keys.put("f", "");
		keys.put("kinetic", "");
		keys.put("ke", "");
		keys.put("potential", "");
		keys.put("pe", "");
		keys.put("l", "");
		keys.put("lrest", "");
		keys.put("ldiff", "");

		keys.put("inverse", "");
		keys.put("matrix", "");
		keys.put("text", ""); 
		keys.put("mass", ""); 
		keys.put("charge", ""); 
		keys.put("friction", ""); 
		keys.put("radiusboost", ""); 
		keys.put("strength", ""); 
		keys.put("amplitude", ""); 
		keys.put("phase", ""); 
		keys.put("factor", ""); 
		keys.put("xdamp", ""); 
		keys.put("ydamp", ""); 
		keys.put("gravity", ""); 
		keys.put("run", ""); 
		keys.put("speed", ""); 
		keys.put("pressed", ""); 
		keys.put("printlabel", ""); 
		keys.put("imagerot", ""); 

		keys.put("begin", ""); 
		keys.put("end", ""); 

		keys.put("prob0", ""); 
		keys.put("prob1", ""); 
		keys.put("prob2", ""); 
		keys.put("prob3", ""); 
		keys.put("prob4", ""); 
		keys.put("prob5", ""); 
		keys.put("prob6", ""); 
		keys.put("prob7", ""); 
		keys.put("prob8", ""); 
		keys.put("prob9", ""); 

		keys.put("selected", ""); 


	}

	int oldlen = 0;
	char oldleft = ' ';

	/**
	 * Reads the attributes at the caret; comparing the color with coltext is how "inside a string"
	 * is detected.
	 */
	private boolean stringColorAtCaret(JTextPane t) {
		AttributeSet astyle = t.getCharacterAttributes();
		Color col = (Color) astyle.getAttribute(StyleConstants.Foreground);
		return col != null && col.equals(coltext);
	}

	private boolean commentColorAtCaret(JTextPane t) {
		AttributeSet astyle = t.getCharacterAttributes();
		Color col = (Color) astyle.getAttribute(StyleConstants.Foreground);
		return col != null && col.equals(colcomment);
	}

	private boolean triggersHighlight(JTextPane t) {

		int cr = t.getCaretPosition();
		char c1 = ' ';
		char c2 = ' ';

		if (cr < t.getText().length()) {
			c1 = t.getText().charAt(t.getCaretPosition());
		}
		if (cr > 0) {
			// getCharacterAttributes depends on the caret, so the caret moves one step back and is
			// then restored.
			t.setCaretPosition(cr - 1); // move the Caret!
			c2 = t.getText().charAt(t.getCaretPosition());
			t.setCaretPosition(cr);
		}
		return c1 == ')' || c1 == '=' || c1 == nl || c2 == ')' || c2 == '='
				|| c2 == nl;
	}

	/**
	 * True when string coloring differs on the two sides of the caret and the string-colored side
	 * is not a quote. This means a quote was likely added or removed, and the whole text must be
	 * recolored.
	 */
	private boolean strangeColoring(JTextPane t) {

		int cr = t.getCaretPosition();
		boolean b1 = false;
		char c1 = ' ';
		boolean b2 = false;
		char c2 = ' ';

		if (cr < t.getText().length()) {
			b1 = stringColorAtCaret(t);
			c1 = t.getText().charAt(t.getCaretPosition());
		}
		if (cr > 0) {
			t.setCaretPosition(cr - 1); // move the Caret!
			b2 = stringColorAtCaret(t);
			c2 = t.getText().charAt(t.getCaretPosition());
			t.setCaretPosition(cr);
		}
		if (b1 && !b2 && c1 != literal)
			return true;
		if (b2 && !b1 && c2 != literal)
			return true;
		return false;
	}

	/**
	 * Keys have the form "name.arity", built from lowercase names, for functions the script itself
	 * defines.
	 */
	private HashMap<String, String> definedFunctions = new HashMap<String, String>();

	/**
	 * Rebuilds definedFunctions from scratch. Words are runs of isAlphaNum characters outside
	 * strings and comments; spaces are skipped, so "f oo(" yields the word "foo". Each finished
	 * word goes to testDefinition with the character that ended it.
	 */
	public void findDefinitions(JTextPane text, CindyScriptCompiler script) {

		definedFunctions.clear();

		boolean literalmode;
		boolean commentmode;
		boolean wordmode;
		String word;
		char beforeWord;
		char afterWord;

		String t = text.getText();
		int len = t.length();

		literalmode = false;
		commentmode = false;
		wordmode = false;
		word = "";

		beforeWord = ' ';
		afterWord = ' ';

		for (int i = 0; i < len; i++) {

			char c = t.charAt(i);

			if (!commentmode && c == literal) {
				literalmode = !literalmode;
			}
			if (!literalmode && !commentmode && c == '/' && i + 1 < len
					&& t.charAt(i + 1) == '/') {
				commentmode = true;
			}
			if (!literalmode && commentmode && c == nl) {
				commentmode = false;
			}

			if (commentmode)
				continue;
			if (literalmode)
				continue;
			if (c == ' ')
				continue;

			if (isAlphaNum(c)) {
				if (!wordmode) {
					wordmode = true;
				}
				word = word + c;
			} else {
				if (wordmode) {
					// Gerade war ein ganzes Wort beendet.
					wordmode = false;
					afterWord = c;
					testDefinition(t, word, i, beforeWord, afterWord);
					word = "";
				}
				beforeWord = c;
			}
		}
	}

	/**
	 * Here i is the index of the character after the word. For "f(a,b) := a+b", the call finds the
	 * matching ')', and name becomes "f.2". The first two non-space characters after it are ":=",
	 * so "f.2" is recorded.
	 */
	private void testDefinition(String text, String word, int i, char before,
			char after) {

		word = word.toLowerCase();

		String name = "";

		if (after != '(')
			return; // Nicht das, worauf wir hier hinaus wollen.
		int endFun = findRightMatch(i, '(', text);
		name = word + "." + (kommas - modifs + 1);
		String test = "";
		for (int k = endFun + 1; k < text.length() && test.length() < 2; k++) {
			char c = text.charAt(k);
			if (c == ' ')
				continue;
			test += c;
		}
		if (test.equals(":=") || test.equals("::")) {
			definedFunctions.put(name, name);
		}
	}

	/**
	 * Recolors only the word around the caret, which is faster than a full pass while typing.
	 */
	public void textHighlightLocal() {
		int cr = text.getCaretPosition();
		int selSt = text.getSelectionStart();
		int selEnd = text.getSelectionEnd();
		// The "$" sentinel is not alphanumeric, so a word at the very end still gets a terminating
		// character.
		String t = text.getText() + "$";
		int len = t.length();

		// zur Sicherheit: Bei fragwürdigen Farben volles Programm!

		if (strangeColoring(text)) {
			textHighlight();
			setCaretAndSelection(cr, selSt, selEnd);
			return;
		}
		// With the caret inside a string or comment, no local recoloring is done; only the caret
		// and selection are restored.
		if (stringColorAtCaret(text) || commentColorAtCaret(text)) {
			// Im comment oder String tun wir IMMER gar nix.
			setCaretAndSelection(cr, selSt, selEnd);
			return;
		}

		// Normaler Modus.

		int start = cr;
		// Walks back to the start of the word that contains the caret.
		while (start > 0 && isAlphaNum(t.charAt(start - 1))) {
			start--;
		}

		int startstring = 0;

		boolean wordmode = false;
		String word = "";

		char beforeWord, beforeWord2, afterWord;
		beforeWord = beforeWord2 = afterWord = ' ';

		if (start != 0)
			beforeWord = t.charAt(start - 1);
		if (start > 1)
			beforeWord2 = t.charAt(start - 2);
		if (start < len - 1)
			afterWord = t.charAt(start + 1);

		boolean stop = false;
		for (int i = start; i < len && !stop; i++) {

			char c = t.charAt(i);

			if (c == ' ')
				continue;
			// The first non-alphanumeric character ends the work, whether or not a word was
			// collected. The word is reset to plain first, so stale function or key colors are
			// removed before highlight applies the new one.
			if (!isAlphaNum(c)) {
				if (wordmode) {
					// Gerade war ein ganzes Wort beendet.
					wordmode = false;
					afterWord = c;
					stop = true;
					markSequence(startstring, i, stylePlain, false);
					highlight(word, startstring, i, beforeWord, beforeWord2,
							afterWord);
					word = "";
				}
				setCaretAndSelection(cr, selSt, selEnd);
				return;
			}

			if (!wordmode || i == 0) {
				startstring = i;
				wordmode = true;
			}
			word = word + c;
			if (i == len) { // Am Ende des Strings erzwungener Abbruch der
							// Wortschleife.
				stop = true;
				markSequence(startstring, i, stylePlain, false);
				highlight(word, startstring, i, beforeWord, beforeWord2,
						afterWord);
				word = "";
			}
		}
		setCaretAndSelection(cr, selSt, selEnd);

	}

	int betweenstart = 0;

	/**
	 * Toggles string mode in every scanner here; it is ignored inside comments.
	 */
	public static char literal = '\"';

	static {
		initKeys();
	}

	/**
	 * Definitions are collected before coloring, so calls to script-defined functions already get
	 * their own style during the same pass.
	 */
	public void textHighlight() {

		int cr = text.getCaretPosition();
		int selSt = text.getSelectionStart();
		int selEnd = text.getSelectionEnd();

		String t = text.getText() + "$";
		int len = t.length();

		findDefinitions(text, (CindyScriptCompiler) scriptCompiler);
		// replace = true clears every earlier attribute, so only the styles set below remain.
		markSequence(0, text.getDocument().getLength(), stylePlain, true);

		int startstring = 0;
		boolean literalmode = false;
		boolean commentmode = false;
		boolean wordmode = false;
		String word = "";

		char beforeWord = ' ';
		char beforeWord2 = ' ';
		char afterWord = ' ';

		for (int i = 0; i < len; i++) {

			char c = t.charAt(i);

			if (!commentmode && c == literal) {
				literalmode = !literalmode;
				if (literalmode) {
					startstring = i;
				} else {
					// The string style covers both quotes, from the opening index through i
					// inclusive.
					markSequence(startstring, i + 1, styleString, false);
				}
			}
			if (!literalmode && !commentmode && c == '/' && i < len
					&& t.charAt(i + 1) == '/') {
				// Benutzer will einen Kommentar anfangen.
				// Aber was ist, wenn er dabei noch temporär innerhalb
				// eines Wortes ist?
				// Trotzdem Abbröseln!
				commentmode = true;
				startstring = i;
			}
			if (!literalmode && commentmode && c == nl) {
				commentmode = false;
				// The comment style runs from "//" through the newline.
				markSequence(startstring, i + 1, styleComment, false);
			}

			if (commentmode)
				continue; // Im Comment gibt es kein Highlighting.
			if (literalmode)
				continue; // Ebenso im String
			if (c == ' ')
				continue;

			if (isAlphaNum(c)) {
				if (!wordmode) {
					startstring = i;
					wordmode = true;
				}
				word = word + c;
			} else {
				if (wordmode) {
					// Gerade war ein ganzes Wort beendet.
					wordmode = false;
					afterWord = c;

					highlight(word, startstring, i, beforeWord, beforeWord2,
							afterWord);
					word = "";
				}
				// Keeps the last two non-space separators, so highlight can tell ".key" apart from
				// "..".
				beforeWord2 = beforeWord;
				beforeWord = c;

			}
		}
		// A comment still open at the end is colored up to len - 1, which is the text length
		// without the "$".
		if (commentmode) {
			markSequence(startstring, len - 1, styleComment, false);
		}
		setCaretAndSelection(cr, selSt, selEnd);

	}

	private void setCaretAndSelection(int cr, int selSt, int selEnd) {
		text.setCaretPosition(cr);
		text.setSelectionStart(selSt);
		text.setSelectionEnd(selEnd);

	}

	/**
	 * Empty input returns true. Used so that the digits after a decimal point, as in 1.5, are not
	 * taken as a dot key.
	 */
	private static boolean isPureNumber(String expr) {
		for (int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (digits.indexOf(c) == -1)
				return false;
		}
		return true;
	}

	/**
	 * For a call, the word is styled by the first test that applies: defined in the script and
	 * also built in (overridden), then script only, then built in, then a namespace function
	 * (undefined if it has no right side, own otherwise), else undefined.
	 */
	private void highlight(String word, int startstring, int i, char before,
			char before2, char after) {
		word = word.toLowerCase(); // Case-insensitive!

		String name = "";

		if (after == '(') {
			findRightMatch(i, '(', text.getText());
			name = CindyScriptCompiler.functionKey(word, kommas - modifs + 1);
			// Functions listed in nArys accept any arity and are registered under arity 0.
			if (CindyScriptCompiler.nArys.get(word) != null) {
				name = CindyScriptCompiler.functionKey(word, 0);
			}
		}

		if (after == '(') {
			if (definedFunctions.get(name) != null
					&& CindyScriptCompiler.functions.get(name) != null) {
				markSequence(startstring, i, styleOverriddenFuncts, false);
				return;
			}

			if (definedFunctions.get(name) != null) {
				markSequence(startstring, i, styleOwnFuncts, false);
				return;
			}

			if (CindyScriptCompiler.functions.get(name) != null) {
				markSequence(startstring, i, stylePredefinedFuncts, false);
				return;
			}

			if (scriptCompiler != null) {
				Namespace namespace = scriptCompiler.getDispatcher().namespace;
				if (namespace != null) {
					OwnFunction fun = namespace.getFunction(name);
					if (fun != null) {
						if (fun.rightSide == null
								|| fun.rightSide == Nada.INSTANCE) {
							markSequence(startstring, i, styleUndefinedFuncts,
									false);
						} else {
							markSequence(startstring, i, styleOwnFuncts, false);
						}
						return;
					}
				}
			}

			// This path does not return, so a call written as ".name(" is also checked below as a
			// dot key and may be restyled.
			markSequence(startstring, i, styleUndefinedFuncts, false);

		}

		// A single dot before the word marks a property access; two dots do not.
		if (before == '.' && before2 != '.') {
			if (isPureNumber(word))
				return;
			if (keys.get(word) != null) {
				markSequence(startstring, i, styleDotKeys, false);
			} else {
				markSequence(startstring, i, styleUndefinedDotKeys, false);
			}
		}
	}

	/**
	 * Selects the range start..end by moving the caret, then styles that selection, so callers
	 * must restore the caret and selection afterwards.
	 */
	private void markSequence(int start, int end, Style style, boolean replace) {
		text.setCaretPosition(start);
		text.moveCaretPosition(end);
		text.setCharacterAttributes(style, replace);

	}
}
