/*
 * Marks the bracket next to the caret in a script editor pane, together with its partner, and runs
 * a delayed re-highlight on a background thread. The constructor starts a thread that ticks every
 * 100 ms. Once the countdown set by resetTimer runs out, that thread runs the subclass's
 * highlight() once on the Swing event thread through HighlightUpdater. highlightAtCaret clears
 * earlier bracket marks, looks at the characters left and right of the caret and calls the two
 * bracket scanners. The scanners also leave the matched flag and the comma and arrow counts in
 * fields for subclasses to read. The Style fields are static, so all instances share the styles
 * from the last initStyles call.
 */
package de.telnetec.api.scripting;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import de.telnetec.geometry.formula.SyntaxTokens;

/**
 * helps highlighting syntax of scripts 
 */
public abstract class BracketHighlighter implements Runnable {

	/**
	 * Checked once per 100 ms tick; setting it false ends the timer thread at its next check.
	 */
	public boolean enabled = true;

	protected JTextPane pane;
	protected ScriptEngine engine;

	public static Style parenStyle = null;

	public static Style alarmStyle = null;

	public static Style whiteStyle = null;
	
	public static Style plainStyle = null;

	public static Style keywordStyle = null;
	public static Style numberStyle = null;
	public static Style operatorStyle = null;
	
	public static Style keyword2Style = null;
	public static Style keyword3Style = null;

	public static Style errorStyle = null;
	public static Style errorStyle2 = null;
	
	public static Style dimStyle = null;

	protected static Color activeColor = Color.green.darker();

	protected static Color dimColor = new Color(120, 120, 120);

	public static String openBrackets   = "([{";
	public static String closeBrackets  = ")]}";
	/**
	 * Holds each fitting open-close pair as two adjacent characters, so a two-character string
	 * such as "(]" counts as fitting only if it occurs here.
	 */
	public static String bracketPairs   = "()[]{}";
	public static char   newlineChar    = '\n';	
	public static char   tabChar        = '\t';	
	public static char   spaceChar      = ' ';	
	// stays true until the searched bracket forms a fitting pair
	protected boolean matched = true;

	public static String digits = "0123456789";

	/**
	 * Set by both scanners; counts the commas directly inside the scanned pair, not those in
	 * nested brackets.
	 */
	protected int commaCount;
	/**
	 * Counts "->" directly inside the pair; only findClosingBracket resets it to zero, and the
	 * reverse scan adds to whatever value is already there.
	 */
	protected int arrowCount = 0;

	/**
	 * The thread is created first but started only after pane and styles are set, so its first
	 * tick sees them. Because timer starts at 0 and fired at false, the first tick already drops
	 * timer to -100 and runs highlight() once, about 100 ms after construction.
	 */
	protected BracketHighlighter(JTextPane pane) {

		// this thread will notfiy the highlighter to start
		Thread t = new Thread(this);
		
		this.pane = pane;
		initStyles(pane);
		t.start();

	}
	
	public final void setEngine(ScriptEngine engine) {
		this.engine = engine;
	}

	/**
	 * Rearms the one-shot countdown: highlight() runs on the first tick that takes timer below
	 * zero, so resetTimer(300) fires after about 400 ms (300, 200, 100, 0, -100). It is
	 * synchronized with the tick in run, so a reset cannot slip in between the decrement and the
	 * fired check.
	 */
	public final synchronized void resetTimer(int newtime) {
		timer = newtime;
		fired = false;
	}

	private int timer;
	private boolean fired;

	/**
	 * The countdown is updated under the lock, but invokeAndWait is called outside it, so
	 * resetTimer is not blocked while highlight() runs on the event thread. An exception from
	 * highlight() is printed along with its cause and the loop goes on; an interrupt ends the
	 * thread.
	 */
	public void run() {
		HighlightUpdater highlighter = new HighlightUpdater(this);

		try {
			while (enabled) {
				Thread.sleep(100);
				boolean due;
				synchronized (this) {
					timer -= 100;
					due = !fired && timer < 0;
					if (due) {
						fired = true;
					}
				}
				if (due) {
					try {
						SwingUtilities.invokeAndWait(highlighter);
					} catch (InvocationTargetException ex) {
						System.err.println(ex);
						ex.printStackTrace(System.err);
						System.err.println("caused by");
						System.err.println(ex.getTargetException());
						ex.getTargetException().printStackTrace(System.err);
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}

	protected abstract void highlight();

	/**
	 * Calls Swing text methods, so it must run where those are allowed, normally the event thread.
	 * A caret beyond the text length only dumps a stack trace and leaves the marks as they are.
	 */
	public final void highlightAtCaret() {
		if (pane == null) {
			return;
		}
		
		int cp = pane.getCaretPosition();
		int ss = pane.getSelectionStart();
		int se = pane.getSelectionEnd();
		
		// the caret may lie behind the end of the text
		String d = pane.getText();
		int dl = d.length();
		if (cp> dl) {
			Thread.dumpStack();
			return;
		}

		// '*' is not a bracket, so at the very start or end of the text that side is simply
		// skipped.
		char atl = '*';
		char atr = '*';
		if (cp> 0) {
			atl = d.charAt(cp-1);
		} 
		if (cp < dl) {
			atr = d.charAt(cp);
		}

		// Earlier marks are wiped by applying whiteStyle to the whole text before the new ones are
		// set.
		if (highlighted) {
			clearParenHighlighting();
		}
		
		{
			// An opening bracket right of the caret is matched forward and a closing bracket left
			// of it backward; both apply at once with the caret between ')' and '('.
			int p = atr;
			if (openBrackets.indexOf(p) != -1) {
				highlighted = true;
				
				int p2 = findClosingBracket(cp, (char) p, d);

				// matched ends false for a fitting pair, which gives parenStyle; a wrong-kind or
				// missing partner keeps it true and gives alarmStyle. Example: in "(a]" with the
				// caret at 0, the scan stops at ']' at index 2, "(]" is not in bracketPairs, so
				// both brackets get alarmStyle; with no partner only the bracket at the caret is
				// marked.
				Style s = matched ? alarmStyle : parenStyle;
				applyStyle(cp, s);
				if (p2 != -1) {
					applyStyle(p2, s);
				}
				
			}
		}
		{
			int p = atl;
			if (closeBrackets.indexOf(p) != -1) {
				highlighted = true;
			
				int p2 = reverseFindOpeningBracket(cp - 1, (char) p, d);
				
				Style s = matched ? alarmStyle : parenStyle;
				applyStyle(cp - 1, s);
				if (p2 != -1) {
					applyStyle(p2, s);
				}

			}
		}

		// applyStyle moves the caret and selection, so the user's caret and selection are put back
		// here.
		pane.setCaretPosition(cp);
		pane.setSelectionStart(ss);
		pane.setSelectionEnd(se);
		
	}	

	/**
	 * Adds named styles to the pane's StyledDocument and stores them in the static fields; the
	 * bold, foreground and background attributes are set on the matching SyntaxTokens entries.
	 */
	public static void initStyles(JTextPane pane) {
		StyledDocument d = (StyledDocument) pane.getDocument();
		parenStyle = d.addStyle("parenBack", null);
		StyleConstants.setBackground(SyntaxTokens.PAREN, new Color(180, 200, 255));

		alarmStyle = d.addStyle("alarmBack", null);
		StyleConstants.setBackground(SyntaxTokens.ALARM, new Color(255, 200, 200));

		whiteStyle = d.addStyle("whiteBack", null);
		StyleConstants.setBackground(SyntaxTokens.WHITE, new Color(255, 255, 255));

		plainStyle = d.addStyle("plain", null);
		StyleConstants.setBold(SyntaxTokens.PLAIN, false);
		StyleConstants.setForeground(SyntaxTokens.PLAIN, Color.black);

		keywordStyle = d.addStyle("col1", null);
		StyleConstants.setBold(SyntaxTokens.KEYWORD, true);
		StyleConstants.setForeground(SyntaxTokens.KEYWORD, activeColor);

		numberStyle = d.addStyle("col2", null);
		StyleConstants.setBold(SyntaxTokens.NUMBER, true);
		StyleConstants.setForeground(SyntaxTokens.NUMBER, Color.blue.darker());

		operatorStyle = d.addStyle("col3", null);
		StyleConstants.setBold(SyntaxTokens.OPERATOR, false);
		StyleConstants.setForeground(SyntaxTokens.OPERATOR, Color.blue.darker());
		
		keyword2Style = d.addStyle("col4", null);
		StyleConstants.setBold(SyntaxTokens.KEYWORD2, true);
		StyleConstants.setForeground(SyntaxTokens.KEYWORD2, new Color(102,14,122));

		keyword3Style = d.addStyle("col4", null);
		StyleConstants.setBold(SyntaxTokens.KEYWORD3, true);
		StyleConstants.setForeground(SyntaxTokens.KEYWORD3, new Color(0,120,120));
		
		errorStyle = d.addStyle("col5", null);
		StyleConstants.setBold(SyntaxTokens.ERROR, false);
		StyleConstants.setForeground(SyntaxTokens.ERROR, new Color(255, 0, 0));

		errorStyle2 = d.addStyle("col6", null);
		StyleConstants.setBold(SyntaxTokens.ERROR2, false);
		StyleConstants.setForeground(SyntaxTokens.ERROR2, new Color(255, 0, 0));

		dimStyle = d.addStyle("col7", null);
		StyleConstants.setBold(SyntaxTokens.DIM, false);
		StyleConstants.setForeground(SyntaxTokens.DIM, dimColor);

	}
	
	public abstract void refresh();

	private boolean highlighted = false;

	/**
	 * setCharacterAttributes acts on the selection, so the whole text is selected first;
	 * replace=false merges the style's attributes into the existing ones instead of replacing
	 * them.
	 */
	private void clearParenHighlighting() {
		int cp = pane.getCaretPosition();
		pane.setCaretPosition(0);
		pane.moveCaretPosition(pane.getText().length());
		pane.setCharacterAttributes(whiteStyle, false);
		pane.setCaretPosition(cp);
		highlighted = false;
	}

	/**
	 * Selects the single character at pos, merges the style onto it and puts the caret back; the
	 * earlier selection is not restored here.
	 */
	private void applyStyle(int pos, Style style) {
		int cp = pane.getCaretPosition();
		
		pane.setCaretPosition(pos);
		pane.moveCaretPosition(pos + 1);
		
		pane.setCharacterAttributes(style, false);
		
		pane.setCaretPosition(cp);
	}


	/**
	 * Scans right from pos + 1 with a depth counter that starts at 1, skipping brackets between
	 * quote characters, and returns the index where depth reaches 0, or -1 if the text ends first.
	 * Any closing bracket lowers the depth whatever its kind, so a mismatch in kind shows up only
	 * through matched.
	 */
	protected int findClosingBracket(int pos, char me, String text) {
		int ret = -1;

		matched = true;
		commaCount = 0;
		arrowCount = 0;
		boolean clean = true;
		boolean inString = false;

		int open = 1;
		int l = text.length();
		
		for (int i = pos + 1; i < l; i++) {
			char ch = text.charAt(i);

			// clean survives only if nothing but ')' or whitespace comes before the partner, so
			// the decrement below applies only to an empty pair.
			if (ch == ')' || ch == newlineChar || ch == spaceChar || ch == tabChar) {
				// true as long as there have been only closing parens since
				// the cursor
			} else {
				clean = false;
			}

			if (ch == SyntaxTokens.QUOTE) {
				inString = !inString;
			}
			
			if (!inString) {

				if (closeBrackets.indexOf(ch) != -1) {
					open--;
				} else if (openBrackets.indexOf(ch) != -1) {
					open++;
				}

				// Depth is updated before these checks, so only commas and arrows directly inside
				// this pair count; for "(a,(b,c))" commaCount ends at 1.
				if (open == 1 && ch == ',') {
					commaCount++; // comma count is one less
									// = number of fields
				}

				// The bound check keeps a '-' at the very end of the text from reading past it.
				if (open == 1 && (ch == '-' && i + 1 < l && text.charAt(i+1) == '>')) {
					arrowCount++;
				}

				if (!inString && open == 0) {
					String brackets = "" + me + ch;

					if (bracketPairs.contains(brackets)) {
						matched = false;
					}

					if (clean) {
						// commaCount should not contain the brackets at the end
						// of
						// the function call
						// e.g. for f() this would contain -1,
						// for f(x) this would contain 0,
						// for f(x,y) this would contain 1
						// therefore the decrement here
						commaCount--;
					}

					ret = i;
					break;
				}
			}

		}
		return ret;
	}
	
	/**
	 * Mirrors findClosingBracket, scanning left from pos - 1; here opening brackets lower the
	 * depth. It resets matched and commaCount but not arrowCount, and makes no empty-pair
	 * adjustment.
	 */
	private int reverseFindOpeningBracket(int pos, char me, String text) {
		matched = true;
		commaCount = 0;
		boolean inString = false;

		int open = 1;
		int l = text.length();
		
		for (int i = pos - 1; i >= 0; i--) {
			char ch = text.charAt(i);

			if (ch == SyntaxTokens.QUOTE) {
				inString = !inString;
			}
			
			if (!inString) {

				if (closeBrackets.indexOf(ch) != -1) {
					open++;
				} else if (openBrackets.indexOf(ch) != -1) {
					open--;
				}

				if (open == 1 && ch == ',') {
					commaCount++; // comma count is one less
									// = number of fields
				}

				if (open == 1 && (ch == '-' && i<l && text.charAt(i+1) == '>')) {
					arrowCount++;
				}

				if (open == 0) {
					String brackets = "" + ch + me;

					if (bracketPairs.contains(brackets)) {
						matched = false;
					}

					return i;
				}
			}

		}
		return -1;
	}
	
}
