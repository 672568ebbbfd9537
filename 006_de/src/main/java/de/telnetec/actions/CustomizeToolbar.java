/*
 * Finds every concrete CindyFunction class on the application's class path and turns each one into
 * function instances for the toolbar customizer; perform opens that customizer for the top or
 * bottom toolbar. getFunctions scans the jar or the class directory that holds this class once per
 * dispatcher and caches the result. loadClassFunctions builds spec strings such as "Name()" or
 * "Name(param)" from a static legalParameters method and passes them to the dispatcher's
 * menuLoader. A class whose legalParameters returns the NO_PARAMETERS array is instead remembered
 * per dispatcher, and collectDynamicFunctions asks its static dynamicLegalParameters(Dispatcher)
 * for parameters on every call.
 */
package de.telnetec.actions;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ToolbarCustomizer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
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

@Application
public class CustomizeToolbar extends CindyAction {

	@Override
	public final int getVersionLevel() {
		return 0;
	}

	private static final Logger log= Logger.getLogger("de.telnetec.actions.CustomizeToolbar");
	/**
	 * The two toolbar positions. legalParameters exposes them, so the scan creates one function
	 * per position, "...CustomizeToolbar(top)" and "...CustomizeToolbar(bottom)".
	 */
	private final static String positions[]=
		new String[] { "top", "bottom"};

	/**
	 * Both caches are keyed by dispatcher and are reached only from the synchronized getFunctions.
	 * functionCache holds the scanned functions, and classCache holds the classes whose parameters
	 * depend on the dispatcher.
	 */
	private static HashMap<Dispatcher,ArrayList<CindyFunction>> functionCache = new HashMap<Dispatcher, ArrayList<CindyFunction>>();
    private static HashMap<Dispatcher,ArrayList<Class>> classCache= new HashMap<Dispatcher, ArrayList<Class>>();

	private String position;

    /**
     * Sentinel compared by identity in loadClassFunctions. A legalParameters that returns this
     * exact array marks dynamic parameters, while any other empty array yields no function.
     */
    public final static String NO_PARAMETERS[]= new String[0];

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return positions;
	}

	@Override
	public final Class getArgumentClass() {
		return String.class;
	}

	@Override
	public final void setArgument(Object argument) {
		this.position= (String) argument;

	}

	@Override
	public final String getSignature() {
		// The position is part of the signature, so "top" and "bottom" become distinct functions,
		// e.g. "de.telnetec.actions.CustomizeToolbar(top)".
		return getClass().getName()+"("+ position +")";
	}
	@Override
	public final String getClassName() {
		return getSignature();
	}

	private ToolbarCustomizer customizer;

	@Override
	public final void perform(ViewPort vp, boolean shift) {
		// The customizer is created on first use and reused by later calls on the same action
		// instance.
		if (customizer == null) {
			customizer= new ToolbarCustomizer(port, position);
		}
		customizer.open();
	}
	
	public static synchronized ArrayList<CindyFunction> getFunctions(Dispatcher d) {
		ArrayList<CindyFunction> functions = functionCache
				.get(d);
		// On a cache miss, the URL of this class file decides how to scan: a jar URL scans the
		// jar, and a file URL walks the directory tree.
		if (functions == null) {
			final URL u = CustomizeToolbar.class
					.getResource("/de/telnetec/actions/CustomizeToolbar.class");
			if (u != null) {
				if ("jar".equals(u.getProtocol())) {
					// scan jar for action classes
					functions = scanJar(u, d);
				} else if ("file".equals(u.getProtocol())) {
					functions = new ArrayList<CindyFunction>();
					// fileOf turns the "file:" URL into a path. Four parents lead from
					// ".../de/telnetec/actions/CustomizeToolbar.class" up to the class path
					// root.
					File f = fileOf(u.toExternalForm());
					File root = f.getParentFile().getParentFile().getParentFile()
							.getParentFile();
					if (root.isDirectory())
						scanDirectory(root, "", functions, d);
					else
						log.error("not a dir: " + root);
				} else {
					log.warn("Unknown protocol " + u.getProtocol());
					functions = new ArrayList<CindyFunction>();
				}
			} else {
				functions = new ArrayList<CindyFunction>();
			}
			// Whatever was found, even an empty list from an unknown protocol or a missing
			// resource, is cached, so the scan runs only once per dispatcher.
			functionCache.put(d, functions);
		}
		// A new list is returned each time, so callers cannot change the cache. The dynamic
		// functions are appended after the scanned ones and are recomputed on every call.
		ArrayList<CindyFunction> ln = new ArrayList<CindyFunction>();
		ln.addAll(functions);
		ln.addAll(collectDynamicFunctions(d));
		return ln;

	}

	/**
	 * Calls dynamicLegalParameters(Dispatcher) of every class registered for this dispatcher and
	 * has menuLoader create one function per returned parameter, e.g. "Name(a)" and "Name(b)" for
	 * {"a","b"}. A method that is missing, not static, abstract or throwing is logged, and that
	 * class then passes an empty spec list.
	 */
	private static Collection<CindyFunction> collectDynamicFunctions(Dispatcher d) {
		ArrayList<Class> cl = classCache.get(d);
		ArrayList<CindyFunction> ln= new ArrayList<CindyFunction>();
		Vector<String> s= new Vector<String>();
		if (cl == null)
            return ln;
 		for (Class clazz: cl) {
			s.clear();
			try {
				Method m= clazz.getDeclaredMethod("dynamicLegalParameters", new Class[] { Dispatcher.class});
				if (! Modifier.isStatic(m.getModifiers())) {
					log.error("method dynamicLegalParameters"+"not static in "+ clazz );
				} else if (Modifier.isAbstract(m.getModifiers())) {
					log.error("method dynamicLegalParameters"+"abstract in "+ clazz );
				} else {
					String ip[] = (String[]) m.invoke(null,new Object[] { d});
					s.clear();
					if (ip != null) {
						for (String para: ip) {
							String cName = clazz.getName()
									+ "(" + para + ")";
							log.debug("instantiator = "+ cName);
							s.add(cName);
						}
					}
				}
			} catch (NoSuchMethodException e) {
				log.error("no such method", e);
			} catch (IllegalAccessException ex) {
				log.error("illegal access", ex);
			} catch (InvocationTargetException ex) {
				log.error("invocation target", ex);
			}
				ln.addAll(Arrays.asList(d.menuLoader.createFunctions(s)));
		}
		return ln;
	}
    /**
     * Scans a directory recursively and examines each class file found.
     */
    private static void scanDirectory(File f, String path, ArrayList<CindyFunction> functions,Dispatcher dispatcher) {
		File files[] = f.listFiles();
		for (File file: files) {
			// Builds a dotted name, e.g. "de" then "de.telnetec.Foo.class". loadClassFunctions
			// later strips ".class".
			String p = path
					+ (path.length() > 0 ? "." : "")
					+ file.getName();
			if (file.isDirectory()) {
				scanDirectory(file, p, functions,dispatcher);
			} else if (file.getName().endsWith(".class")) {
				loadClassFunctions(p,functions, dispatcher);

			}
		}
			
	}

    private static File fileOf(String url) {
        try {
            return new File(new URI(url));
        } catch (URISyntaxException e) {
            // A URL that is not a valid URI falls back to the text after its first five
            // characters, which is the "file:" prefix.
            return new File(url.substring(5));
        } catch (IllegalArgumentException e) {
            return new File(url.substring(5));
        }
    }

    private static ArrayList<CindyFunction> scanJar(URL u,Dispatcher d) {
        ArrayList<CindyFunction> functions = new ArrayList<CindyFunction>();
        // strip the "!/..." entry part of the jar URL and turn the "file:" URL into a path
        File f = fileOf(u.getPath().substring(0, u.getPath().lastIndexOf('!')));
        log.debug("f = "+ f);
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(f));
            ZipEntry entry;
            // Entry names use slashes, e.g. "de/telnetec/actions/Delete.class", and
            // loadClassFunctions turns them into dotted names.
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().endsWith(".class")) {
                    loadClassFunctions(entry.getName(), functions,d);
                }
            }
        } catch (FileNotFoundException e) {
            log.warn("could not open zis for "+ f.getName());
        } catch (IOException e) {
              e.printStackTrace();
        } finally {
            // Once opened, the stream is closed on every path, including after an IOException.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    log.warn("could not close zis for "+ f.getName());
                }
            }
        }

        return functions;

    }

    /**
     * Turns "de/telnetec/actions/Delete.class" or its dotted form into
     * "de.telnetec.actions.Delete". Only concrete CindyFunction classes are used.
     */
    private static void loadClassFunctions(String name,
            ArrayList<CindyFunction> functions,Dispatcher d) {
        String clName= name.substring(0,name.lastIndexOf('.')).replace('/', '.');
        try {
        	// Class.forName loads and initializes each candidate, so the class initializers of
        	// every scanned class run during the scan.
        	Class clazz= Class.forName(clName);
        	if ((! CindyFunction.class.isAssignableFrom(clazz))
        			|| Modifier.isAbstract(clazz.getModifiers())
        			|| Modifier.isInterface(clazz.getModifiers()) ) return;
        	Vector<String> spec= new Vector<String>();
        	// The default spec is the parameterless form, and it is kept when the class has no
        	// legalParameters.
        	spec.add(clazz.getName()+"()");
        	try {
				Method m= clazz.getDeclaredMethod("legalParameters");           
				if (! Modifier.isStatic(m.getModifiers())) {
					log.error("method legalParameters"+"not static in "+ clazz );
				} else if (Modifier.isAbstract(m.getModifiers())) {
					log.error("method legalParameters"+"abstract in "+ clazz );
				} else {
					String ip[] = (String[]) m.invoke(null,new Object[] {});
					// Once legalParameters has run, its result replaces the default spec; null
					// gives no spec and so no function.
					spec.clear();
					if (ip == NO_PARAMETERS){
						ArrayList<Class> eps= classCache.get(d);
						if (eps == null){
							eps= new ArrayList<Class>();
							classCache.put(d, eps);
						}
                        System.out.println("adding clazz = "+clazz);
						eps.add(clazz);
					} else
					if (ip != null) {
						for (String para: ip) {
							spec.add(clazz.getName()+
								"("+ para +")");
						}
					}
				}
			} catch (NoSuchMethodException ex) {
				// classes without legalParameters keep the parameterless spec
			} catch (IllegalAccessException ex) {
				log.error("illegal access", ex);
			} catch (InvocationTargetException ex) {
				log.error("invocation target", ex);
			}
			// An empty result from menuLoader means the class could not be instantiated, and that
			// is only logged.
			CindyFunction[] fs = d.menuLoader.createFunctions(spec);
			if (fs.length > 0 ) {
						  functions.addAll(Arrays.asList(fs));
			} else {
				log.debug("not instantiable: "+ clazz);
			}
				  
		} catch (ClassNotFoundException e1) {
			log.warn("class not found: "+ clName);
		} catch (NoClassDefFoundError e3) {
			// Classes with missing dependencies are skipped and logged only at debug level.
			log.debug(clName+": classdef not found: "+ e3.getMessage());
		}
    }
}
