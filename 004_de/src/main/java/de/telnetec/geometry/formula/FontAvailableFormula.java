/*
 * Reports whether a font can display a test string. The first argument supplies the text; a
 * leading backslash makes the rest a key into a special-character table. The named options bold,
 * italics and family select the font, and Font.canDisplayUpTo decides the boolean result.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

import java.awt.Font;

public class FontAvailableFormula extends CompoundFormula {

	/**
	 * Options live in fields rather than locals, so a value set by one call stays in effect for
	 * later calls that omit that option.
	 */
	private boolean bold=false;
	private boolean italic=false;
	private String fontFamily= "SansSerif";

	public FontAvailableFormula(CindyScriptCompiler ec) {
		super(ec);
	}


	@Override
	public final Expression evaluate() {
		Expression arg0 = args[0].evaluate();

		if (arg0.getType()!=13) {
			storeResult();
			return BlankFormula.INSTANCE;
		}

		String testString=((StringValue) arg0).text;
		
		// Text made of a backslash and a name looks that name up in the table; an unknown name
		// calls storeResult and returns blank, and the name is printed to standard error either
		// way.
		if(testString.startsWith("\\")) {
			String rep=testString.substring(1);
			System.err.println(rep);
			String special=(String) Globals.specialChars.table.get(rep);
			if(special==null) {
				storeResult();
				return BlankFormula.INSTANCE;
			}
			testString=special;
		}
		
		for (int i=0; i<getArgList().size(); i++) {
			FormulaElement exEl=(FormulaElement) getArgList().get(i);
			String optionName=exEl.key;
			FormulaNode optionArg=exEl.args[0];

			Expression value=evaluateArg(optionArg);

			if (value.getType() == 1 && optionName.equals("bold")) {
				bold=((BoolValue) value).value;
			}
			if (value.getType() == 1 && optionName.equals("italics")) {
				italic=((BoolValue) value).value;
			}
			if (value.getType() == 13 && optionName.equals("family")) {
				fontFamily=((StringValue) value).text;
			}
		}

		// The style follows the java.awt.Font constants, with bold adding 1 and italics adding 2,
		// so both together give 3, bold italic.
		int style=0;
		if(bold) style++;
		if(italic) style+=2;

		Font f=new Font(fontFamily,style,12);
		
		// canDisplayUpTo returns -1 only when every character can be shown; otherwise it returns
		// the index of the first one that cannot.
		int ind=f.canDisplayUpTo(testString);
		BoolValue result = asBoolean();
		result.value=(ind==-1);
		
		return result;
	}

}
