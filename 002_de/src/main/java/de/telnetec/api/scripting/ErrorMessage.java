package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.Formula;

/**
 * The result of a failed compile: a formula of type 12 that holds the message and the range of
 * the faulty text, from start to end including the end character. The compiler shifts the range
 * while it returns from nested parts, and CindyScriptCompiler.findTrueErrorBounds maps it back
 * onto the text as typed and sets the line.
 */
public class ErrorMessage extends Formula {

    private int start;
    private int end;
    private int line = 1;
    private String message;

    /**
     * @param start first character of the faulty text
     * @param end last character of the faulty text
     * @param message the text shown to the user
     * @param csc the compiler that found the error; may be null
     */
    public ErrorMessage(int start, int end, String message, CindyScriptCompiler csc) {
        super(csc);
        this.start = start;
        this.end = end;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * @return the 1-based line of the start, once findTrueErrorBounds has set it
     */
    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    // 12: type code of error messages, tested by isErrorMessage and the compiler
    public int getType() {
        return PARSEERROR;
    }

    /**
     * Moves both ends of the range in place and returns this. For example, start 3 and end 7
     * shifted by 2 become 5 and 9.
     */
    public ErrorMessage shift(int amount) {
        start += amount;
        end += amount;
        return this;
    }
}
