/*
 * Runs a background thread that, once a settable delay runs out, calls the subclass's
 * textHighlight on the Swing event thread, and also matches brackets at the caret of a JTextPane.
 * setTimeToHighlight restarts the countdown, and run polls it every 100 ms under the object's
 * lock, firing once per setting. parenHighlight finds the partner of a bracket next to the caret
 * with findRightMatch or findLeftMatch, which also leave the mismatch flag and comma count behind.
 * It then colours both characters by briefly selecting them and restores the caret and selection
 * afterwards. The styles are static, so a later createStyles call replaces the ones every other
 * user sees.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.CindyScriptHighlighter;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Syntax highlighting for script text.
 * This is implemented as an extra thread that takes control a configurable amount
 * of time after the highlight delay was last set.
 */

public abstract class SyntaxHighlighter implements Runnable
{
	
    // control
	public volatile boolean running = true;

    // reference for other classes (to reuse styles)
    public static Style styleParenBack = null;
    public static Style styleAlarmBack = null;
    public static Style styleErrorBack = null;
    public static Style styleWhiteBack = null;
    public static Style stylePlain = null;
    public static Style styleString = null;
    public static Style stylePredefinedFuncts = null;
    public static Style styleDotKeys = null;
    public static Style styleOwnFuncts = null;
    public static Style styleOverriddenFuncts = null;
    public static Style styleUndefinedFuncts = null;
    public static Style styleUndefinedDotKeys = null;
    public static Style styleComment = null;
    
    protected ScriptCompiler scriptCompiler;
    protected JTextPane text;
    
    /**
     * Foreground colours that createStyles gives to strings and comments.
     */
    protected static Color coltext = Color.green.darker();
    protected static Color colcomment = new Color (120, 120, 120);
    
    /**
     * open and close list brackets at matching indexes. pairs holds each opening bracket directly
     * followed by its closing one, so a two-character lookup tells whether a found partner is the
     * right kind. Editing open or close without pairs makes every partner look mismatched.
     */
    public static String open = "([{";          // defaults
    public static String close = ")]}";         // defaults
    public static String pairs = "()[]{}";      // defaults
    public static char nl = '\n';
    public static char tab = '\t';
    public static char bl = ' ';
    
    /**
     * Set to true at the start of each search and cleared only when the partner forms a pair;
     * parenHighlight reads it right after the search to choose the background.
     */
    protected boolean unmatched = true;    // for parenthesis highlighting
    public static String digits = "0123456789";
    
    /**
     * kommas counts commas found by the last search at the bracket's own nesting level; modifs
     * counts "->" at that level.
     */
    protected int kommas;
    protected int modifs = 0;
    
    
    /**
     * CTOR: Create a text highlighter background thread 
     */
    protected SyntaxHighlighter (JTextPane text) 
    {
        // The thread is created first but started only after text and styles are set, so its first
        // tick already sees them.
        Thread highlighThread = new Thread(this);
        this.text = text;
        createStyles(text);
        // timeToHighlight starts at 0 and done at false, so the first tick, about 100 ms after
        // start, already fires one highlight.
        highlighThread.start();
    }

    public void setScriptCompiler(ScriptCompiler scriptCompiler)
    {
        this.scriptCompiler = scriptCompiler;
    }
    
    /**
     * Set the time delay for highlighting. Time is measured in millis.
     */
    
    private int timeToHighlight;
    private boolean done;

    public void setTimeToHighlight(int millisUntilHighlight)
    {
        // Locked so that run's decrement-and-test cannot interleave with a reset; clearing done
        // re-arms exactly one highlight.
        synchronized (this)
        {
            timeToHighlight = millisUntilHighlight;
            done = false;
        }
    }
    
    /**
     * Loop in the background thread. Poll in 100 millisecond intervals. Global handler for the highlighting process
     */
    public void run()
    {
        // Wrapped in a Runnable so that textHighlight runs on the event thread, where Swing
        // components may be touched.
        Runnable doHighlight = new Runnable()
        {
            public void run()
            {
                textHighlight();
            }
        };
        try
        {
            while (running)
            {
                Thread.sleep(100);
                boolean due;
                synchronized (this)
                {
                    // Example: after setTimeToHighlight(300) the counter goes 200, 100, 0, -100,
                    // so the highlight fires on the fourth tick, about 400 ms later. Another call
                    // inside that window pushes it back.
                    timeToHighlight -= 100;
                    due = !done && timeToHighlight < 0;
                    // done stays true while the counter keeps sinking below zero, so one setting
                    // yields only one highlight.
                    if (due)
                        done = true;
                }
                // invokeAndWait is called outside the lock. The event thread can therefore still
                // call setTimeToHighlight while this thread waits for it, instead of both blocking
                // on each other.
                if (due)
                {
                    try
                    {
                        SwingUtilities.invokeAndWait(doHighlight);
                    }
                    catch (InvocationTargetException e)
                    {
                        // A failure inside textHighlight is only printed, together with its cause,
                        // and polling goes on.
                        System.err.println(e);
                        e.printStackTrace(System.err);
                        System.err.println("caused by");
                        System.err.println(e.getTargetException());
                        e.getTargetException().printStackTrace(System.err);
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
            // fine -- Exception to end hook etc by interrupting
        }
    }
    
    /**
     *  Only here for template pattern. Do what should happen once
     *  the highlight delay has passed. */
    protected abstract void textHighlight();
    
    /**
     * Highlight matching parenthesis. To be called when caret moves.
     */
    
    private boolean marked;
    
    public void parenHighlight ()
    {
        if (text == null)
            return;
        
        // Caret and selection are saved now because markChar and removeBackcolors move the caret
        // to select text.
        int cr = text.getCaretPosition();
        int selSt = text.getSelectionStart();
        int selEnd = text.getSelectionEnd();
        
        // Get cursor position and text.
        
        String t = text.getText();
        int r = t.length();
        // A caret past the end of the text dumps a stack trace and leaves the marks as they were.
        if (cr > r)
        {
            Thread.dumpStack();
            // something wrong....
            return;
        }
        // '*' is in neither open nor close, so a caret at either end of the text never matches on
        // that side.
        char cleft = '*';
        char cright = '*';
        
        if (cr > 0)         // drop if at left end
            cleft = t.charAt(cr-1);
        
        if (cr < r)  // drop if at right end (=r)
        cright = t.charAt(cr);
        
        // Delete old coloring
        
        if (marked)
        {
            // Old marks are cleared by resetting the whole document to white; marked skips this
            // when nothing was coloured.
            removeBackcolors();
            marked = false;
        }
        
        // open parens....
        
        if ( open.indexOf(cright) != -1) 
        {
            // The character right of the caret is an opening bracket, so the search runs forward
            // from the caret.
            marked = true;
            int right = findRightMatch(cr, cright, t);
            // unmatched is read only after findRightMatch has set it. A missing partner or a wrong
            // kind, as in "(]", gets the alarm colour, and a partner that exists is still marked.
            Style style = (unmatched) ? styleAlarmBack : styleParenBack;
            markChar(cr, style);
            if (right != -1)
                markChar(right, style);
        }
        
        // close parens...
        
        if ( close.indexOf(cleft) != -1) 
        {
            // The character left of the caret is a closing bracket at cr-1. When the caret sits
            // between ")" and "(", both branches run, each with its own search result.
            marked = true;
            int left = findLeftMatch(cr-1, cleft, t);
            Style style = (unmatched) ? styleAlarmBack : styleParenBack;
            markChar(cr-1, style);
            if (left != -1)
                markChar(left, style);
        }
        
        // Restore user selection and caret position!
        
        text.setCaretPosition(cr);
        // Selection is put back because markChar left the caret collapsed.
        text.setSelectionStart(selSt);
        text.setSelectionEnd(selEnd);
    }
    
    
    /**
     * Create styles. The styles are static and can also be used by other components.
     */
    
    public static void createStyles(JTextPane text)
    {
        
        // The cast holds because a JTextPane only accepts a StyledDocument. The styles are added
        // to this pane's document with no parent style.
        StyledDocument doc = (StyledDocument) text.getDocument();
        
        // The background styles set nothing but a background, so merging them leaves the text
        // colour alone.
        styleParenBack = doc.addStyle("parenBack", null);
        StyleConstants.setBackground(CindyScriptHighlighter.styleParenBack, new Color (180, 200, 255));
        
        styleAlarmBack = doc.addStyle("alarmBack", null);
        StyleConstants.setBackground(CindyScriptHighlighter.styleAlarmBack, new Color (255, 200, 200));
        
        styleWhiteBack = doc.addStyle("whiteBack", null);
        StyleConstants.setBackground(CindyScriptHighlighter.styleWhiteBack, new Color(255,255,255));
        
        // The foreground styles set only bold and colour, so the background marks survive
        // textHighlight.
        stylePlain = doc.addStyle("plain", null);
        StyleConstants.setBold(CindyScriptHighlighter.stylePlain, false);
        StyleConstants.setForeground(CindyScriptHighlighter.stylePlain, Color.black);
        
        styleString = doc.addStyle("col1", null);
        StyleConstants.setBold(CindyScriptHighlighter.styleString, true);
        StyleConstants.setForeground(CindyScriptHighlighter.styleString, coltext);
        
        stylePredefinedFuncts = doc.addStyle("col2", null);
        StyleConstants.setBold(CindyScriptHighlighter.stylePredefinedFuncts, true);
        StyleConstants.setForeground(CindyScriptHighlighter.stylePredefinedFuncts, Color.blue.darker());
        
        styleDotKeys = doc.addStyle("col3", null);
        StyleConstants.setBold(CindyScriptHighlighter.styleDotKeys, false);
        StyleConstants.setForeground(CindyScriptHighlighter.styleDotKeys, Color.blue.darker());
        
        styleOwnFuncts = doc.addStyle("col4", null);
        StyleConstants.setBold(CindyScriptHighlighter.styleOwnFuncts, true);
        StyleConstants.setForeground(CindyScriptHighlighter.styleOwnFuncts, new Color(0x66,0x0e,0x7a));
        
        styleOverriddenFuncts = doc.addStyle("col4", null);
        StyleConstants.setBold(CindyScriptHighlighter.styleOverriddenFuncts, true);
        StyleConstants.setForeground(CindyScriptHighlighter.styleOverriddenFuncts, new Color(0,120,120));
        
        styleUndefinedFuncts = doc.addStyle("col5", null);
        StyleConstants.setBold(CindyScriptHighlighter.styleUndefinedFuncts, false);
        StyleConstants.setForeground(CindyScriptHighlighter.styleUndefinedFuncts, new Color(255,0,0));
        
        styleUndefinedDotKeys = doc.addStyle("col6", null);
        StyleConstants.setBold(CindyScriptHighlighter.styleUndefinedDotKeys, false);
        StyleConstants.setForeground(CindyScriptHighlighter.styleUndefinedDotKeys, new Color(255,0,0));
        
        styleComment = doc.addStyle("col7", null);
        StyleConstants.setBold(CindyScriptHighlighter.styleComment, false);
        StyleConstants.setForeground(CindyScriptHighlighter.styleComment, colcomment);
    }
    
    /**
     * Colorize the text locally.
     */
    public abstract void textHighlightLocal();
    
    /**
     * Highlight (i,e) color the char at a given pos.
     */
    
    private void markChar(int i, Style style)
    {
        // Save old caret position, select the char, color it, set it back...
        
        int cr = text.getCaretPosition();
        // Selects exactly the one character [i, i+1). With replace set to false, the style's
        // attributes are merged into what the character already has.
        text.setCaretPosition(i);
        text.moveCaretPosition(i+1);
        text.setCharacterAttributes(style, false);
        
        // restore cursor position
        
        text.setCaretPosition(cr);
    } 
    
    /**
     * Reset textarea background to plain white for the whole Document.
     */
    
    private void removeBackcolors()
    {
        // Kill all color for document, set to nothing.
        // 0: Get current position.
        
        int cr = text.getCaretPosition();
        // Selects the whole text so that a single call whitens every background.
        text.setCaretPosition(0);
        text.moveCaretPosition(text.getText().length());
        
        // set to white	for a start. 
        
        text.setCharacterAttributes(styleWhiteBack, false);
        
        // 3: Reset position
        text.setCaretPosition(cr);
        
    }
    
    /**
     * Find matching left parenthesis
     */
    
    private int findLeftMatch(int cr, char cleft, String t) 
    {
        // The count starts at 1 for the closing bracket at cr and walks left: a closing bracket
        // adds one and an opening bracket takes one away. The first position where the count
        // reaches 0 is the partner. Example: in "g(a,(b))" with cr=7, index 6 gives 2, index 4
        // gives 1, the comma at 3 makes kommas 1, and index 1 gives 0, so the pair "()" is matched
        // and 1 is returned.
        unmatched = true;
        kommas = 0;
        boolean literalmode = false;
        int bracount = 1;
        int len = t.length();
        for (int i = cr - 1; i >= 0; i--) 
        {
            char c = t.charAt(i);
            // Characters between two literal delimiters are skipped for counting, so brackets
            // inside a string literal never match.
            if (c == CindyScriptHighlighter.literal)
                literalmode = !literalmode;
            if (!literalmode)
            {
                if (close.indexOf(c) != -1)
                    bracount++;
                else if (open.indexOf(c) != -1)
                    bracount--;
                if (bracount == 1 && c == ',')
                    kommas++;
                // A '-' directly followed by '>' at the bracket's own level counts as one "->".
                if (bracount == 1 && c == '-' && i < len && t.charAt(i+1) == '>')
                    modifs++;

                if (bracount == 0) 
                {
                    // The pair is built as opening then closing, the order used in pairs.
                    String pair = "" + c + "" + cleft;
                    if (pairs.indexOf(pair) != -1)
                        unmatched = false;
                    return i;
                }
            }
        }
        // Returns -1 when there is no partner; parenHighlight then marks only the bracket itself,
        // in alarm colour.
        return -1;
    }
    
    /**
     * This is the mirror of findLeftMatch, walking right and resetting modifs as well. Example:
     * "f(a,b)" with cr=1 passes the comma at level 1 (kommas 1) and returns 5 with the pair "()".
     */
    protected int findRightMatch(int cr, char cright, String t) 
    {
        unmatched = true;
        kommas = 0;
        modifs = 0;
        // noKontent stays true while only ')', blanks, tabs or newlines follow the bracket. kommas
        // then drops by one, so "()" yields -1 while "(a,b)" yields 1, which gives 0 and 2 after
        // adding one.
        boolean noKontent = true;
        boolean literalmode = false;
        int bracount = 1;
        int len = t.length();
        for (int i = cr + 1; i < len; i++) 
        {
            char c = t.charAt(i);
            if (c != ')' && c != nl && c != bl && c != tab)
                noKontent = false;
            if (c == CindyScriptHighlighter.literal)
                literalmode = !literalmode;
            if (!literalmode)
            {
                if (close.indexOf(c) != -1)
                    bracount--;
                else if (open.indexOf(c) != -1)
                    bracount++;
                if (bracount == 1 && c == ',')
                    kommas++;
                // i + 1 < len keeps the lookahead for '>' inside the text.
                if (bracount == 1 && c == '-' && i + 1 < len && t.charAt(i+1) == '>')
                    modifs++;

                if (!literalmode && bracount == 0) 
                {
                    String pair = "" + cright + "" + c;
                    
                    if (pairs.indexOf(pair) != -1)
                        unmatched = false;
                    if (noKontent)
                        kommas--;
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Stop the background thread.
     */
    
    public void shutdown()
    {
        // The thread ends at its next check of running, after finishing the current sleep and any
        // highlight that tick makes due.
        running = false;
    }
}
