/*
 * Callbacks through which ScribbleMode has its analyzer and hinter choices set up, shown, hidden
 * and told about changes.
 */
package de.telnetec.strokes;

import java.util.Vector;

public interface ScribbleModeConfigurator {
  void configure(ScribbleMode mode);
  
  void modeActivated();
  
  void modeDeactivated();

  void analyzersChanged(Vector oldAnalyzers, Vector newAnalyzers);
  
}
