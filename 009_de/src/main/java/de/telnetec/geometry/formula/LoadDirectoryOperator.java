/*
 * Stores a string argument as the value of the script variable loaddirectory; any other argument
 * type reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathNode;
import de.telnetec.math.Value;

public class LoadDirectoryOperator extends Formula {

	public LoadDirectoryOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	public Value execute() {
		MathNode a = args[0].execute();
		if (a.getType() == 13) {
			String path = ((StringValue)a).text4;
			// The slash is added only when missing, e.g. "img" becomes "img/" while "img/" stays
			// as it is. The result overwrites the text of the variable's existing string value in
			// place.
			if (!path.endsWith("/")) {
				path = path + "/";
			}
			((StringValue)compiler.variables.lookup("loaddirectory").execute()).text4 = path;
			return EmptyNode.INSTANCE;
		
		}
		reportError();
		return EmptyNode.INSTANCE;
	}

}
