/*
 * Toggles the view's port frame for the dispatcher, adds a key listener only when toggle returns
 * true, then revalidates the frame so the layout change shows.
 */
package de.telnetec.actions;

import de.telnetec.controls.PortFrame;
import de.telnetec.ports.View;

public class CommandLine extends Action {

  private static final String[] commandNames = new String[]{"vw","re","li"};
  
  @Override
  public void perform(View viewWindow, boolean modifiers) {
    PortFrame frame = viewWindow.getPortFrame();
    if(frame.toggle(dispatcher)) {
      frame.addInputListener(new CommandLineKeyListener(this, frame));
    }
    viewWindow.getFrame().validate();
  }

}
