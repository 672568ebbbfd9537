package de.telnetec;

import de.telnetec.proguard.Applet;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@Applet
public class Reflect {
  private Reflect() {
  }
  
  /**
   * Returns the classes of the package that carry the given annotation. If listing the package
   * fails, the error is printed and the list is empty.
   */
  public static List<Class> findAnnotated(
      String scanpackage, Class annotationClass) {
    
    List<Class> retval = new ArrayList<>();
    
    try {
      List<Class> classes = findClasses(scanpackage);
      for (Class clazz: classes) {
        if (clazz.isAnnotationPresent(annotationClass)) {
          retval.add(clazz);
        }
      }
    }catch(Exception e) {e.printStackTrace();}

    return retval;
  }

  /**
   * Loads the classes of a package, from a jar or from a class directory.
   */
  private static List<Class> findClasses(String packagename) 
      throws IOException, ClassNotFoundException {
    List<Class> classes = new ArrayList<Class>();

    ClassLoader classLoader = Reflect.class.getClassLoader();

    // Resource names use slashes, e.g. de.telnetec.ports becomes de/telnetec/ports.
    String path = packagename.replaceAll("\\.", "/");
    Enumeration<URL> packageEnum = 
      classLoader.getResources(path);

    // A package can appear in several jars or directories; each URL is scanned.
    while (packageEnum.hasMoreElements()) {
      URL packageURL = packageEnum.nextElement();
      if (packageURL.getProtocol().startsWith("jar")) {
        JarURLConnection connection = 
            (JarURLConnection) packageURL.openConnection();
        URL fullJarURL = connection.getJarFileURL();
        // The whole jar is read, and only entries under the package path are tried.
        try (ZipInputStream stream = new ZipInputStream(fullJarURL.openStream())) {
        
        ZipEntry entry;
        
        while((entry=stream.getNextEntry()) != null){
          String entryName = entry.getName();
          if (entryName.startsWith(path+"/")){
            try {
              Class clazz = loadClass(packagename, new File(entryName));
              if(clazz != null) classes.add(clazz);
            }
            // skip entries that cannot be loaded as classes of this package
            catch(ClassNotFoundException | NoClassDefFoundError e) {}
          }
        }
        }
      }
      else {  // non-jar case, class files lie in a directory
        File dir = new File(URLDecoder.decode(packageURL.getFile().replace("+", "%2B"), "UTF-8"));
        for (File cls : dir.listFiles()) {
          Class clazz = loadClass(packagename, cls);
          if(clazz != null) classes.add(clazz);
        }
      }
    }

    return classes;
  }
  
  /**
   * Loads the class of the package named by a class file; null for other files.
   */
  private static Class loadClass(String packagename, File cls) 
      throws ClassNotFoundException {
    String name = cls.getName();
    if (name.endsWith(".class")) {
      // Foo.class gives Foo, loaded as packagename.Foo; Class.forName also initializes the class.
      String classname = name.replace(".class", "");
      return Class.forName(packagename + "." + classname);
    }
    return null;
  }


}
