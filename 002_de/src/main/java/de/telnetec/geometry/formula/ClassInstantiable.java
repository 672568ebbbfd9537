/*
 * Creates objects of one class by reflection, passing the given compiler to that class's
 * constructor that takes a single CindyScriptCompiler.
 */
package de.telnetec.geometry.formula;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassInstantiable implements Instantiable {
	private Class myclass;

	public ClassInstantiable(Class classname) {
		this.myclass = classname;
	}

	public Object instantiate(CindyScriptCompiler cindyScriptCompiler)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, InstantiationException {
		// getDeclaredConstructor also finds non-public constructors; if none takes exactly this
		// parameter, NoSuchMethodException is thrown.
		Constructor constructor = myclass
				.getDeclaredConstructor(new Class[] { CindyScriptCompiler.class });
		return constructor.newInstance(new Object[] { cindyScriptCompiler });
	}

}
