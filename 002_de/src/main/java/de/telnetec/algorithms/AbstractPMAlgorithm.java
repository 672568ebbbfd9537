package de.telnetec.algorithms;

/**
 * 
 * Base class for algorithms used in PM script generation. It provides empty
 * implementations of the script prefix and postfix.
 * 
 * @see #getScriptPostfix()
 * @see #getScriptPrefix()
 * 
 */
public abstract class AbstractPMAlgorithm extends AbstractAlgorithm implements
		Parameterizable {

	/**
	 * Empty strings mean that no text is added before or after this algorithm's script.
	 */
	@Override
	public String getScriptPrefix() {
		return "";
	}

	@Override
	public String getScriptPostfix() {
		return "";
	}
}
