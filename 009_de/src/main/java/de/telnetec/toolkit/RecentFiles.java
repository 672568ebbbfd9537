/*
 * Keeps a bounded list of readable files, newest last, and writes them to preferences. addFile
 * moves an existing entry to the end and drops the oldest once the limit is exceeded. populateMenu
 * writes the still-readable entries to consecutive slots starting at 0.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.io.File;
import java.util.Vector;

public class RecentFiles
{
  private Vector files = new Vector();
  private int maxFiles;
  
  public RecentFiles(int max)
  {
      maxFiles = max;
  }
  
  public void addFile(String s)
  {
      addFile(new File(s));
  }
  
  public void addFile(File f)
  {
      // The absolute form lets a file given by relative and by absolute path match during
      // duplicate removal.
      File tmp = new File(f.getAbsolutePath());
      if(tmp.canRead())
      {
          files.removeElement(tmp);
          files.addElement(tmp);
      }
      if(files.size() > maxFiles)
          files.removeElementAt(0);
  }
  
  public void populateMenu()
  {
      // Counts only readable files, so skipped entries leave no gaps in the slot numbers.
      int realSize = 0;
      for(int i = 0; i < files.size(); i++)
      {
          File f = (File) files.elementAt(i);
          if(f.canRead())
          {
              Preferences.addRecentFile(realSize, f);
              realSize++;
          }
      }
  }
  
  public Vector getFiles()
  {
      return (Vector) files.clone();
  }
}
