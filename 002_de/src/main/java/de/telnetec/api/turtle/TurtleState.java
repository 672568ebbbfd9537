package de.telnetec.api.turtle;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;

import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Mutable interpreter state shared by all commands. loopLines, loopEdges and loopVertices each
 * gain one entry per open loop.
 */
class TurtleState {
    private static final Logger cat = Logger.getLogger("de.telnetec.api.turtle.TurtleState");
    
    Stack prevVertices = new Stack();
    Vertex curVertex;
    Edge loopEdge = null;
    Vertex loopVertex = null;
    int curLine = 0;
    boolean stop = false;
    Stack loopLines = new Stack();
    Stack loopEdges = new Stack();
    Stack loopVertices = new Stack();

    private TurtleCommand[] commands;
    
    public TurtleState() {
    }

    /**
     * @param commands The commands to set.
     */
    public void setCommands(TurtleCommand[] commands) {
        this.commands = commands;
    }

    public int peekLoopLine() {
        return ((Integer) loopLines.peek()).intValue();
    }

    public boolean loopEdgesEmpty() {
        // Tests the edge list of the innermost loop. Throws EmptyStackException when no loop is
        // open.
        return ((Vector) loopEdges.peek()).isEmpty();
    }

    /**
     * @return false, and sets {@link #stop} if loopVertex==null
     */
    public boolean ensureLoopVertex() {
        if (loopVertex == null) {
            stop = true;
            cat.error("keine aktuelle kante");
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return false, and sets {@link #stop} if loopEdge==null
     */
    public boolean ensureLoopEdge() {
        if (loopEdge == null) {
            stop = true;
            cat.error("keine aktuelle kante");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves to the line after the next endif. Nesting is not counted, so the first endif ends the
     * skip. With no later endif, the scan runs past the array and throws.
     */
    public void skipToEndif() {
        while (!(commands[curLine] instanceof TCEndIf)) {
            curLine++;
        }
        
        curLine++;
    }

    /**
     * Moves from a \doLoop line to its matching endloop line. Nested loops are counted, so an
     * inner endloop does not end the skip. With no matching endloop, the scan runs past the array
     * and throws.
     */
    public void skipToEndLoop() {
        for (int depth = 0; ; curLine++) {
            if (commands[curLine] instanceof TCDoLoopOutEdges) depth++;
            else if (commands[curLine] instanceof TCEndLoop && --depth == 0) return;
        }
    }

}
