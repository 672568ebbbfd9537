/*
 * Loads a script plugin, named by a string, from the Plugins folder under the install directory.
 * loadjar resolves the name either to a directory of jars or to a single name.jar, and checks with
 * canonical paths that the result stays inside Plugins. A plugin that is already registered
 * returns its stored method list. Otherwise a class loader is created or reused from a static
 * cache keyed by name, ServiceLoader finds the CindyScriptPlugin implementations, and loadCS
 * registers their annotated methods with the compiler. The caller receives that list, or Nada
 * together with a warning.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.api.cs.CindyScript;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

import java.util.ServiceLoader;

public class OpUseJar extends Term {

	private static final Logger cat= Logger.getLogger("plugins");
	public OpUseJar(CindyScriptCompiler csc) {
		super(csc);
	}

	/**
	 * This map is static, so it is shared by all instances and keyed by the raw argument string;
	 * entries are only added, never removed.
	 */
	private static HashMap<String, URLClassLoader> classloaders=  new HashMap<String, URLClassLoader>();

	@Override
	public FormulaValue evaluate() {
		if(argus[0].isNull()) {
			return Nada.INSTANCE;
		}

		FormulaValue a0= argus[0].evaluate();

		if(a0.getType() == STRING ) {
			FormulaString arg0= (FormulaString) a0;

			// out is reset before the attempt so that the catch paths return Nada.
			out= Nada.INSTANCE;

			try {
				out= loadjar(arg0.string);
			} catch(MalformedURLException e) { 
				warning("Cannot load plugin " + arg0.string + " due to "+ e.getMessage());
				return out;
			} catch(NoClassDefFoundError ncd) {	
				warning("Cannot load plugin " + arg0.string + " due to "+ ncd.getMessage());
				ncd.printStackTrace(System.err);
				return out;
			}

			// loadjar returns Nada when a path leaves Plugins or the jar cannot be read.
			if(out== Nada.INSTANCE) {
				warning("Cannot load plugin " + arg0.string);
				return out;
			}
			return out;
		}

		typeMismatchIfNoNada();

		return Nada.INSTANCE;
	}


	@SuppressWarnings("unchecked")
	private void loadCS(Class clazz, CindyScriptPlugin csp, CEnum functions) {
		Method [] mm= clazz.getMethods();
		for(Method m : mm) {
			CindyScript csanno= m.getAnnotation(CindyScript.class);
			if(csanno!= null) {
				csc.addJavaFunction(csanno.value(), csp, m);

				CEnum function = new CEnum();
				function.add(new ObjectWrapper(csp));
				function.add(new FormulaString(csc, csanno.value()));
				function.add(new FormulaString(csc, m.getName()));
				function.add(new Complex(m.getParameterTypes().length));

				functions.add(function);
			}
		}
	}

	private FormulaValue loadjar(String arg0) throws MalformedURLException {
		File dir= de.telnetec.Application.getInstallDirFromJar();
		File userdir= new File(dir, "Plugins");
		System.err.println("plugindir = " + userdir);

		File jar= new File(userdir, arg0);

		// The first check rejects names such as "../x" whose canonical path lies outside Plugins.
		if (!isWithin(userdir, jar)) {
			return Nada.INSTANCE;
		}

		URL [] urls= null;

		String jarFileName= arg0.concat(".jar");

		// For a directory, the class path is the directory itself plus every .jar file directly
		// inside it, while dir/name.jar is the file that is checked and used as the registration
		// key. For any other name, the class path is just Plugins/name.jar.
		if(jar.isDirectory()) {
			//load all jars
			File[] jars= jar.listFiles(new FilenameFilter() {

				public boolean accept(File dir, String name) {
					if(name.endsWith(".jar")) return true;
					return false;
				}
			} );

			ArrayList<URL> alURLS= new ArrayList<URL>();

			alURLS.add(jar.toURL());

			for (File file : jars) {
				alURLS.add(file.toURL());
			}

			jar= new File(jar, jarFileName);
			urls= alURLS.toArray(new URL[alURLS.size()]);
		}
		else {
			jar= new File(userdir, jarFileName);
			urls = new URL[] { jar.toURL() };
		}

		// The check is repeated because appending ".jar" produces a new path.
		if (!isWithin(userdir, jar)) {
			return Nada.INSTANCE;
		}

		if (!jar.canRead()) {
			System.err.println("Cannot read plugin");
			System.err.println("jarFileName = " + jarFileName);
			System.err.println("file = " + jar.getAbsolutePath());

			return Nada.INSTANCE;
		}
		
		// A plugin that is already installed returns its stored functions without being loaded
		// again.
		if(csc.getPluginInstalled(jar)) {
			return csc.getPluginMethods(jar);
		}

		// An existing loader for the same name is reused, and its URL list is not rebuilt.
		URLClassLoader loader= classloaders.get(arg0);
		if(loader== null) {
			loader = new URLClassLoader(urls);
			classloaders.put(arg0, loader);
		}

		if(cat.isDebugEnabled()) cat.debug("loader.getURLs() = " + Arrays.toString(loader.getURLs()));

		CEnum functions= new CEnum();

		Iterator<CindyScriptPlugin> iter = ServiceLoader.load(CindyScriptPlugin.class, loader).iterator();
		while (iter.hasNext()) {
			CindyScriptPlugin csp = iter.next();
			loadCS(csp.getClass(), csp, functions);
		}


		// The plugin is registered with the same jar File that getPluginInstalled checks above.
		csc.registerPlugin(functions, jar);
		return functions;
	}

	/**
	 * The check compares canonical paths, so ".." and links are resolved first. Adding the
	 * separator stops "Plugins2/x" from matching "Plugins". An IOException counts as not inside.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath= base.getCanonicalPath();
			String path= file.getCanonicalPath();
			return path.equals(basePath) || path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
