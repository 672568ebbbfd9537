/*
 * Setters a parser uses to configure an operator node: modifiers, arguments, operator text, infix
 * form.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

public interface TermOperator {
	public void setModifiers(ArrayList<OpModifier> mods);
	public void setArguments(ArrayList<Formula> argus);
	public void setOper(String con);
	public boolean isInfix();
	public void setInfix(boolean isInfix);
	
}
