package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.File;

/**
 * setdirectory(dir): sets the script variable loaddirectory, relative to which load, import and
 * openfile find their files. Those join it to the file name by plain concatenation, so a missing
 * trailing separator is added here; an empty name goes back to the working directory.
 */
public class OpSetDirectory extends Term {

    public OpSetDirectory(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;
        FormulaValue nameValue = argus[0].evaluate();
        // type 13: string
        if (nameValue.getType() == STRING) {
            String dirs = nameValue.nicePrint();
            if (dirs.length() > 0 && !dirs.endsWith("/") && !dirs.endsWith(File.separator))
                dirs = dirs + File.separator;
            // loaddirectory is a constant of the namespace, so its string is replaced in place.
            Variable dir = (Variable) csc.getDispatcher().namespace.getVariable("loaddirectory");
            ((FormulaString) dir.evaluate()).string = dirs;
            return Nada.INSTANCE;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
