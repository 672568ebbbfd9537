/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.telnetec.actions.scripting;

class ScriptTreePlaceholder {}
