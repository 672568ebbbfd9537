/*
 * Formula entry that carries a script's text together with a start and end index, both moved by
 * the same amount through shift.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ScriptEntry extends BaseFormula {

    public ScriptEntry(int first, int end, String text, CindyScriptCompiler compiler) {
        super(compiler);
        this.startIndex = first;
        this.endIndex = end;
        this.text2 = text;        
    }

    int startIndex;
    int endIndex;
    String text2;

    /**
     * getText and getSourceText both return the text given to the constructor; the tree model's
     * reportResult prints the latter.
     */
    public String getText() {
        return text2;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int start) {
        startIndex = start;
    }
    public int getEndIndex() {
        return endIndex;
    }
    public void setEndIndex(int end) {
        endIndex = end;
    }

    public String getSourceText() {
        return text2;
    }

    // 12: type code of script entries
    public int getType() {
        return 12;
    }

    /**
     * Returns this so calls can be chained; indices 4 and 9 shifted by 3 become 7 and 12.
     */
    public ScriptEntry shift(int amount) {
        startIndex += amount;
        endIndex += amount;
        return this;
    }

}
