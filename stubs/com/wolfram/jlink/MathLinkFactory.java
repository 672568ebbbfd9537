// Stand-in for Wolfram J/Link (com.wolfram.jlink.MathLinkFactory). No Mathematica kernel can be
// launched here: the link goes to StandInKernel, which evaluates arithmetic itself.
package com.wolfram.jlink;

public class MathLinkFactory {

    public static KernelLink createKernelLink(String[] argv) throws MathLinkException {
        return new StandInKernel();
    }
}
