package de.telnetec.animations;

/** This interface defines properties that may be shared by all algs
  * */

public interface PhysicalParams {

  /**
   * Speed and gravity have setters here; friction and type are read-only.
   */
  public double getSpeed();

  public double getGravity();

  public double getFriction();

  public int getType();

  public void setSpeed(double speed);

  public void setGravity(double gravity);

}
