// Stand-in for Wolfram J/Link (com.wolfram.jlink.MathLinkFactory). No Mathematica kernel can be
// launched here, so creating a link always fails with MathLinkException.
package com.wolfram.jlink;

public class MathLinkFactory {

    public static KernelLink createKernelLink(String[] argv) throws MathLinkException {
        throw new MathLinkException("no Mathematica kernel available");
    }
}
