/*
 * Action factory that returns a new ViewTool on each create call.
 */
package de.telnetec.ports;

import util.ActionFactory;

final class ToolFactory implements ActionFactory {

  public util.Action create() {
    return new ViewTool();
  }

}
