package de.telnetec.algorithms;

import app.export.Extension;
import app.export.ScriptCommand;

/**
 * Formats a moveto() command for the first output of an algorithm.
 */
final class MoveToPrinter extends ScriptCommand{

    MoveToPrinter(int a, int b, int color, int font){
        // The constructor arguments are ignored; the superclass always gets the same fixed values.
        super(0,0,1,108);
    }
    
    @Override
    protected final String format(String argument, Extension algorithm){
        // Uses the first output's label, e.g. label A and argument "x" give "moveto(A,x)".
        return "moveto(" + (((BaseAlgorithm)algorithm).outputs[0]).label + "," + argument + ")";
    }
}
