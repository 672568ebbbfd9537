/*
 * A Mode that adds nothing of its own and keeps whatever Mode defines.
 */
package de.telnetec.modes;

public class NullMode extends Mode {

}
