/*
 * Holds a script's global names: variables by name, the values last given to them through
 * defineVariable, and user functions. Construction and reset install the predefined constants and
 * helper variables, and updateAll clears each variable and reinstalls them. A separate dependents
 * list of variable/value pairs is saved and popped by evaluateDependents and pushed back by
 * reapplyDependents, so those two calls must alternate.
 */
package de.telnetec.geometry.formula;

import app.export.Logger;

import app.Pair;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class Namespace {
    private static final Logger logger= Logger.getLogger();

    private HashMap variables= new HashMap();
    private HashMap values= new HashMap();
    private HashMap functions = new HashMap();
    private CindyScriptCompiler compiler;


    public Namespace(CindyController dispatcher) {
        super();
        // The compiler is fetched from the dispatcher by its class name. initDefaults needs it to
        // build Variable and StringValue objects and to resolve the load URL.
        this.compiler= (CindyScriptCompiler) dispatcher.getComponent("de.telnetec.geometry.formula.CindyScriptCompiler");
        new StringBuilder("New Namespace for dispatcher = ").append(dispatcher).toString();
        initDefaults();
    }

    /**
     * Unlike updateAll, this drops the existing Variable objects. initDefaults then creates new
     * ones, and the public variable fields are rebound to them.
     */
    public void reset() {
        functions.clear();
        variables.clear();
        values.clear();
        initDefaults();
    }

    public UserFunction getFunction(String name) {
        return(UserFunction) functions.get(name);
    }

    public UserFunction removeFunction(String name) {
        return(UserFunction)functions.remove(name);
    }

    public void addFunction(String name, final UserFunction def) {
        System.err.println("adding function "+name);
        functions.put(name, def);
    }

    public Expression getVariableValue(String name) {
        return Formula.nonNull((Expression) variables.get(name));
    }


    public void addVariable(String name, final Variable vari) {
        variables.put(name, vari);
    }

    public Expression getStoredValue(String name) {
         return(Expression) values.get(name);
     }

    /**
     * Reuses an existing Variable of that name, so objects already holding it see the new value.
     * The raw expression is also stored in values for getStoredValue.
     */
    private Variable defineVariable(String string, Expression ff) {
        Variable v= (Variable) variables.get(string);
        if(v==null) {
            v = new Variable(compiler);
        }
        v.setText(string);
        variables.put(string, v);
        v.assign(ff);
        values.put(string, ff);
        return v;
    }
    
    /**
     * Variables keep their identity here. Only their contents are cleared before the defaults are
     * reassigned.
     */
    public void updateAll() {
        for (Iterator i= variables.values().iterator(); i.hasNext();) {
            Variable v= (Variable) i.next();
            v.clear();
        }
        initDefaults();
    }

    public Variable tabVariable;
    public Variable newlineVariable;
    private void initDefaults() {
        defineVariable("pi", Complex.PI);
        defineVariable("\u03c0", Complex.PI);
        defineVariable("i", new Complex(0.0, 1.0));
        defineVariable("true", new BoolValue(true));
        defineVariable("false", new BoolValue(false));
        defineVariable("nil", new TupleList());
        defineVariable("simulationspeed", new Complex(0.0));
        defineVariable("timestamp", new Complex(0.0));
        try {
            // Resolving "." against the compiler's URL gives its directory, so a path of
            // /docs/demo.cdy yields /docs/. A malformed URL leaves loaddirectory as a StringValue
            // built without a value.
            URL loaddirectory= new URL(compiler.getUrl(), ".");
            defineVariable("loaddirectory", new StringValue(compiler, loaddirectory.getPath()));
        } catch (MalformedURLException ex) {
            defineVariable("loaddirectory", new StringValue(compiler));
        }
        StringValue t= new StringValue(compiler);
        t.value = "\t";
        tabVariable = defineVariable("tab", t);
        StringValue nl= new StringValue(compiler);
        // newline is a line feed.
        nl.value = "\n";
        newlineVariable = defineVariable("newline", nl);

        // The '#' variables start blank and are kept in public fields for direct access.
        hashVariable = defineVariable("#", BlankFormula.INSTANCE);
        hashVariable1 = defineVariable("#1", BlankFormula.INSTANCE);
        hashVariable2 = defineVariable("#2", BlankFormula.INSTANCE);

    }

    /**
     * Variables paired with their saved values.
     */
    private ArrayList dependents;

    /**
     * '#' variable.
     */
    public Variable hashVariable;

    /**
     * '#1' variable.
     */
    public Variable hashVariable1;

    /**
     * '#2' variable.
     */
    public Variable hashVariable2;

    public ArrayList evaluateDependents() {
        if (dependents != null) {
            /*
             * Save the current value of each variable before popping it.
             */
            Iterator i = dependents.iterator();
            while (i.hasNext()) {
                Pair p= (Pair) i.next();
                // Each variable's current value is stored in its pair before the pop, so
                // reapplyDependents can push the same value back.
                p.second = ((Variable) p.first).evaluate();
                ((Variable) p.first).pop();
            }
        }
        // Returns null when no list has been set.
        return dependents;
    }

    public void setDependents(ArrayList dependents) {
        this.dependents = dependents;
    }
    
    /**
     * Pushes each saved value back onto its variable.
     */
    public void reapplyDependents() {
        if (dependents != null) {
            Iterator i = dependents.iterator();
            while (i.hasNext()) {
                Pair p= (Pair) i.next();
                ((Variable) p.first).push();
                ((Variable) p.first).assign((Expression) p.second);
            }
        }
    }
}
