/*
 * Pairs a text with an optional geometry element; toString yields the text alone, and the
 * one-argument constructor leaves element null.
 */
package de.telnetec.geometry;

import de.telnetec.proguard.API;

@API
public class StringPGPair
{

    public String text;
    public PGElement element;

    public StringPGPair(String s)
    {
        text = s;
    }

    public StringPGPair(String s, PGElement pgelement)
    {
        text = s;
        element = pgelement;
    }

    @Override
	public String toString()
    {
        return text;
    }
}
