package de.telnetec.actions.scripting;

/**
 * Receives an index chosen from a list; ScriptSelectionHandler reads it as a position in the
 * dispatcher's compiler list.
 */
interface IndexCallback {
	
	/**
	 * @param	i the index.
	 */
	void selectIndex(int i);		
}
