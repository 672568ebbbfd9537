/*
 * Base for algorithms whose text prefix and suffix are always the empty string.
 */
package de.telnetec.algorithms;

public abstract class TextlessAlgorithm extends BaseAlgorithm implements TextProvider{

    @Override
    public final String getPrefix()
    {
        return "";
    }
    @Override
    public final String getSuffix()
    {
        return "";
    }
}
