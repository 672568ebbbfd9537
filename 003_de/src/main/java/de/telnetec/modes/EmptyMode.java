/*
 * Package-private class with no members and no behaviour.
 */
package de.telnetec.modes;

class EmptyMode {
}
