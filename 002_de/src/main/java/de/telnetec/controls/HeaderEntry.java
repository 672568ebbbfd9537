/*
 * A gray, read-only list entry shown as a heading. Its text is the translation of its key,
 * followed, when a dispatcher was given, by a space, the dispatcher's file name and a colon, for
 * example "Tools file.cdy:". It refuses editing, deletion and duplication.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

class HeaderEntry extends TbListEntry {
  private String intlKey;
  private Dispatcher dispatcher;

  public HeaderEntry(String intlKey) {
    this.intlKey = intlKey;
  }

  public HeaderEntry(String intlKey, Dispatcher dispatcher) {
    this.intlKey = intlKey;
    this.dispatcher = dispatcher;
  }

  public String getDisplayText() {
    String res = Intl.getString(intlKey);
    if (dispatcher != null)
      res += " " + dispatcher.filename + ":";
    return res;
  }

  public Color getColor() {
    return Color.gray;
  }

  public String getPrefKey() {
    return null;
  }

  public boolean allowsEditing() {
    return false;
  }

  public boolean allowsDeletion() {
    return false;
  }
  
  public Dispatcher getDispatcher() {
    return null;
  }

  public boolean allowsDuplication() {
    return false;
  }

}
