/*
 * Builds the list of CindyFunction objects a toolbar can offer, and opens a toolbar chooser for
 * the top or bottom toolbar. functionsFor finds this class's own .class file, scans the jar or
 * class folder it sits in, and loads each concrete CindyFunction class found there. Each class's
 * static legalParameters decides which instantiator strings the dispatcher's modeLoader is asked
 * to build. Scan results are cached per dispatcher, while classes that return NO_PARAMETERS are
 * remembered and asked again on every call through dynamicLegalParameters(Dispatcher). Both static
 * maps are reached only from the synchronized functionsFor and the private helpers it calls.
 */
package de.telnetec.actions;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ToolbarChooser;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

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

  public int getCheckIconType() { return 2; }

  private static final Logger log = Logger
  .getLogger(CustomizeToolbar.class.getName());

  private static final String[] toolbarPositions = { "top", "bottom" };

  /**
   * Static scan results per dispatcher, filled once by functionsFor; a scan that finds nothing
   * still stores an empty list, so that scan is not repeated.
   */
  private static HashMap<Dispatcher, ArrayList<CindyFunction>> functionCache = 
    new HashMap<Dispatcher, ArrayList<CindyFunction>>();
  /**
   * Classes whose legalParameters returned NO_PARAMETERS, per dispatcher; filled during the scan
   * and read by collectDynamicFunctions on each functionsFor call.
   */
  private static HashMap<Dispatcher, ArrayList<Class>> instantiableClasses =
    new HashMap<Dispatcher, ArrayList<Class>>();

  /**
   * Toolbar side, one of toolbarPositions; set through setParameter and used both in the key and
   * when the chooser is built.
   */
  private String position;

  /**
   * The scan in loadClassFunctions turns each of these strings into one instantiator, so the
   * toolbar gets one CustomizeToolbar action per side.
   */
  static public String []legalParameters(){
    return toolbarPositions;
  }
  
  public Class getParameterType(){
    return String.class;
  }
  
  public void setParameter(Object param) {
    // Cast without a check: a parameter that is not a String throws ClassCastException.
    position=(String)param;
  }
  
  /**
   * Example: position "top" gives "de.telnetec.actions.CustomizeToolbar(top)". getKey reuses
   * this, so the top and bottom actions have different keys.
   */
  public String getInstantiator() {
    return this.getClass().getName() + "(" + position + ")";
  }
  
  public String getKey() {
    return getInstantiator();
  }

  /**
   * Created on the first perform and kept, so later calls reopen the same chooser; it captures
   * position when it is built, so setParameter must run before the first perform.
   */
  private ToolbarChooser toolbar;
  
  public void perform(View view, boolean fromMenu) {
    if(toolbar==null){
      toolbar=new ToolbarChooser(dispatcher, position);
    }
    
    toolbar.open();
  }
  
  /** Returned by legalParameters() of classes whose parameters depend on the dispatcher. */
  public static final String []NO_PARAMETERS={
  
  };
  
  /**
   * Synchronized because both static maps are plain HashMaps filled on first use. The static part
   * is scanned once per dispatcher, the dynamic part is recomputed on every call, and both are
   * copied into a new list so callers can change the result without touching the cache.
   */
  public static synchronized ArrayList<CindyFunction> functionsFor(Dispatcher dispatcher) {
    ArrayList<CindyFunction> functions = functionCache.get(dispatcher);
    if(functions==null){
      // Example: this resolves "/de/telnetec/actions/CustomizeToolbar.class"; the protocol of the
      // returned URL, jar or file, picks how the class path is scanned.
      URL currentClass = CustomizeToolbar.class.getResource(
          "/"+CustomizeToolbar.class.getName().replace('.', '/')+".class");
      functions = functionsFromUrl(currentClass, dispatcher);
      functionCache.put(dispatcher, functions);
    }
    
    ArrayList<CindyFunction> ret = new ArrayList<CindyFunction>();
    ret.addAll(functions);
    // Must come after the scan above, since the scan is what registers this dispatcher's
    // NO_PARAMETERS classes.
    ret.addAll(collectDynamicFunctions(dispatcher));
    return ret;
  }

  /**
   * For each registered class, calls its static dynamicLegalParameters(Dispatcher) and turns every
   * returned string s into "ClassName(s)" for the modeLoader. A class whose method is missing, not
   * static, abstract or throws gets no instantiators, but instantiate is still called for it.
   */
  private static Collection<CindyFunction> collectDynamicFunctions(Dispatcher dispatcher){
    ArrayList<Class> instantiableList = instantiableClasses.get(dispatcher);
    ArrayList<CindyFunction> functions =new ArrayList<CindyFunction>(); 
    Vector<String> instantiators = new Vector<String>();
    if(instantiableList!=null){
      for (Class clazz : instantiableList) {
        // Cleared for each class so that one class's strings never reach the next class's
        // instantiate call.
        instantiators.clear();
        try {
          Method mx=clazz.getDeclaredMethod("dynamicLegalParameters",new Class[]{Dispatcher.class});
          if(!Modifier.isStatic(mx.getModifiers())){
            log.error("method dynamicLegalParameters"+
              "not static in " + clazz);
          } else if (Modifier.isAbstract(mx.getModifiers())){
            log.error("method dynamicLegalParameters"+
              "abstract in " + clazz);
          } else {
            String legalCalls[]= (String[])mx.invoke(null, new Dispatcher[]{dispatcher});
            instantiators.clear();
            if(legalCalls!=null){
              for(int i=0;i<legalCalls.length;i++){
                String instantiator = clazz.getName() + "(" + legalCalls[i] + ")";
                log.debug("instantiator = "+instantiator);
                instantiators.add(instantiator);
              }
            }
          }
        } catch (NoSuchMethodException e) {
          log.error("no such method", e);
        } catch (IllegalAccessException e) {
          log.error("illegal access", e);
        } catch (InvocationTargetException e) {
          log.error("invocation target", e);
        }

        functions.addAll(Arrays.asList(dispatcher.modeLoader
            .instantiate(instantiators)));
      }
    }
    return functions;
  }
  
  /**
   * Only jar and file URLs are scanned; a null URL or any other protocol gives an empty list.
   */
  private static ArrayList<CindyFunction> functionsFromUrl(URL url,Dispatcher dispatcher) {
    if (url!=null) {
      if ("jar".equals(url.getProtocol())) {
        return functionsFromJar(url,dispatcher);
      } else if ("file".equals(url.getProtocol())) {
        return functionsFromDirectory(url,dispatcher);
      } else
        log.warn("Unknown protocol " + url.getProtocol());
    }
    return new ArrayList<CindyFunction>();
  }
  
  private static ArrayList<CindyFunction> functionsFromDirectory(URL url,Dispatcher dispatcher){
    ArrayList<CindyFunction> functions = new ArrayList<CindyFunction>();
    
    // Example: "file:/opt/app/classes/de/telnetec/actions/CustomizeToolbar.class" is taken as a
    // URI, so encoded characters such as "%20" are decoded. Four parent steps then drop the file
    // name and the three package folders, leaving "/opt/app/classes". This only works while this
    // class stays three packages deep.
    File rootDir;
    try {
      rootDir = new File(url.toURI());
    } catch (URISyntaxException e) {
      log.error("not a file: "+url);
      return functions;
    }
    rootDir = rootDir.getParentFile().getParentFile().getParentFile().getParentFile();
    if(rootDir.isDirectory()){
      scanDirectory(rootDir,"",functions,dispatcher);
    } else
      log.error("not a dir: "+rootDir);
    
    return functions;
  }

  /**
   * Builds dotted names from folder names while recursing: de/telnetec/actions/Debug.class becomes
   * "de.telnetec.actions.Debug.class", and loadClassFunctions strips the suffix. Files not ending
   * in .class are skipped.
   */
  private static void scanDirectory(File dir, String packageName, ArrayList<CindyFunction> functions,Dispatcher dispatcher) {
    File files[] = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      String subPackage=packageName+(packageName.length()>0?".":"")+file.getName();
      if(file.isDirectory()){
        scanDirectory(file, subPackage, functions, dispatcher);
      } else if(file.getName().endsWith(".class")){
        loadClassFunctions(subPackage, functions, dispatcher);
      }
    }
  }

  private static ArrayList<CindyFunction> functionsFromJar(URL url,Dispatcher dispatcher) {
    ArrayList<CindyFunction> functions = new ArrayList<CindyFunction>();
    // Example: path "file:/opt/app/lib.jar!/de/..." gives "/opt/app/lib.jar". Everything from
    // '!' on is dropped and the remaining "file:" URL is taken as a URI.
    String fname=url.getPath().substring(0,url.getPath().lastIndexOf('!'));
    File f;
    try {
      f = new File(new URL(fname).toURI());
    } catch (Exception e) {
      log.warn("could not open zis for " + fname);
      return functions;
    }
    log.debug("f = "+f);
    ZipInputStream zis;
    try {
      zis = new ZipInputStream(new FileInputStream(f));
    } catch (FileNotFoundException e1) {
      log.warn("could not open zis for " + f.getName());
      return functions;
    }
    try {
      ZipEntry ze;
      while ((ze = zis.getNextEntry()) != null) {

        // Entry names use slashes, such as "de/telnetec/actions/Debug.class", which
        // loadClassFunctions turns into "de.telnetec.actions.Debug"; folder entries and other
        // resources are skipped.
        if (!ze.getName().endsWith(".class")) {
          continue;
        }
        loadClassFunctions(ze.getName(),functions,dispatcher);
      }
    } catch (IOException e) {
      // A read error ends the scan, but the functions found so far are still returned after the
      // stream is closed.
      e.printStackTrace();
    } finally {
      try {
        zis.close();
      } catch (IOException e) {
        log.warn("could not close zis for " + f.getName());
      }
    }
    return functions;
  }

  /**
   * Expects a name ending in ".class", with dots or slashes as separators; everything from the
   * last dot on is dropped. Only concrete CindyFunction subclasses go further: by default one
   * no-argument instantiator "Name()" is built, and it is replaced by "Name(p)" for each string p
   * if the class itself declares a usable static legalParameters().
   */
  private static void loadClassFunctions(String className,ArrayList<CindyFunction> functions,Dispatcher dispatcher) {
    String cname = className.substring(0, className
        .lastIndexOf('.'));
    String strClass = cname.replace('/', '.');
    
    try {
      // Class.forName also runs the class's static initializers; a class whose dependencies are
      // missing fails with NoClassDefFoundError, which is caught below and logged only at debug
      // level.
      Class clazz = Class.forName(strClass);
      if (CindyFunction.class.isAssignableFrom(clazz)) {
        if(!(Modifier.isAbstract(clazz.getModifiers()) ||
            Modifier.isInterface(clazz.getModifiers())
        )){

          Vector<String> instantiators = new Vector<String>();
          String instantiator = clazz.getName() + "()";
          instantiators.add(instantiator);
          
          try {
            // getDeclaredMethod sees only methods declared in this class itself, so an inherited
            // legalParameters is ignored and the default "Name()" stays.
            Method legalParameters=clazz.getDeclaredMethod("legalParameters");
            if(!Modifier.isStatic(legalParameters.getModifiers())){
              log.error("method legalParameters"+
                  "not static in " + clazz);
            } else if (Modifier.isAbstract(legalParameters.getModifiers())){
              log.error("method legalParameters"+
                  "abstract in " + clazz);
            } else {
              // An exception here skips the clear below, so "Name()" stays. Otherwise a null
              // result leaves no instantiators, NO_PARAMETERS defers the class to
              // collectDynamicFunctions, and any other array gives one instantiator per entry.
              String legalCalls[]= (String[])legalParameters.invoke(null);
              instantiators.clear();
              // Identity test: the class must return this exact array, not merely an empty one; an
              // empty array of its own falls into the next branch and yields nothing.
              if(legalCalls==NO_PARAMETERS){
                ArrayList<Class> instantiableList = instantiableClasses.get(dispatcher);
                if(instantiableList==null){
                  instantiableList = new ArrayList<Class>();
                  instantiableClasses.put(dispatcher, instantiableList);
                }
                System.out.println("adding clazz = "+clazz);
                instantiableList.add(clazz);
              } else if(legalCalls!=null){
                for(int i=0;i<legalCalls.length;i++){
                  instantiators.add(clazz.getName() + "(" + legalCalls[i] + ")");
                }
              }
            }
          } catch (NoSuchMethodException e) {
            // ok
          } catch (IllegalAccessException e) {
            log.error("illegal access", e);
          } catch (InvocationTargetException e) {
            log.error("invocation target", e);
          }

          // If legalParameters is missing, rejected as non-static or abstract, or throws,
          // instantiators still holds only "Name()", so the class is built with no arguments.
          CindyFunction[] tmp = dispatcher.modeLoader
          .instantiate(instantiators);
          // An empty result is only logged, so classes the modeLoader cannot build simply drop out
          // of the list.
          if (tmp.length > 0) {
            functions.addAll(Arrays.asList(tmp));
          } else {
            log.debug("not instantiable: " + clazz);
          }
        }
      }
    } catch (ClassNotFoundException e) {
      log.warn("class not found: " + strClass);
    } catch (NoClassDefFoundError e){
      log.debug(strClass+": classdef not found: "+e.getMessage());
    }
  }
}
