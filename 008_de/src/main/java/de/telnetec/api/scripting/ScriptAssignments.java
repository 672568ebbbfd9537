/*
 * Keeps every script of a construction, grouped by event category. It serves the scripts to Swing
 * as a TreeModel and handles events for them. onOccasion maps an event number to one or more
 * categories and hands each script in them its view and compiled code, in list order. recalculate
 * initializes the engines, compiles all scripts, reports errors, updates the tick listener and
 * redraws. Script and error output pass through one console path that inserts line separators and
 * fans out to OutputListeners. writeScripts saves scripts as kernel calls. initCategories must run
 * first, because it fills the category tables and builds the table model and custom node.
 */
package de.telnetec.api.scripting;

import de.telnetec.Application;
import de.telnetec.actions.scripting.ScriptLine;
import de.telnetec.actions.scripting.ScriptTableModel;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.GeometryHelper;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CompilerCache;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * The {@link #scriptsByCategory} table contains the assignments of scripts
 * which will be run in the construction.
 */
public class ScriptAssignments implements TreeModel {
	private static final Logger LOGGER = Logger
	.getLogger("de.telnetec.api.scripting.Assignments");
	
    private Dispatcher dispatcher;
    
    /**
     * Order set by initCategories; it drives the order of compiling and saving. "Simple Script" is
     * added last and gets no tree node, so every other category has the same index here as in
     * categoryNodes.
     */
    private ArrayList<String> categoryNames = new ArrayList<String>(12);

    private ArrayList<CategoryNode> categoryNodes = new ArrayList<CategoryNode>(
            12);

    /**
     * Built-in categories only. The custom action list lives in customScriptLists, which
     * getScriptList checks first.
     */
    private Hashtable<String, ArrayList<ScriptEntry>> scriptsByCategory = new Hashtable<String, ArrayList<ScriptEntry>>(
            12);
    private Hashtable<String, ArrayList<ScriptEntry>> customScriptLists = new Hashtable<String, ArrayList<ScriptEntry>>(
            10);
    /**
     * Holds only the custom node. pathFor uses a hit here to choose the shorter tree path.
     */
    private Hashtable<String, CategoryNode> nodesByName = new Hashtable<String, CategoryNode>(10);

    Vector<TreeModelListener> treeListeners = new Vector<TreeModelListener>(1);

    /** used for warning counting */
    private int warningCount;

    private CategoryNode customNode;

    private ScriptTableModel tableModel;

    private JFrame frame;

    /**
     * Counts every output and error message, for throttling in fireOutput and fireError.
     */
    private int outputCount = 1;

    /**
     * if this is set, we need to emit a line separator before appending any
     * string to the console
     */
    private boolean needsNewline;

    public ScriptAssignments(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void printFragment(String message) {
        // A non-empty fragment leaves the line open, so the next emitted message starts on a new
        // line. An empty fragment clears that need.
        needsNewline = message.length() > 0;
        notifyRaw(message);
    }

    /**
     * Writes a message line to the output listeners.
     */
    public void writeMessage(String message) {
        writeLine(message);
    }

    public void writeLine(String message) {
        emit(message, true);
    }

    public void warn(String message) {
        // Counts 0 to 10 print, so 11 warnings appear. The suppression notice follows the 11th,
        // and later calls only raise the counter until recalculate resets it.
        if (warningCount <= 10) {
            emitError("WARNING: " + message, false);
        }
        if (warningCount == 10) {
            emitError("Further warning output will be suppressed!", false);
        }
        warningCount++;
    }

    public void writeFragment(String message) {
        emit(message, false);
    }

    public void writeErrorLine(String message) {
        emitError(message, true);
    }

    /**
     * eatNewline true means the message ends a line, so the next message gets a leading separator.
     * False lets the next message continue on the same line.
     */
    private void emit(String message, boolean eatNewline) {
        if (needsNewline) {
            fireOutput(ComponentFactory.lineSeparator + message);
        } else {
            fireOutput(message);
        }
        needsNewline = eatNewline;
    }

    private void emitError(String message, boolean eatNewline) {
        if (needsNewline) {
            fireError(ComponentFactory.lineSeparator + message);
        } else {
            fireError(message);
        }
        needsNewline = eatNewline;
    }


    private ArrayList<OutputListener> outputListeners = new ArrayList<OutputListener>(1);

    /**
     * While set, runCategory skips every script and reports the skip once for each category that
     * has scripts.
     */
    public boolean aborted;

    public void addOutputListener(OutputListener l) {
        // A listener that is already registered is not added twice.
        if (!outputListeners.contains(l))
            outputListeners.add(l);
    }

    public void removeOutputListener(OutputListener l) {
        outputListeners.remove(l);
    }

    private void fireOutput(String message) {
        // The counter is bumped before the check. Starting from 1, the first pause comes on the
        // 99th message and then every 100th, syncing the toolkit and sleeping 100 ms before
        // listeners run.
        outputCount++;
        if (outputCount % 100 == 0)
            try {
                Toolkit.getDefaultToolkit().sync();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        for (OutputListener l : outputListeners) {
            l.print(message);
        }
    }

    private void fireError(String message) {
        outputCount++;
        if (outputCount % 100 == 0)
            try {
                Toolkit.getDefaultToolkit().sync();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        for (OutputListener l : outputListeners) {
            l.printError(message);
        }
    }

    final void notifyRaw(String message) {
        for (OutputListener l : outputListeners) {
            l.printRaw(message);
        }
    }

    /**
     * Event numbers 0 to 14. Some run two categories in a fixed order, for example 1 runs Init
     * then Move. Any other number throws.
     */
    public void onOccasion(int occasion, View view) {
        switch (occasion) {
        case 0:
            runCategory("Tick", view);
            break;
        case 1:
            runCategory("Init", view);
            runCategory("Move", view);
            break;
        case 2:
            runCategory("Simple Script", view);
            runCategory("Draw", view);
            break;
        case 3:
            runCategory("Move", view);
            break;
        case 4:
            runCategory("Simulation start", view);
            break;
        case 5:
            runCategory("Simulation stop", view);
            break;
        case 6:
            runCategory("Mouse down", view);
            break;
        case 7:
            runCategory("Mouse drag", view);
            break;
        case 8:
            runCategory("Mouse click", view);
            break;
        case 9:
            runCategory("Mouse up", view);
            // After the mouse-up scripts, pending geometry changes are flushed.
            if (dispatcher.getGeometryContext().isPending()) {
                dispatcher.getGeometryContext().flush();
            }
            break;
        case 10:
            runCategory("Key typed", view);
            break;
        case 11:
            runCategory("Simulation step", view);
            break;
        case 12:
            runCategory("Mouse move", view);
            break;
        case 13:
            runCategory("Key type", view);
            break;
        case 14:
            runCategory("Key up", view);
            break;
        default:
            throw new RuntimeException("Unknown occasion:" + occasion);
        }
    }

    /**
     * Run all scripts for a particular category. The categories are listed in
     * {@link #categoryNames}.
     */
    private void runCategory(String category, View view) {
        // Only built-in categories are looked up here. A name that is not one of them returns null
        // and nothing runs.
        ArrayList<ScriptEntry> entry = scriptsByCategory.get(category);

        if (entry != null) {
            if (!aborted) {
                for (ScriptEntry script : entry) {
                    runScript(script, view);
                }
            } else if (entry.size() > 0) {
                fireError("Not running scripts for " + category + " due to user abort");
            }
        }
    }

    private void runScript(ScriptEntry script, View view) {
        CompileResult result = script.getHandler();
        ScriptCompilerBase runtime = script.getRuntime();
        // A null view leaves the runtime's earlier view in place. getView then falls back to the
        // first port if none was ever set.
        if (view != null) {
            runtime.setView(view);
        }
        // A script without a compile result is given no code.
        if (result != null) {
            script.setCode(result.getCompiled().getCode());
        }
    }

    private void resetCompilerCache() {
    	// Finds the formula compiler registered under this name and uses it as the key into the
    	// CompilerCache instances. If no cache exists for it, nothing is reset.
    	CompilerCache formulaCompiler = CompilerCache.instances.get(dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
    	if (formulaCompiler != null)
	        formulaCompiler.reset();
    }

    /**
     * Resets the formula cache and clears controls before registering the repaint task.
     */
    public void setup() {
        resetCompilerCache();
        dispatcher.clearControls();
        Dispatcher.repaintNotifier.add(new RepaintTask(this));
    }

    private ArrayList<ScriptChangeListener> changeListeners = new ArrayList<ScriptChangeListener>(
            2);

    public void addChangeListener(ScriptChangeListener l) {
        changeListeners.add(l);
    }

    final void notifyChangeListeners() {
        for (ScriptChangeListener l : changeListeners) {
            l.changed();
        }
    }

    public void reload(){
       // Ports and layers are cleared before recalculating, and the port list is refreshed
       // afterwards.
       dispatcher.portList.clear();
       dispatcher.clearAllLayers();
       recalculate();
       dispatcher.portList.refresh();
       dispatcher.showCompletion();
    }

    /**
     * Field initializers run before the constructor body, so the dispatcher passed here is still
     * null; registerTick attaches the real one.
     */
    private GeometryHelper geometry = new GeometryHelper(dispatcher);

    /**
     * Re-initializes the engines, prepares every script and updates every
     * algorithm.
     */
    final void recalculate() {
        // Resetting lets each recalculation print up to 11 warnings again.
        warningCount = 0;
        dispatcher.formulaCompiler.reset();

        // initialize the engines
        for (String category : categoryNames) {
            ArrayList<ScriptEntry> scripts = scriptsByCategory.get(category);
            if (scripts != null) {
                for (ScriptEntry script : scripts) {
                    ScriptCompilerBase compiler = script.getRuntime();
                    compiler.initEngine();
                }
            }
        }

        // prepare (compile) scripts
        boolean tickSeen = false;
        String tickText = "";
        for (String category : categoryNames) {
            ArrayList<ScriptEntry> scripts = scriptsByCategory.get(category);
            if (scripts != null) {
                for (ScriptEntry script : scripts) {
                    script.prepare();
                    CompileResult compiled = script.getHandler();
                    // hasError marks the result as an ErrorResult, which the cast relies on.
                    if (compiled != null && compiled.hasError()) {
                        reportError(script, (ErrorResult) compiled);
                    }
                    // Any non-empty Tick script keeps the tick listener registered.
                    if (category.equals("Tick")) {
                        tickSeen = true;
                        if (script.getText() != null && !script.getText().equals(""))
                            tickText = script.getText();
                    }
                }
            }
        }
        // With no Tick scripts at all, the tick listener is left as it is. If every Tick script is
        // empty, tickText stays "" and the listener is removed.
        if (tickSeen) {
            updateTickHandler("Tick", tickText);
        }
        for (Algorithm alg : dispatcher.construction.getAlgorithms()) {
            alg.update();
        }
        dispatcher.clearAllLayers();
        CindyScriptCompiler csc = (CindyScriptCompiler) dispatcher
                .getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        if (csc != null) {
            csc
                    .setLimit(Integer.MIN_VALUE);
        }
        dispatcher.renderLayer(1);
        dispatcher.refreshKernel();
    }

    private void reportError(ScriptEntry script, ErrorResult result) {
        notifyAssignmentListeners(script, result);
        String message = result.getMessage() + " in " + script.getDisplayName()
                + ", line " + result.getLine();
        emit(message, true);
    }

    private Vector<AssignmentListener> assignmentListeners = new Vector<AssignmentListener>(
            2);

    public void addAssignmentListener(AssignmentListener l) {
        assignmentListeners.add(l);
    }

    private void notifyAssignmentListeners(ScriptEntry script,
            CompileResult result) {
        for (AssignmentListener listener : assignmentListeners) {
            listener.assigned(script, result);
        }
    }

    private void fireNodeChanged(TreePath path) {
        // Tree change notices are posted through WindowUtils.runOnJob rather than sent on the
        // calling thread.
        WindowUtils.runOnJob(new NodeChangedJob(this, path));
    }

    private void fireNodeRemoved(TreePath path, int index) {
        WindowUtils.runOnJob(new NodeRemovedJob(this, path, index));
    }

    public void registerScript(String scriptText, String scriptName,
            String categoryName, String compilerName) {
        createScript(compilerName, scriptName, categoryName, scriptText);
        // Only a Tick category affects the tick listener; other categories leave it alone.
        updateTickHandler(categoryName, scriptText);
    }

    private void updateTickHandler(String categoryName, String scriptText) {
        if (categoryName.equals("Tick")) {
            // Null or empty Tick text removes the geometry listener; any other text adds it.
            if (scriptText == null || scriptText.equals("")) {
                unregisterTick();
            } else {
                registerTick();
            }
        }
    }

    private void unregisterTick() {
        dispatcher.controller.removeListener(geometry);
    }

    private void registerTick() {
        // Attached at registration time because the field was built before the dispatcher was
        // stored.
        geometry.attach(dispatcher);
        dispatcher.controller.addListener(geometry);
        geometry.tracker.setEnabled(true);
    }

    public void writeScripts(PrintWriter writer) {
        // Built-in categories are written in initCategories order, and the custom action list
        // comes last.
        for (String category : categoryNames) {
            writeCategory(category, writer);
        }
        writeCategory("customActionScripts", writer);
    }

    /**
     * Writes the set of scripts in a given category to a PrintWriter.
     */
    public void writeCategory(String category, PrintWriter writer) {
        writeScriptList(writer, category, getScriptList(category));
    }

    private void writeScriptList(PrintWriter writer, String category,
            ArrayList<ScriptEntry> scriptList) {
        if (scriptList != null) {
            for (ScriptEntry script : scriptList) {
                writeScript(script.getText(), writer, category, script
                        .getRuntime().getName(), script.getName());
            }
        }
    }

    /**
     * Writes a script as a sequence of kernel calls, one per line.
     */
    private static void writeScript(String script, PrintWriter writer,
            String category, String compilerName, String scriptName) {
        // Empty scripts produce no output at all, not even a newScript call.
        if (script == null || script.equals("")) {
            return;
        }

        writer.println("kernel.newScript(" + FileOps.quote(category) + "," + FileOps.quote(scriptName) + ");");
        int index = 0;
        int next = 0;
        // Splits on ComponentFactory.lineSeparator, and each line becomes one appendScript call.
        // If that separator is "\n", "a\nb" yields appendScript("a") then appendScript("b"). Text
        // that ends with the separator adds one final empty appendScript.
        while ((next = script.indexOf(ComponentFactory.lineSeparator, index)) != -1) {
            writer.print("kernel.appendScript(");
            String line = script.substring(index, next);
            writer.print(FileOps.quote(line));
            index = next + ComponentFactory.lineSeparator.length();
            writer.println(");");
        }
        writer.print("kernel.appendScript(");
        String line = script.substring(index);
        writer.print(FileOps.quote(line));
        writer.println(");");
        writer.println("kernel.setCompiler(" + FileOps.quote(compilerName) + ");");
        writer.println("kernel.endScript();");
    }

    public static String exportScript(String text, String scriptName) {
        StringWriter result = new StringWriter();
        // Always exports as a custom action script under a fixed compiler name, whatever the
        // script's own runtime is.
        writeScript(text, new PrintWriter(result), "customActionScripts", "de.telnetec.parser.CdyCompiler", scriptName);
        return result.toString();
    }

    /**
     * The order of these calls fixes categoryNames, and with it the order of compiling and saving.
     */
    public void initCategories() {
        addCategory("Draw");
        addCategory("Move");
        addCategory("Init");
        addCategory("Tick");
        addCategory("Simulation step");
        addCategory("Simulation start");
        addCategory("Simulation stop");
        addCategory("Mouse down");
        addCategory("Mouse up");
        addCategory("Mouse click");
        addCategory("Mouse drag");
        addCategory("Mouse move");
        addCategory("Key typed");
        addCategory("Key up");
        addCategory("Key type");
        addCategory("Simple Script");
        tableModel = new ScriptTableModel(dispatcher, this);
        customScriptLists.put("customActionScripts", new ArrayList<ScriptEntry>(2));
        customNode = new CategoryNode(this, "customActionScripts");
        nodesByName.put("customActionScripts", customNode);
    }

    /** add a category */
    private void addCategory(String string) {
        categoryNames.add(string);
        scriptsByCategory.put(string, new ArrayList<ScriptEntry>(1));
        // "Simple Script" scripts are ScriptLine rows shown through the table model, not tree
        // nodes.
        if (!string.equals("Simple Script"))
            categoryNodes.add(new CategoryNode(this, string));
    }

    /** create a new script */
    public TreePath createScript(String runtime, String name, String category,
            String text) {
        ScriptEntry script;
        if (category.equals("Simple Script")) {
            // The current size becomes the new row's index, so the row is appended at the end.
            script = new ScriptLine(text, dispatcher.getCompiler(runtime), tableModel, getScripts("Simple Script").size());
        } else {
            script = new ScriptEntry(text, dispatcher.getCompiler(runtime));
        }
        return addScriptEntry(name, category, script);
    }
    /** add a new ScriptEntry */
    public TreePath addScriptEntry(String name, String category, ScriptEntry script){
        script.setName(name);
        // The category must be known; getScriptList returns null for any other name.
        getScriptList(category).add(script);
        TreePath path = null;
        if (!category.equals("Simple Script")) {
            path = pathFor(category, script);
            fireNodeChanged(path);
        }
        dispatcher.construction.changed = true;
        return path;
    }

    private ArrayList<ScriptEntry> getScriptList(String category) {
        // Custom lists take precedence over built-in categories of the same name.
        ArrayList<ScriptEntry> lst = customScriptLists.get(category);
        if (lst == null) {
            lst = scriptsByCategory.get(category);
        }
        return lst;
    }

    private TreePath pathFor(String category, ScriptEntry script) {
        // Custom scripts sit at root, custom node, script. Built-in ones sit one level deeper,
        // under the categories node and their own category node.
        CategoryNode node = nodesByName.get(category);
        TreePath result;
        if (node != null) {
            result = new TreePath(new Object[] { getRoot(), node, script });
        } else {
            result = new TreePath(new Object[] { getRoot(), categoriesNode,
                    categoryNodes.get(categoryNames.indexOf(category)), script });
        }
        return result;
    }

    public ScriptEntry getScript(String category, int index){
        return getScriptList(category).get(index);
    }

    private Object root = new Object();

    private Object categoriesNode = new CategoryListNode(this);

    private Object placeholderNode = new PlaceholderNode();

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        if (parent == root) {
            // The root has exactly three fixed children, and any other index falls through to
            // null. Any parent that is not root or the categories node is treated as a
            // CategoryNode.
            switch (index) {
            case 0:
                return categoriesNode;
            case 1:
                return customNode;
            case 2:
                return placeholderNode;
            }
        } else if (parent == categoriesNode) {
            return categoryNodes.get(index);
        } else {
            ArrayList<ScriptEntry> entry = getScriptList(((CategoryNode) parent)
                    .getName());
            return entry.get(index);
        }
        return null;
    }

    public int getChildCount(Object parent) {
        if (parent == root) {
            return 3;
        } 
        if (parent == categoriesNode) {
            return categoryNodes.size();
        }
        if (parent instanceof CategoryNode) {
            ArrayList<ScriptEntry> entry = getScriptList(((CategoryNode) parent)
                    .getName());
            return entry.size();
        } 
        // Script entries and the placeholder are leaves. Any other object is logged and counted as
        // having no children.
        if (parent instanceof ScriptEntry) {
            return 0;
        } 
        if (parent == placeholderNode) {
            return 0;
        } 
            LOGGER.error("um? Assignments.getChildCount");
            LOGGER.error("parent = " + parent);

        return 0;
    }

    public boolean isLeaf(Object node) {
        return (node == placeholderNode)
                || (node instanceof ScriptEntry);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        LOGGER.error("ignore valueForPathChanged");
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent == root) {
            if (child == categoriesNode)
                return 0;
            if (child == customNode)
                return 1;
            if (child == placeholderNode)
                return 2;
            // Only the three fixed children belong to root; any other child throws.
            throw new IllegalArgumentException();
        } else if (parent == categoriesNode) {
            return categoryNodes.indexOf(child);
        } else {
            ArrayList<ScriptEntry> entry = getScriptList(((CategoryNode) parent)
                    .getName());
            return entry.indexOf(child);
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        treeListeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        treeListeners.remove(l);
    }
    
    /** remove ScriptEntry */
    public void removeScript(ScriptEntry script, String category){
        // Must run on the job thread.
        WindowUtils.assertJobThread();
        dispatcher.construction.changed = true;
        ArrayList<ScriptEntry> lst = getScriptList(category);
        // The index is taken before removal so the removal event reports the old position. A
        // script that is not in the list gives -1.
        int index = lst.indexOf(script);
        lst.remove(script);
        if (category.equals("customActionScripts"))
            Application.getInstance().repaintWindows();
        if (!category.equals("Simple Script"))
            fireNodeRemoved(pathFor(category, script), index);
        Application.getInstance().repaintWindows();
    }

    public ArrayList<ScriptEntry> getScripts(String category){
        return getScriptList(category);
    }

    public ScriptEntry findCustomScript(String text) {
        // Returns the first custom script whose text matches exactly, or null.
        for (ScriptEntry script:getScriptList("customActionScripts")){
            if (script.getText().equals(text)) return script;
        }
        return null;
    }

    public ScriptTableModel getTableModel() {
        return tableModel;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    public JFrame getFrame() {
        return frame;
    }
    
    public void replaceCalls(String fromName, String toName) {
        // The old name is normalized by formatName, and the new name gets an opening parenthesis
        // so it is written as a call. Both custom and built-in lists are rewritten.
        fromName = CindyScriptCompiler.formatName(fromName);
        String to = toName.concat("(");
        for (ArrayList<ScriptEntry> entry : this.customScriptLists.values())
            for (ScriptEntry en : entry)
                en.replaceInScript(fromName, to);
        for (ArrayList<ScriptEntry> entry : this.scriptsByCategory.values())
            for (ScriptEntry en : entry) 
                en.replaceInScript(fromName, to);
    }
}
