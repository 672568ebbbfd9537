/*
 * Runs the text typed in a PortFrame's command line. When the frame is ready, the text is added to
 * the Draw scripts. Otherwise it is compiled once and its result or error is shown. Either way the
 * dispatcher is marked for update and refreshed.
 */
package de.telnetec.actions;

import app.editor.Command;

import de.telnetec.api.scripting.ScriptAssignments;
import de.telnetec.api.scripting.ScriptCompilerBase;
import de.telnetec.api.scripting.ScriptError;
import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.math.Term;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

class CommandLineTask extends Command {
	final KeyEvent event;

	final CommandLineKeyListener listener;

	CommandLineTask(CommandLineKeyListener commandLineKeyListener,
			KeyEvent event) {
		this.listener = commandLineKeyListener;
		this.event = event;
	}

	@Override
	public void execute() {
		JTextField cl = listener.window.getInputField();
		ScriptCompilerBase sc = listener.owner.dispatcher
				.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		String s = cl.getText();
		// The text is read first; with Shift held it stays in the field, and without Shift the
		// field is cleared.
		if ((event.getModifiers() & InputEvent.SHIFT_MASK) == 0)
			cl.setText("");
		if (listener.window.isReady()) {
			ScriptAssignments sa = listener.owner.dispatcher
					.getScriptAssignments();
			ArrayList draw = sa.getScripts("Draw");
			// A new Commandline entry is made unless the last Draw script already is one; then the
			// text is appended after a semicolon, e.g. "a=1" plus "b=2" gives "a=1;\nb=2".
			if ((draw == null || draw.size() <= 0)
					|| !"Commandline".equals(((ScriptEntry) draw.get(draw
							.size() - 1)).getName())) {
				sa.addScript(s, "Commandline", "Draw",
						"de.telnetec.geometry.formula.CindyScriptCompiler");
			} else {
				ScriptEntry entry = (ScriptEntry) draw.get(draw.size() - 1);
				String st = entry.getText();
				entry.setText(st.concat(";\n").concat(s));
			}
			listener.owner.dispatcher.getScriptAssignments().update();
		} else {
			ScriptResult sr = sc.compile(s, "CommandLine");
			// A null result shows nothing; an error result is cast to ScriptError to get its
			// message.
			if (sr != null) {
				if (!sr.isError()) {
					Term term = sr.getResult();
					listener.owner.dispatcher.getScriptAssignments()
							.showResult(term.toText());
				} else {
					listener.owner.dispatcher.getScriptAssignments().showError(
							((ScriptError) sr).getMessage() + " in "
									+ sr.toString());
				}
			}
		}
		listener.owner.dispatcher.needsUpdate = true;
		listener.owner.dispatcher.refreshKernel();
	}
}
