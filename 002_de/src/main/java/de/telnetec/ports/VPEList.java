/*
 * ArrayList subclass that also holds a second, separate list field.
 */
package de.telnetec.ports;

import java.util.ArrayList;

public class VPEList extends ArrayList {
  ArrayList viewportelements = new ArrayList();
}
