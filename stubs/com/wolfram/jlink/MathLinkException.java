// Stand-in for Wolfram J/Link (com.wolfram.jlink.MathLinkException): a failure on the link to a
// Mathematica kernel.
package com.wolfram.jlink;

public class MathLinkException extends Exception {

    public MathLinkException(String message) {
        super(message);
    }
}
