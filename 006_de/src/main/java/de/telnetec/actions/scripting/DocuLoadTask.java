/*
 * Runs the parser's proposal loading on the background thread started by its constructor, logging
 * any IOException with the parser's logger.
 */
package de.telnetec.actions.scripting;

import java.io.IOException;
import java.util.logging.Level;

final class DocuLoadTask implements Runnable {

  private CindyDocuParser parser;

  DocuLoadTask(CindyDocuParser parser) {
    this.parser = parser;
  }

  @Override
  public final void run() {
    try {
      this.parser.loadProposals();
    } catch (IOException ex) {
      CindyDocuParser.logger.log(Level.SEVERE, null, ex);
    }
  }

}
