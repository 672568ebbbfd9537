/*
 * Algorithms whose output is a dockable text built from a source string.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;

public interface TextAlgorithm extends Algorithm{

    void recalcText(CindyFormatter f);
    String getInputString();
    void setInput(String text);
    void setType(int type);
    de.telnetec.geometry.AbstractDockablePG getPGText();

}
