/*
 * Syntax highlighting for script text in a Swing text component, plus a scan for user function
 * definitions and their doc comments. highlightAll first calls parseDefinitions, which fills the
 * definitions and documentation maps keyed by lowercased name plus argument count. It then resets
 * the whole text to the default style and walks it once, styling strings, line comments and
 * identifiers through highlightToken. highlightAtCaret restyles only the identifier under the
 * caret, and falls back to highlightAll at a primary-color boundary. findClosingBracket leaves
 * argument counts in the shared commaCount and arrowCount fields, so callers read them right after
 * calling it; styling selects ranges, so both highlight methods save and restore caret and
 * selection.
 */
package de.telnetec.geometry.formula;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import de.telnetec.api.scripting.ScriptConsoleSupport;

public class CindyScriptHighlighter extends ScriptConsoleSupport {

	/**
	 * Delimiter toggled on and off to track string literals in every scan; it is static and not
	 * final, so changing it affects all instances.
	 */
	public static char quote = '"';

	/**
	 * Names styled with propertyStyle after a single dot; filled once by the static block, and
	 * calling initPropertyNames again adds nothing new since a set ignores duplicates.
	 */
	static HashSet<String> propertyNames = new HashSet<String>();
	
	static {
		initPropertyNames();
	}
	

	private HashMap<String, String> documentation = new HashMap<>();	
	/**
	 * Maps a key such as "myfun.2" (spaces removed, lowercased, then the argument count) to the
	 * name as written in the text; cleared and refilled on each parseDefinitions.
	 */
	private HashMap<String, String> definitions = new HashMap<>();

	/**
	 * 
	 * @param c The text component whose text is highlighted
	 */
	public CindyScriptHighlighter(JTextComponent c) {
		super(c);
	}
	
	public static void initPropertyNames(){
		// The properties!
		propertyNames.add("x");
		propertyNames.add("y");
		propertyNames.add("z");
		propertyNames.add("xy");
		propertyNames.add("homog");
		propertyNames.add("coord");
		propertyNames.add("trace");
		propertyNames.add("tracelength");
		propertyNames.add("labelled");
		propertyNames.add("fillcolor");
		propertyNames.add("color");
		propertyNames.add("fillcolorhsb");
		propertyNames.add("colorhsb");
		propertyNames.add("size");
		propertyNames.add("alpha");
		propertyNames.add("fillalpha");
		propertyNames.add("isshowing");
		propertyNames.add("visible");
		propertyNames.add("val");
		propertyNames.add("label");
		propertyNames.add("name");
		propertyNames.add("caption");
		propertyNames.add("pointer");
		propertyNames.add("slope");
		propertyNames.add("angle");
		propertyNames.add("radius");
		propertyNames.add("center");
		propertyNames.add("b");
		propertyNames.add("simulate");
		propertyNames.add("vx");
		propertyNames.add("vy");
		propertyNames.add("v");
		propertyNames.add("posx");
		propertyNames.add("posy");
		propertyNames.add("pos");
		propertyNames.add("fx");
		propertyNames.add("fy");
		propertyNames.add("f");
		propertyNames.add("kinetic");
		propertyNames.add("ke");
		propertyNames.add("potential");
		propertyNames.add("pe");
		propertyNames.add("l");
		propertyNames.add("lrest");
		propertyNames.add("ldiff");
		propertyNames.add("inverse");
		propertyNames.add("matrix");

		propertyNames.add("text"); 

		propertyNames.add("mass");
		propertyNames.add("charge");
		propertyNames.add("friction");
		propertyNames.add("radiusboost");
		propertyNames.add("strength");
		propertyNames.add("amplitude");
		propertyNames.add("phase");
		propertyNames.add("factor");
		propertyNames.add("xdamp");
		propertyNames.add("ydamp");
		propertyNames.add("gravity");

		propertyNames.add("run");
		propertyNames.add("speed");
		propertyNames.add("pressed");
		propertyNames.add("printlabel");

		propertyNames.add("imagerot");

		propertyNames.add("begin");
		propertyNames.add("end");

		propertyNames.add("prob0");
		propertyNames.add("prob1");
		propertyNames.add("prob2");
		propertyNames.add("prob3");
		propertyNames.add("prob4");
		propertyNames.add("prob5");
		propertyNames.add("prob6");
		propertyNames.add("prob7");
		propertyNames.add("prob8");
		propertyNames.add("prob9");
		propertyNames.add("selected");
		propertyNames.add("linewidth");
		propertyNames.add("linesize");
		
		propertyNames.add("currenttext");

	
	}

	// True if every character of s is one of numericChars
	private static boolean isNumericText(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (numericChars.indexOf(c) == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parse for text within brackets.
	 * 
	 * @param start
	 *            the index of the opening bracket.
	 * @param type
	 *            - the opening bracket
	 * @param s
	 *            - the text from which the brackets are currently parsed from
	 * 
	 * @return the index of the closing bracket.
	 */
	@Override
	protected int findClosingBracket(int start, char type, String s) {
		// Starts as mismatched and is cleared only when the closing character pairs with the
		// opening one in matchingPairs.
		mismatched = true;
		commaCount = 0;
		arrowCount = 0;

		// Stays true while every character seen is a closing bracket or newline; for an empty list
		// like "f()" it drops commaCount to -1, so the arity is -1 - 0 + 1 = 0.
		boolean onlyClosing = true;

		int level = 1;
		boolean stringEscape = false;
		char brack0 = type;

		boolean stringA = false; // double ""
		boolean lineComment = false;

		int n = s.length();

		for (int i = start + 1; i < n; i++) {
			char b = s.charAt(i);

			if (b == ')' || b == newline|| b == closeBracket|| b == closeBrace) {

			} else {
				onlyClosing = false;
			}

			if (!lineComment && b == quote) {
				stringA = !stringA;
			}

			// check for line comment.
			if (!stringA && !lineComment && b == '/') {
				if (i + 1 < n && s.charAt(i + 1) == '/') {
					lineComment = true;
				}
			}

			// end line comment at new line
			if (!stringA && lineComment && b == newline) {
				lineComment = false;
			}

			if (lineComment || stringA) {
				continue;
			}

			if (b == ' ') {
				continue;
			}

			if (closingBrackets.indexOf(b) != -1) {
				level--;
			} else if (openingBrackets.indexOf(b) != -1) {
				level++;
			}

			// A bar opens one extra level and the next bar closes it, so commas between bars are
			// not counted at the top level.
			if (b == '|') {
				if (!stringEscape) {
					stringEscape = true;
					level++;
				} else {
					stringEscape = false;
					level--;
				}
			}

			// Only separators directly inside this bracket count: for "f(a,g(b,c))" the inner
			// comma is at level 2, giving commaCount 1 and arity 2.
			if (level == 1) {
				if (b == ',') {
					commaCount++;
				}
				// An arrow "->" at the top level lowers the arity by one, since callers use
				// commaCount - arrowCount + 1.
				if (b == '-') {
					if (i + 1 < n && s.charAt(i + 1) == '>') {
						arrowCount++;
					}
				}
			}

			if (!stringA && level == 0) {
				String m = "" + brack0 + b;
				if (matchingPairs.contains(m)) {
					mismatched = false;
				}
				if (onlyClosing) {
					commaCount--;
				}

				// Returns the index of the character that brings the level to zero, even when it
				// does not match; -1 means the text ended first.
				return i;
			}
		}
		return -1;
	}

	/**
	 * Letters, digits, Greek letter ranges and the apostrophe; "$" is not included, which lets the
	 * appended "$" end a trailing identifier.
	 */
	private boolean isIdentChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| (c >= '0' && c <= '9') || (c >= 'ΰ' && c <= 'ω')
				|| (c >= '\u0390' && c <= 'Ω') || c == '\'';
	}

	/**
	 * Lets an identifier run across spaces: a space counts as part of it when the next non-space
	 * character is an identifier character, so "my fun(" scans as one token.
	 */
	private boolean startsIdentAfterSpace(String s, int i, int n) {
		if (s.charAt(i) != ' ')
			return false;
		int j = i + 1;
		while (j < n && s.charAt(j) == ' ')
			j++;
		return j < n && isIdentChar(s.charAt(j));
	}

	/**
	 * Removes spaces and lowercases, so "My Fun" and "myfun" give the same key.
	 */
	private String normalizeName(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ' ')
				continue;
			b.append(Character.toLowerCase(c));
		}
		return b.toString();
	}

	/**
	 * Reads the foreground color from the character attributes at the caret; any component that is
	 * not a JTextPane reports false.
	 */
	private boolean hasPrimaryColor(JTextComponent jtp) {
		if (!(jtp instanceof JTextPane)) {
			return false;
		}
		JTextPane jtextp = (JTextPane) jtp;

		Color c = (Color) jtextp.getCharacterAttributes().getAttribute(
				StyleConstants.CharacterConstants.Foreground);

		if (c != null && c.equals(primaryColor)) {
			return true;
		}
		return false;
	}

	private boolean hasSecondaryColor(JTextComponent jtp) {
		if (!(jtp instanceof JTextPane)) {
			return false;
		}
		JTextPane jtextp = (JTextPane) jtp;

		Color c = (Color) jtextp.getCharacterAttributes().getAttribute(
				StyleConstants.CharacterConstants.Foreground);

		if (c != null && c.equals(secondaryColor)) {
			return true;
		}
		return false;
	}

	/**
	 * True when a ')', '=' or newline sits at or just before the caret; the caret is moved back
	 * one step to read the earlier character and then restored.
	 */
	private boolean isAdjacentToOperator(JTextComponent jtp) {

		if (!(jtp instanceof JTextPane)) {
			return false;
		}

		JTextPane jtextp = (JTextPane) jtp;

		int pos = jtextp.getCaretPosition();

		char b = ' ';
		char a = ' ';

		if (pos < jtextp.getText().length()) {
			b = jtextp.getText().charAt(jtextp.getCaretPosition());
		}

		if (pos > 0) {
			jtextp.setCaretPosition(pos - 1);
			a = jtextp.getText().charAt(jtextp.getCaretPosition());
			jtextp.setCaretPosition(pos);
		}

		return b == ')' || b == '=' || b == newline || a == ')'
				|| a == '=' || a == newline;
	}

	// Tests if the caret is at a color boundary, where some letters/words
	// are highlighted with the primary color and one next to it is unhighlighted
	private boolean isAtColorBoundary(JTextComponent jtp) {

		if (!(jtp instanceof JTextPane)) {
			return false;
		}

		JTextPane jtextp = (JTextPane) jtp;

		int pos = jtextp.getCaretPosition();

		// aR reflects the character at the caret and bR the one before it; each stays false when
		// the caret is at that end of the text.
		boolean aR = false;
		boolean bR = false;
		char b = ' ';
		char a = ' ';

		if (pos < jtextp.getText().length()) {
			aR = hasPrimaryColor(jtextp);
			b = jtextp.getText().charAt(jtextp.getCaretPosition());
		}

		if (pos > 0) {
			jtextp.setCaretPosition(pos - 1);
			bR = hasPrimaryColor(jtextp);
			a = jtextp.getText().charAt(jtextp.getCaretPosition());
			jtextp.setCaretPosition(pos);
		}

		// A quote on the primary-colored side is not treated as a boundary.
		if (aR && !bR && b != quote) {
			return true;
		}
		if (bR && !aR && a != quote) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the live map, which the next parse clears and refills.
	 */
	public HashMap<String, String> getDefinitions() {
		return definitions;
	}

	/**
	 * Scans the text skipping strings and // comments, gathers identifiers and hands each one with
	 * its terminating character to recordDefinition; a null component leaves both maps empty.
	 */
	public void parseDefinitions(JTextComponent jtp) {
		definitions.clear();
		documentation.clear();

		if (jtp == null) {
			return;
		}

		String s = jtp.getText();
		int n = s.length();

		boolean stringA = false;
		boolean lineComment = false;

		boolean identChar = false;

		String ident = "";
		char pre = ' ';
		char prepre = ' ';

		for (int i = 0; i < n; i++) {

			char b = s.charAt(i);

			// Quotes inside a comment are ignored, and inside a string a "//" does not start a
			// comment.
			if (!lineComment && b == quote) {
				stringA = !stringA;
			}

			// check for line comment.
			if (!stringA && !lineComment && b == '/') {
				if (i + 1 < n && s.charAt(i + 1) == '/') {
					lineComment = true;
				}
			}

			// end line comment at new line
			if (!stringA && lineComment && b == newline) {
				lineComment = false;
			}

			if (lineComment || stringA) {
				continue;
			}

			// Ident
			if (isIdentChar(b)
					|| startsIdentAfterSpace(s, i, n)) {

				if (!identChar) {
					identChar = true;
				}
				ident += b;

			} else {

				if (identChar) {
					identChar = false;
					// b is the first character after the identifier; only '(' can lead to a
					// definition.
					recordDefinition(s, ident, i, pre, b);
					pre = b;

					ident = "";
				} else {

					pre = b;
				}

			}

		}
	}

	/**
	 * Records ident as a definition when it is followed by a bracketed list and then ":=" or "::";
	 * for "Add(a,b) := a+b" the key is "add.2" mapped to "Add".
	 */
	private void recordDefinition(String s, String ident, int bp, char pre,
			char b) {
		int end;
		String oIdent = ident;
		ident = normalizeName(ident);

		if (b == '(') {

			// Also sets commaCount and arrowCount, which the key below depends on.
			end = findClosingBracket(bp, '(', s);

		} else {
			return;
		}

		ident += "." + (commaCount - arrowCount + 1);

		int n = s.length();
		// Collects the next two non-space characters after the closing bracket to test for the
		// definition operator.
		String get = "";
		int i = end + 1;
		while (i < n && get.length() < 2) {
			b = s.charAt(i);
			if (b != ' ') {
				get += b;
			}
			i++;
		}
		if (get.equals(":=") || get.equals("::")) {
			definitions.put(ident, oIdent);

			// Find possible doccomment.
			int p = bp - oIdent.length();
			String d = extractDocComment(s, p);
			if (d != null && !d.isEmpty()) {
				documentation.put(ident, d);
			}
		}

	}

	private String extractDocComment(String s, int p) {
		p--;
		while (p >= 0 && isBlankChar(s.charAt(p))) {
			p--;
		}

		if (p < 1 || s.charAt(p) != '/' || s.charAt(p - 1) != '*') {
			// No doc-comment here
			return "";
		}

		p--;

		int st = s.lastIndexOf("/*", p);

		// no /** found
		if (st == -1 || !s.startsWith("/**", st) || st + 3 > p) {
			return "";
		}

		String dc = s.substring(st + 3, p);

		StringBuilder b = new StringBuilder();
		for (String l : dc.split("\\r?\\n")) {
			l = l.trim();
			if (l.startsWith("*")) {
				l = l.substring(1).trim();
			}

			if (l.isEmpty()) {
				continue;
			}

			if (b.length() > 0) {
				b.append('\n');
			}
			b.append(l);
		}
		return b.toString().trim();
	}

	/**
	 * Counts both Java whitespace and Unicode space characters, such as non-breaking spaces.
	 */
	private static boolean isBlankChar(char c) {
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}

	/**
	 * Restyles the identifier at the caret position (if possible).
	 * 
	 */
	@Override
	public void highlightAtCaret() {
		// Styling moves the caret, so remember caret and selection
		int pos = this.jtext.getCaretPosition();
		int s1 = this.jtext.getSelectionStart();
		int e1 = this.jtext.getSelectionEnd();

		// The appended "$" is not an identifier character, so it ends an identifier that reaches
		// the end of the text.
		String s = this.jtext.getText() + "$"; // Plus the "$"
		int n = s.length();

		// Crossing a primary-colored edge can affect more than one token, so the whole text is
		// restyled.
		if (isAtColorBoundary(this.jtext)) {
			highlightAll();
			setCaretAndSelection(pos, s1, e1);
			return;
		}
		// Inside text already in the primary or secondary color nothing is restyled.
		if (hasPrimaryColor(this.jtext) || hasSecondaryColor(this.jtext)) {
			setCaretAndSelection(pos, s1, e1);
			return;
		}

		boolean identChar = false;

		int start = 0;
		String ident = "";

		int posS = pos;

		// Moves posS back to the first character of the identifier touching the caret.
		while (posS > 0) {
			if (!isIdentChar(s.charAt(posS - 1)))
				break;
			posS--;
		}

		char b = ' ';
		char pre = ' ';
		char prepre = ' ';
		char post = ' ';

		if (posS == 0) {

		} else {
			pre = s.charAt(posS - 1);
		}

		if (!(posS > 1)) {

		} else {
			prepre = s.charAt(posS - 2);
		}

		if (!(posS < (n - 1))) {

		} else {
			post = s.charAt(posS + 1);
		}

		boolean succ = true;

		// Walks forward from posS through the identifier; the first non-identifier character, at
		// worst the "$", resets that range to default and restyles it, then the loop stops.
		for (int i = posS; i < n; i++) {

			if (!succ) {
				break;
			}

			b = s.charAt(i);

			// Ident
			if (isIdentChar(b)) {

				if (!identChar || i == 0) {
					start = i;
					identChar = true;
				}
				ident += b;

				if (i == n) {
					applyStyle(start, i, CindyScriptHighlighter.defaultStyle, false);
					highlightToken(ident, start, i, pre, prepre, post);
					ident = "";

					succ = false;
				}

			} else {
				if (identChar) {
					applyStyle(start, i, CindyScriptHighlighter.defaultStyle, false);
					highlightToken(ident, start, i, pre, prepre, b);
				}
				succ = false;
			}
		}

		// Restores the caret and selection that applyStyle moved.
		this.jtext.setCaretPosition(pos);
		this.jtext.setSelectionStart(s1);
		this.jtext.setSelectionEnd(e1);

	}

	@Override
	public void highlightAll() {
		// Styling moves the caret, so remember caret and selection
		int pos = this.jtext.getCaretPosition();
		int s1 = this.jtext.getSelectionStart();
		int e1 = this.jtext.getSelectionEnd();

		String s = this.jtext.getText() + "$"; // Plus the "$"
		int n = s.length();

		// Refreshes definitions first, so highlightToken sees the functions defined in the current
		// text.
		parseDefinitions(this.jtext);

		// reset=true replaces all existing attributes, removing old highlighting before restyling.
		applyStyle(0, this.jtext.getDocument().getLength(), CindyScriptHighlighter.defaultStyle, true);

		boolean stringA = false;
		boolean lineComment = false;

		boolean identChar = false;

		int start = 0;
		String ident = "";

		char pre = ' ';
		char prepre = ' ';

		for (int i = 0; i < n; i++) {

			char b = s.charAt(i);

			if (!lineComment && b == quote) {
				stringA = !stringA;

				if (stringA) {
					start = i;
				} else {
					// The string style covers both quotes, from the opening index through i.
					applyStyle(start, i + 1, stringStyle, false);
				}
			}

			// check for line comment.
			if (!stringA && !lineComment && b == '/') {
				// The trailing "$" ensures a character exists after any '/' from the text.
				if (i < n && s.charAt(i + 1) == '/') {
					lineComment = true;
					start = i;
				}
			}

			// end line comment at new line
			if (!stringA && lineComment && b == newline) {
				lineComment = false;

				// The comment style covers the slashes through the newline.
				applyStyle(start, i + 1, commentStyle, false);
			}

			if (lineComment || stringA) {
				continue;
			}

			// Ident
			if (isIdentChar(b)
					|| startsIdentAfterSpace(s, i, n)) {

				if (!identChar) {
					start = i;
					identChar = true;
				}
				ident += b;

			} else {

				if (identChar) {
					identChar = false;

					highlightToken(ident, start, i, pre, prepre, b);
					// pre and prepre hold the last two non-identifier characters; for "a.b" the
					// token "b" gets pre '.', and for "1..5" the token "5" gets pre and prepre
					// '.', which highlightToken leaves unstyled.
					prepre = pre;
					pre = b;

					ident = "";
				} else {

					prepre = pre;
					pre = b;

				}

			}

		}

		if (lineComment) {
			// An unterminated comment runs to n - 1, the text length without the "$".
			applyStyle(start, n - 1, commentStyle, false);
		}

		this.jtext.setCaretPosition(pos);
		this.jtext.setSelectionStart(s1);
		this.jtext.setSelectionEnd(e1);

	}

	private void setCaretAndSelection(int pos, int s1, int e1) {
		jtext.setCaretPosition(pos);
		jtext.setSelectionStart(s1);
		jtext.setSelectionEnd(e1);
	}

	/**
	 * Styles one identifier from start to i, where b is the character after it, pre the one before
	 * it and prepre the one before that. A name followed by '(' is keyed by name and argument
	 * count and checked in this order: defined here and built in, defined here, built in, then the
	 * compiler's function table; a name after a single dot is styled as a known or unknown
	 * property.
	 */
	private void highlightToken(String ident, int start, int i, char pre,
			char prepre, char b) {

		String get = normalizeName(ident);
		String lget = ident.toLowerCase();

		String identF = "";
		if (b == '(') {

			// Run only for its effect on commaCount and arrowCount; i is the index of the '('.
			findClosingBracket(i, '(', this.jtext.getText());

			identF = CindyScriptCompiler.functionKey(get, commaCount - arrowCount + 1);
			
			// Functions with variable arguments are keyed with count 0 whatever the call passes.
			if(CindyScriptCompiler.varargFunctions.get(get) != null){
				identF = CindyScriptCompiler.functionKey(get,0);
			}
			
		}

		if (b == '(') {

			if (definitions.get(identF) != null && CindyScriptCompiler.builtins.get(identF) != null) {
				applyStyle(start, i, definedBuiltinStyle, false);
				return;
			} else if (definitions.get(identF) != null) {
				applyStyle(start, i, userFunctionStyle, false);
				return;
			} else if (CindyScriptCompiler.builtins.get(identF) != null) {
				applyStyle(start, i, builtinStyle, false);
				return;
			} else if(compiler != null && compiler instanceof CindyScriptCompiler){
				CindyScriptCompiler sc = (CindyScriptCompiler)compiler;
				FunctionTable ft = sc.functionTable;
				if(ft!= null){
					FunctionDefinition fd = ft.lookup(identF);
					if(fd != null){
						// A table entry without a real body is styled as unknown.
						if(fd.body != null && fd.body != de.telnetec.math.UndefinedValue.INSTANCE){
							applyStyle(start, i, userFunctionStyle, false);
						}else{
							applyStyle(start, i, unknownFunctionStyle, false);
						}
						return;
					}else{
						applyStyle(start, i, unknownFunctionStyle, false);							
					}
				}else{
					applyStyle(start, i, unknownFunctionStyle, false);	
				}

			}else{
				System.out.println("Internal problem in CindyScriptHighlighter");
				applyStyle(start, i, unknownFunctionStyle, false);	
			}
		}

		// A single dot marks a property; two dots in a row are skipped.
		if (pre == '.' && prepre != '.') {
			
			// Text made only of numericChars, such as the digits after a decimal point, gets no
			// property style.
			if(isNumericText(lget)){
				return;
			}
			
			if (propertyNames.contains(lget)) {
				applyStyle(start, i, propertyStyle, false);
			} else {
				applyStyle(start, i, unknownPropertyStyle, false);
			}
		}

	}

	/**
	 * Styles by selecting from..to and setting the character attributes of that selection, which
	 * moves the caret; reset=true replaces rather than merges, and components other than JTextPane
	 * are left unstyled.
	 */
	private void applyStyle(int from, int to, Style s,
			boolean reset) {

		if (!(jtext instanceof JTextPane)) {
			return;
		}

		JTextPane jtextp = (JTextPane) jtext;

		jtextp.setCaretPosition(from);
		jtextp.moveCaretPosition(to);
		jtextp.setCharacterAttributes(s, reset);

	}

	/**
	 * 
	 * @return a map of all functions of the compiler's function table
	 */
	public Map<String, FunctionDefinition> getFunctions() {
		// Requires compiler to be a CindyScriptCompiler, or the cast throws.
		return ((CindyScriptCompiler) compiler).functionTable
				.getAll();
	}

	/**
	 * Rebuilds definitions and documentation without restyling any text.
	 */
	public void reparse() {
		parseDefinitions(jtext);
	}

	/**
	 * Returns the live map, keyed like getDefinitions.
	 */
	public HashMap<String, String> getDocumentation() {
		return documentation;
	}

}
