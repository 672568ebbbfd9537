/*
 * Keeps scripts grouped by category and presents them to Swing as a tree: the root holds an events
 * node with the fixed categories, one label per custom category, and a shell leaf, with scripts as
 * leaves. Numbered occasions map to category names, and each compiled script there runs inside
 * kernel update and script brackets. startScripts recompiles the fixed categories and fires the
 * init occasion. Script text reaches output listeners with line separators placed before the next
 * text, and exportScripts writes all scripts back as kernel commands. setDispatcher and
 * initCategories must run before scripts are added or run.
 */
package de.telnetec.api.scripting;

import de.telnetec.api.ViewSettings;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.FreePointTool;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiFactory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Model for the tree of scripts, grouped by the occasions on which they run.
 */

public class ScriptTreeModel implements TreeModel {
    static private final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.api.scripting.Assignments");
    private Dispatcher dispatcher;


    /**
     * Names of the fixed categories in insertion order; index i here and in categoryNodes refers
     * to the same category, which getChild and makeTreePath depend on.
     */
    private ArrayList categories = new ArrayList(11); // names of categories (keys in scriptsByCategory)
    private ArrayList categoryNodes = new ArrayList(11); // objects for rendering labels; same order as categories

    /**
     * Maps category names to list of administered scripts.
     */
    private Hashtable scriptsByCategory = new Hashtable(11);    

    /**
     * Script lists for custom categories, filled by initCategories; getScriptList looks here
     * before scriptsByCategory.
     */
    private Hashtable customScriptsByCategory = new Hashtable(20);
    /**
     * Starts empty, so by default the root has just the events node and the shell node; its order
     * sets the order of custom labels under the root and in export.
     */
    private String[] customCategoryNames = new String[0];


    /**
     * Holds labels for custom categories only, so makeTreePath treats a category missing here as a
     * fixed one under the events node.
     */
    private Hashtable categoryLabels = new Hashtable(20);

    private Vector treeListeners = new Vector(1);
 
    private ViewSettings kernel;
    
    /**
     * Sends the message through the listeners' printMessage and, if it is not empty, sets
     * needsNewline so the next emitted text starts on a new line.
     */
    public void printLine(String message) {
       needsNewline =  message.length()>0;
       notifyMessage(message);
    }
    
    public void printRaw(String message) {
	printMessage(message);	
    }
    /**
     * After printMessage("a") then printMessage("b"), listeners get "a" and then the line
     * separator followed by "b".
     */
    public void printMessage(String message) {
        emit(message, true);        
    }
 
    /**
     * Counts warnings since the last recompile; counts 0 through 10 are shown, the one at 10 is
     * followed by a suppression notice, and later ones are dropped, so at most eleven warnings
     * appear.
     */
    private int warningCount = 0;
    public void printWarning(String message) {
        if (warningCount <= 10) {    	
            emitWarning("WARNING:"+message, false);    
        }
        if (warningCount == 10) {    	
            emitWarning("Further warning output will be suppressed!", false);    
        }
 	warningCount++;
    }
    /**
     * Leaves needsNewline false, so the next text continues on the same line.
     */
    public void printWithoutNewline(String message) {
        emit(message, false);        
    }

    /**
     * The separator is written before the following text instead of after the current one, so
     * output never ends with a trailing separator.
     */
    private boolean needsNewline = false;
    private void emit(String text, boolean newlineFollows) {
    	if (needsNewline) {
            notifyOutput(GuiFactory.lineSeparator+text);
    	} else {
            notifyOutput(text);
        }
    	needsNewline = newlineFollows;
    }
    private void emitWarning(String text, boolean newlineFollows) {
    	if (needsNewline) {
            notifyWarning(GuiFactory.lineSeparator+text);
    	} else {
            notifyWarning(text);
        }
    	needsNewline = newlineFollows;
    }


    private Vector outputListeners = new Vector(1);

    private void notifyOutput(String line) {
        for (int i = 0; i < outputListeners.size(); i ++ ) {
            ((ScriptOutputListener) outputListeners.elementAt(i)).printLine(line);
        }
    }

    private void notifyWarning(String line) {
        for (int i = 0; i < outputListeners.size(); i ++ ) {
            ((ScriptOutputListener) outputListeners.elementAt(i)).printWarning(line);
        }
    }

    private void notifyMessage(String line) {
        for (int i = 0; i < outputListeners.size(); i ++ ) {
            ((ScriptOutputListener) outputListeners.elementAt(i)).printMessage(line);
        }
    }



    public boolean modified = false;

    /**
     * Occasion 1 runs Init and then Move scripts, and 3 runs Move alone; any number outside 0 to
     * 11 throws a RuntimeException.
     */
    public void fireOccasion(int occasion) {
        switch (occasion) {
            case 0:
                runScriptsFor("Tick");
                break;
            case 1:
                runScriptsFor("Init");
                runScriptsFor("Move");
                break;
            case 2:
                runScriptsFor("Draw");
                break;
            case 3:
                runScriptsFor("Move");
                break;
            case 4:
                runScriptsFor("Simulation start");
                break;
            case 5:
                runScriptsFor("Simulation stop");
                break;
            case 6:
                runScriptsFor("Mouse down");
                break;
            case 7:
                runScriptsFor("Mouse drag");
                break;
            case 8:
                runScriptsFor("Mouse click");
                break;
            case 9:
                runScriptsFor("Mouse up");
                break;
            case 10:    
                runScriptsFor("Key typed");        
                break;
            case 11:
                runScriptsFor("Simulation step");
                break;
            default:
                throw (new RuntimeException("Unknown occasion:"+occasion));
        }
    }

    /**
     * A category with no list here, such as a custom one, runs nothing; scripts run in the order
     * they were added.
     */
    private void runScriptsFor(String kind) {
        ArrayList scripts = (ArrayList) scriptsByCategory.get(kind);
        if (scripts != null) {
            for (int i = 0; i < scripts.size(); i++) {
                runScript((Script) scripts.get(i), null);
            }
        }
    }
    /**
     * Scripts whose compile result is null are skipped. The compiler is enabled only around
     * execute, which sits inside beginUpdate and enterScript, closed in reverse order. A null
     * savedSink keeps the compiler's current sink.
     */
    private void runScript(Script script, ViewPort savedSink) {    
        CompiledScript cs = script.getCompiled();
        ScriptCompiler sc = script.getCompiler();
        sc.setSink(savedSink);
        if (cs != null) {
            sc.setEnabled(true);
            kernel.beginUpdate();
            kernel.enterScript();
            cs.execute();
            kernel.leaveScript();
            kernel.endUpdate();    	
            sc.setEnabled(false);
        }
    }


    private ArrayList recentScripts = new ArrayList(2);

    /**
     * kernel comes from the dispatcher, so this must precede startScripts or any fired occasion.
     */
    public void setDispatcher(Dispatcher d) {
        dispatcher = d;
        kernel = dispatcher.viewSettings;
    }


    /**
     * Clears the script bridge and resets the kernel before recompiling; recompileAll itself
     * resets the kernel again, fires occasion 1 through the dispatcher and registers it before
     * this method fires Init and Move directly.
     */
    public void startScripts() {
       dispatcher.scriptBridge.clearState();
       
       kernel.reset();
       recompileAll();
       
       // 1: Init occasion
       fireOccasion(1);        
            
       Dispatcher.activeRegistry.register(dispatcher);    
    }


    /**
     * Resets the warning count so a new run can show warnings again. Only the fixed categories
     * listed in categories are walked.
     */
    private void recompileAll() {
       warningCount = 0;
       CindyScriptCompiler comp = (CindyScriptCompiler) dispatcher.getService(
           "de.telnetec.geometry.formula.CindyScriptCompiler"
       );
       
       // Clears the CindyScript compiler's variables so none carry over from the previous run.
       comp.variables.clear();
        
       // Resetting
       for (int i = 0; i < categories.size(); i++) {
           String category = (String) categories.get(i);
           ArrayList scripts = (ArrayList) scriptsByCategory.get(category);
           if (scripts != null) {
               for (int si = 0; si < scripts.size(); si++) {
                   Script script = (Script) scripts.get(si);
                   ScriptCompiler sc = script.getCompiler();
                   // Every compiler is reset before any script compiles, so all Jython scripts
                   // compiled below share one fresh interpreter and see each other's globals;
                   // interleaving reset and compile would leave earlier scripts on a discarded
                   // interpreter.
                   sc.reset();
               }
           }
       }

       // Compiling
       for (int i = 0; i < categories.size(); i++) {
           String category = (String) categories.get(i);
           ArrayList scripts = (ArrayList) scriptsByCategory.get(category);
           if (scripts != null) {
               for (int si = 0; si < scripts.size(); si++) {
                   Script script = (Script) scripts.get(si);
                   // The result is stored on the script and may be null, in which case nothing is
                   // reported and runScript skips the script.
                   script.compile();
                   CompiledScript cs = script.getCompiled();
                   // Deferred scripts report their result as soon as they are compiled.
                   if (cs != null && cs.isDeferred()) {
                       reportResult(category, cs);
                   }
                   // Each Tick script adds or removes the tick handler, so with several Tick
                   // scripts the last one decides: texts "x" then "" leave it removed.
                   updateTickHandler(category, script.getSource());
               }
           }
       }

       //  Initializing
       kernel.reset();
       dispatcher.fireOccasion(1);
       Dispatcher.activeRegistry.register(dispatcher);    
    }


    /**
     * Tells assignment listeners first, then prints e.g. "in Draw --> " plus the source text; the
     * cast requires a deferred compiled script to be a ScriptEntry.
     */
    private void reportResult(String category, CompiledScript cs) {
        notifyAssignment(category, cs);
        emit("in "+category+" --> "+((ScriptEntry)cs).getSourceText(), true);    	
    }


    private Vector assignmentListeners = new Vector(2);
    private void notifyAssignment(String key, CompiledScript value) {
       for (int i = 0; i < assignmentListeners.size(); i++) {
           ((AssignmentListener) assignmentListeners.elementAt(i)).onScriptResult(key, value);
       }
    }
    
    /**
     * The path must have a parent; the event lists a single child, the path's last element, at its
     * index under that parent.
     */
    private void fireNodesInserted(TreePath path) {
       TreePath parent = path.getParentPath();

       int[] indices = new int[] { getIndexOfChild(parent.getLastPathComponent(), path.getLastPathComponent()) };
       Object[] children = new Object[] { path.getLastPathComponent() };
       TreeModelEvent tme = new TreeModelEvent(this, parent, indices, children);    

       for (int i = 0; i < treeListeners.size(); i++) {
          ((TreeModelListener) treeListeners.elementAt(i)).treeNodesInserted(tme);
       }    
    }



    /**
     * Adds a script to the given category.
     */
     
    public void addScript(String text, String name, String category, String languageName) {
        // The script is only stored here; it is compiled at the next recompile.
        addScriptNode(languageName, name, category, text);
        updateTickHandler(category, text);        
    }

    /**
     * Only Tick scripts affect the handler; null or empty text removes it, anything else adds it.
     */
    private void updateTickHandler(String category, String text) {
        if (category.equals("Tick")) {
            if (text == null || text.equals("")) {
                removeTickHandler();
            } else {
                addTickHandler();
            }
        }    	
    }






    /**
     * One tool shared by all Tick scripts, registered with the port controller while a non-empty
     * Tick script exists.
     */
    private FreePointTool scriptContext = new FreePointTool();

    private void removeTickHandler() {
        dispatcher.portController.unregisterTool(scriptContext);    	
    }

    private void addTickHandler() {
       scriptContext.bind(dispatcher);
       dispatcher.portController.registerTool(scriptContext);
       scriptContext.rootNode.setActive(true);
    }





    /**
     * Fixed categories are written first in their list order, then custom ones in the order of
     * customCategoryNames.
     */
    public void exportScripts(PrintWriter os) {
       for (int i = 0; i < categories.size(); i++) {
           String category = (String) categories.get(i);
           exportCategory(os, category, (ArrayList) scriptsByCategory.get(category));
       }
       for (int i = 0; i < customCategoryNames.length; i++) {
           String category = customCategoryNames[i];
           exportCategory(os, category, (ArrayList) customScriptsByCategory.get(category));
       }
    }

    /**
     * Empty scripts are skipped. Each script becomes newScript, one appendScript per line,
     * setCompiler with the compiler name and endScript; text "a", separator, "b" yields
     * appendScript("a") and appendScript("b"), and text ending in a separator ends with
     * appendScript("").
     */
    private void exportCategory(PrintWriter os, String category, ArrayList scripts) {
        if (scripts != null) {
            for (int si = 0; si < scripts.size(); si++) {
                Script script = (Script) scripts.get(si);
                String text = script.getSource();
                if (text == null || text.equals("")) {
                     continue;
                }
                os.println("kernel.newScript("+
                    FileOps.quoteString(category) + "," +
                    FileOps.quoteString(script.getDisplayName()) +
                    ");");

                int pos = 0;
                int p;
                while ((p = text.indexOf(GuiFactory.lineSeparator, pos)) != -1) {
                    os.print("kernel.appendScript(");
                    os.print(FileOps.quoteString(text.substring(pos, p)));
                    // Skips the whole separator, which may be longer than one character.
                    pos = p + GuiFactory.lineSeparator.length();
                    os.println(");");
                }
                os.print("kernel.appendScript(");
                os.print(FileOps.quoteString(text.substring(pos)));
                os.println(");");
                os.println("kernel.setCompiler("+
                    FileOps.quoteString(script.getCompiler().getCompilerName())+
                    ");");
                os.println("kernel.endScript();");
            }
       }
    }




    /**
     * The order of these calls sets the order of categories under the events node and in export.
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
        addCategory("Key typed");

        for (int i = 0; i < customCategoryNames.length; i++) {
            final String category = customCategoryNames[i];
            customScriptsByCategory.put(category, new ArrayList(2));
            // getName gives the raw key used for lookups, while toString gives the localized label
            // shown in the tree.
            categoryLabels.put(category, new CategoryLabel() {
                private String name = category;
                public String getName() {return name;}
                public String toString() {
                   return Intl.getText("scripts."+name);
                }
            });
        }

    }

    private void addCategory(final String category) {
       categories.add(category);
       scriptsByCategory.put(category, new ArrayList(1));
       categoryNodes.add(new CategoryLabel() {
           private String name = category;
           public String getName() {return name;}
           public String toString() {
               return Intl.getText("scripts."+name);
           }
       });
    }

    /**
     * The category must be a known fixed or custom name, since otherwise getScriptList returns
     * null. The compiler is the dispatcher service registered under languageName. Scripts in
     * Actions or Modes also refresh the GUI, and the menu bar is marked dirty.
     */
    public TreePath addScriptNode(
        String languageName,
        String name,
        String category,
        String text
    ) {
        ArrayList scripts = getScriptList(category);
        Script s = new Script(text, dispatcher.getService(languageName));
        s.setDisplayName(name);
        scripts.add(s);
        if (category.equals("Actions") || category.equals("Modes")) {
            GuiFactory.refreshAll();
        }
        TreePath tpath = makeTreePath(category, s);  
        fireNodesInserted(tpath);
        dispatcher.menuBar.dirty = true;
        return tpath;
    }

    /**
     * Custom categories take precedence over fixed ones of the same name; null if neither exists.
     */
    private ArrayList getScriptList(String categoryName) {
        ArrayList scripts = (ArrayList) customScriptsByCategory.get(categoryName);
        if (scripts == null) {
            scripts = (ArrayList) scriptsByCategory.get(categoryName);
        }

        return scripts;
    
    }

    /**
     * Custom categories give [root, label, script]; fixed ones give [root, events node, category
     * node, script].
     */
    private TreePath makeTreePath(String category, Script s) {
        getScriptList(category);
     
        Object parent = (CategoryLabel) categoryLabels.get(category);
        TreePath tpath = null;    
        if (parent == null) {
            tpath = new TreePath(new Object[] {
                getRoot(),
                eventsNode,
                categoryNodes.get(categories.indexOf(category)),
                s});
        } else {
            tpath = new TreePath(new Object[] {getRoot(), parent, s});        
        }
        return tpath;
    }





    // TreeModel-implementation



    private interface CategoryLabel {
        String getName();
    }

    /**
     * Nodes are plain sentinel objects compared by identity.
     */
    private Object root = new Object();

    public Object getRoot() {
        return root;
    }

    /**
     * Under the root, index 0 is the events node, 1 to n the custom labels and anything higher the
     * shell node; with no custom categories index 1 is the shell node. Any other parent is taken
     * to be a category label.
     */
    public Object getChild(Object parent, int index) {
        if (parent == root) {
          if (index == 0) {
             return eventsNode;
          } else {
             int i = index-1;
             if (i < customCategoryNames.length) {
                 return categoryLabels.get(customCategoryNames[i]);
             }
             return shellNode;
          }
        } else if (parent == eventsNode) {
          return categoryNodes.get(index);
        } else {
          // actual script
          return getScriptList(((CategoryLabel) parent).getName()).get(index);
        }
    }

    private Object eventsNode = new Object() {
        public String toString() {
            return Intl.getText("scripts.eventslabel");
        }
    };

    private Object shellNode = new ShellNode();


    /**
     * Return the number of children.
     */
    public int getChildCount(Object parent) {
         if (parent == root) {
            return 2+customCategoryNames.length;
         } else if (parent == eventsNode) {
            return categories.size();
         } else if (parent instanceof CategoryLabel) {
            return getScriptList(((CategoryLabel) parent).getName()).size();
         } else if (parent instanceof Script) {
             return 0;
         } else if (parent == shellNode) {
             return 0;
         } else {
            log.error("um? Assignments.getChildCount");
            log.error("parent = "+parent);
            return 0;
         }
    }

    /**
     * Scripts and the shell node are the leaves of the tree.
     */
    public boolean isLeaf(Object node) {
        return node == shellNode || node instanceof Script;     
    }

    /**
     * Nodes are not edited through the tree; this call is ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
         log.error("ignore valueForPathChanged");
    }

    /**
     * An unknown child of the root throws IllegalArgumentException; under other parents a missing
     * child gives -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
         if (parent == root) {
            if (child == eventsNode) return 0;
            for (int i = 0; i < customCategoryNames.length; i++) {
                if (child == categoryLabels.get(customCategoryNames[i])) return i+1;
            }
            if (child == shellNode) return customCategoryNames.length+1;            
            throw new IllegalArgumentException();
         } else if (parent == eventsNode) {
            return categoryNodes.indexOf(child);
         } else {
            return getScriptList(((CategoryLabel) parent).getName()).indexOf(child);
         }
    }

    public void addTreeModelListener(TreeModelListener l) {
         treeListeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
         treeListeners.remove(l);
    }


}
