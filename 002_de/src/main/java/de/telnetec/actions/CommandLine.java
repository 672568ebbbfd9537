/*
 * Toggles a command-line field in the port's frame, and attaches a key listener when the toggle
 * reports true. On Enter, the listener queues a job that reads the field's text and clears the
 * field unless shift is held. In the frame's permanent state, the text becomes part of a
 * "Commandline" script in the Draw category and the scripts are reparsed. Otherwise it is compiled
 * once, and either its printed value or its error message goes to the console. Both paths then set
 * scheduleSideEffects and repaint.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ErrorMessage;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.controls.PortFrame;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

public class CommandLine extends Action {

	/**
	 * Two-letter prefixes that translate rewrites into call syntax.
	 */
	private static final String[] logoCommands = {"vw", "re", "li"};
	
	public void doIt(ViewPort myPort, boolean shiftdown) {
		PortFrame pf = myPort.getPortFrame();
		// A new ScriptExecutor is attached only when toggleCommandLine returns true.
		boolean made = pf.toggleCommandLine(dispatcher);
		if (made) {
			pf.setCommandLineKeyListener(new ScriptExecutor(pf));
		}
		
                // revalidate the frame after toggling the command line
		myPort.getFrame().validate();
	}
	
	/**
	 * Each command is two letters plus one separator, so substring(3) takes the argument. Example:
	 * "re 5" becomes "re(5)". Input matching no prefix is returned unchanged.
	 */
	private String translate(String s) {
		for (String cmd : logoCommands) {
			if (s.trim().startsWith(cmd)) {
				return cmd + "(" + s.substring(3) + ")"; 
			}
		}
		return s;
	}

	private class ScriptExecutor extends KeyAdapter {

		private final PortFrame pf;

		public ScriptExecutor(PortFrame portframe) {
			pf = portframe;	
		}

		@Override
		public void keyReleased(final KeyEvent e) {
			int key = e.getKeyCode();
			// Only Enter on key release triggers work; every other key is ignored.
			if (key == KeyEvent.VK_ENTER) {
                                // The work runs as a queued job, so the field is read when the job
                                // executes rather than at the moment of the key event.
                                UncachedJob job = new UncachedJob() {
                                        public void execute() {
				
                                                JTextField inputfield = pf.getInputfield();
                                                ScriptCompiler currentCompiler = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
                                                String text = inputfield.getText();
				
                                                // pressing shift+enter keeps the current commandline
                                                int modifiers = e.getModifiers();
                                                // e is final, so the job reads the modifiers of the
                                                // original key event even though it runs later.
                                                if ((modifiers & InputEvent.SHIFT_MASK) == 0) {
                                                        inputfield.setText("");				
                                                }
                                                if (pf.getPermanentState()) {
                                                        Assignments ass = dispatcher.getAssignments();
                                                        ArrayList<Script> list = ass.getAllScripts("Draw"); // get all scripts for that category
                                                        // Only the last Draw script is examined. If it is
                                                        // named Commandline, the new line is appended after
                                                        // ";\n", so source "a=1" plus text "b=2" becomes
                                                        // "a=1;\nb=2".
                                                        if (list != null && list.size() > 0 && "Commandline".equals(list.get(list
                                                                                                                                                                                 .size() - 1).getName())) { // if the last script in that category is Commandline
                                                                Script script = list.get(list.size() - 1); // make it the active one
                                                                script.setSource(script.getSource().concat(";\n").concat(text)); // modify source to include new line
                                                        } else { // if the last one is not Commandline
                                                                // Otherwise a fresh Commandline script is loaded,
                                                                // which becomes the last Draw script and so receives
                                                                // the following lines.
                                                                ass.loadScript(text, "Commandline", "Draw", "de.telnetec.geometry.formula.CindyScriptCompiler"); // load a new script
                                                        }
                                                        // Reparsing is what makes the appended or newly
                                                        // loaded script take effect.
                                                        dispatcher.getAssignments().startParsingJob(); // start contemplating what just happened
                                                } else {
                                                        CompiledCode compiledCode = currentCompiler.condenseAndAnalyse(text, "CommandLine");
                                                        // A null result reports nothing at all.
                                                        if (compiledCode != null) {
                                                                if (!compiledCode.isErrorMessage()) {
                                                                        FormulaValue value = compiledCode.evaluate();
                                                                        dispatcher.getAssignments().addKonsoleText(value.nicePrint());
                                                                } else {
                                                                        // The cast depends on isErrorMessage having returned
                                                                        // true.
                                                                        dispatcher.getAssignments().reportError(((ErrorMessage) compiledCode).getMessage() + " in " + compiledCode
                                                                                                                                           .toString());
                                                                }
                                                        }
                                                }
                                                // Reached from both branches, so side effects are
                                                // scheduled even when evaluation reported an error.
                                                dispatcher.scheduleSideEffects = true;
                                                dispatcher.repaint();
                                        }
			};
                        Dispatcher.jobs.addJob( job );
                        }
		}
	}
}
