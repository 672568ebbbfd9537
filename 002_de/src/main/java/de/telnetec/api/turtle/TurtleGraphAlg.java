/*
 * Runs a user-written turtle script as a graph algorithm. initialize opens the script window, and
 * runAlgorithm must come after it because it uses that window. A run builds a fresh TurtleState,
 * parses the script into commands sharing that state, picks a random start vertex if none is set,
 * and then repeatedly executes commands[state.curLine] until state.stop is true. The loop never
 * changes curLine or stop itself, so progress depends entirely on what each command's execute does
 * to the shared state.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;

import org.apache.log4j.Logger;

public class TurtleGraphAlg extends GraphAlgorithm {
    private static final Logger cat = Logger.getLogger("de.telnetec.api.turtle.TurtleGraphAlg");
    
    /**
     * Created in initialize; runAlgorithm uses it.
     */
    private TurtleFrame frame;
    
    public TurtleGraphAlg() {
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#initialize(de.telnetec.ports.Dispatcher)
     */
    public void initialize(Dispatcher dispatcher) {
        super.initialize(dispatcher);
        
        frame = new TurtleFrame();
        frame.show();
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#modeUndirectedEdges()
     */
    public boolean modeUndirectedEdges() {
        return true;
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#modeDirectedEdges()
     */
    public boolean modeDirectedEdges() {
        return true;
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#modeSpecialVertices()
     */
    public int modeSpecialVertices() {
        return 1;
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#getDefaultVertexColor()
     */
    public Color getDefaultVertexColor() {
        return Color.gray;
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#getDefaultEdgeColor()
     */
    public Color getDefaultEdgeColor() {
        return Color.gray;
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#getStartVertexColor()
     */
    public Color getStartVertexColor() {
        return Color.white;
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#intlKey()
     */
    public String intlKey() {
        return "Turtle";
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#runAlgorithm()
     */
    protected void runAlgorithm() {
        TurtleState state = new TurtleState();
        TurtleCommand[] commands = frame.getScript(state, g);
        
        // null means a parse error, which getScript has already logged and shown in red.
        if (commands == null) return;
        
        if (getStartVertex(g) == null) {
            setStartVertex(g.randomVertex());
        }
        
        // Placing the turtle here, after commands are built, is fine because the factories only
        // got the state object, not its current vertex.
        state.curVertex = getStartVertex(g);
        
        while (!state.stop) {
            TurtleCommand cmd = commands[state.curLine];
            
            
            // The line is highlighted and stepDone is called before execute, so the marked line is
            // the one about to run.
            frame.setHighlightLine(state.curLine);
    
            cat.debug("executing now: " + state.curLine + ": " + cmd);
            
            stepDone();
            
            cmd.execute();
        }
    }

    /**
     * @see de.telnetec.api.visage.GraphAlgorithm#init()
     */
    protected void init() {
        // Resets vertex and edge colors to the defaults returned above.
        defaultColorize(g);
    }

    public boolean isSecret() {
        return true;
    }

}
