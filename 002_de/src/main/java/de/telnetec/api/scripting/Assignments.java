/*
 * Keeps every script of a construction, grouped either by event category or as a custom action. It
 * compiles these scripts, runs them when the dispatcher reports an occasion, and writes them out
 * as kernel calls. Through the TreeModel methods it shows them to a Swing tree, whose root holds
 * an events label, the custom-actions label and a shell label. Console output goes to registered
 * ConsoleListeners, and scheduleNl decides whether the next text starts on a new line. init must
 * run before any script is added, because it creates the per-category lists that addScript and
 * findArrayList look up.
 */
package de.telnetec.api.scripting;

import de.telnetec.Application;
import de.telnetec.actions.scripting.SimpleScript;
import de.telnetec.actions.scripting.SimpleScriptTableModel;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGScriptTicker;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.MidiHelper;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;

import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class Assignments implements TreeModel {

	private static final Logger cat = Logger.getLogger(Assignments.class
			.getName());

	private Dispatcher dispatcher;

	/**
	 * The order set by init is the compile order in parse and the save order in write, and
	 * together with eventSomeScripts it is the tree order.
	 */
	private ArrayList<String> eventNames = new ArrayList<String>(12);
	/**
	 * Holds tree labels for every category in eventNames except Simple Script; because Simple
	 * Script is registered last, index i here matches index i in eventNames for each other
	 * category.
	 */
	private ArrayList<SomeScripts> eventSomeScripts = new ArrayList<SomeScripts>(12);
	private Hashtable<String, ArrayList<Script>> eventScripts
		= new Hashtable<String, ArrayList<Script>>(12);

	/**
	 * Holds only the custom action list; findArrayList checks this map before eventScripts.
	 */
	private Hashtable<String, ArrayList<Script>> topLevelScripts = new Hashtable<String, ArrayList<Script>>(10);
	private Hashtable<String, SomeScripts> topLevelScriptLabels = new Hashtable<String, SomeScripts>(10);

	public static final String KEY_DRAW 	= "Draw";
	public static final String KEY_MOVE 	= "Move";
	public static final String KEY_INIT 	= "Init";
	public static final String KEY_TICK 	= "Tick";
	public static final String KEY_SIM_STEP = "Simulation step";
	public static final String KEY_SIM_START = "Simulation start";
	public static final String KEY_SIM_STOP = "Simulation stop";
	public static final String KEY_MOUSE_DOWN = "Mouse down";
	public static final String KEY_MOUSE_UP = "Mouse up";
	public static final String KEY_MOUSE_CLICK = "Mouse click";
	public static final String KEY_MOUSE_DRAG = "Mouse drag";
	public static final String KEY_KEY_DOWN = "Key typed";
	public static final String KEY_KEY_UP = "Key up";
	public static final String KEY_KEY_TYPED = "Key type";
	public static final String KEY_MOUSE_MOVED = "Mouse move";
    public static final String KEY_SIMPLE_SCRIPT = "Simple Script";
	public static final String KEY_CUSTOM_ACTION = "customActionScripts";
	/**
	 * Codes passed to performProgram; each selects one or two category keys there.
	 */
	public static final int OCCASION_TICK 	 = 0;
	public static final int OCCASION_INIT 	 = 1;
	public static final int OCCASION_DRAW 	 = 2;
	public static final int OCCASION_MOVE 	 = 3;
	public static final int OCCASION_START 	 = 4;
	public static final int OCCASION_STOP 	 = 5;
	public static final int OCCASION_DOWN 	 = 6;
	public static final int OCCASION_DRAG 	 = 7;
	public static final int OCCASION_CLICK 	 = 8;
	public static final int OCCASION_UP 	 = 9;
	public static final int OCCASION_KEY_DOWN = 10;
	public static final int OCCASION_STEP     = 11;
	public static final int OCCASION_MOUSE_MOVE = 12;
	public static final int OCCASION_KEY_TYPED = 13;
	public static final int OCCASION_KEY_UP = 14;

	private Vector<TreeModelListener> treemodellisteners = new Vector<TreeModelListener>(1);

	/**
	 * Counts warnings since the last parse, which resets it to zero.
	 */
	private int warningCounter;
	private final static int MAX_WARNINGS = 10;

	public final static boolean SUPPORTMOUSEMOVE = true;

    private SomeScripts customToolsLabel;
	private SimpleScriptTableModel simpleScriptModel; // is this table model for the Simple Script -dialog

	private JFrame frame;

    public Assignments(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

	/**
	 * Replaces all console text; a non-empty text makes the next appended line start after a line
	 * separator.
	 */
	public void setKonsoleText(String konsoleText){
		scheduleNl = konsoleText.length() > 0;
		fireSetKonsoleMessage(konsoleText);
	}

	public void showInterruptMessage(String interruptMessage){
		addKonsoleTextLine(interruptMessage);
	}

	public void addKonsoleTextLine(String t) {
		addKonsoleTextLine(t, true);
	}

	public void addWarningTextLine(String t) {
		// Warnings print while the counter is at most MAX_WARNINGS, so with 10 the first eleven
		// appear, the eleventh followed by the suppression notice, and none after that until the
		// next parse.
		if(warningCounter<=MAX_WARNINGS) {
			addKonsoleErrorLine("WARNING: "+t, false);
		}
		if(warningCounter == MAX_WARNINGS) {
			addKonsoleErrorLine("Further warning output will be suppressed!", false);
		}
		warningCounter++;
	}

	public void addKonsoleText(String t) {
		addKonsoleTextLine(t, false);
	}

	public void reportError(String t) {
		addKonsoleErrorLine(t, true);
	}

	private boolean scheduleNl;

	/**
	 * Prefixes a line separator if the previous output asked for one, then stores b as whether the
	 * next output starts on a new line; addKonsoleText passes false, so the following text
	 * continues on the same line.
	 */
	private void addKonsoleTextLine(String t, boolean b) {
		if (scheduleNl) {
			fireAppendKonsole(UI.linesep + t);
		} else {
			fireAppendKonsole(t);
		}
		scheduleNl = b;
	}

	/**
	 * Uses the same newline handling as addKonsoleTextLine but sends the text to appendError; both
	 * share scheduleNl, so normal and error output continue each other's lines.
	 */
	private void addKonsoleErrorLine(String t, boolean b) {
		if (scheduleNl) {
			fireAppendKonsoleError(UI.linesep + t);
		} else {
			fireAppendKonsoleError(t);
		}
		scheduleNl = b;
	}

	/**************************************************************************/
	// Konsolen zum Anhängen an eine GUI-Komponente

	private ArrayList<ConsoleListener> konsolen = new ArrayList<ConsoleListener>(1);

	/**
	 * When true, performScript runs nothing and reports the abort instead; the parsing job sets it
	 * back to false before parse.
	 */
	public boolean interrupted;

	/**
	 * Duplicate registrations are ignored, so a listener never receives the same text twice.
	 */
	public void addConsoleListener(ConsoleListener cl) {
		if (!konsolen.contains(cl))
			konsolen.add(cl);
	}

	public void removeConsoleListener(ConsoleListener cl) {
		konsolen.remove(cl);
	}

	/**
	 * count is shared with fireAppendKonsoleError and starts at 1, so the 99th call raises it to
	 * 100 and pauses, and after that every 100th call does. A pause syncs the toolkit and sleeps
	 * 100 ms before the listeners get the text; an interrupt during the sleep is printed and the
	 * text is still delivered.
	 */
	private void fireAppendKonsole(String s) {
		count++;
		if (count % 100 == 0) {
			try {
				Toolkit.getDefaultToolkit().sync();
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (ConsoleListener konsole : konsolen) {
			konsole.appendText(s);
		}
	}

	// every 100th console output pauses briefly
	private int count = 1;

	private void fireAppendKonsoleError(String s) {
		count++;
		if (count % 100 == 0) {
			try {
				Toolkit.getDefaultToolkit().sync();
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (ConsoleListener konsole : konsolen) {
			konsole.appendError(s);
		}
	}

	private void fireSetKonsoleMessage(String message) {
		for (ConsoleListener konsole : konsolen) {
			konsole.setText(message);
		}
	}

	/**************************************************************************/
	// ausführen der Skripte und so

	public void performProgram(int occasion, ViewPort viewport) {
        // Init also runs the Move scripts after the Init scripts, and Draw runs the Simple Script
        // scripts before the Draw scripts; an unknown occasion code throws.
        switch (occasion) {
		case OCCASION_TICK:{
			performScript("Tick",viewport);
			break;
		}
		case OCCASION_INIT: {
			performScript("Init", viewport);
			performScript("Move", viewport);
			break;
		}
		case OCCASION_DRAW: {
			performScript("Simple Script", viewport);
			performScript("Draw", viewport);
			break;
		}
		case OCCASION_START: {
			performScript("Simulation start",viewport);
			break;
		}
		case OCCASION_STOP: {
			performScript("Simulation stop",viewport);
			break;
		}
		case OCCASION_MOVE: {
			performScript("Move", viewport);
			break;
		}
		case OCCASION_DOWN: {
			performScript("Mouse down", viewport);
			break;
		}
		case OCCASION_DRAG: {
			performScript("Mouse drag", viewport);
			break;
		}
		case OCCASION_MOUSE_MOVE: {
			performScript("Mouse move", viewport);
			break;
		}
		case OCCASION_CLICK: {
			performScript("Mouse click", viewport);
			break;
		}
		case OCCASION_UP: {
			performScript("Mouse up",viewport);
			// After the Mouse up scripts run, an active exercise engine rechecks the scripts.
			if (dispatcher.getExerciseEngine().isActive()) {
				dispatcher.getExerciseEngine().checkScripts();
			}
			break;
		}
		case OCCASION_KEY_DOWN: {
			performScript("Key typed",viewport);
			break;
		}
		case OCCASION_KEY_TYPED: {
			performScript("Key type",viewport);
			break;
		}
		case OCCASION_KEY_UP: {
			performScript("Key up",viewport);
			break;
		}
		case OCCASION_STEP: {
			performScript("Simulation step",viewport);
			break;
		}
		default:
			throw new RuntimeException("Unknown occasion:"+occasion);
		}
	}

	/**
	 * A category without a list does nothing; when interrupted, no script runs, and a console
	 * error is printed only if the category has scripts.
	 */
	private void performScript(String eventKey, ViewPort vx) {
		ArrayList<Script> scriptlist = eventScripts.get(eventKey);
		if (scriptlist != null) {
			if(!interrupted)
			for (Script script : scriptlist) {
				executeScript(script, vx);
			}
			else
				if(scriptlist.size()>0) {
					fireAppendKonsoleError("Not running scripts for "+eventKey+" due to user abort");
				}
		}
	}

	/**
	 * When a port is given, the script's compiler gets it before evaluation. Scripts whose
	 * compiled code is null are skipped; for the others, the printed result is stored as the
	 * script's output.
	 */
	private void executeScript(Script script, ViewPort port) {
		CompiledCode compiledCode = script.getCompiledCode();
		ScriptCompiler scriptCompiler = script.getScriptCompiler();
		if (port!=null)scriptCompiler.setCurrentPort(port);
		if (compiledCode!= null) {
			FormulaValue value = compiledCode.evaluate();
			String output = value.nicePrint();
			script.setOutput(output);
		}
	}

	/**
	 * Shuts down the MIDI helper registered for the CindyScript compiler, if there is one.
	 */
	private void resetMidi(){
		MidiHelper midi = MidiHelper.instances.get(dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
		if(midi!=null) midi.shutdown();
	}

	/**
	 * The MIDI reset runs at once in the calling thread. The queued job then clears the console,
	 * clears interrupted, reparses and finally notifies the ParseListeners.
	 */
	public void startParsingJob() {
		resetMidi();
		Dispatcher.jobs.addJob(new UncachedJob(){
			@Override
			public void execute() {
				fireSetKonsoleMessage(" ");
				interrupted = false;
				parse();
				fireParsingDone();
			}});

	}

	private ArrayList<ParseListener> parseListeners = new ArrayList<ParseListener>(2);

	public void addParseListener(ParseListener pl) {
		parseListeners.add(pl);
	}

	public void removeParseListener(ParseListener pl) {
		parseListeners.remove(pl);
	}

	private void fireParsingDone() {
		for (ParseListener parseListener : parseListeners) {
			parseListener.parsingDone();
		}
	}

	/**
	 * Unlike startParsingJob, this parses directly in the calling thread, leaves interrupted as it
	 * is and notifies no ParseListeners. Bound lines are recalculated and draw buffers cleared
	 * before parse, and the ports are recalculated after it.
	 */
	public void refresh() {
		dispatcher.ports.calcBoundLines();
		dispatcher.clearDrawBuffers();
		parse();
		dispatcher.ports.forceRecalc();
		dispatcher.checkForUIUpdate();
	}

	private PGScriptTicker ticker = new PGScriptTicker(dispatcher);

	/** Recompiles all scripts and runs the init scripts */
	private void parse() {
		// Only categories in eventNames are compiled here, so parse does not recompile custom
		// action scripts.
		warningCounter = 0;
		// The namespace is reset, and every compiler runtime is reset in a full pass before the
		// first compile runs.
		dispatcher.namespace.reset();
		// reset the script runtime of every script's compiler
		for (String s : eventNames){
			ArrayList<Script> scriptlist = eventScripts.get(s);
			if (scriptlist != null) {
				for (Script aScriptlist : scriptlist) {
					aScriptlist.getScriptCompiler().resetScriptRuntime();
				}
			}
		}
		// tickSource ends as the last non-empty Tick source, so testAnimation turns the ticker on
		// if any Tick script has text and off if all are empty; with no Tick scripts at all, the
		// ticker is left as it is.
		boolean tickSeen = false;
		String tickSource = "";
		for (String name : eventNames) {
			ArrayList<Script> scriptlist = eventScripts.get(name);
			if (scriptlist != null) {
				for (Script script : scriptlist) {
					// compile each script
					script.compile();
					CompiledCode compiledCode = script.getCompiledCode();
					// Compiled code that reports an error is an ErrorMessage; it goes to the error
					// listeners and the console, and compiling continues with the next script.
					if (compiledCode!=null && compiledCode.isErrorMessage()) {
						handleError(script, (ErrorMessage) compiledCode);
					}
					// Any non-empty Tick script keeps the ticker on.
					if (name.equals("Tick")) {
						tickSeen = true;
						if (script.getSource() != null && !script.getSource().equals(""))
							tickSource = script.getSource();
					}
				}
			}
		}
		if (tickSeen)
			testAnimation("Tick", tickSource);
		// reparse algorithms and run all init scripts
		for (Algorithm algorithm : dispatcher.construction.getAlgs()) {
			algorithm.parse();
		}
		// Draw buffers are cleared after the algorithms reparse and before the init occasion is
		// dispatched; then the views repaint.
		dispatcher.clearDrawBuffers();
		dispatcher.callScriptsForOccasion(OCCASION_INIT);
		dispatcher.repaint();
	}

	/**
	 * The console line reads "<message> in <display name>, line <n>" and ends the line.
	 */
	private void handleError(Script script, ErrorMessage f) {
		fireErrorMessage(script, f);
		addKonsoleTextLine(f.getMessage() + " in " + script.getDisplayName()
				+ ", line " + f.getLine(), true);
	}

	/**************************************************************************/
	// Skripte ergaenzen

	private Vector<ScriptErrorListener> scriptErrorListeners = new Vector<ScriptErrorListener>(2);

	public void addErrorListener(ScriptErrorListener el) {
		scriptErrorListeners.add(el);
	}

	public void removeErrorListener(ScriptErrorListener el) {
		scriptErrorListeners.remove(el);
	}

	/**
	 * The parameter called name is the Script itself.
	 */
	private void fireErrorMessage(Script name, CompiledCode f) {
		for (ScriptErrorListener scriptErrorListener : scriptErrorListeners) {
			scriptErrorListener.error(name, f);
		}
	}

	/**
	 * Runs through Tools.runInAWTThread; the child index is looked up when the runnable runs, from
	 * the path's parent and last component.
	 */
	private void fireTreeNodeInsert(final TreePath treePath) {
		Tools.runInAWTThread(new Runnable() {
			public void run() {
				TreePath parent = treePath.getParentPath();
				int[] index = {
					getIndexOfChild(parent.getLastPathComponent(),
							treePath.getLastPathComponent())
				};
				Object[] child = { treePath.getLastPathComponent() };
				TreeModelEvent e = new TreeModelEvent(this, parent,
						index, child);
				for (TreeModelListener treemodellistener : treemodellisteners) {
					treemodellistener.treeNodesInserted(e);
				}
			}
		});
	}

	/**
	 * Takes the index from the caller because the script is already gone from its list when this
	 * runs, so getIndexOfChild could no longer find it.
	 */
	private void fireTreeNodeRemoved(final TreePath treePath,
			final int indexBeforeDelete) {
		Tools.runInAWTThread(new Runnable() {
			public void run() {
				TreePath parent = treePath.getParentPath();
				int[] index = { indexBeforeDelete };
				Object[] child = { treePath.getLastPathComponent() };
				TreeModelEvent e = new TreeModelEvent(this, parent,
						index, child);
				for (TreeModelListener treemodellistener : treemodellisteners) {
					treemodellistener.treeNodesRemoved(e);
				}
			}
		});
	}

	/**
	 * A Tick script loaded here turns the ticker on if its source is non-empty and off otherwise.
	 */
	public void loadScript(String script, String name, String occ, String compilerID) {
		addScript(compilerID, name, occ, script);
		testAnimation(occ, script);
	}

	/**
	 * Any category other than Tick leaves the ticker unchanged.
	 */
	private void testAnimation(String name, String script){
		if (name.equals("Tick")) {
                        if (script!=null && !script.equals("")){
				switchOnTickerScripts();
			} else {
				switchOffTickerScripts();
			}
		}
	}

	private void switchOffTickerScripts(){
		dispatcher.animationController.removeAnimation(ticker);
	}

	/**
	 * The ticker gets the dispatcher's controllers, is registered with the animation controller,
	 * and has its run flag set to true.
	 */
	private void switchOnTickerScripts(){
		    ticker.setupControllers(dispatcher);
			dispatcher.animationController.addAnimation(ticker);
			ticker.run.setValue(true);
	}

	/**
	 * Event categories are written in eventNames order, and custom actions come last.
	 */
	public void write(PrintWriter out) {
		for (String eventKey : eventNames) {
			writeScriptsForKey(eventKey, out);
		}
		writeScriptsForKey(KEY_CUSTOM_ACTION, out);
	}

	public void writeScriptsForKey(String eventKey, PrintWriter out) {
		ArrayList<Script> al = findArrayList(eventKey);
		write(out, eventKey, al);
	}

	/**
	 * A null list, as for an unknown key, writes nothing.
	 */
	private void write(PrintWriter out, String eventKey, ArrayList<Script> scripts) {
		if (scripts != null) {
			for (Script script : scripts) {
				String source = script.getSource();
				writeSingleScript(source, out,eventKey,script.getScriptCompiler().getIdentifier(), script.getName());
			}
		}
	}

	/**
	 * Null or empty sources write nothing. Otherwise the source is split on UI.linesep into one
	 * quoted appendScript call per piece: "a", separator, "b" gives a call for "a" and then one
	 * for "b", and a trailing separator adds a call with an empty string. The compiler identifier
	 * is set before endScript.
	 */
	private static void writeSingleScript(String scr, PrintWriter out, String eventKey, String compilerID, String name) {
		if (scr != null && !scr.equals("")) {
			out.println("kernel.newScript(" + FileOps.quote(eventKey) + ","
					+ FileOps.quote(name) + ");");
			int start = 0;
			int nextLine;
			while ((nextLine = scr.indexOf(UI.linesep, start)) != -1) {
				out.print("kernel.appendScript(");
				out.print(FileOps.quote(scr.substring(start, nextLine)));
				start = nextLine + UI.linesep.length();
				out.println(");");
			}
			out.print("kernel.appendScript(");
			out.print(FileOps.quote(scr.substring(start)));
			out.println(");");
			out.println("kernel.setCompiler(" + FileOps.quote(compilerID) + ");");
			out.println("kernel.endScript();");
		}
	}

	/**
	 * Returns the kernel calls for one custom action with the given source and name, using a fixed
	 * compiler identifier; an empty source gives an empty string.
	 */
	public static String stringToCDY(String tool, String toolname){
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		writeSingleScript(tool, out, KEY_CUSTOM_ACTION, "de.telnetec.parser.CdyCompiler", toolname);
		return sw.toString();
	}
	/**************************************************************************/

	public void init() {
		// This order fixes eventNames; Simple Script must stay last so that eventSomeScripts
		// indices keep matching eventNames.
		addScriptCategory(KEY_DRAW);
		addScriptCategory(KEY_MOVE);
		addScriptCategory(KEY_INIT);
		addScriptCategory(KEY_TICK);
        addScriptCategory(KEY_SIM_STEP);
		addScriptCategory(KEY_SIM_START);
		addScriptCategory(KEY_SIM_STOP);
        addScriptCategory(KEY_MOUSE_DOWN);
        addScriptCategory(KEY_MOUSE_UP);
        addScriptCategory(KEY_MOUSE_CLICK);
        addScriptCategory(KEY_MOUSE_DRAG);
		addScriptCategory(KEY_MOUSE_MOVED);
		addScriptCategory(KEY_KEY_DOWN);
        addScriptCategory(KEY_KEY_UP);
        addScriptCategory(KEY_KEY_TYPED);
        addScriptCategory(KEY_SIMPLE_SCRIPT);

		// The custom action list and label are created here, so customToolsLabel is null until
		// init runs.
		simpleScriptModel = new SimpleScriptTableModel(dispatcher, this);
		topLevelScripts.put(KEY_CUSTOM_ACTION, new ArrayList<Script>(2));

		customToolsLabel = new SomeScripts(KEY_CUSTOM_ACTION);
		topLevelScriptLabels.put(KEY_CUSTOM_ACTION, customToolsLabel);
	}

	/**
	 * Simple Script gets a script list but no tree label, which keeps it out of the event tree.
	 */
	private void addScriptCategory(String key) {
		eventNames.add(key);
		eventScripts.put(key, new ArrayList<Script>(1));
		if (!key.equals(KEY_SIMPLE_SCRIPT)) {
			eventSomeScripts.add(new SomeScripts(key));
		}
	}

	public TreePath addScript(String compilerID, String name, String eventKey, String src) {
		Script script;
		if (eventKey.equals(KEY_SIMPLE_SCRIPT)) {
			// The new SimpleScript receives the current number of Simple Scripts, which is the
			// index it will have once added.
			script = new SimpleScript(src, dispatcher.getScriptCompiler(compilerID), simpleScriptModel, getAllScripts(KEY_SIMPLE_SCRIPT).size());
		} else {
			script = new Script(src, dispatcher.getScriptCompiler(compilerID));
		}
		return addScript(name, eventKey, script);
	}

	/**
	 * eventKey must be a registered category or the custom action key; otherwise findArrayList
	 * returns null and the add fails. Simple Scripts fire no tree event and return a null path,
	 * and every add marks the construction as changed.
	 */
	public TreePath addScript(String name, String eventKey, Script script){
		script.setName(name);
		ArrayList<Script> al = findArrayList(eventKey);
		al.add(script);

		TreePath treePath = null;
		if (!eventKey.equals(KEY_SIMPLE_SCRIPT)) {
			treePath = createPath(eventKey, script);
			fireTreeNodeInsert(treePath);
		}
		dispatcher.construction.hasChanged = true;
		return treePath;
	}

	/**
	 * Custom actions come from topLevelScripts and everything else from eventScripts; an unknown
	 * key gives null.
	 */
	private ArrayList<Script> findArrayList(String key) {
		ArrayList<Script> al = topLevelScripts.get(key);
		if (al == null) {
			al = eventScripts.get(key);
		}
		return al;
	}

	/**
	 * Custom actions sit directly under their label (root, label, script). Event scripts add the
	 * events label and the category label taken from eventSomeScripts at the category's eventNames
	 * index.
	 */
	private TreePath createPath(String eventKey, Script script) {
		SomeScripts tl = topLevelScriptLabels.get(eventKey);
		TreePath treePath;
		if (tl != null) {
			treePath = new TreePath(new Object[] { getRoot(),
								   tl,
								   script });
		} else {
			treePath = new TreePath(new Object[] { getRoot(),
								   eventNamesLabel,
								   eventSomeScripts.get(eventNames.indexOf(eventKey)),
								   script });
		}
		return treePath;
	}

	/**
	 * The index must be in range for the category's list.
	 */
	public Script getScript(String eventKey, int index) {
		return findArrayList(eventKey).get(index);
	}

	/**************************************************************************/
	// Strukturierungssachen

	private Object root = new Object();
	/**
	 * Label node whose displayed text comes from Intl.
	 */
	private Object eventNamesLabel
	= new Object() {
		@Override
		public String toString() {
			return Intl.getString("scripts.eventslabel");
		}
	};
	private Object shellNameLabel = new ShellNameLabel();

	/**
	 * Tree node for one category; its text comes from the Intl key "scripts." plus the key, and
	 * getKey lets the TreeModel methods find the category's list.
	 */
	public class SomeScripts {
		private String eventKey;

		public SomeScripts(String eventKey) {
			this.eventKey = eventKey;
		}

		@Override
		public String toString() {
			return Intl.getString("scripts." + eventKey);
		}

		public String getKey(){
			return eventKey;
		}
	}

	// Achtung: Das sind die Methoden des TreeModel

	public Object getRoot() {
		return root;
	}

	/**
	 * The root has exactly three children in fixed order, and an out-of-range index gives null.
	 * Under the events label come the category labels; any other parent is cast to SomeScripts,
	 * whose scripts are its children.
	 */
	public Object getChild(Object parent, int index) {
		if (parent == root)
			switch (index) {
			case 0:
				return eventNamesLabel;
			case 1:
				return customToolsLabel;
			case 2:
				return shellNameLabel;
			default:
				return null;
			}
		else if (parent == eventNamesLabel) {
			return eventSomeScripts.get(index);
		} else {
			return findArrayList(((SomeScripts) parent).getKey()).get(
					index);
		}
	}

	/**
	 * An unexpected parent is logged and reported as having no children.
	 */
	public int getChildCount(Object parent) {
		if (parent == root)
			return 3;
		else if (parent == eventNamesLabel) {
			return eventSomeScripts.size();
		} else if (parent instanceof SomeScripts) {
			return findArrayList(((SomeScripts) parent).getKey()).size();
		} else if (parent instanceof Script) {
			return 0;
		} else if (parent == shellNameLabel) {
			return 0;
		} else {
			cat.error("um? Assignments.getChildCount");
			cat.error("parent = " + parent);
			return 0;
		}
	}

	/**
	 * Script nodes and the shell label are leaves; labels with empty lists are not.
	 */
	public boolean isLeaf(Object node) {
		return (node == shellNameLabel) || (node instanceof Script);
	}

	/**
	 * Edits from the tree view are logged and dropped.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		cat.error("ignore valueForPathChanged");
	}

	/**
	 * Unlike getChild, an unknown child of the root throws IllegalArgumentException; for other
	 * parents, a missing child gives -1 through indexOf.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == root) {
			if (child == eventNamesLabel) {
				return 0;
			} else if (child == customToolsLabel) {
				return 1;
			} else if (child == shellNameLabel) {
				return 2;
			} else
				throw new IllegalArgumentException();
		} else if (parent == eventNamesLabel) {
			return eventSomeScripts.indexOf(child);
		} else {
			return findArrayList(((SomeScripts) parent).getKey()).indexOf(child);
		}
	}

	public void addTreeModelListener(TreeModelListener l) {
		treemodellisteners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		treemodellisteners.remove(l);
	}

	/**
	 * @param script the script to remove
	 * @param category category of the script
	 */
	public void removeScript(Script script, String category) {
		// Tools.checkThreadForJobExecutor checks the calling thread; the index is taken before
		// removal for use in the tree event.
		Tools.checkThreadForJobExecutor();
		dispatcher.construction.hasChanged = true;
		ArrayList al = findArrayList(category);
		int indexBeforeDelete = al.indexOf(script);
		al.remove(script);
		if(category.equals(KEY_CUSTOM_ACTION)){
			Application.getApplication().rebuildUI();
		}
		// Simple Scripts are kept out of the tree, so for them no removal event fires.
		if (!category.equals(KEY_SIMPLE_SCRIPT)) {
			TreePath path = createPath(category,script);
			fireTreeNodeRemoved(path, indexBeforeDelete);
		}
		Application.getApplication().rebuildUI();
	}

	public ArrayList<Script> getAllScripts(String key) {
		return findArrayList(key);
	}

	/**
	 * Matches on exact source text, not on name, and returns the first match or null.
	 */
	public Script findCustomTool(String tool){
		ArrayList<Script> customTools = findArrayList(KEY_CUSTOM_ACTION);
		for (Script script : customTools) {
			String source = script.getSource();
			if(source.equals(tool)){
				return script;
			}
		}
		return null;
	}

	public SimpleScriptTableModel getSimpleScriptModel() {
		return simpleScriptModel;
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public JFrame getFrame() {
		return frame;
	}

	/**
	 * CindyScriptCompiler turns the old name into a regex, and the new name gets an opening
	 * parenthesis appended; both are then applied to every script, custom actions included.
	 */
	public void renameCSfunction(String oldname, String newname) {
		oldname = CindyScriptCompiler.getRegexFor(oldname);
		newname = newname.concat("(");
		for (ArrayList<Script> scripts : topLevelScripts.values()) {
			for (Script script : scripts) {
				script.renameCSfunction(oldname, newname);
			}
		}
		for (ArrayList<Script> scripts : eventScripts.values()) {
			for (Script script : scripts) {
				script.renameCSfunction(oldname, newname);
			}
		}
	}
}
