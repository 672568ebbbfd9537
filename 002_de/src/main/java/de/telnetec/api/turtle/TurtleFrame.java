/*
 * Shows a Swing window with an initializer text area and a script text area, turns the script into
 * an array of turtle commands, and marks script lines with colored highlights. getScript splits
 * the script on newlines, lowercases and trims each non-empty line, reads optional comma-separated
 * arguments in parentheses, and builds each command with the factory registered under its name in
 * cmdMap. When a line cannot be parsed, it paints that line red and returns null. setHighlightLine
 * paints the line being executed green. The green and red highlights never show together, because
 * setting one removes the other.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.UI;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.apache.log4j.Logger;

class TurtleFrame {
    private static final Logger cat = Logger.getLogger("de.telnetec.api.TurtleFrame");
    
    private JFrame frame = new JFrame("Turtle alg");

    private CTextArea script;
    private CTextArea init;
    
    /**
     * Indentation here is only visual, because getScript trims every line before looking it up.
     */
    private final static String DEFAULT_TEXT = 
        "flash\n" +
        "visit\n" +
        "doLoopOutEdges\n" +
        "  loopVertexFlash\n" +
        "  ifLoopVertexUnvisited\n" +
        "    loopvertexgo\n" +
        "  endif\n" +
        "endloop\n" +
        "goback\n";
    
    private Highlighter highlighter;
    
    private final static DefaultHighlighter.DefaultHighlightPainter HIGHLIGHTER_CURLINE = new DefaultHighlighter.DefaultHighlightPainter(
        new Color(0x16, 0xBA, 0x7A));
    
    private final static DefaultHighlighter.DefaultHighlightPainter HIGHLIGHTER_ERROR = new DefaultHighlighter.DefaultHighlightPainter(
        new Color(0xE6, 0x0F, 0x19));
    
    /**
     * Handles returned by addHighlight, kept so a later call can move the existing highlight with
     * changeHighlight instead of stacking new ones; null means that highlight is not shown.
     */
    private Object curLineHighlight;
    private Object errorHighlight;
    
    /**
     * Keys must be lowercase because getScript lowercases each line before lookup; "visit" and
     * "setcolor" share one factory.
     */
    private static HashMap cmdMap = new HashMap();
    
    static {
        cmdMap.put("doloopoutedges", TCDoLoopOutEdges.FACTORY);
        cmdMap.put("endif", TCEndIf.FACTORY);
        cmdMap.put("endloop", TCEndLoop.FACTORY);
        cmdMap.put("ifloopvertexunvisited", TCIfLoopVertexUnvisited.FACTORY);
        cmdMap.put("flash", TCFlashCurVertex.FACTORY);
        cmdMap.put("goback", TCGoBack.FACTORY);
        cmdMap.put("loopvertexflash", TCLoopVertexFlash.FACTORY);
        cmdMap.put("loopvertexgo", TCLoopVertexGo.FACTORY);
        cmdMap.put("setcolor", TCCurVertexSetColor.FACTORY);
        cmdMap.put("stop", TCStop.FACTORY);
        cmdMap.put("visit", TCCurVertexSetColor.FACTORY);
    }

    public TurtleFrame() {
        frame.getContentPane().setLayout(new EasyLayout());
        
        init = UI.createTextArea("", 5, 80);
        script = UI.createTextArea("", 20, 80);
        
        script.setText(DEFAULT_TEXT);
        
        // Only the script area gets highlights; the initializer text is never marked.
        highlighter = script.getHighlighter();
        
        frame.getContentPane().add(UI.createLabel("Initializer"), "cn");
        frame.getContentPane().add((Component) init, "cn");
        frame.getContentPane().add(UI.createLabel("Script"), "cn");
        frame.getContentPane().add((Component) script, "cn");
    }

    public void show() {
        frame.pack();
        frame.setVisible(true);
    }
    
    public void hide() {
        frame.setVisible(false);
    }

    public TurtleCommand[] getScript(TurtleState state, Graph g) {
        String program = script.getText();
        
        StringTokenizer tok = new StringTokenizer(program, "\n");
        
        // The array holds one slot per non-empty line and goes into the state before it is filled,
        // so the state reads the same array that the loop below fills in place.
        TurtleCommand[] commands = new TurtleCommand[tok.countTokens()];
        state.setCommands(commands);
        
        int i = 0;
        
        while (tok.hasMoreTokens()) {
            // Lowercasing applies to the whole line, so arguments are lowercased too; e.g.
            // "setColor(Red, 2)" becomes key "setcolor" with arguments "red" and " 2" (pieces are
            // not trimmed).
            String key = tok.nextToken().trim().toLowerCase();
            
            // Stays null for a line without parentheses, while "name()" yields an empty array, so
            // factories can receive either.
            String[] arguments = null;
            
            int parenIdx = key.indexOf('(');
            if (parenIdx != -1) {
                int closeParenIx = key.lastIndexOf(')');
                if (closeParenIx == -1) {
                    cat.warn("no closing parenthesis in " + key);
                    // i counts the commands built so far, which equals the failing token's index;
                    // textLine turns it into the text line to mark.
                    setHighlight(textLine(program, i), true);
                    return null;
                }
                
                // Anything after the last ')' is dropped.
                String args = key.substring(parenIdx+1, closeParenIx);
                StringTokenizer argTok = new StringTokenizer(args, ",");
                
                arguments = new String[argTok.countTokens()];
                int j = 0;
                while (argTok.hasMoreTokens()) {
                    arguments[j] = argTok.nextToken();
                    j++;
                }
                
                key = key.substring(0, parenIdx);
            }
            
            TCFactory factory = (TCFactory) cmdMap.get(key);
            if (factory == null) {
                cat.warn("unknown command " + key);
                setHighlight(textLine(program, i), true);
                return null;
            }
            
            // i only advances after a successful create, so commands[i] lines up with the i-th
            // non-empty line.
            commands[i++] = factory.create(state, g, arguments);
        }
        
        return commands;
    }

    /**
     * Maps the index of a non-empty line (as counted by StringTokenizer) to its text line index.
     */
    private static int textLine(String program, int tokenIdx) {
        // The -1 limit keeps trailing empty strings, so every text line is counted. E.g. "a\n\nb"
        // with token index 1 skips the empty line and returns 2. If the index runs past the last
        // non-empty line, the last line is returned.
        String[] lines = program.split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            if (lines[l].length() > 0 && tokenIdx-- == 0) return l;
        }
        return lines.length - 1;
    }

    public String getInit() {
        return init.getText();
    }
    
    public void setHighlightLine(int line) {
        // The caller passes a command index, which matches a token index because getScript builds
        // one command per non-empty line.
        setHighlight(textLine(script.getText(), line), false);
    }
    
    /**
     * highlight the given line, 0-based
     *
     */
    private void setHighlight(int line, boolean error) {
        String txt = script.getText();
        
        int start = 0;
        int end = 0;

        //find start and end of line
        int curLine = 0, curChar = 0;
        for (; curChar < txt.length(); curChar++) {
            if (txt.charAt(curChar) == '\n') {
                if (++curLine == line) start = curChar + 1;
                else if (curLine == line+1) {
                    end = curChar;
                    break;
                }
            }
        }
        
        if (curChar == txt.length() && curLine == line) end = txt.length();
        
        cat.debug("line. " + line + "; start: " + start + "; end: " + end);

        //highlight line
        try {
            // An error clears the current-line mark and the reverse, so at most one color is
            // visible.
            if (error) {
                if (curLineHighlight != null) {
                    highlighter.removeHighlight(curLineHighlight);
                    curLineHighlight = null;
                }
                if (errorHighlight == null) {
                    errorHighlight = highlighter.addHighlight(start, end, HIGHLIGHTER_ERROR);
                } else {
                    highlighter.changeHighlight(errorHighlight, start, end);
                }
            } else {
                if (errorHighlight != null) {
                    highlighter.removeHighlight(errorHighlight);
                    errorHighlight = null;
                }
                if (curLineHighlight == null) {
                    curLineHighlight = highlighter.addHighlight(start, end, HIGHLIGHTER_CURLINE);
                } else {
                    highlighter.changeHighlight(curLineHighlight, start, end);
                }
            }
            
            script.repaint();
        } catch (BadLocationException e) {
            cat.error("", e);
        }
    }
}
