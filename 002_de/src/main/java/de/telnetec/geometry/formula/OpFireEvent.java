/*
 * Evaluates its argument, formats it as text, fires it as a script event through the application,
 * and returns the event object wrapped as a script value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyScriptEvent;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.math.FormulaValue;

public class OpFireEvent extends Term {
    public OpFireEvent(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {
        FormulaValue value = argus[0].evaluate();
        CinderellaEvent event = new CindyScriptEvent(csc.getDispatcher(),
                value.nicePrint(CindyFormatter.formatter));
        Application.fireEvent(event);

        return new ObjectWrapper(event);

    }

}
