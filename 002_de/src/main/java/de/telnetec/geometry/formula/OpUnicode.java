/*
 * Turns a string holding a number into the one-character string with that character code. The
 * digits are read in base 16 unless a numeric "base" modifier says otherwise. A string that cannot
 * be parsed gives an empty string, and a non-string argument gives Nada after the type-mismatch
 * report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.math.BigInteger;

public class OpUnicode extends Term {

	public OpUnicode(CindyScriptCompiler csc) {
		super(csc);
	}

	int base= 16;
	@Override
	public FormulaValue evaluate() {
		FormulaValue val= argus[0].evaluate();

		if(val.getType() == STRING) {
			// The base is reset before the modifiers are read, so a base given in an earlier call
			// does not carry over.
			base= 16;
			preHandleModifiers();

			String arg= ((FormulaString)val).string;

			String rs;
			try {
				int n= (new BigInteger(arg, base)).intValue();
				// For example, "41" parses to 65 and becomes "A". The cast to char keeps only the
				// low 16 bits of the value.
				rs= "" + (char)n;
			} catch(Exception e) {
				rs= "";
			}

			FormulaString res= createStringVal();
			res.string= rs;
			return res;


		}
		typeMismatchIfNoNada();

		return Nada.INSTANCE;
	}

	private void preHandleModifiers() {
		for(int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val= mod.argus[0].evaluate();

			// Only the key "base" with a number is honoured, and the real part is truncated to an
			// int.
			if (key.equals("base") && (val.getType() == COMPLEX)) {
				base= (int)((Complex) val).real;
			}
		}
	}
}
