package de.telnetec.math;

/**
 * An object with a type and undefined state information.
 */
public interface TypedObject {

	/**
	 * Returns the type of this object.
	 * 
	 * @return the type of this.
	 */
	public int getType();

	/**
	 * Returns <CODE>true</CODE> if this object is a null object.
	 * 
	 * @return <CODE>true</CODE> if this object is unset.
	 */
	public boolean isNull();

}
