package de.telnetec.algorithms;

/**
 * Conics with the foci A and B through the point C, offered as the hyperbola tool. The
 * construction is ConicFoci's, which yields both conics; DefineHyperbolaFFP keeps the
 * hyperbola-like ones. A class of its own gives the tool its own mode string and messages.
 */
public class ConicFociH extends ConicFoci {
}
