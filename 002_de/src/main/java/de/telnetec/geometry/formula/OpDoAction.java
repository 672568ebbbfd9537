/*
 * Evaluates its argument and turns it into text with nicePrint. It uses that text to look up an
 * action in the dispatcher's function factory and, if one is found, runs it on the dispatcher's
 * last port. It always returns Nada, including when it is interrupted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.actions.Action;
import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Dispatcher;

public class OpDoAction extends Term {

    public OpDoAction(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {
        // An interrupt stops the call before the argument is evaluated, so no action runs.
        if (testForInterruptAndShowMessage()) {
            return Nada.INSTANCE;
        }
        FormulaValue erg=argus[0].evaluate();

        Dispatcher dispatcher=csc.getDispatcher();
        CindyFunctionFactory cffactory=dispatcher.cffactory;
            
        Action action=cffactory.action(erg.nicePrint());
        if(action!=null){
            
            action.doIt(dispatcher.getLastPort(), false);
        }

        return Nada.INSTANCE;
    }
}
