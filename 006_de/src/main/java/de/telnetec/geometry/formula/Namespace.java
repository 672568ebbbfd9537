/*
 * Holds the name tables of a script compiler: variables as VariableReference objects, the value
 * each built-in name was defined with, and user functions. The constructor fetches the compiler
 * from the dispatcher and then runs initDefaults. initDefaults defines built-in names such as pi,
 * i, true, false, nil, tab, newline and the placeholders #, #1 and #2, and keeps the last five in
 * public fields. reset empties all tables before redefining the defaults, while reloadAll keeps
 * the table entries but resets every variable first. getSavedValues and restoreValues move a list
 * of values out of and back into the variables' stacks.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Pair;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public final class Namespace {
    private static final Logger LOG = Logger
                                            .getLogger("de.telnetec.geometry.formula.Namespace");

    private HashMap<String, VariableReference>      variables      = new HashMap<String, VariableReference>();
    private HashMap<String, MathValue>    constantValues    = new HashMap<String, MathValue>();
    private HashMap<String, CindyFunction>        functions      = new HashMap<String, CindyFunction>();

    private CindyScriptCompiler            compiler;
    private ArrayList<Pair<VariableReference, MathValue>> savedValues;
    
    /**
     * These fields are reassigned by each initDefaults run. After reset they point to new objects;
     * after reloadAll they point to the same ones.
     */
    public VariableReference                     tabVar;
    public VariableReference                     newlineVar;
    public VariableReference                     hashVar;
    public VariableReference                     hash1Var;
    public VariableReference                     hash2Var;


    public final HashMap<String, CindyFunction> getFunctions() {
        return functions;
    }

    public final void reset() {
        this.functions.clear();
        this.variables.clear();
        this.constantValues.clear();
        this.initDefaults();
    }

    public final CindyFunction getFunction(String identifier) {
        return functions.get(identifier);
    }

    public final CindyFunction removeFunction(String identifier) {
        return functions.remove(identifier);
    }

    /**
     * A function with the same name is replaced.
     */
    public final void addFunction(String name, CindyFunction fun) {
        System.err.println("adding function " + name);
        functions.put(name, fun);
    }

    /**
     * A name with no variable passes null to ScriptValue.valueOf.
     */
    public final MathValue getVariableValue(String id) {
        VariableReference v = variables.get(id);
        return ScriptValue.valueOf(v);
    }

    public final void putVariable(String identifier, VariableReference v) {
        variables.put(identifier, v);
    }

    /**
     * Returns the value a name was given through defineVariable, or null otherwise. Variables
     * stored with putVariable have no entry here.
     */
    public final MathValue getConstant(String identifier) {
        return constantValues.get(identifier);
    }

    public Namespace(Dispatcher scb) {
        compiler = (CindyScriptCompiler) scb
                .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        LOG.debug("New Namespace for dispatcher = " + scb);
        initDefaults();
    }

    /**
     * An existing reference is reused, so code holding it sees the new value. The value is also
     * recorded as the name's constant.
     */
    private VariableReference defineVariable(String id, MathValue value) {
        VariableReference vr = variables.get(id);
        if (vr == null) {
            vr = new VariableReference(compiler);
        }
        vr.setText(id);
        VariableReference vr2 = vr;
        variables.put(id, vr);
        vr2.assign(value);
        constantValues.put(id, value);
        return vr;
    }

    public final void reloadAll() {
        // Every variable, user ones included, loses its frames and value before the built-ins are
        // assigned again.
        for (Iterator iter = variables.values().iterator(); iter.hasNext();) {
            VariableReference vr = (VariableReference) iter.next();
            vr.reset();
        }
        initDefaults();
    }

    private void initDefaults() {
        defineVariable("pi", Complex.PI);
        defineVariable("π", Complex.PI);
        defineVariable("i", new Complex(0.0, 1.0));
        defineVariable("true", new Bool(true));
        defineVariable("false", new Bool(false));
        defineVariable("nil", new CindyList());
        defineVariable("simulationspeed", new Complex(0.0));
        defineVariable("timestamp", new Complex(0.0));

        try {
            // Resolving "." against the document URL yields the document's folder, whose path
            // becomes loaddirectory. If this throws, a StringValue built without text is used
            // instead.
            URL loadDirectory = new URL(compiler.getDocumentUrl(), ".");
            defineVariable("loaddirectory", new StringValue(compiler, loadDirectory.getPath()));
        } catch (Exception e) {
            defineVariable("loaddirectory", new StringValue(compiler));
        }

        StringValue tab = new StringValue(compiler);
        tab.value = "\t";
        tabVar = defineVariable("tab", tab);
        StringValue newline = new StringValue(compiler);
        // newline is a line feed.
        newline.value = "\n";
        newlineVar = defineVariable("newline", newline);
        hashVar = defineVariable("#", UndefinedValue.INSTANCE);
        hash1Var = defineVariable("#1", UndefinedValue.INSTANCE);
        hash2Var = defineVariable("#2", UndefinedValue.INSTANCE);

    }

    /**
     * For each entry, the variable's current result is stored into the pair and one frame is
     * popped, undoing a matching restoreValues. Each call pops again. It returns null if no list
     * was set.
     */
    public final ArrayList<Pair<VariableReference, MathValue>> getSavedValues() {
        if (savedValues != null) {
            for (Pair<VariableReference, MathValue> entry : savedValues) {
                entry.b = entry.a.getResult();
                entry.a.popStack();
            }
        }
        return savedValues;
    }

    public final void setSavedValues(ArrayList<Pair<VariableReference, MathValue>> savedValues) {
        this.savedValues = savedValues;
    }

    /**
     * Pushes a frame for each variable and assigns the saved value, which shadows the earlier
     * value until getSavedValues pops it.
     */
    public final void restoreValues() {
        if (savedValues != null) {
            for (Pair<VariableReference, MathValue> entry : savedValues) {
                entry.a.pushStack();
                entry.a.assign(entry.b);
            }
        }
    }
}
