/*
 * Behaves like the fraction type but reports itself as infix.
 */
package de.telnetec.toolkit;

public class CTeXOver extends CTeXFrac
{
 	public CTeXOver ()
	{
    }
    
    public boolean isInfix ()
    {
    	return true;
	}
}
