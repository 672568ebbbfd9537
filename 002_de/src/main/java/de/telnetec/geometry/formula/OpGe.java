/*
 * Greater-or-equal test. Numbers compare by real part only, ignoring imaginary parts, and strings
 * compare lexicographically, so "b" >= "a" holds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpGe extends OpComp {
    
    public OpGe(CindyScriptCompiler csc) {
        super(csc);                
    }

    boolean comp(Complex a, Complex b) { return a.real >= b.real; }
    boolean compstr(String a, String b) {
        return a.compareTo(b) >= 0;
    }
}
