/*
 * Loads a script plugin named by a string argument from the "Plugins" folder of the application
 * directory. loadPlugin resolves either a folder of that name (plus its jars) or a single jar,
 * then keeps one URLClassLoader per name in a static map and finds CindyScriptPlugin providers
 * through sun.misc.Service. registerFunctions registers each method annotated with CindyScript
 * with the compiler context, recording one info tuple per method. The collected list is handed to
 * context.loadScript and returned; failures are logged and return a blank.
 */
package de.telnetec.geometry.formula;

import app.export.Logger;

import de.telnetec.Application;
import de.telnetec.api.cs.CindyScript;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import sun.misc.Service;

public class PluginLoader extends FormulaOperator {

	private static final Logger pluginHost = Logger.getInstance();
	/**
	 * Maps a plugin name to its class loader; it is static, so it is shared by every PluginLoader
	 * instance.
	 */
	private static HashMap classLoaders = new HashMap();

	public PluginLoader(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate()  {
		if (args[0].isBlank()) return BlankFormula.INSTANCE;
		Expression z = args[0].evaluate();

		if (z.getType() == 13) {
			StringValue s = (StringValue) z;
			// Set to blank first, so that a caught exception below returns a blank result.
			result = BlankFormula.INSTANCE;
			try {
				result = loadPlugin(s.value);
			} catch (MalformedURLException e) {
				log("Cannot load plugin " + s.value + " due to " + e.getMessage());
				return result;
			} catch (NoClassDefFoundError e) {
				log("Cannot load plugin " + s.value + " due to " + e.getMessage());
				e.printStackTrace(System.err);
				return result;
			}

			// loadPlugin signals every failure, including an unreadable jar and an empty function
			// list, by returning blank.
			if (result == BlankFormula.INSTANCE) {
				log("Cannot load plugin " + s.value);
				return result;
			}
			return result;
		}
		storeResult();

		return BlankFormula.INSTANCE;
	}

    private void registerFunctions(final Class clazz, final CindyScriptPlugin plugin, final TupleList out) {
    	new StringBuilder("Loading CindyScript for ").append(clazz.getName()).toString();
		// getMethods returns the public methods only, including inherited ones, so only those can
		// be registered.
		Method[] withMethods = clazz.getMethods();
		for (Method method : withMethods) {
			CindyScript cs;
			if ((cs = method.getAnnotation(CindyScript.class)) != null) {
				context.registerMethod(cs.value(), plugin, method);
				// Each tuple holds the plugin object, the script name from the annotation, the
				// Java method name and the parameter count.
				TupleList pluginInfo = new TupleList();
				pluginInfo.add(new ObjectValue(plugin));
				pluginInfo.add(new StringValue(context, cs.value()));
				pluginInfo.add(new StringValue(context, method.getName()));
				pluginInfo.add(new Complex(method.getParameterTypes().length));
				out.add(pluginInfo);
			}
		}
	}

	/**
	 * Returns the tuple list of registered functions, a cached earlier result for the same jar
	 * file, or a blank.
	 */
	private Expression loadPlugin(final String str) throws MalformedURLException {
		File dir = Application.getApplicationDirectory();
		dir = new File(dir, "Plugins");

		System.err.println("plugindir = " + dir);

		File d2 = new File(dir, str);
		URL[] urls;
		final String jarFileName = str + ".jar";
		final File file;

		// Both the plugin folder and the jar path must resolve canonically inside the plugin
		// directory; for example, the name "../x" resolves outside it and is refused.
		if (!isInsideDirectory(dir, d2) || !isInsideDirectory(dir, new File(dir, jarFileName))) {
			System.err.println("Cannot read plugin");
			return BlankFormula.INSTANCE;
		}

		// Folder layout: the folder itself and every jar directly inside it go on the class
		// loader's path, and the main jar is expected to be the folder's own name.jar inside it.
		if (d2.isDirectory()) {
			try {
				// Failure to extend the library path is printed, and loading continues.
				addToClassPath(d2.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			final File[] files = d2.listFiles(new JarFilenameFilter(this));
			final ArrayList theUrls = new ArrayList();
			theUrls.add(d2.toURL());
			for (int i = 0; i < files.length; i++) {
				theUrls.add(files[i].toURL());
			}
			file = new File(d2, jarFileName);
			urls = new URL[theUrls.size()];
			theUrls.toArray(urls);
		} else {
			// Single-jar layout: name.jar sits directly in the plugin directory and is the only
			// URL.
			file = new File(dir, jarFileName);
			urls = new URL[1];
			urls[0] = file.toURL();
		}

		// Both layouts require the main jar to be readable, even though the folder layout also
		// offers the folder itself to the class loader.
		if (!file.canRead()) {
			System.err.println("Cannot read plugin");
			System.err.println("jarFileName = " + jarFileName);
			System.err.println("file = " + file.getAbsolutePath());

			return BlankFormula.INSTANCE;
		}

		// A jar already loaded through the context returns its earlier result, so its functions
		// are not registered twice.
		if (context.isLoaded(file)) {
			return context.getLoaded(file);
		}
		
		// one class loader per plugin name, reused when the plugin is loaded again
		URLClassLoader rdr = (URLClassLoader) classLoaders.get(str);
		// A cached loader keeps the URLs it was first created with.
		if (rdr == null) {
			rdr = new URLClassLoader(urls);
			classLoaders.put(str, rdr);
		}
		
		TupleList out = new TupleList();

		// For all providers of the plugin, register their CindyScript functions.
		for (Iterator it = Service.providers(CindyScriptPlugin.class, rdr); it.hasNext();) {			
			CindyScriptPlugin plugin = (CindyScriptPlugin) it.next();
			registerFunctions(plugin.getClass(), plugin, out);

		}
		
		// loadScript is called only when at least one annotated method was found.
		if (!out.isEmpty()) {
			context.loadScript(out, file);
		}
		else {
			log("No functions found in plugin");
			return BlankFormula.INSTANCE;
		}
		return out;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The separator is appended so that a sibling
	 * such as "Plugins2" does not match, and the base directory itself is rejected too; an
	 * IOException counts as outside.
	 */
	private static boolean isInsideDirectory(final File base, final File f) {
		try {
			String basePath = base.getCanonicalPath();
			String path = f.getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Appends a directory to the ClassLoader's private usr_paths array, the cached search path for
	 * native libraries, through reflection.
	 */
	private static void addToClassPath(final String s)
			throws IllegalAccessException, NoSuchFieldException {
		Field field = ClassLoader.class.getDeclaredField("usr_paths");
		field.setAccessible(true);
		String[] paths = (String[]) field.get(null);
		String[] pathsCopy = paths;

		for (String path : pathsCopy) {
			// An entry that is already present is not added a second time.
			if (path.equals(s)) {
				return;
			}
		}
		// A new array one element longer replaces the old one, because arrays cannot grow.
		String[] tmp = new String[paths.length + 1];
		System.arraycopy(paths, 0, tmp, 0, paths.length);
		tmp[(tmp.length - 1)] = s;
		field.set(null, tmp);
	}

}
