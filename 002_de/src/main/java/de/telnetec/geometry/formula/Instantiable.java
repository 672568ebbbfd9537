/*
 * One factory method that builds an object for a given compiler and passes on reflective
 * construction exceptions.
 */
package de.telnetec.geometry.formula;

import java.lang.reflect.InvocationTargetException;

public interface Instantiable {

	Object instantiate(CindyScriptCompiler dispatcher) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, InstantiationException;

}
