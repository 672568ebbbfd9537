/*
 * Shows the two most recent chat messages in two read-only fields, with own messages in green and
 * others' in red.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.TextField2;

import java.awt.Color;

import org.apache.log4j.Logger;

public class ChatPanel {
  static Logger log = Logger.getLogger("Chat");

  TextField2 latestArea, previousArea, spareArea;
  boolean isOwn=false;
  boolean wasOwn=false;

  Color otherColor = Color.red;
  Color ownColor = Color.green.darker();

  private ChatPanel() {
    latestArea = GuiFactory.createTextField(50);
    previousArea = GuiFactory.createTextField(50);
    spareArea = GuiFactory.createTextField(50);

    latestArea.setEditable(false);
    previousArea.setEditable(false);
  }

  /**
   * The latest text moves up in the color saved from the last call, then the new message replaces
   * it, so an own message followed by another's shows green above red.
   */
  public void showMessage(String msg, boolean isOwnMessage) {
    wasOwn = isOwn;
    if (wasOwn) {
      previousArea.setForeground(ownColor);
    } else {
      previousArea.setForeground(otherColor);
    }
    previousArea.setText(latestArea.getText());

    isOwn = isOwnMessage;
    if (isOwn) {
      latestArea.setForeground(ownColor);
    } else {
      latestArea.setForeground(otherColor);
    }
    latestArea.setText(msg);
  }
}
