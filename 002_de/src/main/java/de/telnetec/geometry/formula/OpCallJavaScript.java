package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class OpCallJavaScript extends Term {

	public OpCallJavaScript(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		// Only a string argument is run. Any other value returns Nada without a type mismatch
		// report.
		FormulaValue v1 = evaluateAndVal(argus[0]);
		if (v1.getType() == STRING) {
			try {
				JSObject window = getWindow(csc.getDispatcher().applet);
				String s = v1.nicePrint();
				System.out.println("calling command in Javascript" + s);
				// The string is evaluated in the applet's browser window, and whatever it returns
				// is wrapped.
				Object o = window.eval(s);
				return new ObjectWrapper(o);
			} catch (JSException e) {
				// A script error is printed and the result is Nada.
				e.printStackTrace();
			}

		}
		return Nada.INSTANCE;
	}

	// Java 17 has no bridge from an applet to its browser window: a host that has one hands it over
	// as the applet's context. Outside such a host there is none.
	private static JSObject getWindow(java.applet.Applet applet) throws JSException {
		if (applet != null && applet.getAppletContext() instanceof JSObject)
			return (JSObject) applet.getAppletContext();
		throw new JSException("no browser window for the applet");
	}

}
