/*
 * Command that installs the default interaction modes on one Dispatcher, taking the mode names
 * from settings whose keys end with the variant string. The middle-click mode goes to altMode, the
 * right-click mode to extraMode and the default mode to mainMode, each activated before it is set.
 */
package de.telnetec;

import app.editor.Command;

import de.telnetec.controls.Settings;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

class SetDefaultModes extends Command {
  @Override
  public void execute() {
    // Without a mode loader, nothing is changed.
    if (this.port.modeLoader != null) {
      Mode moveMode = this.port.modeLoader.load("modes.Move()", null);
      Mode middleClickMode = this.port.modeLoader.load(Settings.get("cinderella.middleclickmode.default." + this.variant), moveMode);
      middleClickMode.activate();
      this.port.altMode.set(middleClickMode);
      Mode rightClickMode = this.port.modeLoader.load(Settings.get("cinderella.rightclickmode.default." + this.variant), null);
      // Only the right-click mode has an explicit fallback: a null load result is replaced by
      // PopupMenuMode.
      if (rightClickMode == null) {
        rightClickMode = this.port.modeLoader.load("modes.PopupMenuMode()", moveMode);
      }
      rightClickMode.activate();
      this.port.extraMode.set(rightClickMode);
      Mode defaultMode = this.port.modeLoader.load(Settings.get("cinderella.mode.default." + this.variant), moveMode);
      defaultMode.activate();
      this.port.mainMode.set(defaultMode);
    }
  }
  
  @Override
  public boolean matches(Object who) {
    return who == this.port;
  }
  
  @Override
  public String toString() {
    return "SetDefaultModes[" + this.port + "]";
  }
  
  public SetDefaultModes(Dispatcher dispatcher, String modeName) {
    this.port = dispatcher;
    this.variant = modeName;
  }
  
  private final Dispatcher port;
  
  private final String variant;
}
