/*
 * Sets the current vertex's colour to a fixed RGB colour, given as three arguments or red by
 * default, then moves to the next line.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * Implements \curVertex\setColor.
 */
class TCCurVertexSetColor extends TurtleCommand {
    
    private static final String[] DEFAULT_COLOR = { "255", "0", "0" };

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
        if (arguments == null) arguments = DEFAULT_COLOR;
            return new TCCurVertexSetColor(state, g, arguments);
        }
    };
    
    private Color color;

    public TCCurVertexSetColor(TurtleState state, Graph g, String[] arguments) {
        super(state, g);
        // Non-numeric text throws NumberFormatException, a value outside 0–255 makes Color throw
        // IllegalArgumentException, and fewer than three arguments overflow the array.
        color = new Color(Integer.parseInt(arguments[0]),
                          Integer.parseInt(arguments[1]),
                          Integer.parseInt(arguments[2]));
    }

    void execute() {
        state.curVertex.setColor(color);
        state.curLine ++;
    }

}
