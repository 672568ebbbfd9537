/*
 * Task that reloads the kernel and then parses a construction script from a reader into it, using
 * the existing labels as the parser's label map. On failure the construction is reset and the task
 * stops. On success, locus algorithms are updated, the construction is marked modified, and both
 * the ports and main are redrawn.
 */
package de.telnetec.api;

import antlr.ANTLRException;

import analyzer.AbstractTask;
import analyzer.CindyLexer;
import analyzer.CindyParser;

import de.telnetec.VersionInfo;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

final class LoadConstructionTask extends AbstractTask {
  private Reader reac;
  private Main main;

  LoadConstructionTask(Main main, Reader reader) {
    this.main = main;
    this.reac = reader;
  }

  @Override
  public final void perform() {
    main.kernel.reload();

    Main.logger.debug("LOADING");
    CindyParser cp = null;
    try {
      CindyLexer cl = new CindyLexer(reac);
      cp = new CindyParser(cl);
      // Each label already in the construction is mapped to itself before parsing starts.
      main.elementNames.clear();
      Hashtable<String, String> hs = main.kernel.construction.getLabelTable();
      Enumeration<String> elements = hs.keys();
      while (elements.hasMoreElements()) {
        String key = elements.nextElement();
        main.elementNames.put(key, key);
      }
      cp.labelMap = main.elementNames;
    } catch (Exception e) {
      main.kernel.construction.reset();

      Main.logger.error("Cannot read construction", e);
      return;
    }
    try {
      cp.construction = main.kernel;
      cp.version = VersionInfo.fullVersion;
      cp.parse();
    } catch (ANTLRException e) {
      main.kernel.construction.reset();

      Main.logger.error("Cannot addScriptAndParse construction", e);
      return;
    }
    // This runs only after a complete parse, because both catch blocks return early.
    main.kernel.construction.updateLocusAlgorithms();
    main.kernel.construction.modified = true;
    Main.logger.info("file read from " + main.kernel.filePath + "/"
        + main.kernel.fileName);
    main.kernel.redrawPorts();
    main.redraw();
  }
}
