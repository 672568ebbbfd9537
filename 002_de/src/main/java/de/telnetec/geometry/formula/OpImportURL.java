/*
 * Downloads script text from a URL given as a string, compiles it with condenseAndAnalyse and
 * evaluates it. The last text is kept in s and its formula in form, so an identical download is
 * not compiled again.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.FileOps;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.IOException;
import java.io.InputStream;

public class OpImportURL extends Term {
    InputStream f;

    public OpImportURL(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    String s = "";
    Formula form;

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }
        FormulaValue v1 = argus[0].evaluate();
        if (v1.getType() == STRING) {
            // Downloading happens only when the argument text differs from s. Otherwise the result
            // is Nada.
            if (!s.equals(v1.nicePrint())) {
                String fileName = v1.nicePrint();

                byte[] buffer;
                String input = "";
                try {
                    buffer = FileOps.downloadURLtoBuffer(fileName);
                    // The bytes are decoded with the platform default charset.
                    input = new String(buffer);
                } catch (IOException e) {
                    warning("Cannot load URL " + fileName);
                    return Nada.INSTANCE;
                }

                System.out.println("input = " + input);
                if (!s.equals(input)) {
                    form = (Formula) csc.condenseAndAnalyse(input, fileName);
                    s = input;
                }
                return form.evaluate();
            }
            return Nada.INSTANCE;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
