/*
 * Task that parses a construction script from a reader into the main object's kernel and then
 * redraws the ports. Before parsing, it gives the parser a label map that holds every label
 * already in the construction.
 */
package de.telnetec.api;

import antlr.ANTLRException;

import analyzer.CindyLexer;
import analyzer.CindyParser;
import analyzer.Task;

import de.telnetec.VersionInfo;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

final class LoadConstructionAction extends Task {
  
  private Reader reac;
  private Main main;

  LoadConstructionAction(Main main, Reader reader) {
    this.main = main;
    this.reac = reader;
  }

  @Override
  public final void perform() {
    CindyParser cp = null;
    try {
      CindyLexer cl = new CindyLexer(reac);
      cp = new CindyParser(cl);
      // The label map is rebuilt from scratch, with each existing label mapped to itself, and
      // handed to the parser as cp.labelMap.
      main.elementNames.clear();
      Hashtable<String, String> hs = main.kernel.construction
          .getLabelTable();
      Enumeration<String> elements = hs.keys();
      while (elements.hasMoreElements()) {
        String key = elements.nextElement();
        main.elementNames.put(key, key);
      }
      cp.labelMap = main.elementNames;
    } catch (Exception e) {
      // A setup failure or a parse error is logged and ends the task without a redraw.
      Main.logger.error("Cannot read construction", e);
      return;
    }
    try {
      cp.construction = main.kernel;
      cp.version = VersionInfo.fullVersion;
      cp.parse();
    } catch (ANTLRException e) {
      Main.logger.error("Cannot addScriptAndParse construction", e);
      return;
    }
    main.kernel.redrawPorts();
  }

  @Override
  public void cleanup() {
    //nothing to do
  }
}
