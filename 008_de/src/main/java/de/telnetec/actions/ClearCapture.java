/*
 * Clears the capturing listener registered for this action's dispatcher; when the registry has
 * none, the action only logs a warning.
 */
package de.telnetec.actions;

import de.telnetec.ports.CapturingListener;
import de.telnetec.ports.ListenerRegistry;
import de.telnetec.ports.View;

public class ClearCapture extends Action {

  private final static org.apache.log4j.Logger logger = org.apache.log4j.Logger
  .getLogger("de.telnetec.actions.ClearCapture");
  
  @Override
  public void perform(View view, boolean modifiers) {
    CapturingListener cl = findCapturingListener();
    if(cl == null) {
      return;
    }
    cl.clear();
  }

/**
 * Returns null after a warning when the registry entry is missing or of another type, since
 * instanceof is false for null.
 */
private CapturingListener findCapturingListener() {
    ListenerRegistry listener = ListenerRegistry.getListener(dispatcher);
    if (!(listener instanceof CapturingListener)) {
      logger.warn("No capturing listener found.");
      return null;
    }
    return (CapturingListener)listener;
  }

}
