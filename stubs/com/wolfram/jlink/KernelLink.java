// Stand-in for Wolfram J/Link (com.wolfram.jlink.KernelLink): a link to a Mathematica kernel.
package com.wolfram.jlink;

public interface KernelLink {

    void connect() throws MathLinkException;

    void discardAnswer() throws MathLinkException;

    String evaluateToInputForm(String expr, int pageWidth);
}
