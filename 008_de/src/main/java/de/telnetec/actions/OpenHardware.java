/*
 * Shows the hardware view, building its dialog only on first use and reusing it afterwards; every
 * perform also gives focus to the dispatcher's hardwareSupport component.
 */
package de.telnetec.actions;

import app.editor.EditorDialog;

import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;

/**
 * Creates and shows the hardware view.
 */
public class OpenHardware extends Action {

  @Override
  public void perform(View port, boolean restarting) {
    if (hardwareFrame == null) {
      hardwareFrame = createWindow();
    }
    if (hardwareFrame != null) {
      hardwareFrame.show();
    }
    // Runs even when the dialog already existed.
    dispatcher.hardwareSupport.requestFocus();
  }
  
  private EditorDialog hardwareFrame = null;
  private EditorDialog createWindow() {
  	// Hardware is initialized before hardwareSupport is placed in the dialog's center.
  	dispatcher.initHardware();
    hardwareFrame = ComponentFactory.createEditorDialog("Hardware View","hardware");
    hardwareFrame.setIconImage(Frames.loadIcon("icon.32.png"));
    hardwareFrame.setSize(500, 500);
    HardwareWindowListener listener = new HardwareWindowListener(this);
    hardwareFrame.addWindowListener(listener);
    hardwareFrame.getContentPane().add("Center",dispatcher.hardwareSupport);

    return hardwareFrame;
  }
}
