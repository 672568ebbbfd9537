package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 A pooled drawing operation.
 */
public abstract class PortOperation {

  /** An operation can be part of a linked list. */
  PortOperation parent;
  public PortOperation next;

  public abstract int getType();

  public abstract PortOperation copy();

  public abstract void draw(Graphics2D g2, PortRenderer gc);

  public abstract void assignFrom(PortOperation other);

  /**
   * Pooled subclasses override this to return the object to their pool. Don't use an operation
   * after recycling it.
   */
  public void recycle() {
  }
}
