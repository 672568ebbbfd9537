/*
 * Contract for values that copy their content into one another.
 */
package de.telnetec.math;

public interface Assignable{
	public void assignFrom(Assignable value);
  public Assignable copyValue();
	public void setZero();
}
