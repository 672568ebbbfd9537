/*
 * Builds and runs a script editor window with a script tree, a text editor with syntax
 * highlighting, and a console, all tied to the dispatcher's assignments. doIt creates the frame
 * once on the AWT thread; later calls only show it again. Inside it, init wires the editor's key
 * bindings, highlighter and listeners, and then the tree and console are built. Shift+Enter runs
 * TextEnteredAction, which either evaluates shell input as a job and records it in a history
 * browsed with shift up/down, or stores and compiles the selected script. Switching the tree
 * selection saves or removes the previous script and switches the console text and highlighter.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.actions.Action;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ConsoleListener;
import de.telnetec.api.scripting.HighlightError;
import de.telnetec.api.scripting.ParseListener;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.scripting.ScriptErrorListener;
import de.telnetec.api.scripting.SyntaxHighlighter;
import de.telnetec.controls.Intl;
import de.telnetec.controls.WindowCloser;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FilenameChangeListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class OpenScriptFrame extends Action {

	public static final String IDENT="scripteditor";
	public static final String TEXT_ENTERED = "textEntered";
	
	/**
	 * Set in doIt before the frame is built; the listeners and actions below read it.
	 */
	Assignments ass;
	ScriptTree tree;
	Console console;
	ScriptEditor editor;
	private ScriptCompiler currentCompiler;
	private SyntaxHighlighter currentSyntaxHighlighter;
	
	/**
	 * Counts shell entries; it is raised with each add to shellHistory under the same lock, so it
	 * equals the history size.
	 */
	private int shellInputCount;
	/**
	 * History position on show; a value equal to shellInputCount means the live, unsent input
	 * line.
	 */
	private int shellInputGet;
	private ArrayList<String> shellHistory=new ArrayList<>();
	/**
	 * Unfinished input saved when up leaves the live line, and restored when down returns to it.
	 */
	private String shellCurrentInput;

	int getShellInputCount() {
		return shellInputCount;
	}

	int getShellInputGet() {
		return shellInputGet;
	}

	void setShellInputGet(int shellInputGet) {
		this.shellInputGet = shellInputGet;
	}

	ArrayList<String> getShellHistory() {
		return shellHistory;
	}

	String getShellCurrentInput() {
		return shellCurrentInput;
	}

	void setShellCurrentInput(String shellCurrentInput) {
		this.shellCurrentInput = shellCurrentInput;
	}
	SyntaxHighlighter getSyntaxHighlighter() {
		return currentSyntaxHighlighter;
	}
	/**
	 * Own map layered over the editor's focused input map; FocusMagic adds and removes the shift
	 * UP/DOWN history bindings here.
	 */
	private InputMap inputMap;

	private static final Logger cat = Logger.getLogger(OpenScriptFrame.class);
	private static final boolean AUTOPARSESCRIPTS = false;
	
	
	/**
	 * Must run after the editor fields are usable: the editor is created before
	 * setSyntaxHighlighter, which reads editor.inputTextArea. The tree does not exist yet, but the
	 * listeners only use it when events arrive.
	 */
	final void init()
	{
		currentCompiler = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		editor = new ScriptEditor(dispatcher.getKnownCompilers());
		editor.addTextFocusListener(new FocusMagic());

		KeyListener syntaxHighlightKey = new KeyListener() {
			public void keyTyped(KeyEvent e){
				// Each typed key passes 500 to the highlighter, while compileCurrentSelection
				// passes 0.
				currentSyntaxHighlighter.setTimeToHighlight(500);
			}
			public void keyPressed(KeyEvent e){}
			
			public void keyReleased(KeyEvent e) {
				// The paren highlight is skipped only when Shift is held and an action key such as
				// an arrow is released.
				if(!e.isShiftDown() || !e.isActionKey()) {
					currentSyntaxHighlighter.parenHighlight();
				}
			}
		};

		MouseListener syntaxHighlightMouse = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				currentSyntaxHighlighter.parenHighlight();
			}

		};

		editor.addKeyListener(syntaxHighlightKey);
		editor.addMouseListener(syntaxHighlightMouse);
		
		// Attaches the highlighter for the default compiler; any later switch shuts the previous
		// one down first.
		setSyntaxHighlighter(currentCompiler);
		
		inputMap = new InputMap();
		inputMap.put(KeyStroke.getKeyStroke("shift ENTER"), TEXT_ENTERED);
		// A typed quote is rerouted to insertQuote, followed by a local rehighlight.
		inputMap.put(KeyStroke.getKeyStroke("typed \""), "quote");
		
		// The parent link lets keys not bound here fall through to the editor's original bindings.
		inputMap.setParent(editor.getInputMap(JComponent.WHEN_FOCUSED));
		editor.setInputMap(JComponent.WHEN_FOCUSED, inputMap);

		TextEnteredAction action = new TextEnteredAction();
		editor.getActionMap().put(TEXT_ENTERED, action);
		
		editor.getActionMap().put("quote", new AbstractAction("quote") {
			public void actionPerformed(ActionEvent evt) {
				editor.insertQuote();
				currentSyntaxHighlighter.textHighlightLocal();
			}
		});
		
		// shell history navigation: forward
		AbstractAction downAction= new AbstractAction("down") {
			public void actionPerformed(ActionEvent evt) {
				// History browsing applies only while the shell entry is selected.
				if (!tree.getCurrentSelectionKey().equals("shell"))
					return;
				synchronized (shellHistory) {
					// Example: with count 3 and get 1, down shows history[2]; a second down
					// reaches 3 and restores the saved input; further presses do nothing.
					if(shellInputGet<shellInputCount){
						shellInputGet++;
						if(shellInputCount==shellInputGet)
							editor.setText(shellCurrentInput);
						else
							editor.setText(shellHistory.get(shellInputGet));
					}
				}
			}
		};
		
		// shell history navigation: backward, remembering the unfinished input
		AbstractAction upAction= new AbstractAction("up") {
			public void actionPerformed(ActionEvent evt) {
				if (!tree.getCurrentSelectionKey().equals("shell"))
					return;
				synchronized (shellHistory) {
					// Example: with count 2 and get 2, up first saves the editor text, then moves
					// to 1 and shows history[1]. At get 0, up does nothing.
					if(shellInputCount==shellInputGet){
						shellCurrentInput=editor.getText();
					}
					if(shellInputGet>0) {
						shellInputGet--;
						editor.setText(shellHistory.get(shellInputGet));
					}
				}
			}
		};
		
		editor.getActionMap().put("up", upAction);
		editor.getActionMap().put("down", downAction);
		editor.addPlayAction(action);
		editor.addInterruptAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stopping both sets the assignments' interrupt flag and interrupts the
				// dispatcher's job queue.
				ass.interrupted = true;
				Dispatcher.jobs.interrupt();
			}
		});
		editor.addNameChangeListener(new StringChangeListener() {
			public void stringChanged(String newString) {
				// An empty name is stored as null instead of an empty string.
				if (tree.getCurrentScript()==null) return;
				if (newString.equals(""))
					tree.getCurrentScript().setName(null);
				else
					tree.getCurrentScript().setName(newString);
			}

		});
		editor.addCompilerChangeListener(new IntChangeListener() {
			public void intChanged(int newInt) {
				System.out.println("new Compiler" + newInt);
				// newInt indexes the same known-compiler list that was handed to the ScriptEditor
				// constructor.
				ScriptCompiler comp = dispatcher.getKnownCompilers().get(newInt);
				if (editor.getCurrentScript()!=null) {
					System.out.println("editor.getCurrentScript() = " + editor.getCurrentScript().getDisplayName());
					editor.getCurrentScript().setCompiler(comp);
				}
				currentCompiler = comp;
				setSyntaxHighlighter(comp);
			}

		});
	}

	/**
	 * Requires a current script; it is called only for non-shell selections. Custom action scripts
	 * rebuild the UI, are forced onto the CdyCompiler and are added to the toolbar in a background
	 * job. Other scripts start a parsing job. In both cases the construction is marked changed and
	 * highlighting is requested with 0.
	 */
	private void compileCurrentSelection() {
		boolean customAction = tree.getCurrentSelectionKey().equals("customActionScripts");
		if (customAction) {
			Application.getApplication().rebuildUI();
		}
		tree.getCurrentScript().setSource(editor.getText());
		if(customAction) {
			tree.getCurrentScript().setCompiler(dispatcher.getScriptCompiler("de.telnetec.parser.CdyCompiler"));
			Tools.runInJobExecutor(new UncachedJob(){
				public void execute(){
					dispatcher.addCustomToolActionToToolbarOnly(editor.getText(), "Name");
				}
			});
		} else {
			ass.startParsingJob();
		}
		dispatcher.construction.hasChanged = true;
		currentSyntaxHighlighter.setTimeToHighlight(0);
	}
	
	/**
	 * Shutting down the old highlighter keeps only one bound to the editor's text area.
	 */
	final void setSyntaxHighlighter(ScriptCompiler comp) {
		if (currentSyntaxHighlighter != null) {
			currentSyntaxHighlighter.shutdown();
		}
		currentSyntaxHighlighter = comp.getHighlighterFor(editor.inputTextArea);
	}

	/**
	 * Runs as a dispatcher job. The text is read before the clearing is posted to the AWT thread.
	 * Example: the first entry makes count and get 1, and the console tags both input and output
	 * with 1. A null compile result or value prints nothing; an empty print becomes "(no output)".
	 */
	private void handleShellEnter(){
		String text=editor.getText();
		Tools.runInAWTThread(new Runnable() {
			public void run() {
				editor.setText("");
				editor.moveCaretToEnd();
			}
		});
		synchronized (shellHistory) {
			shellHistory.add(text);
			shellInputCount++;
			// Resetting get to count makes the next up start from the newest entry.
			shellInputGet=shellInputCount;
		}
		console.appendIn(shellInputCount,text);
		CompiledCode compiledCode=currentCompiler.condenseAndAnalyse(text,"Shell");
		if(compiledCode!=null){
			FormulaValue erg=compiledCode.evaluate();
			if(erg!=null){
				String output=erg.nicePrint(dispatcher.formatter);
				if(output.equals(""))
					output="(no output)";
				console.appendOut(shellInputCount,output);
			}
		}
		// The side-effect flag is set before repaint.
		dispatcher.scheduleSideEffects=true;
		dispatcher.repaint();
	}
	
	public void doIt(ViewPort myPort, boolean shiftdown) {
		
		ass = dispatcher.getAssignments();
		
		Tools.runInAWTThread(new Runnable() {
			public void run() {

				JFrame frame = ass.getFrame();
				// The frame kept in the assignments is reused, so all setup below happens once.
				if (frame != null) {
					frame.setVisible(true);
					return;
				}
				frame = UI.createFrame(dispatcher.getFilenameForWindowTitle(Intl.getString("scripteditor")),"scripteditor");
				ass.setFrame(frame);
				final JFrame finalFrame = frame;
				
				dispatcher.addFilenameChangeListener(new FilenameChangeListener() {
					public void filenameChanged(Dispatcher dispatcher) {
						finalFrame.setTitle(dispatcher.getFilenameForWindowTitle(Intl.getString("scripteditor")));
					}
				});
					
				ass.addParseListener(new ParseListener() {
					public void parsingDone() {
						finalFrame.repaint();
					}
				});
				
				// Creates the editor, which the split pane below needs.
				init();
				
				console = new Console();
				JScrollPane konsolePane = new JScrollPane(console.getComponent());
				konsolePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				konsolePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				JSplitPane vpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editor.getComponent(), konsolePane);
				// The editor gets three quarters of any extra height, the console the rest.
				vpane.setResizeWeight(0.75);
				
				tree = new ScriptTree(ass);
				tree.addSelectionChangeListener(new SelectionChangeListener() {
					public void selectionChanged(final String oldSelection, final Script oldScript,
						String newSelection, final Script newScript) {
						
						// Leaving a script removes it in a job if its text is blank. It is saved
						// and reparsed if the text changed, and left alone if unchanged.
						if (oldScript!=null) {
							String text = editor.getText();
							if (text.trim().equals("")) {
								Tools.runInJobExecutor(new UncachedJob() {
									public void execute() {
										ass.removeScript(oldScript, oldSelection);
									}
								});
							} else {
								if (!oldScript.getSource().equals(text)) {
									oldScript.setSource(text);
									ass.startParsingJob();
								}
							}
						}
						 
						if (newScript!=null) {
							console.setText(newScript.getMessagesText());
							setSyntaxHighlighter(newScript.getScriptCompiler());
						}
					}
				});
				tree.addSelectionChangeListener(editor);
				
				JScrollPane treeScroller = new JScrollPane(tree.getComponent(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				JSplitPane hpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroller, vpane);
				
				frame.add(hpane, BorderLayout.CENTER);

				// Closing only hides the window, so the stored frame remains for the next doIt.
				WindowListener hider = WindowCloser.getHide();

				frame.addWindowListener(hider);

					// The frame is packed only when either side is under 100.
					if (frame.getBounds().width < 100 || frame.getBounds().height < 100) {
						frame.pack();
					}

				Tools.addMenusOnMac(frame);
				
				System.out.println("ass = " + ass);
				ass.addConsoleListener(new ConsoleListener() {
					public void appendText(String s) {
						console.appendText(s);
					}
					public void appendError(String s) {
						console.appendError(s);
					}
					public void setText(String s) {
						console.setText(s);
					}
				});
				ass.addErrorListener(new ScriptErrorListener() {
					public void error(Script script, CompiledCode f) {
						// Error highlighting touches the editor, so it is posted to the AWT
						// thread.
						Tools.runInAWTThread(new HighlightError(script, f, editor));
					}
				});
					
				frame.setVisible(true);
			}
		});
	}
	
	/**
	 * Prepares the editor when it gains focus: clears the shell placeholder and
	 * enables history keys, or creates a new script for an empty selection.
	 */
	private class FocusMagic implements FocusListener {
		
		/**
		 * True while the shift UP/DOWN history bindings are installed, so they are removed only
		 * once.
		 */
		private boolean shellHasFocus;
		
		public void focusGained(FocusEvent e) {
			cat.debug("focus gained" +
					". curKey = " + tree.getCurrentSelectionKey() +
					"; script = " + tree.getCurrentScript());
			if (tree.getCurrentSelectionKey().equals("shell")) {
				// The history keys are installed only when the editor still shows the shell
				// placeholder text, which is cleared.
				if (editor.getText().equals(Intl.getString("scripts.shell"))) {
					editor.setText("");
					inputMap.put(KeyStroke.getKeyStroke("shift UP"), "up");
					inputMap.put(KeyStroke.getKeyStroke("shift DOWN"), "down");
					shellHasFocus = true;
				}
				editor.enableNameField(false);
			} else {
				if (shellHasFocus) {
					inputMap.remove(KeyStroke.getKeyStroke("shift UP"));
					inputMap.remove(KeyStroke.getKeyStroke("shift DOWN"));
					shellHasFocus = false;
				}
				// Focusing a category with no script creates an empty one. Custom actions get the
				// CdyCompiler and others the current compiler; the tree then moves to the new
				// path.
				if (tree.getCurrentScript()==null) {
					editor.enableNameField(true);
					boolean custom = tree.getCurrentSelectionKey().equals("customActionScripts");
					TreePath tp = ass.addScript(
							custom ? "de.telnetec.parser.CdyCompiler" : currentCompiler.getIdentifier(),
									null, tree.getCurrentSelectionKey(), "");
					tree.updatePath(tp);
				}
			}
		}

		public void focusLost(FocusEvent e) {
		}
	}
	
	private class TextEnteredAction extends AbstractAction{
		public TextEnteredAction() {
			super(TEXT_ENTERED);
		}
		public void actionPerformed(ActionEvent evt){
			// Shell input is evaluated through the dispatcher job queue; any other selection
			// compiles directly on the calling thread.
			if (tree.getCurrentSelectionKey().equals("shell")){
				UncachedJob fromShell=new UncachedJob() {
					public void execute() {
						handleShellEnter();
					}
				};
				Dispatcher.jobs.addJob(fromShell);
			}
			else{
				compileCurrentSelection();
			}
		}
	}
}
