/*
 * Parses the string argument as a URL and hands it to BrowserControl, with or without a target
 * frame; a non-string argument does nothing, and the call always yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.BrowserControl;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.net.MalformedURLException;
import java.net.URL;

/*
 * Opens the given string in the browser, optional modifier: frame
 */
public class OpOpenURL extends Term {

    private String frame;

    public OpOpenURL(CindyScriptCompiler csc) {
        super(csc);
    }

    public FormulaValue evaluate() {
        FormulaValue v1 = evaluateAndVal(argus[0]);
        if (v1.getType() == STRING) {
            // Modifiers are read only when the argument is a string.
            preHandleModifiers();
            URL url = null;
            // A malformed URL prints a stack trace, and no browser call happens.
            try {
                url = new URL(v1.nicePrint());
                if (frame==null)
                	BrowserControl.displayURL(url, csc.getDispatcher());
                else
                	BrowserControl.displayURL(url, frame, csc.getDispatcher());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
                             
        return Nada.INSTANCE;
    }

    void preHandleModifiers() {
        // Reset on each call so that a frame from an earlier call does not persist; a non-string
        // frame value is ignored.
        frame = null;
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = evaluateAndVal(mod.argus[0]);

            if (key.equals("frame") && val.getType() == STRING) {
                frame = ((FormulaString) val).string;
            }
        }
    }

}
