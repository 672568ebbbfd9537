/*
 * Wraps a JRuby engine and the source text as compiled code, but nothing is precompiled: evaluate
 * runs the whole source each time and wraps the engine's result in an ObjectWrapper. Syntax errors
 * therefore only show up when evaluate is called.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.ObjectWrapper;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class JRubyCode implements CompiledCode {

	private ScriptEngine engine;
	private String exprin;
	private ScriptCompiler compiler;

	public JRubyCode(ScriptEngine engine, String exprin, JRubyCompiler jr) {
		this.engine = engine;
		this.exprin = exprin;
		this.compiler = jr;
	}

	/**
	 * Runs the whole source through the engine on every call. A ScriptException yields Nada
	 * instead of a value.
	 */
	public FormulaValue evaluate() {
		try {
			Object o = engine.eval(exprin);
			System.out.println("o = " + o);
			return new ObjectWrapper(o);
		} catch (ScriptException e) {
			System.out.println("e = " + e);
			e.printStackTrace();
			return Nada.INSTANCE;
		}

	}

	/**
	 * Always false, because engine errors only show up inside evaluate.
	 */
	public boolean isErrorMessage() {
		return false;
	}

	public ScriptCompiler getScriptCompiler() {
		return compiler;
	}
}
