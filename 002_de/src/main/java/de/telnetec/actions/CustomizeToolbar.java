/*
 * Opens a toolbar chooser for the toolbar type given as the action's string argument, and finds
 * every CindyFunction the program can offer for toolbars. findAvailableCFs works out whether this
 * class was loaded from a jar or a directory, then scans every class file there. It loads each
 * concrete CindyFunction subclass and turns the result of its static legalParameters into argument
 * strings such as "pkg.Cls(a)". These strings go to the dispatcher's cffactory, which builds the
 * instances. Results are cached per dispatcher in static maps, but classes that return the
 * DYNAMIC_LEGAL_ARGS marker are asked again through dynamicLegalParameters on every call.
 */
package de.telnetec.actions;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ToolbarChooser;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class CustomizeToolbar extends Action {
	
	private static final Logger cat=Logger.getLogger(CustomizeToolbar.class
			.getName());

	/**
	 * Follows the static legalParameters convention that validateClassName invokes by reflection:
	 * each entry becomes one argument string.
	 */
	private static final String[] LEGAL_PARAMETERS = new String[] { "top", // top toolbar
			"bottom" // bottom toolbar
	};

	private static final String LEGAL_PARAMS_METHOD_NAME="legalParameters";
	
	/**
	 * Name of the static method that takes a Dispatcher and returns String[], asked of classes
	 * that return DYNAMIC_LEGAL_ARGS.
	 */
	private static final String DYNAMIC_LEGAL_PARAMS_METHOD_NAME="dynamicLegalParameters";
	
	/**
	 * Filled once per dispatcher by the first findAvailableCFs call and never cleared here.
	 * Callers only ever get copies of these lists.
	 */
	private static HashMap<Dispatcher,ArrayList<CindyFunction>> availableFunctionsCache=new HashMap<Dispatcher,ArrayList<CindyFunction>>();
	
	/**
	 * Filled during the scan with classes whose legalParameters returned DYNAMIC_LEGAL_ARGS. These
	 * are re-queried on every findAvailableCFs call instead of being cached as instances.
	 */
	private static HashMap<Dispatcher,ArrayList<Class>> dynamicFunctionsCache=new HashMap<Dispatcher,ArrayList<Class>>();
	
	/**
	 * Set through setArgument and handed to the ToolbarChooser.
	 */
	private String metaTbType;
	
	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	@Override
	public Class getArgumentType() {
		return String.class;
	}

	@Override
	public void setArgument(Object arg) {
		this.metaTbType=(String) arg;
	}

	@Override
	public String getInstanceString() {
		// The argument is part of the key, so each toolbar variant is a distinct action, e.g.
		// "de.telnetec.actions.CustomizeToolbar(top)".
		return getClass().getName()+"("+metaTbType+")";
	}

	@Override
	public String getKey() {
		return getInstanceString();
	}


	@Override
	public void doIt(ViewPort curPort, boolean shiftdown) {
		// The chooser is built once and reused, so later calls show the same window for the type
		// set at the first call.
		if (toolbarChooser==null) {
			toolbarChooser=new ToolbarChooser(dispatcher,metaTbType);
		} 
		toolbarChooser.show();
	}
	
	/**
	 * Synchronized so the check-then-put on the static caches cannot scan twice for one
	 * dispatcher. A new list is returned each time, so callers may change it without touching the
	 * cache, and the dynamic functions are rebuilt on every call.
	 */
	public static synchronized ArrayList<CindyFunction> findAvailableCFs(Dispatcher dispatcher) {
		ArrayList<CindyFunction> available=availableFunctionsCache.get(dispatcher);
		if (available==null) {
			// The URL of this class's own file tells whether the classes sit in a jar ("jar:") or
			// a directory ("file:").
			URL resource = CustomizeToolbar.class.getResource("/de/telnetec/actions/CustomizeToolbar.class");
			available=findInPackage(resource,dispatcher);
			availableFunctionsCache.put(dispatcher, available);
		} 
		ArrayList<CindyFunction> ret=new ArrayList<CindyFunction>();
		ret.addAll(available);
		ret.addAll(instantiateDynamic(dispatcher));
		return ret;
	}

	private static Collection<CindyFunction> instantiateDynamic(
			Dispatcher dispatcher) {
		// Stays null until the scan has registered a dynamic class for this dispatcher, so before
		// that the result is empty.
		ArrayList<Class> classes=dynamicFunctionsCache.get(dispatcher);
		ArrayList<CindyFunction> ret=new ArrayList<CindyFunction>();
		Vector<String> instantiators=new Vector<String>();
		if (classes==null) {
			return ret;
		}
		for (Class clazz:classes) {
			// Cleared per class so that a failed lookup does not reuse the previous class's
			// strings; the factory then gets an empty vector.
			instantiators.clear();
			try {
				Method getter = clazz.getDeclaredMethod("dynamicLegalParameters",
							new Class[]{Dispatcher.class});
				if (!Modifier.isStatic(getter.getModifiers())) {
					cat.error("method "+DYNAMIC_LEGAL_PARAMS_METHOD_NAME+"not static in "+clazz);
				} else if (Modifier.isAbstract(getter.getModifiers())) {
					cat.error("method "+DYNAMIC_LEGAL_PARAMS_METHOD_NAME+"abstract in "+clazz);
				} else {
					// The dispatcher is passed as the single argument. With a result of {"a","b"},
					// two instantiators "pkg.Cls(a)" and "pkg.Cls(b)" follow.
					String legalArgs[] = (String[]) getter.invoke(null,dispatcher);
					instantiators.clear();
					if (legalArgs!=null) {
						for (String param:legalArgs) {
							String instantiator=clazz.getName()+"("+param+")";
							cat.debug("instantiator = "+instantiator);
							instantiators.add(instantiator);
						}
					}
				}
			} catch (NoSuchMethodException e1) {
				cat.error("no such method",e1);
			} catch (IllegalAccessException e) {
				cat.error("illegal access",e);
			} catch (InvocationTargetException e) {
				cat.error("invocation target",e);
			}

			// Reached even after a logged failure, with whatever the vector holds at that point.
			CindyFunction[] cindyFunctions = dispatcher.cffactory
					.functionsFromVector(instantiators);
			ret.addAll(Arrays.asList(cindyFunctions));
		}		
		return ret;
	}

	/**
	 * A null URL or an unknown protocol yields an empty list rather than an error.
	 */
	private static ArrayList<CindyFunction> findInPackage(URL url,Dispatcher dispatcher) {
		if (url!=null) {
			if ("jar".equals(url.getProtocol())) {
				return handleJar(url,dispatcher);
			} else if ("file".equals(url.getProtocol())) {
				return handleFile(url,dispatcher);
			} else {
				cat.warn("Unknown protocol "+url.getProtocol());
			}
		}
		return new ArrayList<CindyFunction>();
	}

	private static ArrayList<CindyFunction> handleFile(URL url,Dispatcher dispatcher) {
		ArrayList<CindyFunction> available = new ArrayList<CindyFunction>();
		// The URL's path is encoded (a space reads "%20"), so the file is taken from its URI.
		File f;
		try {
			f = new File(url.toURI());
		} catch (URISyntaxException e) {
			cat.error("not a file: "+url);
			return available;
		}
		// Four steps up from .../de/telnetec/actions/CustomizeToolbar.class reach the classpath
		// root: actions, cinderella, de, root.
		f = f.getParentFile().getParentFile().getParentFile().getParentFile();
		if (f.isDirectory()) {
			handleDir(f, "",available,dispatcher);
		} else {
			cat.error("not a dir: "+f);
		}		
		return available;
	}

	/**
	 * Builds dotted names relative to the root, e.g. "de.telnetec.actions.Delete.class".
	 * validateClassName strips the text after the last dot.
	 */
	private static void handleDir(File f, String prefix, ArrayList<CindyFunction> available,Dispatcher dispatcher) {
		// Each subdirectory is scanned recursively, and only names ending in ".class" are tried.
		File[] files = f.listFiles();
		for (File file:files) {
			// At the root the prefix is empty, so no leading dot is added: "de", then
			// "de.telnetec", and so on.
			String nPrefix = prefix + (prefix.length() > 0 ? "." : "")
			+ file.getName();
			if (file.isDirectory()) {
				handleDir(file, nPrefix, available, dispatcher);
			} else if (file.getName().endsWith(".class")) {
				validateClassName(nPrefix,available,dispatcher);
			}
		}		
	}

	private static ArrayList<CindyFunction> handleJar(URL url, Dispatcher dispatcher) {
		ArrayList<CindyFunction> available = new ArrayList<CindyFunction>();
		// The path looks like "file:/dir/app.jar!/de/...". Cutting up to the last '!' leaves the
		// file URL "file:/dir/app.jar", whose URI gives the file.
		String fileUrl = url.getPath().substring(0,
				url.getPath().lastIndexOf('!'));
		File f;
		try {
			f = new File(new URL(fileUrl).toURI());
		} catch (Exception e) {
			cat.warn("could not open zis for "+fileUrl);
			return available;
		}
		cat.debug("f = "+f);
		ZipInputStream zis;
		try {
			zis = new ZipInputStream(new FileInputStream(f));
		} catch (FileNotFoundException e1) {
			cat.warn("could not open zis for "+f.getName());
			return available;
		}
		ZipEntry entry;
		try {
			// Every class entry in the whole jar is tried, not just this package. Entry names use
			// '/', e.g. "de/telnetec/actions/Delete.class", which validateClassName converts.
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.getName().endsWith(".class")) {
					String name = entry.getName();
					validateClassName(name,available,dispatcher);
				}
			}
		} catch (IOException e) {
			// A read error ends the scan but keeps the classes found so far.
			e.printStackTrace();
		} finally {
			// Closed in finally so the jar file is released whether or not reading failed.
			try {
				zis.close();
			} catch (IOException e) {
				cat.warn("could not close zis for "+f.getName());
			}
		}
		return available;
	}

	private static void validateClassName(String name, ArrayList<CindyFunction> ret, Dispatcher dispatcher) {
		// Drops the extension and turns slashes into dots: "de/telnetec/actions/Delete.class"
		// becomes "de.telnetec.actions.Delete".
		String classname = name.substring(0, name.lastIndexOf('.')).replace(
				'/', '.');
		try {
			// Loading also initializes the class. Only concrete, non-interface CindyFunction
			// subclasses go on.
			Class clazz = Class.forName(classname);
			if (CindyFunction.class.isAssignableFrom(clazz)
					&& !Modifier.isAbstract(clazz.getModifiers())
					&& !Modifier.isInterface(clazz.getModifiers())) {
				Vector<String> instantiators=new Vector<String>();
				// Default when the class declares no legalParameters of its own. getDeclaredMethod
				// ignores inherited methods, so a subclass does not pick up its parent's
				// parameters.
				instantiators.add(clazz.getName()+"()");
				try {
					Method getter = clazz.getDeclaredMethod(LEGAL_PARAMS_METHOD_NAME);
					if (!Modifier.isStatic(getter.getModifiers())) {
						cat.error("method "+LEGAL_PARAMS_METHOD_NAME+"not static in "+clazz);
					} else if (Modifier.isAbstract(getter.getModifiers())) {
						cat.error("method "+LEGAL_PARAMS_METHOD_NAME+"abstract in "+clazz);
					} else {
						String legalArgs[] = (String[]) getter.invoke(null);
						// Once legalParameters has run, the default "()" is dropped. A null result
						// therefore gives no instances at all, and so does an ordinary empty
						// array.
						instantiators.clear();
						// Compared by identity, so only the exact marker array counts; any other
						// empty array just yields nothing.
						if (legalArgs==DYNAMIC_LEGAL_ARGS) {
							ArrayList<Class> al = dynamicFunctionsCache.get(dispatcher);
							if (al==null) {
								al=new ArrayList<Class>();
								dynamicFunctionsCache.put(dispatcher, al);
							}
							System.out.println("adding clazz = "+clazz);
							al.add(clazz);
						} else if (legalArgs!=null) {
							for (String param:legalArgs) {
								instantiators.add(clazz.getName()+"("+param+")");
							}
						}
					}
				} catch (NoSuchMethodException e1) {
					// ignore silently - default values is fine
				} catch (IllegalAccessException e) {
					cat.error("illegal access",e);
				} catch (InvocationTargetException e) {
					cat.error("invocation target",e);
				}
				
				CindyFunction[] cindyFunctions = dispatcher.cffactory
						.functionsFromVector(instantiators);
				// An empty result, for example from the dynamic case, adds nothing and is only
				// logged.
				if (cindyFunctions.length>0) {
					ret.addAll(Arrays.asList(cindyFunctions));					
				} else {
					cat.debug("not instantiable: "+clazz);
				}
			} 
		} catch (ClassNotFoundException e) {
			cat.warn("class not found: "+classname);
		} catch (NoClassDefFoundError e) {
			cat.debug(classname+": classdef not found: "+e.getMessage());
		}
	}

	
	/**
	 * Marker returned by legalParameters of classes whose parameters are
	 * supplied per dispatcher by dynamicLegalParameters.
	 */
	public static final String[] DYNAMIC_LEGAL_ARGS=new String[0];
	
	private ToolbarChooser toolbarChooser;

}
