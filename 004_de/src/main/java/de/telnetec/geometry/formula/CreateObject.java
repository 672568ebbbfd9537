/*
 * Evaluates its first argument to a string, loads the class with that name through reflection,
 * creates an instance with the no-argument constructor and wraps it in an ObjectValue. An
 * undefined name, or any of the three reflection failures caught below, yields the blank result
 * instead.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class CreateObject extends CompoundFormula {

    public CreateObject(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {

        if(args[0].isUndefined()) {
            context.getKernel().printError("___");
        }
        Expression name = evaluateArg(args[0]);
        String str = null;
        if (!name.isUndefined()) {
            str = name.stringValue();
        }
        // str stays null when the evaluated name is undefined, so reflection is skipped entirely
        // in that case.
        if (str != null) {
            try {
                Class cl = Class.forName(str);
                Object inst = cl.newInstance();
                return new ObjectValue(inst);

            } catch (InstantiationException ex) {
                return BlankFormula.INSTANCE;
            } catch (IllegalAccessException ex) {
                return BlankFormula.INSTANCE;
            } catch (ClassNotFoundException ex) {
                return BlankFormula.INSTANCE;
            }
        }
        return BlankFormula.INSTANCE;
    }

}
