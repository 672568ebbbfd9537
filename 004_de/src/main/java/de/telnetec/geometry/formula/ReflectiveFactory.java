package de.telnetec.geometry.formula;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates instances of a class through its constructor that takes the
 * compiler.
 */
public class ReflectiveFactory {
	private Class type;

	/**
	 * type must declare a constructor taking exactly one CindyScriptCompiler. Any exception the
	 * constructor throws arrives wrapped in InvocationTargetException.
	 */
	public Object create(CindyScriptCompiler f)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		return type.getDeclaredConstructor(
				new Class[] { CindyScriptCompiler.class }).newInstance(
				new Object[] { f });
	}

	public ReflectiveFactory(Class type) {
		this.type = type;
	}
}
