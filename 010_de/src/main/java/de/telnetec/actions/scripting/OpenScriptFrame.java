/*
 * Opens the script editor window, creating it on first use, with a tree of scripts, an editor and
 * an output view for shell commands. perform reuses the host's window or creates a frame;
 * initWindow builds the layout and tree, and setUpEditor wires key bindings, find and replace,
 * toolbar listeners and completion. Script text moves from the editor into Script objects on
 * commit, on tree selection changes and in saveEditorState. Modification events carry this frame
 * as their source, so the frame ignores its own events. Shell input is evaluated with the current
 * language, and each command and its output are numbered by commandCount.
 */
package de.telnetec.actions.scripting;

import static java.awt.event.InputEvent.SHIFT_DOWN_MASK;
import static java.awt.event.KeyEvent.VK_F;
import static java.awt.event.KeyEvent.VK_H;

import de.telnetec.actions.Action;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEvent;
import de.telnetec.api.scripting.ScriptEventType;
import de.telnetec.api.scripting.ScriptHost;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptListener;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.api.scripting.ScriptResultTask;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.controls.WindowHelper;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CompletionContext;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.LocaleListener;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.WindowUtil;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

/**
 * Action to open the script frame.
 * 
 */

@Application
public class OpenScriptFrame extends Action implements ScriptListener {
  /**
   * Key for getting the localized name of this action for the user interface
   */
  public static final String editorResourceKey = "scripteditor";
  /**
   * Action name bound to shift-Enter in keyMap and mapped to an EnterAction in the editor's action
   * map.
   */
  public static final String textEnteredAction = "textEntered";
  static final Logger log = Logger.getLogger(OpenScriptFrame.class.getName());
  private static final boolean debug = false;

  ScriptHost scriptHost;
  OutputView outputView;
  ScriptEditor editor;
  ScriptLanguage currentScript;

  /**
   * The i-th shell command entered by the user, where i=1 for the first
   * command. Will be zero if the user has not entered any command. For i>0,
   * {@link #inputHistory}{@code .get(i-1)} is the text of the i-th command.
   */
  int commandCount;
  /**
   * Set to the new commandCount on each shell submission.
   */
  int lastCommandIndex;

  /**
   * The i-th element of this list is the text of the i-th command that the user
   * entered in the shell. In particular, this list is empty if the user has not
   * yet entered any command.
   */
  final ArrayList<String> inputHistory = new ArrayList<String>();

  String pendingInput;
  /**
   * Its parent is the editor's earlier focused input map, so the bindings added here take priority
   * while the old ones still apply.
   */
  InputMap keyMap;

  /**
   * Top-level window containing the user interface for editing scripts.
   */
  private Window window;
  FindDialog findDialog;
  ReplaceDialog replaceDialog;
  public static String inputMapStatus = "no inputmap yet";

  public Window getWindow() {
    return window;
  }

  public void setWindow(Window x) {
    window = x;
  }

  /**
   * The window and scriptHost fields must already be set: the find and replace dialogs are owned
   * by the window cast to JFrame and receive scriptHost.
   */
  private void setUpEditor() {
    currentScript = app.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
    app.addScriptListener((ScriptListener) this);
    editor = new ScriptEditor(app);
    editor.addEditorListener(new EditorListener(this));
    findDialog = new FindDialog((JFrame) window, editor.textArea, scriptHost, this);
    replaceDialog = new ReplaceDialog((JFrame) window, editor.textArea, scriptHost, this);
    keyMap = new InputMap();
    keyMap.put(KeyStroke.getKeyStroke("shift ENTER"), textEnteredAction);
    keyMap.setParent(editor.getInputMap(JComponent.WHEN_FOCUSED));
    editor.setInputMap(JComponent.WHEN_FOCUSED, keyMap);
    EnterAction enterAction = new EnterAction(this);
    editor.getActionMap().put(textEnteredAction, enterAction);
    // Find is the menu shortcut plus F; replace is the menu shortcut plus Shift+F on Mac and the
    // menu shortcut plus H elsewhere.
    int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    KeyStroke findKey = KeyStroke.getKeyStroke(VK_F, menuShortcutMask);
    keyMap.put(findKey, "find");
    KeyStroke replaceKey = Settings.isMac
        ? KeyStroke.getKeyStroke(VK_F, menuShortcutMask | SHIFT_DOWN_MASK)
        : KeyStroke.getKeyStroke(VK_H, menuShortcutMask);
    keyMap.put(replaceKey, "replace");
    FindAction findAction = new FindAction(this);
    ReplaceAction replaceAction = new ReplaceAction(this);
    editor.getActionMap().put("find", findAction);
    editor.getActionMap().put("replace", replaceAction);
    editor.setFindAction(findAction);
    editor.setReplaceAction(replaceAction);
    // These are registered by name only; this method binds no keystroke to them.
    editor.getActionMap().put("up", new HistoryUpAction(this, "up"));
    editor.getActionMap().put("down", new HistoryDownAction(this, "down"));
    editor.setEnterAction(enterAction);
    editor.addPlayListener((ActionListener) event -> {
      // The run is requested through a flag and a scheduler wake-up rather than executed inside
      // the listener.
      scriptHost.runRequested = true;
      de.telnetec.Application.scheduler.wakeUp();
    });
    editor.addInterruptListener((ActionListener) event -> {
      // Every plugin of the CindyScript compiler is told that stop was pressed.
      for (CindyScriptPlugin cindyScriptPlugin : ((CindyScriptCompiler) app.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")).getPlugins()) {
        cindyScriptPlugin.stopPressed();
      }
    });
    editor.addShowPortsListener(event -> {
      Collection ports = app.portManager.getPorts();
      log.debug("ports = " + ports);
      for (Iterator iterator = ports.iterator(); iterator.hasNext();) {
        ActionContext port = (ActionContext) iterator.next();
        port.getFrame().toFront();
      }
    });
    editor.addShortcutListener( (ShortcutListener)key  -> {
      if (scriptHost.scriptTree.getSelectedScript() == null) {
        return;
      }
      // An empty key clears the shortcut; with no script selected, nothing changes.
      if (key.isEmpty()) {
        scriptHost.scriptTree.getSelectedScript().setShortcut(null);
      } else {
        scriptHost.scriptTree.getSelectedScript().setShortcut(key);
      }
    });
    editor.addLanguageSelectionListener((LanguageSelectionListener) selectedIndex -> {
      // The index refers to app.getLanguages(). The chosen language is set on the script open in
      // the editor and becomes the one the shell evaluates with.
      ScriptLanguage script = (ScriptLanguage) app.getLanguages().get(selectedIndex);
      if (editor.getCurrentScript() != null) {
        log.debug("editor.getCurrentScript() = " + editor.getCurrentScript().getName());
        editor.getCurrentScript().setLanguage(script);
      }
      currentScript = script;
      showScript(script);
    });
    setUpCompletion();
  }

  private void setUpCompletion() {
    // The context's language is taken from currentScript once, here, and completion is installed
    // at once whatever language is current.
    CompletionContext context = new CompletionContext(editor.textArea);
    context.setLanguage(currentScript);
    CompletionSource source = new CompletionSource();
    CompletionEscaper escaper = new CompletionEscaper(app);
    escaper.setContext(context);
    ScriptCompletion completion = new ScriptCompletion(source, escaper);
    completion.install(editor.textArea);
    // completion is only installed while CindyScript is the selected language
    editor.addLanguageSelectionListener((LanguageSelectionListener) selectedIndex -> {
      ScriptLanguage script = (ScriptLanguage) app.getLanguages().get(selectedIndex);
      // Languages are matched by name against the compiler's class name.
      if (CindyScriptCompiler.class.getName().equals(script.getName())) {
        completion.install(editor.textArea);
      } else {
        completion.uninstall();
      }
    });
  }

  /**
   * Expects a selected key and script. For the custom-action group, actions are reset before the
   * text is stored, the language is set to the CdyCompiler and a CustomActionsTask is scheduled;
   * any other script notifies the event manager instead.
   */
  final void commitScript() {
    boolean isCustomActionScript = scriptHost.scriptTree.getSelectedKey().equals("customActionScripts");
    if (isCustomActionScript) {
      de.telnetec.Application.getInstance().resetCustomActions();
    }
    Script selected = scriptHost.scriptTree.getSelectedScript();
    String key = scriptHost.scriptTree.getSelectedKey();
    String text = this.editor.getText();
    selected.setText(text);
    if (isCustomActionScript) {
      selected.setLanguage(app.getCompiler("de.telnetec.parser.CdyCompiler"));
      de.telnetec.Application.scheduler.schedule((Scheduler.EventTask) new CustomActionsTask(this));
    } else {
      scriptHost.eventManager.scriptsChanged();
    }
    int index;
    app.document.dirty = true;
    ArrayList<Script> scripts = scriptHost.getScripts(key);
    if (scripts == null) {
      index = -1;
    } else {
      index = scripts.indexOf(selected);
    }
    // An event is fired only when the script is found in its group; since this frame is the
    // source, scriptChanged skips it and the editor is not reloaded.
    if (index >= 0)
      app.fireScriptEvent(new ScriptEvent(ScriptEventType.MODIFIED, key, index, selected, this));
  }

  private void showScript(ScriptLanguage cindyScriptExpr) {
    editor.setLanguage(cindyScriptExpr);
  }

  final void submitShellInput() {
    // The text is captured before the editor is cleared on the EDT. For the first command,
    // commandCount goes from 0 to 1, lastCommandIndex becomes 1 and inputHistory.get(0) holds the
    // text.
    String input = this.editor.getText();
    WindowUtil.runOnEdt(() -> {
				editor.setText("");
				editor.clearUndoHistory();
			});
    inputHistory.add(input);
    lastCommandIndex = ++commandCount;
    outputView.addInput(commandCount, input);
    // Evaluated under the name "Shell". A null result or value adds no output line, and an empty
    // formatted value is shown as "(no output)".
    ScriptResult answer = this.currentScript.evaluate(input, "Shell");
    if (answer != null) {
      de.telnetec.math.Value val = answer.getValue();
      if (val != null) {
        String s = val.format(app.outputFormat);
        if (s.isEmpty()) {
          s = "(no output)";
        }
        outputView.addOutput(commandCount, s);
      }
    }
    app.changed = true;
    de.telnetec.Application.scheduler.update(app);
  }

  @Override
  public void scriptChanged(final ScriptEvent update) {
    // Events this frame fired are skipped; a modification of the script open in the editor reloads
    // its text on the EDT.
    if (update.getSource() == this) {
      return;
    }
    if (update.getType() == ScriptEventType.MODIFIED) {
      if (editor != null && editor.getCurrentScript() == update.getScript()) {
        WindowUtil.runOnEdt(() -> editor.setText(update.getScript().getText()));
      }
    }
  }

  @Override
  public void perform(ActionContext context, boolean state) {
    scriptHost = app.getScriptHost();
    // With no window yet, the host's window is shown if it has one. Otherwise a frame with the
    // localized title is created, registered with the host, built by initWindow, packed if
    // narrower or shorter than 100 pixels, placed and shown.
    WindowUtil.runOnEdt(() -> {
				if (window == null) {
					window = scriptHost.getWindow();
  				if (window != null) {
    				window.setVisible(true);
  				} else {
    				GraphicsConfiguration graphicsConfiguration = context.getGraphicsConfiguration();
    				System.out.println("gc.getDevice() = "
                    + graphicsConfiguration.getDevice());
    				System.out.println("gc.getBounds() = "
                    + graphicsConfiguration.getBounds());
    				window = ComponentFactory.createFrame(app.localize(Messages.getKey(editorResourceKey)),
                    editorResourceKey,
                    graphicsConfiguration);
    				scriptHost.setWindow((JFrame) window);
    				Window localWindow = window;
    				initWindow(localWindow);
    				if (localWindow.getBounds().width < 100
      						|| localWindow.getBounds().height < 100)
    					localWindow.pack();
    				WindowUtil.placeWindow((JFrame) window);
    				window.setVisible(true);
  				}
				} else {
					window.setVisible(true);
				}
			});
  }

  /**
   * Creates the script tree, which setUpTreeDrag and the later tree calls need, so those steps
   * must follow its creation.
   */
  public void initWindow(Window window) {
    if (scriptHost == null) {
      scriptHost = app.getScriptHost();
    }
    app.addLocaleListener((LocaleListener) localizer -> {
      if (window instanceof JFrame) {
        ((JFrame) window).setTitle(localizer
            .translate(Messages.getKey(editorResourceKey)));
      }
    });
    scriptHost.addChangeListener(window::repaint);
    setUpEditor();
    outputView = new OutputView();
    JScrollPane outputScrollPane = new JScrollPane(outputView.getComponent());
    outputScrollPane
        .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    outputScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    // The editor sits above the output in a split whose divider starts at 400 pixels; the tree
    // goes to the left and the toolbar on top.
    JSplitPane splitpaneleft = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
        editor.getComponent(), outputScrollPane);
    splitpaneleft.setDividerLocation(400);
    splitpaneleft.setDividerSize(10);

    scriptHost.scriptTree = new ScriptTree(scriptHost);
    // On leaving a script, whitespace-only text schedules the script's removal, while changed text
    // is stored and reported; then the new script's output and language are shown.
    scriptHost.scriptTree.addSelectionListener((key, previousScript, newKey, script) -> {
      if (previousScript != null) {
        String text = editor.getText();
        if (text.trim().isEmpty()) {
          de.telnetec.Application.scheduler.schedule((Scheduler.EventTask) new RemoveScriptTask(this, previousScript, key));
        } else if (!previousScript.getText().equals(text)) {
          previousScript.setText(text);
          scriptHost.eventManager.scriptsChanged();
        }
      }
      if (script != null) {
        outputView.showOutput(script.getOutput());
        showScript(script.getLanguage());
      }
    });
    scriptHost.scriptTree.setEditor(editor);

    setUpTreeDrag();
    JScrollPane scrollPaneForTree = new JScrollPane(scriptHost.scriptTree.getTree(),
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(splitpaneleft);

    window.add(editor.getToolBar(), BorderLayout.NORTH);
    JSplitPane splitpanemiddle = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
        scrollPaneForTree, topPanel);
    splitpanemiddle.setDividerSize(10);
    window.add(splitpanemiddle, BorderLayout.CENTER);

    window.addWindowListener(WindowHelper.createWindowListener());
    scriptHost.addHostListener(new ScriptHostListener(this));
    scriptHost.addResultListener((script, result) -> WindowUtil
        .runOnEdt(new ScriptResultTask(script, result, editor)));

    // Selecting the first "Draw" script fires the selection listener, which loads that script's
    // output and language.
    ArrayList<Script> eventScripts = scriptHost.getScripts("Draw");
    if (!eventScripts.isEmpty()) {
      scriptHost.scriptTree.expandPath(scriptHost.getPath("Draw", eventScripts.get(0)));
      scriptHost.scriptTree.selectScript("Draw", eventScripts.get(0));
    }
  }

  /**
   * The tree selection comes first, so the listener stores the previous script before the editor
   * text is replaced. The range is clamped: with text length 10, start 12 and end 15 give 10 and
   * 10, and start 5 with end 3 gives 5 and 5.
   */
  void showScriptSelection(String key, final Script selected, final int start, final int end) {
    WindowUtil.runOnEdt(() -> {
      scriptHost.scriptTree.selectScript(key, selected);
      String text = selected.getText();
      editor.setText((text != null) ? text : "");
      int size = this.editor.getText().length();
      int start2 = Math.max(0, Math.min(start, size));
      int end2 = Math.max(start2, Math.min(end, size));
      this.editor.textArea.setSelectionStart(start2);
      this.editor.textArea.setSelectionEnd(end2);
      this.editor.textArea.requestFocusInWindow();
    });
  }

  private void setUpTreeDrag() {
    JTree tree = scriptHost.scriptTree.getTree();
    tree.setDragEnabled(true);
    tree.setDropMode(DropMode.ON_OR_INSERT);
    // Scripts are dragged from the tree and dropped on or between nodes through the shared
    // transfer handler.
    tree.setTransferHandler(ScriptTransferHandler.INSTANCE);
  }

  /**
   * Copies the editor text and caret position into the selected script; does nothing when no
   * script is selected.
   */
  void saveEditorState() {
    Script selected = scriptHost.scriptTree.getSelectedScript();
    if (selected != null) {
      selected.setText(editor.getText());
      selected.setCaretPosition(editor.textArea.getCaretPosition());
    }
  }
}
