package de.telnetec.geometry.formula;

import java.util.HashMap;

/**
 * Gives access to a map of user data.
 *
 */
public interface UserData {
	/**
	 * creates the user data map
	 */
	public HashMap createData();
	public HashMap getData();
	
}
