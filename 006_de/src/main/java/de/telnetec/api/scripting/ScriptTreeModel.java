/*
 * Keeps the scripts attached to a construction, grouped by occasion, and shows them to Swing as a
 * tree: the root holds the events node, the custom action group and a shell leaf, and the events
 * node holds one folder per occasion except Simple Script. initOccasions must run first, because
 * it creates the occasion lists, the custom group and the script table model that later calls use.
 * Input events reach fireOccasion, which maps a numeric code to occasion names and evaluates each
 * script's compiled code, while runAllScripts stops, recompiles and re-renders everything. Script
 * output goes through the print methods to the OutputListeners, and tree changes reach listeners
 * through notifier runnables handed to DialogSupport.a.
 */
package de.telnetec.api.scripting;

import analyzer.Task;

import de.telnetec.Application;
import de.telnetec.actions.scripting.IndexedScript;
import de.telnetec.actions.scripting.ScriptTableModel;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.PGObserverLocus;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.MidiSynth;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogSupport;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * scripts can be attached to a geometry instance. attachments are sorted in
 * the "Events" folder by occasions like "Draw", "Move", "Tick", ..
 */
public final class ScriptTreeModel
implements TreeModel {
	
	private static final Logger log = Logger.getLogger("de.telnetec.api.scripting.Assignments");

	private Dispatcher construction;
	/**
	 * Occasion names in registration order; this order drives folder order in the tree, the order
	 * of runAllScripts and the order of saving.
	 */
	private ArrayList<String> occasions = new ArrayList<String>(12);
	/**
	 * Folders for every occasion except Simple Script; since Simple Script is registered last, a
	 * name's position in occasions equals its folder's position here, which getPath relies on.
	 */
	private ArrayList<OccasionGroup> occasionGroups = new ArrayList<OccasionGroup>(12);
	/**
	 * One list per registered occasion; a missing key means the occasion was never registered.
	 */
	private Hashtable<String, ArrayList<Script>> scriptsByOccasion = new Hashtable<String, ArrayList<Script>>(12);
	/**
	 * After initOccasions it holds only the customActionScripts list; getScripts looks here first.
	 */
	private Hashtable<String, ArrayList<Script>> customScripts = new Hashtable<String, ArrayList<Script>>(10);
	/**
	 * Maps only customActionScripts to its group, so getPath builds a three-level path for exactly
	 * that name.
	 */
	private Hashtable<String, OccasionGroup> groupsByName = new Hashtable<String, OccasionGroup>(10);
	/**
	 * Package-visible so the notifier runnables can iterate over it.
	 */
	Vector<TreeModelListener> treeListeners = new Vector<TreeModelListener>(1);
	
	private int warningCount;
	private OccasionGroup customGroup;
	private ScriptTableModel scriptManager;
	private JFrame frame;
	/**
	 * Shared by output and error notifications; it starts at 1, so the first pause comes on the
	 * 99th notification.
	 */
	private int outputCount = 1;
	/**
	 * True when the next emitted text must first be prefixed with ComponentFactory.a.
	 */
	private boolean pendingNewline;
	private ArrayList<OutputListener> outputListeners = new ArrayList<OutputListener>(1);

	/**
	 * if this is true, no more scripts will be executed
	 */
	public boolean aborted;
	
	/**
	 * Package-visible so ScriptResetTask can execute each listener after a reset.
	 */
	ArrayList<ScriptListener> runListeners = new ArrayList<ScriptListener>(2);
	private PGObserverLocus tickHandler = new PGObserverLocus(construction);
	private Vector<CompileListener> scriptListeners = new Vector<CompileListener>(2);
	/**
	 * A plain object used only by identity as the tree root.
	 */
	private Object root = new Object();
	private Object eventsNode = new EventsRootLabel(this);
	/**
	 * Shown as the third child of the root and always treated as a leaf.
	 */
	private Object leafNode = new ShellLabel();

	/**
	 * create tree model
	 */
	public ScriptTreeModel(Dispatcher construction) {
		this.construction = construction;
	}
	
	/**
	 * get occasion names ("Draw", "Move", "Init", ...)
	 * @return list of occasion names
	 */
	public final ArrayList<String> getOccasions() {
		return occasions;
	}
	
	/**
	 * notify output listeners of a message; unless the message is empty,
	 * the next output starts on a new line
	 * @param line text message
	 */
	public final void print(String line) {
        // Set before sending, so the message itself is never prefixed, only the next emit or
        // emitError; print("Hi") then printLine("x") sends "Hi" as a message and
        // ComponentFactory.a + "x" as output.
        pendingNewline = line.length() > 0;
        notifyMessage(line);
    }

	/**
	 * notify output listeners of text output, appending a line break
	 * @param line text message
	 */
    public final void printLine(String line) {
        emit(line, true);
	}

    /**
     * notify output listeners of text output, appending a line break
     * @param line text message 
     */
	public final void printText(String line) {
        // Behaves exactly like printLine.
        emit(line, true);
	}
    
	/**
	 * emit warning message; once the warning count reaches 10, further
	 * warnings are suppressed
	 * @param msg warning message
	 */
	public final void warn(String msg) {
    	// The check is <= 10 before the increment, so warnings at counts 0 through 10 are shown,
    	// eleven in all; the eleventh is followed by the suppression note, and later ones only
    	// raise the count until runAllScripts resets it.
    	if (warningCount <= 10)
    		emitError("WARNING: " + msg, false);
    	if (warningCount == 10)
    		emitError("Further warning output will be suppressed!", false);
    	warningCount++;
    }

	/**
	 * emit this line, don't append newline
	 * @param line the text
	 */
	public final void printPlain(String line) {
        emit(line, false);
	}

	/**
	 * emit this line as error message
	 * @param error the text
	 */
    public final void printError(String error) {
		emitError(error, true);
	}

    /**
     * emit this line as output, preceded by a line break if one is pending
     * @param line
     */  
    private void emit(String line, boolean endsWithNewline) {
    	// The prefix settles the break owed by the previous output; endsWithNewline then sets what
    	// the next output owes.
    	if (pendingNewline)
    		notifyOutput(ComponentFactory.a + line);
    	else
    		notifyOutput(line);
    	pendingNewline = endsWithNewline;
    }
	
    /**
     * emit this line as error item, preceded by a line break if one is pending
     * @param error
     */  
    private void emitError(String error, boolean endsWithNewline) {
    	if (pendingNewline)
    		notifyError(ComponentFactory.a + error);
    	else
    		notifyError(error);
    	pendingNewline = endsWithNewline;
    }

    /**
     * the output listener will be notified on output
     * @param listener
     */
	public final void addOutputListener(OutputListener listener) {
		// Duplicates are ignored, so a listener receives each line once.
		if (!outputListeners.contains(listener))
			outputListeners.add(listener);
	}
	
    /**
     * remove output listener
     * @param listener
     */
	public final void removeOutputListener(OutputListener listener) {
		outputListeners.remove(listener);
	}

	private void notifyOutput(String line) {
		// On every 100th notification, errors included, the default toolkit is synced and the
		// thread sleeps 100 ms before delivery; an interruption is printed and delivery goes on.
		outputCount++;
		if (outputCount%100 == 0) {
			try {
				Toolkit.getDefaultToolkit().sync();
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (OutputListener l: outputListeners)
			l.onPrint(line);
	}
	
	/**
	 * Same throttling on the shared counter as notifyOutput, but delivers to onError.
	 */
	private void notifyError(String line) {
		outputCount++;
		if (outputCount%100 == 0) {
			try {
				Toolkit.getDefaultToolkit().sync();
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (OutputListener l: outputListeners)
			l.onError(line);
	}

	/**
	 * Messages bypass both the counter and the pending-newline logic.
	 */
	final void notifyMessage(String line) {
		for (OutputListener l: outputListeners)
			l.onMessage(line);
	}

	/**
	* run the scripts attached to an occasion
	* @param occasion code of an occasion listed in ScriptTreeModel
	*/
	public final void fireOccasion(int occasion, ViewPort vp) {
		
		// Codes map to occasion names; code 2 runs Simple Script then Draw, and code 1 runs Init
		// then Move, so fireOccasion(1, vp) evaluates every Init script before any Move script.
		// Any code outside 0 to 15 throws.
		switch (occasion) {
		case 6:
			runScripts("Mouse down", vp);
			break;
		case 9:
			runScripts("Mouse up", vp);
			GeometryElement element = construction.getRenderState();
			if (element.a) {
				construction.getRenderState();
			}
			break;
		case 7:
			runScripts("Mouse drag", vp);
			break;
		case 8:
			runScripts("Mouse click", vp);
			break;
		case 12:
			runScripts("Mouse move", vp);
			break;
		case 10:
			runScripts("Key typed", vp);
			break;
		case 13:
			runScripts("Key type", vp);
			break;
		case 14:
			runScripts("Key up", vp);
			break;
		case 2:
			runScripts("Simple Script", vp);
			runScripts("Draw", vp);
			break;
		case 3:
			runScripts("Move", vp);
			break;
		case 1:
			runScripts("Init", vp);
			runScripts("Move", vp);
			break;
		case 0:
			runScripts("Tick", vp);
			break;
		case 15:
			// UDP event is not registered by initOccasions, so runScripts finds no list and
			// returns.
			runScripts("UDP event", vp);
			break;
		case 11:
			runScripts("Simulation step", vp);
			break;
		case 4:
			runScripts("Simulation start", vp);
			break;
		case 5:
			runScripts("Simulation stop", vp);
			break;
		default:
			throw new RuntimeException("Unknown occasion:" + occasion);
		}
	}
	
	private void runScripts(String occasion, ViewPort currentPort) {
		
		// An unregistered occasion has no list and is skipped silently, even when aborted.
		ArrayList<Script> list = scriptsByOccasion.get(occasion);
		if (list == null)
			return;

		// When aborted, the error is reported only if there were scripts to skip.
		if (aborted) {
			if (!list.isEmpty())
				notifyError("Not running scripts for " + occasion + " due to user abort");
			return;
		}
		
		for (Script script: list) {
			Evaluable code = script.getCompiled();

			ScriptEngine engine = script.getEngine();
			// A null port leaves the engine's previous view in place.
			if (currentPort != null) {
				engine.setView(currentPort);
			}

			// Scripts whose compile produced nothing are skipped; the others run, and their
			// printed result becomes the script's comment, such as <Jython> for a JythonScript.
			if (code != null) {
				MathValue result = code.getResult();
				script.setComment(result.nicePrint());
			}
		}
	}


	/**
	 * clear the dispatcher's registered controls and schedule a reset that
	 * runs all scripts again
	 */
	public final void clear() {

		// The synth registered for the CindyScript compiler, if there is one, is shut down before
		// the reset.
		MidiSynth synth = MidiSynth.instances.get(construction.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
		if (synth != null) {
			synth.shutdown();
		}
		
		Dispatcher dispatcher = construction;
		// Each control is detached from the ports before the map is emptied, so none stays
		// attached without an entry in the map.
		for (AlgorithmControl control : dispatcher.controlsByName.values()) {
			dispatcher.ports.removeControl(control);
		}
		dispatcher.controlsByName.clear();
				
		// The rerun is not done here but handed to Application.dispatcher.a as a ScriptResetTask,
		// which also clears aborted.
		Application.dispatcher.a((Task) new ScriptResetTask(this));

	}

	/**
	 * the listener is notified after the scripts were reset and run again
	 * @param listener
	 */
	public final void addRunListener(ScriptListener listener) {
		// Listeners are kept in order with no duplicate check; ScriptResetTask executes each
		// entry.
		runListeners.add(listener);
	}

	/**
	 * clears buffers and runs all scripts again
	 */
	public final void restart() {

		// Ports and buffers are reset before the scripts run, and ports.g() is called after them.
		construction.ports.updateEuclideanPorts();
		construction.clearAllBuffers();
		
		runAllScripts();
		construction.ports.g();
		
		Dispatcher dispatcher = construction;
		// With custom actions present, ComponentFactory.rebuildMenus() replaces the final dispatcher call.
		if (dispatcher.hasCustomActions) {
	    	ComponentFactory.rebuildMenus();
	    	return;
		}

		Application.dispatcher.a(dispatcher);
	}

	final void runAllScripts() {
		
		// Each full run starts with a fresh allowance of eleven warnings.
		warningCount = 0;
		construction.formulaContext.reset();
		// All engines are stopped in a first pass, so no script of any occasion is still running
		// when the second pass recompiles.
		for (String occasion: occasions) {
	        ArrayList<Script> list = scriptsByOccasion.get(occasion);
	        if (list == null)
	        	continue;
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Script script = (Script)it.next();
				ScriptEngine engine = script.getEngine();
				engine.stop();
			}
		}
		
		// Only registered occasions are compiled here; the customActionScripts list is not
		// visited.
		for (String occasion: occasions) {
	        ArrayList<Script> list = scriptsByOccasion.get(occasion);
	        if (list == null)
	        	continue;
			Iterator it = list.iterator();
			while (it.hasNext()) {
				
				Script script = (Script) it.next();
				
				script.compile();
				
				Evaluable compiled = script.getCompiled();
				if (compiled != null) {
					// A compile result that reports done is treated as a ScriptToken: compile
					// listeners receive it first, then an output line is built from the token
					// text, the display name and the token's offset rather than its line field.
					if (compiled.isDone()) {
						ScriptToken token = (ScriptToken)compiled;
						for (CompileListener listener: scriptListeners)
							listener.onCompiled(script, token);
						emit(token.text2 + " in " + script.getDisplayName() + ", line " + token.getOffset(), true);
					}
				}
		
				// Called for every script, but it only acts when the occasion is Tick.
				refreshTick(occasion);
			}
		}
		
		// After compiling, each algorithm of the construction gets H(), and buffers are cleared
		// again before stage 1 is rendered.
		Iterator<Algorithm> iter = construction.construction.getAlgorithms().iterator();
		while (iter.hasNext()) {
			Algorithm algorithm = iter.next();
			algorithm.H();
		}
		
		construction.clearAllBuffers();

		CindyScriptCompiler compiler = (CindyScriptCompiler)construction.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		// Skipped when no CindyScript compiler is registered.
		if (compiler != null)
			compiler.setBufferIndex(Integer.MIN_VALUE);
		
		construction.renderStage(1);

		Application.dispatcher.a(construction);
	}

	/**
	 * add script listener that is notified on script compilation
	 * @param listener script listener
	 */
	public final void addScriptListener(CompileListener listener) {
		scriptListeners.add(listener);
	}

	private void fireNodeRemoved(String occasion, Script script, int childIndex) {
		// Simple scripts have no tree node, so no removal event is sent.
		if (occasion.equals("Simple Script"))
			return;
		// The path is built now from the occasion and script, while the event is sent later by the
		// notifier.
		DialogSupport.a(new NodeRemovedNotifier(this, getPath(occasion, script), childIndex));
	}

	/**
	* add a script to this geometry instance for the requested occasion.
	* @param occasion an occasion listed in ScriptTreeModel
	*/
	public final void addScript(String source, String title, String occasion, String language) {
		// The tick handler is refreshed after adding, so adding a Tick script registers the
		// handler with the tool controller.
		createScript(language, title, occasion, source);
		refreshTick(occasion);
	}
	
	private void refreshTick(String occasion) {
		// Only Tick has an effect: an empty list removes tickHandler from the tool controller,
		// otherwise the handler is reinitialised, added again and its M value set to true. Other
		// names, such as UDP event, do nothing.
		if (occasion.equals("Tick")) {
			ArrayList<Script> list = getScripts(occasion);
			if (list.isEmpty()) {
				construction.toolController.removeAnimation(tickHandler);
			} else {
				tickHandler.initObservers(construction);
				construction.toolController.addComposite(tickHandler);
				tickHandler.M.setValue(true);
			}
		}
	}

	public final void writeScripts(PrintWriter out2) {
		// Occasions are written in registration order, followed by the custom action scripts.
		for (String occasion: occasions)
			writeScriptsFor(occasion, out2);	

		writeScriptsFor("customActionScripts", out2);
	}

	public final void writeScriptsFor(String occasion, PrintWriter out2) {
		ArrayList<Script> list = getScripts(occasion);
		// Unknown occasions are skipped.
		if (list == null)
			return;
		Iterator<Script> e = list.iterator();
		while (e.hasNext()) {
			Script script = e.next();
			String source = script.getSource();	
			writeScript(source, out2, occasion, script.getEngine().getLanguage(), script.getName());
		}
	}

	private static void writeScript(String source, PrintWriter out2, String occasion, String language, String name) {
		// An empty or null source writes nothing, not even the newScript call.
		if (source == null || source.isEmpty())
			return;
		
		out2.println("kernel.newScript(" + FileOps.quoteString(occasion) + "," + FileOps.quoteString(name)+ ");");
		
		int start = 0;
		int end;
		// The source is split at each ComponentFactory.a, and every piece, including the last one
		// after the loop, becomes its own quoted appendScript call; a source of two pieces A and B
		// yields newScript, appendScript(A), appendScript(B), setCompiler, endScript.
		while ((end = source.indexOf(ComponentFactory.a, start)) != -1) {
			out2.print("kernel.appendScript(");
			out2.print(FileOps.quoteString(source.substring(start, end)));
			start = end + ComponentFactory.a.length();
			out2.println(");");
		}
		out2.print("kernel.appendScript(");
		out2.print(FileOps.quoteString(source.substring(start)));
		out2.println(");");
		out2.println("kernel.setCompiler(" + FileOps.quoteString(language) + ");");
		out2.println("kernel.endScript();");
	}

	public final void saveToZip(ZipOutputStream out) throws IOException {
		
		for (String occasion: occasions)
			writeZipScripts(out, occasion);
		
		writeZipScripts(out, "customActionScripts");
	}

	private void writeZipScripts(ZipOutputStream out, String occasion)
			throws IOException {
		
		ArrayList<Script> list = getScripts(occasion);
		int counter = 0;
		Iterator<Script> it = list.iterator();
		while (it.hasNext()) {
			Script script = it.next();
			// The per-occasion counter keeps entry names unique when display names repeat, and the
			// name is URL-encoded as UTF-8, so the second Draw script named "my script" becomes
			// .../scripts/Draw/1/my+script plus its engine's extension.
			String entryName = "private/de.telnetec/scripts/" + occasion + "/"
			+ String.valueOf(counter) + "/"
			+ URLEncoder.encode(script.getDisplayName(), "UTF-8");
			ZipEntry entry = new ZipEntry(entryName + "." + script.getEngine().getFileExtension());
			entry.setMethod(ZipEntry.DEFLATED);
			out.putNextEntry(entry);
			// Each script's source is stored as UTF-8 bytes in its own entry.
			byte[] bytes = script.getSource().getBytes("UTF-8");
			out.write(bytes);
			out.flush();
			out.closeEntry();
			out.flush();
			counter++;
		}
	}

	public static String toKernelScript(String source, String scriptName) {
		StringWriter writer1 = new StringWriter();
		// Formats a single source as a custom action script compiled by
		// de.telnetec.parser.CdyCompiler; an empty source gives an empty string.
		writeScript(source, new PrintWriter(writer1), "customActionScripts", "de.telnetec.parser.CdyCompiler", scriptName);
		return writer1.toString();
	}

	public final void initOccasions() {
		// This order fixes folder order in the tree and the order of runAllScripts and saving;
		// Simple Script must stay last so that occasionGroups lines up with occasions.
		addOccasion("Draw");
		addOccasion("Move");
		addOccasion("Init");
		addOccasion("Tick");
		addOccasion("Simulation step");
		addOccasion("Simulation start");
		addOccasion("Simulation stop");
		addOccasion("Mouse down");
		addOccasion("Mouse up");
		addOccasion("Mouse click");
		addOccasion("Mouse drag");
		addOccasion("Mouse move");
		addOccasion("Key typed");
		addOccasion("Key up");
		addOccasion("Key type");
		addOccasion("Simple Script");
		// Created here rather than in the constructor, so createScript for Simple Script needs
		// initOccasions to have run.
		scriptManager = new ScriptTableModel(construction, this);
		customScripts.put("customActionScripts", new ArrayList<Script>(2));
		// Until this runs, getChild(root, 1) returns null.
		customGroup = new OccasionGroup(this, "customActionScripts");
		groupsByName.put("customActionScripts", customGroup);
	}

	private void addOccasion(String occasion) {
		occasions.add(occasion);
		scriptsByOccasion.put(occasion, new ArrayList<Script>(1));
		// Simple Script gets a script list but no folder.
		if (!occasion.equals("Simple Script"))
			occasionGroups.add(new OccasionGroup(this, occasion));
	}

	public final TreePath createScript(String language, String title, String occasion, String source) {
		Script script;
		if (occasion.equals("Simple Script")) {
			// A simple script is given the current number of simple scripts as its index, so the
			// first gets 0 and the next 1.
			script = new IndexedScript(source, construction.getScriptCompiler(language), scriptManager, getScripts("Simple Script").size());
		} else {
			script = new Script(source, construction.getScriptCompiler(language));
		}
		return insertScript(title, occasion, script);
	}

	public final TreePath insertScript(String title, String occasion, Script script) {
		script.setName(title);
		ArrayList<Script> list = getScripts(occasion);
		list.add(script);
		TreePath path = null;
		// Simple scripts are not in the tree, so no event is sent and null is returned.
		if (!occasion.equals("Simple Script")) {
			path = getPath(occasion, script);
			DialogSupport.a(new NodeInsertedNotifier(this, path));
		}
		// Every insertion marks the construction as modified.
		construction.construction.modified = true;
		return path;
	}

	private ArrayList<Script> getScripts(String occasion) {
		ArrayList<Script> list;
		// Custom lists take precedence; the result is null if the name is in neither table.
		list = customScripts.get(occasion);
		if (list == null)
			list = scriptsByOccasion.get(occasion);
		return list;
	}

	public final void reloadScripts() {
		construction.construction.modified = true;
		// Both tables are emptied, with a removal event for each tree script, and Tick is
		// refreshed so that an empty Tick list removes its handler.
		removeScriptsFrom(scriptsByOccasion);
		removeScriptsFrom(customScripts);
		refreshTick("Tick");
		refreshTick("UDP event");
		Application.getInstance().refreshAll();
	}

	private void removeScriptsFrom(Hashtable<String, ArrayList<Script>> hashtable) {

		Iterator e = hashtable.keySet().iterator();
		while (e.hasNext()) {
			String occasion = (String) e.next();
			ArrayList<Script> list = hashtable.get(occasion);
			if (list == null)
				continue;
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Script script = (Script)it.next();
				// Earlier entries are already removed, so each script sits at position 0 when
				// taken and every event carries index 0.
				int index = list.indexOf(script);
				it.remove();
				fireNodeRemoved(occasion, script, index);
			}
		}
	}

	private TreePath getPath(String occasion, Script script) {
		TreePath path;
		OccasionGroup group = groupsByName.get(occasion);
		if (group != null) {
			// Custom action scripts sit directly under the root's custom group.
			path = new TreePath(new Object[] {getRoot(), group, script});
		} else {
			// Other scripts sit under the events node, in the folder at the occasion's position in
			// occasions.
			path = new TreePath(new Object[] {getRoot(), eventsNode, occasionGroups.get(occasions.indexOf(occasion)), script});
		}
		return path;
	}

	public final Script getScript(String occasion, int index) {
		// Throws if the index is out of range.
		return getScripts(occasion).get(index);
	}

	@Override
	public final Object getRoot() {		
		return root;
	}
	
	@Override
	public final Object getChild(Object parent, int index) {
		if (parent == root) {
			// The root's children are fixed: events node, custom group, shell label; any other
			// index gives null.
			switch (index) {
				case 0: return eventsNode;
				case 1: return customGroup;
				case 2: return leafNode;
				default: return null;
			}
		} else if (parent == eventsNode) {
			return occasionGroups.get(index);
		} else {
			// Any other parent must be an OccasionGroup.
			OccasionGroup group = (OccasionGroup)parent;
			ArrayList<Script> list = getScripts(group.getOccasion());
			return list.get(index);
		}
	}

	@Override
	public final int getChildCount(Object parent) {
		if (parent == root)
			return 3;
		else if (parent == eventsNode)
			return occasionGroups.size();
		else if (parent instanceof OccasionGroup) {
			OccasionGroup group = (OccasionGroup)parent;
			ArrayList<Script> list = getScripts(group.getOccasion());
			return list.size();
		} else if (parent instanceof Script) {
			return 0;
		} else if (parent == leafNode){
			return 0;
		} else {
			// Unexpected parents are logged and treated as having no children.
			log.error("um? Assignments.getChildCount");
			log.error("parent = " + parent);
			return 0;
		}
	}

	@Override
	public final boolean isLeaf(Object node) {
		// Empty occasion folders are not leaves, so they count as folders with zero children.
		return (node == leafNode || (node instanceof Script));
	}

	@Override
	public final void valueForPathChanged(TreePath path, Object newValue) {
		// Edits coming from the tree view are logged and dropped.
		log.error("ignore valueForPathChanged");
	}

	@Override
	public final int getIndexOfChild(Object parent, Object child) {
		if (parent == root) {
			// An unknown child of the root throws IllegalArgumentException instead of returning
			// -1.
			if (child == eventsNode)
				return 0;
			if (child == customGroup)
				return 1;
			if (child == leafNode)
				return 2;
			else
				throw new IllegalArgumentException();
		} else if (parent == eventsNode) {
			return occasionGroups.indexOf(child);
		} else {
			OccasionGroup group = (OccasionGroup)parent;
			ArrayList<Script> list = getScripts(group.getOccasion());
			// Returns -1 when the script is not in the list.
			return list.indexOf(child);
		}
	}

	@Override
	public final void addTreeModelListener(TreeModelListener arg0) {
		treeListeners.add(arg0);
	}

	@Override
	public final void removeTreeModelListener(TreeModelListener arg0) {
		treeListeners.remove(arg0);
	}

	public final void removeScript(Script script, String occasion) {
		construction.construction.modified = true;
		
		ArrayList<Script> list = getScripts(occasion);
		// The index is read before removal, so the event names the script's old position.
		int index = list.indexOf(script);
		list.remove(script);
		
		if (occasion.equals("customActionScripts"))
			Application.getInstance().refreshAll();
		fireNodeRemoved(occasion, script, index);
		refreshTick("Tick");
		refreshTick("UDP event");
		Application.getInstance().refreshAll();
	}

	public final ArrayList<Script> getScriptList(String occasion) {
		return getScripts(occasion);
	}

	public final Script findScript(String source) {
		// Only custom action scripts are searched; the first one with equal source is returned,
		// otherwise null.
		for (Iterator iterator = getScripts("customActionScripts").iterator(); iterator.hasNext();) {
			Script script = (Script)iterator.next();
			String scriptSource = script.getSource();
			if (scriptSource.equals(source))
				return script;
		}
		return null;
	}

	public final ScriptTableModel getScriptManager() {
		return scriptManager;
	}

	public final void setFrame(JFrame frame2) {
		frame = frame2;
	}

	public final JFrame getFrame() {
		return frame;
	}

	public final void renameFunction(String oldName, String newName) {
		// oldName is turned into a pattern by CindyScriptCompiler.caseInsensitivePattern, and
		// matches are replaced with newName followed by "(" in every script of both tables.
		oldName = CindyScriptCompiler.caseInsensitivePattern(oldName);
		String suffix = newName.concat("(");
		for (Iterator iterator = customScripts.values().iterator(); iterator.hasNext();) {
			ArrayList list = (ArrayList)iterator.next();
			for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
				
				Script script = (Script)iterator2.next();
				script.replaceInSource(oldName, suffix);
			}
		}

		for (Iterator iterator1 = scriptsByOccasion.values().iterator(); iterator1.hasNext();) {
			ArrayList list = (ArrayList)iterator1.next();
			for (Iterator iterator3 = list.iterator(); iterator3.hasNext();) {
				
				Script script = (Script)iterator3.next();
				script.replaceInSource(oldName, suffix);
			}
		}
	}
}
