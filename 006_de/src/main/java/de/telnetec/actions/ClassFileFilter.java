package de.telnetec.actions;

import java.io.File;
import java.io.FileFilter;

/**
 * <p>This is a file filter that only accepts class files and directories.</p>         
 */
final class ClassFileFilter implements FileFilter
{
    ClassFileFilter(ClassBrowser browser) { }

    public final boolean accept(File file)
    {
        // Directories are accepted so scanDirectory can recurse. Files must end in lowercase
        // ".class".
        if (file.isDirectory() || file.getName().endsWith(".class"))
            return true;
            
        return false;
    }
}
