/*
 * Mutable record of a docked element's slot and its position within that slot. The constants name
 * four corner slots and a per-slot limit of ten, which this class stores but does not check.
 */
package de.telnetec.geometry;

public class DockingInfo {

  private int slot;

  private int positionInSlot;

  public static final int UPPER_LEFT = 0;
  public static final int UPPER_RIGHT = 1;
  public static final int LOWER_LEFT = 2;
  public static final int LOWER_RIGHT = 3;

  public static final int MAX_PER_SLOT = 10;

  public DockingInfo(int slot, int positionInSlot) {
    this.slot = slot;
    this.positionInSlot = positionInSlot;
  }

  public int getSlot() {
    return slot;
  }

  public void setSlot(int s) {
    slot = s;
  }

  public void setPositionInSlot(int p) {
    positionInSlot = p;
  }

  public int getPositionInSlot() {
    return positionInSlot;
  }

}
