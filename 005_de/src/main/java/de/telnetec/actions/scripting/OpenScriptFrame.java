/*
 * Opens the script editor window and runs its interactive shell. open builds the frame once on the
 * event thread, or reuses an editor window the ScriptApi session already holds. initWindow lays
 * out the script tree, the editor and the shell output and wires up the session and tree
 * listeners. setupEditor adds key bindings, find and replace, interrupt handling and completion.
 * executeShellInput runs shell entries, records their history and prints their results. saveScript
 * writes the editor text back into the current script and fires a MODIFIED event, which
 * onScriptEvent ignores because this object is its source. The helper listeners and actions of
 * this package share session, editor, shellOutput and inputMap.
 */
package de.telnetec.actions.scripting;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.api.scripting.EvaluationResult;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptApi;
import de.telnetec.api.scripting.ScriptEvent;
import de.telnetec.api.scripting.ScriptEventType;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptListener;
import de.telnetec.api.scripting.ShowResultTask;
import de.telnetec.controls.LocalizedStrings;
import de.telnetec.controls.Platform;
import de.telnetec.controls.WindowCloseHandler;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.math.MathValue;
import de.telnetec.ports.GraphicsPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.FrameFactory;
import de.telnetec.toolkit.SwingTools;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

@Application()
public class OpenScriptFrame extends CindyAction implements ScriptListener {

    /**
     * Used both as the localization key for the window title and as the frame key passed to
     * FrameFactory.
     */
    public final static String scriptEditorKey = "scripteditor";
    /**
     * Action-map key that setupEditor binds to shift ENTER.
     */
    public final static String textEnteredKey = "textEntered";
    static final Logger log =
            Logger.getLogger(OpenScriptFrame.class.getName());
    private static final boolean enabled = false;
    ScriptApi session;
    ShellOutput shellOutput;
    ScriptEditor editor;
    ScriptLanguage scriptLanguage;
    /**
     * Number of shell entries so far; each entry is shown under this number in the shell output.
     */
    int historyCount;
    /**
     * Set to historyCount after each entry, which is one past the last position in history.
     */
    int historyIndex;
    final ArrayList<String> history = new ArrayList<>();
    String pendingText;
    /**
     * Key map built in setupEditor; ShellFocusListener adds the shift UP and shift DOWN history
     * bindings to it and removes them again.
     */
    InputMap inputMap;
    private Window window;
    SearchDialog scriptTreeDialog;
    SearchReplaceDialog secondaryDialog;
    public static String placeholderText =
            "no inputmap yet";

    public Window getWindow() {
        return window;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * Requires session and the field window to be set, and window must be a JFrame for the search
     * dialogs; open and initWindow set both before calling it.
     */
    private void setupEditor() {
        // Starts with the language registered under CindyScriptCompiler's class name; the language
        // selector replaces it later.
        scriptLanguage =
                kernel.getLanguage(CindyScriptCompiler.class.getName());

        // Registered before editor exists, which is why onScriptEvent checks editor for null.
        kernel.addScriptListener(this);

        editor = new ScriptEditor(kernel);

        editor.addTextFocusListener(new ShellFocusListener(this));

        scriptTreeDialog =
                new SearchDialog((JFrame) window, editor.textArea, session, this);
        secondaryDialog =
                new SearchReplaceDialog((JFrame) window, editor.textArea, session, this);

        // The new map takes the editor's focused map as its parent, so its few entries override
        // and every other binding still resolves through the parent.
        inputMap = new InputMap();
        inputMap.put(KeyStroke.getKeyStroke("shift ENTER"), textEnteredKey);
        inputMap.setParent(editor.getInputMap(JComponent.WHEN_FOCUSED));
        editor.setInputMap(JComponent.WHEN_FOCUSED, inputMap);

        EnterAction enterAction = new EnterAction(this);
        editor.getActionMap().put(textEnteredKey, enterAction);

        // Platform menu modifier: find is menu+F everywhere, and replace is menu+shift+F on Mac
        // and menu+H elsewhere.
        int mSK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

        KeyStroke ksFind = KeyStroke.getKeyStroke(KeyEvent.VK_F, mSK);
        inputMap.put(ksFind, "find");

        KeyStroke ksHack = Platform.isMac ?
                KeyStroke.getKeyStroke(KeyEvent.VK_F, mSK | InputEvent.SHIFT_DOWN_MASK) :
                KeyStroke.getKeyStroke(KeyEvent.VK_H, mSK);
        inputMap.put(ksHack, "replace");

        FindAction findFlavor = new FindAction(this);
        ReplaceAction replaceFlavor = new ReplaceAction(this);
        editor.getActionMap().put("find", findFlavor);
        editor.getActionMap().put("replace", replaceFlavor);
        // The find and replace actions also receive the editor's own search and replace events.
        editor.addSearchListener(findFlavor);
        editor.addReplaceListener(replaceFlavor);

        // These actions can only be reached by key once ShellFocusListener binds shift UP and
        // shift DOWN to "up" and "down".
        editor.getActionMap().put("up", new HistoryUpAction(this, "up"));

        editor.getActionMap().put("down", new HistoryDownAction(this, "down"));

        // The editor's play control runs the same action as shift ENTER.
        editor.addPlayListener(enterAction);

        // First of two interrupt listeners: this one flags the session and interrupts the
        // scheduler, and the next tells each plugin of the CindyScriptCompiler language that stop
        // was pressed.
        editor.addInterruptListener(e -> {
            session.interrupted = true;
            de.telnetec.Application.scheduler.interrupt();
        });

        editor.addInterruptListener(e -> {
            CindyScriptCompiler c = (CindyScriptCompiler)
                    kernel.getLanguage(CindyScriptCompiler.class.getName());
            for (CindyScriptPlugin plugin : c.getPlugins()) {
                plugin.stopPressed();
            }
        });

        // Brings the frame of every graphics port to the front.
        editor.addBackToCindyListener(e -> {
            Collection ports = kernel.portManager.getPorts();

            log.debug("ports = " + ports);
            for (GraphicsPort g : (Collection<GraphicsPort>) ports) {
                g.getFrame().toFront();
            }
        });

        // Copies the name field into the current script; empty text sets the name to null, and
        // with no current script nothing happens.
        editor.addListener(text -> {
            if (session.scriptTree.getCurrentScript() == null) {
                return;
            }
            if (text.isEmpty()) {
                session.scriptTree.getCurrentScript().setName(null);
            } else {
                session.scriptTree.getCurrentScript().setName(text);
            }
        });

        // The index selects from kernel.getLanguages(); the current script, scriptLanguage and the
        // editor all switch to that language.
        editor.addIndexListener(index -> {
            ScriptLanguage lang1 = (ScriptLanguage) kernel.getLanguages()
                    .get(index);

            if (editor.getCurrentScript() != null) {
                log.debug("editor.getCurrentScript() = " + editor.getCurrentScript().getName());
                editor.getCurrentScript().setLanguage(lang1);
            }

            scriptLanguage = lang1;

            showScript(lang1);
        });

        // Runs last, after scriptLanguage is set, because the completion context takes that
        // language.
        setupCompletion();
    }

    /**
     * Builds an Autocomplete over the editor's text area, fed by an AutoCompleteList whose context
     * carries the current language.
     */
    private void setupCompletion() {
        FormulaContext context = new FormulaContext(editor.textArea);
        context.setLanguage(scriptLanguage);

        FunctionCellRenderer cellRenderer = new FunctionCellRenderer();
        AutoCompleteList source = new AutoCompleteList(kernel);
        source.setContext(context);
        Autocomplete autocomplete = new Autocomplete(cellRenderer, source);
        autocomplete.attach(editor.textArea);

        // completion is only offered for CindyScript
        editor.addIndexListener(i -> {
            ScriptLanguage lang =
                    (ScriptLanguage) kernel.getLanguages().get(i);

            // Compared by name with CindyScriptCompiler's class name; because attach detaches
            // first, choosing this language again does not register listeners twice.
            if (CindyScriptCompiler.class.getName().equals(lang.getName()))
                autocomplete.attach(editor.textArea);
            else autocomplete.detach();
        });
    }

    /**
     * For the category "customActionScripts" the script gets the CdyCompiler language and a
     * ReloadActionScriptsTask is queued on the scheduler. Any other script only notifies the
     * session controller. In both cases the file is marked modified.
     */
    final void saveScript() {
        boolean isActionScript =
                session.scriptTree.getCurrentKey().equals("customActionScripts");
        if (isActionScript) {
            de.telnetec.Application.getInstance().updateCustomActions();
        }

        Script script = session.scriptTree.getCurrentScript();
        String key = session.scriptTree.getCurrentKey();
        script.setText(editor.getText());

        if (isActionScript) {
            script.setLanguage(kernel.getLanguage("de.telnetec.parser.CdyCompiler"));
            de.telnetec.Application.scheduler.invoke(new ReloadActionScriptsTask(this));
        } else {
            session.controller.scriptsChanged();
        }
        kernel.fileState.modified = true;

        // The MODIFIED event carries the script's position in its category and is fired only when
        // the script is found there; a null list or a missing script sends nothing.
        ArrayList scripts = session.getScripts(key);
        int i = scripts == null ? -1 : scripts.indexOf(script);
        if (i >= 0) {
            ScriptEvent e = new ScriptEvent(ScriptEventType.MODIFIED, key, i, script, this);
            kernel.fireScriptEvent(e);
        }
    }

    private void showScript(ScriptLanguage lang) {
        editor.setLanguage(lang);
    }


    /**
     * Reads the text before clearing the editor, records it in history, echoes it under the new
     * entry number and evaluates it under the name "Shell". Example: the third entry sets
     * historyCount and historyIndex to 3 and shows its input and output numbered 3. A null result
     * or value prints nothing, and a value that formats to an empty string prints "(no output)".
     * The kernel is then flagged for repaint and refreshed.
     */
    final void executeShellInput() {
        String text = editor.getText();

        SwingTools.runOnEdt(() -> {
                    editor.setText("");
                    editor.moveCaretToEnd();
                }
        );

        history.add(text);
        historyCount++;
        historyIndex = historyCount;
        shellOutput.addInput(historyCount, text);
        EvaluationResult result = scriptLanguage.evaluate(text, "Shell");
        if (result != null) {
            MathValue pval = result.getValue();
            if (pval != null) {
                String resultStr = pval.format(kernel.formatter);
                if (resultStr.isEmpty()) {
                    resultStr = "(no output)";
                }
                shellOutput.addOutput(historyCount, resultStr);
            }
        }
        kernel.repaintNeeded = true;
        de.telnetec.Application.scheduler.refresh(kernel);
    }

    @Override
    public void onScriptEvent(ScriptEvent event) {
        // Skips events this object fired itself, so saveScript never reloads the text it just
        // stored.
        if (event.getSource() == this) {
            return;
        }

        // Only a modification of the script currently shown in the editor replaces the editor
        // text; editor is still null until setupEditor has built it.
        if (event.getType() == ScriptEventType.MODIFIED
                && editor != null
                && editor.getCurrentScript() == event.getScript()) {
            SwingTools.runOnEdt(() ->
                    editor.setText(event.getScript().getText())
            );
        }
    }

    /**
     * All window work runs on the event thread. The first call either shows an editor window the
     * session already holds, without building this layout, or creates a frame on the port's
     * graphics configuration, stores it in the session, lays it out and shows it. Later calls only
     * show the window.
     */
    @Override
    public void open(GraphicsPort port, boolean menu) {
        session = kernel.getScriptApi();

        SwingTools.runOnEdt(() -> {
            if (window == null) {
                window = session.getEditorWindow();
                if (window != null) {
                    window.setVisible(true);
                    return;
                }
                GraphicsConfiguration gc = port.getGraphicsConfiguration();
                System.out.println("gc.getDevice() = " + gc.getDevice());
                System.out.println("gc.getBounds() = " + gc.getBounds());


                window = FrameFactory.createFrame(kernel.windowTitle(LocalizedStrings.getString(scriptEditorKey)),
                        scriptEditorKey, gc);

                session.setEditorWindow((JFrame) window);

                Window dialog = window;
                initWindow(dialog);

                // Packs only when the stored bounds are under 100 pixels in either dimension, for
                // example 80 by 600.
                if (dialog.getBounds().width < 100 || dialog.getBounds().height < 100)
                    dialog.pack();
                JFrame frame = (JFrame) dialog;
                SwingTools.prepareFrame(frame);
                dialog.setVisible(true);
            } else {
                window.setVisible(true);
            }
        });
    }

    /**
     * The parameter shadows the field window, while setupEditor reads the field. setupEditor runs
     * first because the shell output, the tree listeners and the layout below all use editor.
     */
    public void initWindow(Window window) {
        if (session == null) session = kernel.getScriptApi();

        kernel.addFilenameListener(p -> {
            if (window instanceof JFrame) {
                JFrame frame = (JFrame) window;
                frame.setTitle(p.titleWithFilename(LocalizedStrings.getString(scriptEditorKey)));
            }
        });
        session.addRepaintListener(window::repaint);
        setupEditor();
        shellOutput = new ShellOutput();
        JScrollPane shellOutputScroll = new JScrollPane(shellOutput.getComponent());

        shellOutputScroll.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        shellOutputScroll.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        JSplitPane centerPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                true, editor.getEditorPanel(), shellOutputScroll);

        centerPane.setDividerLocation(400);
        centerPane.setDividerSize(10);

        session.scriptTree = new ScriptTreeController(session);
        session.scriptTree.addSelectionListener((key, oldScript, newKey, newScript) -> {
            // store the editor text in the script that is being left; an empty script gets removed
            if (oldScript != null) {
                String text = editor.getText();
                // Whitespace-only text counts as empty, and its removal is queued on the
                // scheduler.
                if (text.trim().isEmpty()) {
                    de.telnetec.Application.scheduler.invoke(new RemoveEmptyScriptTask(this, oldScript, key));
                } else {
                    // Unchanged text does not notify the controller.
                    if (!oldScript.getText().equals(text)) {
                        oldScript.setText(text);
                        session.controller.scriptsChanged();
                    }
                }
            }
            // The new script's history goes to the shell output and its language to the editor.
            if (newScript != null) {
                shellOutput.setHistory(newScript.getHistory());
                showScript(newScript.getLanguage());
            }
        });
        session.scriptTree.setEditor(editor);

        setupTree();

        JScrollPane treeView =
                new JScrollPane(session.scriptTree.getTree(),
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(centerPane);
        // The toolbar goes on top, and the center holds a split pane with the tree on the left and
        // the editor and shell output on the right.
        window.add(editor.getToolbar(), BorderLayout.NORTH);

        JSplitPane mainPane =
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                        treeView, rightPanel);

        mainPane.setDividerSize(10);

        window.add(mainPane, BorderLayout.CENTER);

        window.addWindowListener(WindowCloseHandler.getInstance());

        session.addLocationListener(new ScriptLocationListener(this));

        session.addResultListener((script, result) -> {
            SwingTools.runOnEdt(new ShowResultTask(script, result, editor));
        });

        // Expands and selects the first "Draw" script when one exists.
        ArrayList scriptKeys = session.getScripts("Draw");
        if (!scriptKeys.isEmpty()) {
            session.scriptTree.expandPath(session.getPath("Draw", (Script) scriptKeys.get(0)));
            session.scriptTree.selectScript("Draw", (Script) scriptKeys.get(0));
        }
    }

    /**
     * Clamps the selection to the text. Example: length 50, start -3, end 80 gives 0 to 50; start
     * 30, end 10 gives an empty selection at 30. The work runs on the event thread.
     */
    void showScriptAt(String scriptName, Script s, int start, int end) {
        Runnable showEditorScript = () -> {
            session.scriptTree.selectScript(scriptName, s);
            String text = s.getText();

            editor.setText(text == null ? "" : text);

            int tlen = this.editor.getText().length();
            int from = Math.max(0, Math.min(start, tlen));
            int to = Math.max(from, Math.min(end, tlen));
            editor.textArea.setSelectionStart(from);
            editor.textArea.setSelectionEnd(to);
            editor.textArea.requestFocusInWindow();
        };

        SwingTools.runOnEdt(showEditorScript);
    }

    /**
     * Enables dragging scripts in the tree through the shared transfer handler; ON_OR_INSERT
     * accepts drops both onto a node and between nodes.
     */
    private void setupTree() {
        JTree tree = session.scriptTree.getTree();

        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON_OR_INSERT);
        tree.setTransferHandler(ScriptTreeTransferHandler.INSTANCE);
    }

    /**
     * Stores the editor text and caret into the current script; does nothing when no script is
     * current.
     */
    void saveCaretPosition() {
        Script poScript = session.scriptTree.getCurrentScript();
        if (poScript != null) {
            poScript.setText(editor.getText());
            poScript.setCaretPosition(editor.textArea.getCaretPosition());
        }
    }
}
