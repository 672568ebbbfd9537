/*
 * Holds one MovingAlgorithm reference whose copy operations share the object rather than copying
 * it: assignFrom, clone, duplicate, copyTo and copyFrom all leave the target pointing at the same
 * object. reset does nothing.
 */
package de.telnetec.math;

import common.CopyableValue;

import de.telnetec.algorithms.MovingAlgorithm;

import java.io.Serializable;

public final class CloneableState implements CopyableValue, Assignable, Serializable {
  public MovingAlgorithm state;

  @Override
  public final void assignFrom(Assignable other) {
    // Throws ClassCastException if other is not a CloneableState.
    this.state = ((CloneableState) other).state;
  }

  @Override
  public final Object clone() {
    CloneableState copy;
    copy = new CloneableState();
    copy.assignFrom(this);
    return copy;
  }

  @Override
  public final boolean sameAs(Object o) {
    // Compares by reference identity, not equals, so two holders count as the same only if they
    // share one object.
    return ((CloneableState) o).state == this.state ? true : false;
  }

  @Override
  public final void copyTo(Object o) {
    ((CloneableState) o).assignFrom(this);
  }

  @Override
  public final void copyFrom(Object o) {
    assignFrom((CloneableState) o);
  }

  @Override
  public final CopyableValue newInstance() {
    return new CloneableState();
  }

  @Override
  public final Assignable duplicate() {
    CloneableState copy = new CloneableState();
    copy.assignFrom(this);
    return copy;
  }

  @Override
  public final void reset() {}
}
