package de.telnetec.controls;

import de.telnetec.actions.Action;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.UI;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * This class can be used to create functions from strings
 * of class names and arguments.
 * 
 * Functions are cached.
 * 
 */
public class CindyFunctionFactory {
	
	
    /**
     * logger
     */
    private static final Logger cat =
        Logger.getLogger(CindyFunctionFactory.class.getName());

	/*
	 * number of functions in toolbar
	 * to increase speed reading the application toolbar
	 */
	private static HashMap cacheCount = new HashMap();

	private Dispatcher dispatcher;
	/**
	 * Cache of created functions, keyed by the line with the "de.telnetec." prefix, so repeated
	 * lookups return the same instance.
	 */
	private Hashtable modeHash = new Hashtable();
	/**
	 * Set only around newInstance so the CindyFunction constructor can tell factory-made instances
	 * apart.
	 */
	public static boolean instantiating = false;

	public CindyFunctionFactory(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}


	/**
	 * Each element is parsed as one line and is not split at ';'.
	 */
	public CindyFunction[] functionsFromVector(Vector vector) {
		Vector functions = new Vector();
		for (int i=0; i<vector.size();i++) {
			parseLine((String) vector.elementAt(i), functions, false);
		}
		return toArray(functions);
	}

	public CindyFunction[] functionsFromString(String toolbarSpec, boolean special) {
	    Vector specifiers = segmentizeToolbar(toolbarSpec);
		Vector functions = new Vector();
		for (int i=0; i<specifiers.size(); i++) {
			String s = (String) specifiers.elementAt(i);
			parseLine(s, functions, special);
		}
		return toArray(functions);
	}

	/**
	 * Counts segments, not functions that can actually be created. The cache is static, keyed by
	 * the spec string, and never cleared.
	 */
	public static int countFunctions(String toolbarSpec) {
	    Integer cached = (Integer) cacheCount.get(toolbarSpec);
	    int count;
        if (cached!=null) {
	        count = cached.intValue();
	    } else {
	        count = segmentizeToolbar(toolbarSpec).size();
	        cacheCount.put(toolbarSpec, new Integer(count));
	    }
	    return count;
	}

	public final static int NONE = 0;
	public final static int BACKSLASH = 1;
	public final static int INQUOTE = 2;
	public final static int INQUOTEBACKSLASH = 3;
	/**
	 * divide a toolbar specification into elements
	 * - elements are separated with ;
	 * - " starts and ends non-separating parts
	 * - any part of toolbar can be quoted individually
	 * - a backslash protects the following token
	 * 
	 * The string is only tokenized but not modified.
	 * 
	 * @param string
	 * @return vector with elements (not trimmed)
	 */
	private static Vector segmentizeToolbar(String string) {
	    // The spec gets a ';' appended so the last segment is flushed. For example, a;"b;c";d\;e
	    // gives a, "b;c" and d\;e, with quotes and backslashes kept. Empty segments are dropped,
	    // and text after an unclosed quote is never added.
	    int state = NONE;
	    if (string != null) {
		    if (!string.endsWith(";")) string = string.concat(";");
		    Vector ret = new Vector();
		    StringTokenizer sto = new StringTokenizer(string,"\\\";", true);
		    String line = "";
		    while (sto.hasMoreTokens()) {
		        String token = sto.nextToken();
		        switch(state) {
			        case NONE:
			            if (token.equals("\\")) {
			                state = BACKSLASH;
			            } else if(token.equals("\"")) {
			                state = INQUOTE;
			                line = line.concat("\"");			                
			            } else if(token.equals(";")) {
			                if (!line.equals("")) ret.add(line);
			                line = "";
			            } else line = line.concat(token);
			            break;
			        case BACKSLASH:
			            state = NONE;
			            line = line.concat("\\").concat(token);
			            break;
			        case INQUOTE:
			            if (token.equals("\\")) {
			                state = INQUOTEBACKSLASH;
			            } else if (token.equals("\"")) {
			                state = NONE;
			                line = line.concat("\"");
			            } else line = line.concat(token);
			            break;
			        case INQUOTEBACKSLASH:
			            state = INQUOTE;
			            line = line.concat("\\").concat(token); 
			            break;
		        }
		    }
		    return ret;
	    }
	    return new Vector(0);
	}

	/**
	 * Get mode from string.
	 * 
	 * @param name
	 * @param defaultMode
	 * @return the mode, or defaultMode if none is found
	 */
	public Mode mode(String name, Mode defaultMode) {
		// found[0] can be null for an empty or "null" spec; the instanceof check then sends it to
		// defaultMode.
		CindyFunction[] found = functionsFromString(name, false);
		if (found.length==0) {
			cat.warn("mode "+name+" not available.");
			return defaultMode;
		}
		if (! (found[0] instanceof Mode)) {
			cat.error(name + "is not a Mode");
			return defaultMode;
		}
		return (Mode) found[0];
	}
	
	public Action action(String name) {
		CindyFunction[] funcs = functionsFromString(name, false);
		if (funcs.length==0) {
			cat.error("Please include "+name+"in dop. Trying anyway.");
			return null;
		}
		// The first entry may be null or something other than an Action, in which case the cast
		// throws.
		return (Action) funcs[0];
	}
	
	/**
	 * return a function from classname and optional argument
	 * strings. If you know you are not requesting a mode,
	 * this is more efficient than mode().
	 * 
	 * @param s
	 * @return the first function described by s
	 */
	public CindyFunction function(String s) {
		// Throws ArrayIndexOutOfBoundsException if the spec yields nothing.
		return functionsFromString(s, false)[0];
	}
	
    private void parseLine(String line, Vector result /* of CindyFunction|JComponent */, boolean special) {
        // An empty or "null" line adds a null entry so the slot keeps its position.
        if (line == null || line.equals("") || line.equals("null")) { result.addElement(null); return; }

		/*
		 * parse the function notation
		 * 
		 * Either a function class with an optional argument in parenthesis
		 * or a field of the dispatcher like an ObservableBool.
		 */

		if (line.indexOf('(')>=0) {

			String funcname = line.substring(0,line.indexOf('('));
			// This needs a ')' after the '('; otherwise substring throws, and that happens outside
			// the try block.
			String argumentname = line.substring(line.indexOf('(')+1,line.lastIndexOf(')'));

			if (argumentname.startsWith("\"")) argumentname = FileOps.unquote(argumentname);

			// The function and the cache key are qualified in the same way, so "X(a)" and
			// "de.telnetec.X(a)" share one cache entry.
			if (!funcname.startsWith("de.telnetec.")) {
			    funcname = "de.telnetec.".concat(funcname);
			    line = "de.telnetec.".concat(line);
			}
			Object fromreg = modeHash.get(line);
			if (fromreg!=null) {  // hit
			    checkAndAddToResult(special, fromreg, result);
				return;
			}
			// try de.telnetec. as default package
			if (!(argumentname.equals(""))) {

				// A second cache lookup with the argument qualified (or, if it is, unqualified),
				// matching the key stored for the same call written the other way.
				String line2 = argumentname.startsWith("de.telnetec.") ? funcname+"("+argumentname.substring("de.telnetec.".length())+")"
						: funcname+"(de.telnetec."+argumentname+")";
				fromreg = modeHash.get(line2);
				if (fromreg!=null) {
				    checkAndAddToResult(special, fromreg, result);
				    return;
				}
			}
			// select class of function

			Class funcclass;
			CindyFunction func;
			try {
				funcclass = Class.forName(funcname);
				instantiating = true;
				func = (CindyFunction) funcclass.newInstance();
				instantiating = false;
				if (cat.isDebugEnabled())
					cat.debug("new instance: "+func);
				func.setDispatcher(dispatcher);

				/* 
				 * argumentname is, in case of no void function, assumed to be
				 * the unqualified name of the argument; de.telnetec. is
				 * prefixed if missing.
				 */
				Class argType = func.getArgumentType();
				if (argType!=null) {
					if (argType.equals(String.class)) {
						func.setArgument(FileOps.unquoteComplete(argumentname));
					} else if (argType.equals(Integer.class)) {
					    func.setArgument(new Integer(argumentname));
					} else if (argType.equals(Class.class)) {
					    String argClassName = argumentname;
					    if (!argumentname.startsWith("de.telnetec.")) argClassName = "de.telnetec."+argumentname;
						Class argclass = Class.forName(argClassName);
						func.setArgument(argclass);

					} else {
					    String argClassName = argumentname;
					    if (!argumentname.startsWith("de.telnetec.")) argClassName = "de.telnetec."+argumentname;
						Class argclass = Class.forName(argClassName);
						if (! argType.isAssignableFrom(argclass)) {
							cat.debug("Type clash, "+funcname
									+" needs "+argType+" but "+argumentname+" is not.");
							// On a type clash nothing is added, not even a null, so later entries
							// move up one position.
							return;
						}
						func.setArgument(argclass.newInstance());
					}
				}
				
				checkAndAddToResult(special, func, result);
	            // Stored after the special filter is applied. Later hits filter again with the
	            // caller's own flag, so the cache does not depend on special.
	            modeHash.put(line, func);
			} catch (Throwable exc) {
				// Any failure drops the line from the result, and the line is not cached.
				instantiating = false;
				cat.error("Cannot get instance for "+line, exc);
				return;
			}
		} else {
			try {
			    // Without parentheses the line names a public field of the dispatcher. Only an
			    // ObservableBool adds something, a toggle button; other fields add nothing.
			    Field field = dispatcher.getClass().getField(line);
				Observable observable = (Observable)field.get(dispatcher);
				if (observable instanceof ObservableBool)
					result.addElement(UI.createToggleButton((ObservableBool) observable));
			} catch (Exception exc) {
			    cat.debug("Cannot get field "+line+" in "+dispatcher.getClass(), exc);
			}
		}
	}
	
    private void checkAndAddToResult(boolean special, Object fromreg, Vector result) {
        // Special functions are left out only when the caller asks for that.
        if (!special || !((CindyFunction)fromreg).isSpecial()) {
            result.addElement(fromreg);
        }
    }
    
    private static CindyFunction[] toArray(Vector functions) {
		CindyFunction[] array = new CindyFunction[functions.size()];
		for (int i=0; i<functions.size();i++) {
			array[i] = (CindyFunction) functions.elementAt(i);
		}
		return array;
	}

	public static JMenuItem getMenuItemForName(JMenu m, String menuname) {
		JMenuItem menu = null;
        int ic = m.getItemCount();
        // Scanning from the end with overwriting means the match with the lowest index wins.
        for (int j = ic - 1; j >= 0; j--) {
            JMenuItem mi = m.getItem(j);
            if (mi != null) {
                String actionCommand = mi.getActionCommand();
                if (actionCommand != null && actionCommand.equals(menuname))
                    menu = mi;
            }
        }
        return menu;
    }

    public static int getMenuIndexForName(JMenu m, String menuname) {
        int ic = m.getItemCount();
        // Returns the match with the highest index. A miss also returns 0, which looks the same as
        // a match at index 0.
        for (int j = ic - 1; j >= 0; j--) {
            JMenuItem mi = m.getItem(j);
            if (mi != null) {
                String actionCommand = mi.getActionCommand();
                if (actionCommand != null && actionCommand.equals(menuname))
                    return j;
            }
        }
        return 0;
    }

    /**
     * Use this method when converting Collections of CindyFunction class names
     * into instances.
     * @param strings Collection of CindyFunction class names
     * @return CindyFunctions for the arguments
     */
    public CindyFunction[] functionsFromCollection(Collection strings) {
        Vector functions = new Vector();
        for (Iterator iterator = strings.iterator(); iterator.hasNext();) {
            String s = (String) iterator.next();
            parseLine(s, functions, false);
        }
        return toArray(functions);
    }
}
