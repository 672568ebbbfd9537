/*
 * Action that opens the script editor. perform takes the script model from the dispatcher and
 * schedules EditorWindowBuilder, which in turn calls initInputPane. The static helpers are the
 * entry points used by this package's listeners and actions. initInputPane wires up the input
 * pane, and submitCommand runs a shell command and echoes both the command and its result to the
 * console. applyScript stores the editor text into the selected script. The fields hold state
 * these helpers and listeners share, such as the command history, the shell compiler and the
 * active highlighter.
 */
package de.telnetec.actions.scripting;

import analyzer.Task;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;
import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.api.scripting.Evaluable;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.geometry.formula.SyntaxTokens;
import de.telnetec.math.Value;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.DialogSupport;

import java.util.ArrayList;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Creates the script editor.
 */
@Applet
public class OpenScriptFrame extends CindyAction {
	
	/**
	 * The logger.
	 */
	static final Logger LOG2 = Logger.getLogger("de.telnetec.actions.scripting.OpenScriptFrame");
	
	/**
	 * The scripts.
	 */
	ScriptTreeModel scripts;
	
	/**
	 * The script tree.
	 */
	ScriptTree scriptList;
	
	/**
	 * The command output.
	 */
	ConsolePane console;
	
	/**
	 * The input panel.
	 */
	ScriptEditor inputPane;
	
	/**
	 * The autocompletion proposals.
	 */
	AutocompleteProposals formulaView;
	
	/**
	 * The amount of commands.
	 */
	int commandCount;
	
	/**
	 * The cached input map.
	 */
	InputMap inputMap;
	
	/**
	 * The command history.
	 */
	ArrayList<String> history = new ArrayList<String>();
	
	/**
	 * The command index.
	 */
	int historyIndex;
	
	String lastText;

	/**
	 * The scripting engine.
	 */
	ScriptEngine compiler;

	/**
	 * The highlighter of the current script.
	 */
	BracketHighlighter currentScript;


	@Override
	public final int getVersionLevel() {
		return 0;
	}

	/**
	 * Disables the previous highlighter before creating one for the new engine on the input pane.
	 * Autocompletion is fed from the new highlighter only when it also supplies SyntaxTokens.
	 */
	private void selectScript(final ScriptEngine engine) {
		if (this.currentScript != null) {
			this.currentScript.enabled = false;
		}
		this.currentScript = engine.createHighlighter(this.inputPane.textPane);
		if (this.formulaView != null && this.currentScript instanceof SyntaxTokens) {
			this.formulaView.setFormulaSource((SyntaxTokens) this.currentScript);
		}
	}

	@Override
	public final void perform(final ViewPort view, boolean showErrors) {
		this.scripts = this.dispatcher.getAssignments();
		// scripts must be set before the builder runs, because the builder reads it to find or
		// store the window frame.
		DialogSupport.invokeLater(new EditorWindowBuilder(this));
	}

	static void switchEngine(final OpenScriptFrame frame, final ScriptEngine engine) {
		frame.selectScript(engine);
	}

	/**
	 * Creates the input pane and sets up its listeners, key bindings and autocompletion.
	 */
	static void initInputPane(final OpenScriptFrame frame) {
		// The shell compiler is looked up by class name; selectScript below needs it to create the
		// first highlighter.
		frame.compiler = frame.dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");

		frame.inputPane = new ScriptEditor(frame.dispatcher);
		frame.inputPane.textPane.addFocusListener(new ScriptFocusListener(frame, (byte) 0));
		frame.inputPane.textPane.addKeyListener(new ScriptKeyListener(frame));
		frame.inputPane.textPane.addMouseListener(new ScriptMouseListener(frame));

		frame.selectScript(frame.compiler);

		// A new InputMap chained to the pane's focused map. Shift+Enter and a typed double quote
		// get their own named actions, while every other key falls through to the pane's default
		// bindings.
		frame.inputMap = new InputMap();
		frame.inputMap.put(KeyStroke.getKeyStroke("shift ENTER"), "textEntered");
		frame.inputMap.put(KeyStroke.getKeyStroke("typed \""), "quote");
		frame.inputMap.setParent(frame.inputPane.textPane.getInputMap(JComponent.WHEN_FOCUSED));
		frame.inputPane.textPane.setInputMap(JComponent.WHEN_FOCUSED, frame.inputMap);

		final TextEnteredAction enteredAction = new TextEnteredAction(frame);
		frame.inputPane.textPane.getActionMap().put("textEntered", enteredAction);
		frame.inputPane.textPane.getActionMap().put("quote", new ShellAction(frame, "quote"));

		final HistoryForwardAction down = new HistoryForwardAction(frame, "down");
		final HistoryBackAction up = new HistoryBackAction(frame, "up");

		frame.inputPane.textPane.getActionMap().put("up", up);
		frame.inputPane.textPane.getActionMap().put("down", down);

		frame.inputPane.addPlayListener(enteredAction);
		frame.inputPane.addStopListener(new CloseListener(frame));
		frame.inputPane.addStopListener(new StopPluginsListener(frame));
		frame.inputPane.addTextListener(new EditorTextListener(frame));
		frame.inputPane.addCompilerListener(new CompilerSelectionListener(frame));

		ProposalCellRenderer renderer = new ProposalCellRenderer();
		frame.formulaView = new AutocompleteProposals(frame.dispatcher);
		new Autocomplete(renderer, frame.formulaView);
		// Autocomplete's constructor registers the instance with formulaView through setListener.
		// It is attached to the text pane here, and ScriptSelectionHandler attaches or detaches it
		// when the compiler selection changes.
		Autocomplete completion = new Autocomplete(renderer, frame.formulaView);
		completion.attach(frame.inputPane.textPane);
		frame.inputPane.addCompilerListener(new ScriptSelectionHandler(frame, completion));
	}

	/**
	 * Runs the entered command in the shell and prints it with its result.
	 */
	static void submitCommand(final OpenScriptFrame frame) {
		// The text is read before ClearInputTask is queued, because that task empties the pane.
		String text = frame.inputPane.textPane.getText();
		DialogSupport.invokeLater(new ClearInputTask(frame));
		frame.history.add(text);
		frame.commandCount++;
		// Both counters grow together here. After the third command, history holds 3 entries and
		// historyIndex is 3, one past the last valid index.
		frame.historyIndex = frame.commandCount;
		DialogSupport.invokeLater(new AppendCommand(frame.console, frame.commandCount, text));

		Evaluable result;
		Value value;
		// No result line is appended when compile returns null or evaluate returns null. An empty
		// display string is shown as "(no output)".
		if ((result = frame.compiler.compile(text, "Shell")) != null && (value = result.evaluate()) != null) {
			String output;
			if ((output = value.toDisplayString(frame.dispatcher.outputFormat)).isEmpty()) {
				output = "(no output)";
			}
			DialogSupport.invokeLater(new AppendResult(frame.console, frame.commandCount, output));
		}
		// The document is marked modified, and the dispatcher is updated, even when the command
		// produced no result.
		frame.dispatcher.modified = true;
		Application.dispatcher.update(frame.dispatcher);
	}

	/**
	 * Stores the edited text in the selected script.
	 */
	static void applyScript(final OpenScriptFrame frame) {
		boolean customActions;
		// The selected name decides the path. For customActionScripts, the actions are reset
		// before the new source is stored, and the script then gets the CdyCompiler engine and a
		// SaveScriptTask is scheduled. For any other script, the script model is cleared instead.
		if (customActions = frame.scriptList.getSelectedName().equals("customActionScripts")) {
			Application.getActions().reset();
		}
		frame.scriptList.getSelectedScript().setSource(frame.inputPane.textPane.getText());
		if (customActions) {
			frame.scriptList.getSelectedScript().setEngine(
					frame.dispatcher.getScriptCompiler("de.telnetec.parser.CdyCompiler"));
			Application.dispatcher.schedule((Task) new SaveScriptTask(frame));
		} else {
			frame.scripts.clear();
		}
		// Set in both paths, after the source has been stored.
		frame.dispatcher.scriptState.dirty = true;
		frame.currentScript.resetTimer(0);
	}
}
