package de.telnetec.geometry.formula;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates a function object for the given compiler.
 */
public interface FunctionFactory {

	/**
	 * @param compiler
	 * @return an instance of a new created function
	 * 
	 * The creation might fail in several ways due to the dynamic call. The caller should expect both {@link IllegalAccessException} and
	 * {@link java.lang.reflect.InvocationTargetException}.
	 */
  Object create(CindyScriptCompiler compiler) throws IllegalAccessException,
      InstantiationException, NoSuchMethodException,
      InvocationTargetException;
}
