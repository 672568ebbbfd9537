/*
 * Matrix variant of CTeXPmatrix whose opening and closing symbols are curly braces.
 */
package de.telnetec.toolkit;

public class CTeXBBmatrix extends CTeXPmatrix implements CTeXLayouter {
    
    public CTeXBBmatrix(){
        source = " ";
    }
    
    String openSmyb(){
        return "{";
    }
    String closeSmyb(){
        return "}";
    }
}
