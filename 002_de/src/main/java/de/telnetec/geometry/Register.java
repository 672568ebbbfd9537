/*
 * Names the seven slots, 0 to 6, of a register sized by super(7); each index constant must stay
 * below that size.
 */
package de.telnetec.geometry;

public class Register extends AbstractRegister {
    public static final int LASTVALID = 0;

    public static final int PROVER = 1;

    public static final int PROVERLV = 2;

    public static final int LOCUS = 3;

    public static final int LOCUSLV = 4;

    public static final int ANIMATION = 5;

    public static final int ANIMATIONLV = 6;

    public Register() {
        super(7);
    }
}
