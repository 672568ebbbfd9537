/*
 * Answers whether a font can show a string, yielding a Bool. A backslash name is first replaced by
 * its TeX symbol. The font is built from family, bold and italics modifiers, and the result is
 * true only when every character can be displayed.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.toolkit.CTeXDatabase;

import java.awt.Font;

public class OpCanDisplay extends Term {

    /**
     * These settings persist in fields: preHandleModifiers changes only those named in the current
     * call, so a value set by an earlier call stays in force.
     */
    String family = "SansSerif";
    boolean bold = false, italics = false;

    public OpCanDisplay(CindyScriptCompiler dispatcher) {
	super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
	FormulaValue v1 = argus[0].evaluate();
	if (v1.getType() == STRING) {
	    String text = ((FormulaString) v1).string;
	    // A backslash-prefixed name is looked up in the TeX symbol table after dropping the
	    // backslash.
	    if(text.startsWith("\\")) {
		text = text.substring(1);
		System.err.println(text);
		text = CTeXDatabase.mathSymbols.get(text);
		if (text == null) {
		    return Nada.INSTANCE;
		}
	    }
	    
	    preHandleModifiers();
	    int style = Font.PLAIN;
	    // Since PLAIN is 0, BOLD 1 and ITALIC 2, both flags add up to 3, which is bold italic.
	    if(bold) style += Font.BOLD;
	    if(italics) style += Font.ITALIC;
	    Font font = new Font(family, style, 12);
	    // canDisplayUpTo returns -1 when every character can be shown, and otherwise the index of
	    // the first one that cannot.
	    int undisplayable = font.canDisplayUpTo(text);
	    Bool result = createBoolVal();
	    result.b = (undisplayable == -1);
	    return result;
	} else {
	    typeMismatchIfNoNada();
	    return Nada.INSTANCE;
	}
    }

    void preHandleModifiers() {
	for (int i = 0; i < getModifiers().size(); i++) {
	    OpModifier mod = getModifiers().get(i);
	    String key = mod.getKey();
	    FormulaValue val = evaluateAndVal(mod.argus[0]);
	    if (val.getType() == BOOL && key.equals("bold")) {
		bold = ((Bool) val).b;
	    }
	    if (val.getType() == BOOL && key.equals("italics")) {
		italics = ((Bool) val).b;
	    }
	    if (val.getType() == STRING && key.equals("family")) {
		family = ((FormulaString) val).string;
	    }
	}
    }

}
