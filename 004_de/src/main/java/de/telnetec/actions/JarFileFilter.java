/*
 * File chooser filter that accepts directories, so the user can browse, and files whose names end
 * in ".jar". The match is case-sensitive.
 */
package de.telnetec.actions;

final class JarFileFilter extends javax.swing.filechooser.FileFilter
  {
    JarFileFilter(ClasspathBrowseListener owner) { }

    @Override
    public final boolean accept(java.io.File f) {
      return (f.isDirectory()||f.getName().endsWith(".jar"));
    }

    @Override
    public final String getDescription() {
      return ".jar Files and directories";
    }

  }
