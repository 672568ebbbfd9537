/*
 * Lets a file chooser show directories, so the user can move between folders, and files whose
 * names end in .jar; endsWith is case sensitive, so .JAR files are hidden.
 */
package de.telnetec.actions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class JarFileFilter extends FileFilter {

  JarFileFilter(ClasspathBrowseListener action) {}

  /**
   * {@inheritDoc}
   */
  public final boolean accept(File f) {
    if (f.isDirectory() || f.getName().endsWith(".jar")) {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public final String getDescription() {
    return ".jar Files and directories";
  }

}
