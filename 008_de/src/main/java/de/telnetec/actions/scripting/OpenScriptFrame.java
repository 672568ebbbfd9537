package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.actions.Action;
import de.telnetec.api.scripting.ScriptAssignments;
import de.telnetec.api.scripting.ScriptCompilerBase;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.api.scripting.ScriptView;
import de.telnetec.math.MathValue;
import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

import java.util.ArrayList;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * This action opens the script editor window. The list of scripts is
 * displayed in a tree (see {@link ScriptTree}), scripts can be entered in a
 * text area (see {@link ScriptEditor}) and results are displayed in an
 * {@link OutputPanel}.
 * 
 * <p>
 * In addition to that this class also registers all listeners necessary to make
 * those mentioned components work together.
 */
public class OpenScriptFrame extends Action {
	static final Logger LOG = Logger
			.getLogger(OpenScriptFrame.class
					.getName());
	ScriptAssignments scriptWindow;
	ScriptTree tree;
	OutputPanel outputPanel;
	ScriptEditor editor;
	ScriptCompilerBase compiler;
	ScriptView shellView;

	// number of user inputs (i.e. evaluated script lines) so far
	int counter;

	// current position in the history
	int lastIndex;

	// the history of script lines already executed
	ArrayList<String> history = new ArrayList<String>();

	String currentKey;

	InputMap inputMap;

	@Override
	public int getFrameType() {
		return 2;
	}

	/**
	 * Creates a new script editor action.
	 */
	public OpenScriptFrame() {
		super();
	}

	final void initComponents() {
		compiler = dispatcher
				.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		editor = new ScriptEditor(dispatcher.getCompilers());
		editor.addEditorFocusListener(new ScriptFocusListener(this));
		ScriptIndexHandler selectionHandler = new ScriptIndexHandler(this);
		StopClickListener stopActionListener = new StopClickListener(this);
		editor.addSelectionListener(selectionHandler);
		editor.addPlayListener(stopActionListener);
		applyCompiler(compiler);

		// A fresh map holding shift-Enter and the typed quote. Its parent is the pane's existing
		// map, so all other keys keep their bindings and plain Enter still edits text.
		inputMap = new InputMap();
		inputMap.put(KeyStroke.getKeyStroke("shift ENTER"), "textEntered");
		inputMap.put(KeyStroke.getKeyStroke("typed \""), "quote");
		inputMap.setParent(editor.getInputMap(JComponent.WHEN_FOCUSED));
		editor.setInputMapAt(JComponent.WHEN_FOCUSED, inputMap);

		EnterKeyAction enterAction = new EnterKeyAction(this);
		// The key must match the name bound in inputMap.
		editor.getActionMap().put("textEntered", enterAction);
		editor.getActionMap().put("quote", new ClearScriptAction(this, "quote"));

		HistoryNextAction downAction = new HistoryNextAction(this, "down");
		HistoryPrevAction upAction = new HistoryPrevAction(this, "up");
		editor.getActionMap().put("up", upAction);
		editor.getActionMap().put("down", downAction);
		// This registers on the play button, so pressing play runs the same action as shift-Enter.
		editor.addInterruptListener(enterAction);

		editor.addEditorKeyListener(new AbortScriptListener(this));
		editor.addPlayListener(new StopPluginsListener(this));
		editor.addTextListener(new ScriptTextListener(this));
		editor.addEditorMouseListener(new CompilerSelectionListener(this));
	}

	/**
	 * Stores the editor text as source of the selected script. Custom action
	 * scripts are switched to the CdyCompiler and reloaded, all other scripts
	 * are saved.
	 */
	final void submitScript() {
		boolean customActions = tree.getSelectedKey().equals(
				"customActionScripts"); 
		if (customActions) {
			Application.getInstance().repaintWindows();
		}
		// Requires a selected script. The text is stored before any compiler change or save.
		tree.getSelectedScript().setSource(editor.getScriptText());
		if (customActions) {
			tree.getSelectedScript().setCompiler(
					dispatcher.getCompiler("de.telnetec.parser.CdyCompiler"));
			// Custom action scripts are reloaded from the editor text in a job instead of being
			// saved.
			WindowUtils.runOnJob(new ShellOutputTask(this));
		} else {
			scriptWindow.save();
		}
		// Marks the construction as changed after every submit.
		dispatcher.construction.dirty = true;
		shellView.selectTab(0);
	}

	/**
	 * Replaces the current view with one created by the given compiler.
	 */
	void applyCompiler(ScriptCompilerBase ce) {
		// The old view is disposed before a new one is created on the same text pane, so only one
		// view stays attached.
		if (shellView != null) {
			shellView.dispose();
		}
		shellView = ce.createView(editor.textPane);
	}

	/**
	 * Runs the editor text as a shell command and shows input and output.
	 */
	final void runShellCommand() {
		String command = editor.getScriptText();
		// The command is read before the clear task is queued, so clearing cannot lose it.
		WindowUtils.runOnEventThread(new ScriptEditorClearTask(this));

		// counter numbers inputs from 1 and lastIndex equals the history size. After 3 commands,
		// history holds indices 0 to 2 and lastIndex is 3.
		history.add(command);
		counter++;
		lastIndex = counter;

		outputPanel.addInput(counter, command);

		// A null result or value shows only the input. An empty formatted value shows "(no
		// output)", so the input still gets a visible answer.
		ScriptResult result = compiler.evaluate(command, "Shell");
		if (result != null) {
			MathValue value = result.getValue();
			if (value != null) {
				String output = value.format(dispatcher.elementContext);
				if (output.equals("")) {
					output = "(no output)";
				}
				outputPanel.addOutput(counter, output);
			}
		}
		// The kernel is refreshed after every command, whatever the result.
		dispatcher.needsUpdate = true;
		dispatcher.refreshKernel();
	}

	@Override
	public void perform(View currentView, boolean popup) {
		// Fetched again on each perform, before the window is launched on the event thread.
		scriptWindow=dispatcher.getScriptAssignments();
		WindowUtils.runOnEventThread(new ScriptEditorLauncher(this));
	}
}
