/*
 * Control container that, once given a kernel, picks the first Mode among the handlers registered
 * for the construction's type and sets it as the primary mode. Building the controls is then
 * deferred to a ControlBuilder that the dispatcher runs later.
 */
package de.telnetec.ports;

import de.telnetec.CindyApplet;
import de.telnetec.modes.Mode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

public class CustomControl extends Container implements ControlProvider {
  private static final util.Log log=util.Log.get("de.telnetec.ports.CustomControl");

  Kernel port;

  public CustomControl() {
    // Colors come from settings and default to black foreground on gray.
    setForeground(util.Settings.getColor("cinderella.controls.foreground", Color.black));
    setBackground(util.Settings.getColor("cinderella.controls.background", Color.gray));
  }

  public void buildControls(CindyApplet ca, Kernel p, Container result) {
    setLayout(new FlowLayout());

    port=p;

    util.Handler[] modes=port.modeRegistry.getModes(port.getConstruction().getType());

    Mode primMode=null;
    for (util.Handler m: modes) {
      if (primMode==null) if (m instanceof Mode) primMode=(Mode)m;
    }

    if (primMode!=null) {
      port.primaryMode.setMode(primMode);
    }
    util.Dispatcher.invokeLater(new ControlBuilder(this, modes, result));
  }

}
