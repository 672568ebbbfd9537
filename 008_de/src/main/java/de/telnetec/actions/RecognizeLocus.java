/*
 * Asks for a .loc file and opens it through the static writer. If the kernel's construction has at
 * least one element, the first element writes its locus into the file before it is closed.
 * openWriter and closeWriter return 1 on success, or the value of FileOps.reportError on failure.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.View;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Write the locus of the first construction element to a .loc file.
 */
public class RecognizeLocus extends Action {

  /**
   * Static, so all instances share it, and each openWriter call replaces it.
   */
  private static PrintWriter writer;
  
  @Override
  public int getType() {
    return 2;
  }
  
  public static int openWriter(File file) {
    try {
      writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
    } catch (Exception e) {
      return FileOps.reportError("writePS", e, file);
    }
    return 1;
  }

  public static int closeWriter(File file) {
    try {
      writer.flush();
      writer.close();
    } catch (Exception e) {
      return FileOps.reportError("writePS", e, file);
    }
    return 1;
  }
  
  @Override
  public void perform(View port, boolean restarting) {
    File file = FileOps.getConstructionFile(dispatcher, ".loc");
    
    if (file == null) {
      return;
    }
    
    int result = openWriter(file);
    if (result != 3) {
      // An empty construction still leaves an empty file, because the writer is already open and
      // is closed with nothing written.
      if (dispatcher.construction.kernel.getConstruction().count() > 0)
        dispatcher.construction.kernel.getConstruction().getElement(0).writeLocus(900,writer,dispatcher.construction);
      closeWriter(file);
    }
  }
  
}
