/*
 * Shows the editor window for a turtle script and turns its text into commands. parseScript reads
 * one command per line and looks up its lowercased name in a static factory table. Any
 * parenthesized, comma-separated arguments go to the factory. Parse errors and the running line
 * are shown by highlighting one line, with at most one error and one executing highlight at a
 * time.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.HighlightableText;
import de.telnetec.toolkit.ToolWindow;

import java.awt.Color;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

class TurtleFrame {
  private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.api.TurtleFrame");

  private ToolWindow toolWindow = GuiFactory.createToolWindow("Turtle alg");
  private HighlightableText scriptEditor;
  private HighlightableText initializerEditor;
  private Highlighter highlighter;
  /**
   * Green marks the line about to run, and red marks the line that failed to parse.
   */
  private static final DefaultHighlighter.DefaultHighlightPainter executingPainter = 
      new DefaultHighlighter.DefaultHighlightPainter(new Color(22, 186, 122));
  private static final DefaultHighlighter.DefaultHighlightPainter errorPainter = 
      new DefaultHighlighter.DefaultHighlightPainter(new Color(230, 15, 25));
  /**
   * Tags returned by the highlighter are kept so that later calls move the existing highlight
   * instead of adding another.
   */
  private Object executingHighlight;
  private Object errorHighlight;

  /**
   * Maps lowercase command names to factories; visit and setcolor share a factory, so visit is
   * setcolor with its default arguments.
   */
  private static HashMap commandTable = new HashMap();

  static {
    commandTable.put("doloopoutedges", DoLoopOutEdgesCommand.factory);
    commandTable.put("endif", EndIfCommand.factory);
    commandTable.put("endloop", EndLoopCommand.factory);
    commandTable.put("ifloopvertexunvisited", IfLoopVertexUnvisitedCommand.factory);
    commandTable.put("flash", FlashCommand.factory);
    commandTable.put("goback", GoBackCommand.factory);
    commandTable.put("loopvertexflash", LoopVertexFlashCommand.factory);
    commandTable.put("loopvertexgo", LoopVertexGoCommand.factory);
    commandTable.put("setcolor", SetColorCommand.factory);
    commandTable.put("stop", StopCommand.factory);
    commandTable.put("visit", SetColorCommand.factory);
  }

  public TurtleFrame() {
    toolWindow.setLayout2(new EasyLayout());

    initializerEditor = GuiFactory.createTextArea("", 5, 80, 0);
    scriptEditor = GuiFactory.createTextArea("", 20, 80, 0);
    // The default script is a depth-first walk. It colors each vertex, flashes each of its edges,
    // steps into neighbors that are not yet red, and uses goback to back up.
    scriptEditor
        .setText("flash\nvisit\ndoLoopOutEdges\n  loopVertexFlash\n  ifLoopVertexUnvisited\n    loopvertexgo\n  endif\nendloop\ngoback\n");
    highlighter = scriptEditor.getHighlighter();

    toolWindow.addComponent("cn", GuiFactory.createLabel("Initializer"));
    toolWindow.addComponent("cn", initializerEditor);
    toolWindow.addComponent("cn", GuiFactory.createLabel("Script"));
    toolWindow.addComponent("cn", scriptEditor);
  }

  public void show() {
    toolWindow.pack();
    toolWindow.setVisible(true);
  }

  /**
   * @return null if the script does not parse correctly, otherwise the
   *         parsed commands
   */
  public TurtleCommand[] parseScript(TurtleState state, Graph graph) {
    String script = scriptEditor.getText();
    // StringTokenizer skips empty tokens, so blank lines produce no command and the array has one
    // slot per non-empty line.
    StringTokenizer st = new StringTokenizer(script, "\n");
    TurtleCommand[] commands = new TurtleCommand[st.countTokens()];
    // The state gets the array before it is filled, because skipPastEndIf later scans this same
    // array by pc.
    state.setCommands(commands);
    int lineNumber = 0;
    while (st.hasMoreTokens()) {
      // Lowercasing makes command names case-insensitive to match the lowercase table keys.
      String line = st.nextToken().trim().toLowerCase();

      String commandString = line;
      String argsString = null;
      String[] commandArgs = null;
      int openingBraceIndex = commandString.indexOf('(');
      if (openingBraceIndex != -1) {
        int closingBraceIndex = commandString.lastIndexOf(')');
        if (closingBraceIndex == -1) {
          log.warn("no closing parenthesis in " + commandString);
          highlightLine(lineNumber, true);
          // A null result tells the caller to skip the run; the offending line is already
          // highlighted in red.
          return null;
        } else {
          argsString = commandString.substring(openingBraceIndex + 1, closingBraceIndex);
          // tokenize setorder(1,2,34) to commandArgs { "1", "2", "34" }
          StringTokenizer argsTokenizer = new StringTokenizer(argsString, ",");
          commandArgs = new String[argsTokenizer.countTokens()];
          int argsI = 0;
          while (argsTokenizer.hasMoreTokens()) {
            commandArgs[argsI] = argsTokenizer.nextToken();
            argsI++;
          }
          // extract everything in front of the opening brace; is considered the command string
          commandString = commandString.substring(0, openingBraceIndex);
        }
      }

      // Without parentheses the whole line is the key and commandArgs stays null. A
      // whitespace-only line trims to an empty key and fails here.
      CommandFactory commandFactory = (CommandFactory) commandTable.get(commandString);
      if (commandFactory == null) {
        log.warn("unknown command " + commandString);
        highlightLine(lineNumber, true);
        return null; // error
      }

      TurtleCommand command = commandFactory.create(state, graph, commandArgs);

      commands[lineNumber++] = command;
    }

    return commands;
  }

  public void highlightExecutingLine(int line) {
    highlightLine(line, false);
  }

  /**
   * Finds the character range of line lineNumber by counting newlines, then shows it with the
   * error or the executing painter.
   */
  private void highlightLine(int lineNumber, boolean errorPos) {
    String script = scriptEditor.getText();
    int startOffset = 0;
    int endOffset = 0;
    int newLines = 0;
    for (int i = 0; i < script.length(); i++) {
      char c = script.charAt(i);
      if (c == '\n') {
        newLines++;
        if (newLines == lineNumber) {
          startOffset = i + 1;
        } else if (newLines == lineNumber + 1) {
          endOffset = i;
          // no more iterations
          break;
        }
      }

    }

    log.debug("line. " + lineNumber + "; start: " + startOffset + "; end: " + endOffset);

    try {
      if (errorPos) {
        // Showing an error removes the executing highlight, and the else branch does the reverse,
        // so only one kind is visible.
        if (executingHighlight != null) {
          highlighter.removeHighlight(executingHighlight);
          executingHighlight = null;
        }
        // The first call adds a highlight and keeps its tag; later calls move that tag to the new
        // range.
        if (errorHighlight == null) {
          errorHighlight = highlighter.addHighlight(startOffset, endOffset, errorPainter);
        } else {
          highlighter.changeHighlight(errorHighlight, startOffset, endOffset);
        }
      } else {
        if (errorHighlight != null) {
          highlighter.removeHighlight(errorHighlight);
          errorHighlight = null;
        }
        if (executingHighlight == null) {
          executingHighlight = highlighter.addHighlight(startOffset, endOffset, executingPainter);
        } else {
          highlighter.changeHighlight(executingHighlight, startOffset, endOffset);
        }
      }

      scriptEditor.repaint();
    } catch (BadLocationException e) {
      log.error("", e);
    }
  }
}
