/*
 * Animates depth-first search on undirected graphs with an English pseudo-code listing and a
 * vertex stack. runAlgorithm marks every vertex "nv" in its "visited" attribute, starts from the
 * set or a random vertex and keeps following the first unvisited neighbour, pushing both the
 * current vertex and that neighbour. When none remains it draws a curved arrow back to the vertex
 * on top of the stack and continues from there. Each branch started after a backtrack takes the
 * next colour from colorForIndex, which BFS uses as well.
 */
package de.telnetec.api.examples;

import inspector.FlagProperty;
import inspector.Parameter;
import inspector.Property;
import inspector.PropertyException;
import inspector.PropertyValue;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexStack;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.geometry.GeometricElement;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DFS extends GraphAlgorithm {

    private static final Logger logger =
    	Logger.getLogger("de.telnetec.api.examples.DFS");

    private static final Color flashColor = Color.blue;

    private static final Color defaultColor = Color.gray;
    public static final Color startColor = Color.white;

    /**
     * Base colours for colorForIndex; indexes beyond these seven reuse them with darker or
     * brighter shades.
     */
    private static Color[] palette = {
    	Color.red, Color.blue, Color.green, 
    	Color.cyan, Color.magenta, Color.orange,
    	Color.yellow};
	private VertexStack stack;
    
    private static String [][] pseudoLines = {
    	{"s \u2190 Empty Stack", "Init"},
    	{"if start is unset", "EnsureStart"},
      	{"  start = random Vertex"},
      	{"mark start as visited"},
      	{"push start onto s"},	
      	{"finished = false"},
      	{"cur = start"},
      	{"while not finished", "loop"},
      	{"  for all edges e incident to cur"},
      	{"    if the other end of e is not visited", "unvis"},
        {"      dest = other end of e"},
        {"      mark e as visited"},
        {"      mark dest as visited"},
        {"      push dest onto s"},
        {"      continue while loop"},
        {"  if s is empty", "nonunvis"},    	
        {"    finished = true"},
        {"  else"},
      	{"    backtrack = pop s"},
      	{"    add arrow from cur to backtrack"},
      	{"    cur = backtrack"}
    };
    
    private PseudoCode pseudoCode;
    
    
    public static final Property flashProperty = new FlagProperty(7, 49, 10, 58);
    protected static Vector<Property> propertyList;

    static {
        propertyList = new Vector<Property>();
        propertyList.addAll(GraphAlgorithm.baseProperties);
        propertyList.add(flashProperty);
    }
    
    public Vector<Property> getPropertyList() {
        return propertyList;
    }
    
    public Object getPropertyValue(Property d, GeometricElement origin) throws PropertyException {
        Object res = null;
        switch (d.getId()) {
        // Id 58 maps onto the inherited flash flag, which decides whether runAlgorithm flashes
        // each current vertex in blue.
        case 58:
            res = flash ? Boolean.TRUE : Boolean.FALSE;
            break;
        default:
            res = super.getPropertyValue(d, origin);
        }
        return res;
    }
  
    public void setPropertyValue(Property d, PropertyValue l) throws PropertyException {
        switch (d.getId()) {
        case 58:
            flash = l.booleanValue();
            break;
        default:
            super.setPropertyValue(d, l);
        }
    }

    private final static Parameter[] noParams = {};

	public Parameter[] getParameters() {
		return noParams;
	}

    /**
     * Built only once, so later calls return the same panel and stack.
     */
    protected AlgorithmControl[] createControls() {
        if (pseudoCode == null)
            pseudoCode = new PseudoCode(pseudoLines, this);
        if (stack == null)
        	stack = new VertexStack();
        return new AlgorithmControl[] { pseudoCode, stack };
    }

    /**
     * Needs createControls first, since pseudoCode and stack are used without a null check.
     */
    public void init() {
        pseudoCode.goTo("Init");
        stack.clear();
        defaultColorize(g);
    }

    public void runAlgorithm() {
        if (g.numVertices() == 0)
            return;

        for (Vertex v : g.vertices())
            v.setAttribute("visited", "nv");

        pseudoCode.goTo("EnsureStart");
        // When a start vertex is already set, nextLine(2) skips the line that picks a random one.
        if (getStartVertex(g) == null) {
        	pseudoCode.nextLine();
            setStartVertex(g.randomVertex());
        } else {
		    pseudoCode.nextLine(2);
        }
        Vertex startVertex = getStartVertex(g);
        startVertex.setAttribute("visited", "v");
        logger.debug("startvertex: "+startVertex);

        pseudoCode.nextLine();
        stack.push(startVertex);
        int dfsColor = 0;
        stepDone();

        boolean backtracked = false;
        
        // The start vertex is popped straight back off, so the stack holds only the way back from
        // cur, never cur itself.
        Vertex cur = stack.pop();
        pseudoCode.nextLine();
        while (cur != null) {
        	pseudoCode.goTo("loop");
        	logger.debug("now looking at "+cur);
        	logger.debug("Stack: "+stack);

        	if (flash) 
                flash(cur, Color.blue, 500);

        	Edge un = findUnvisitedEdge(cur);
        	if (un != null) {
        		logger.debug("found nonvisited edge "+un);
        		// The first edge found after a backtrack opens a new branch, which moves to the
        		// next colour index.
        		if (backtracked) {
            		backtracked = false;
        		     dfsColor++;
        		     logger.debug("now using color #"+ dfsColor);
        		}
                pseudoCode.goTo("unvis");
        		Vertex dest = un.otherVertex(cur);
        		// cur is pushed before dest, so once dest is popped as the new cur, the old cur
        		// lies on top as the backtrack target.
        		stack.push(cur);
        		pseudoCode.nextLine();
        		un.setColor(colorForIndex(dfsColor));
        		flash(un, flashColor, 400);
        		pseudoCode.nextLine();

        		dest.setAttribute("visited", "v");
        		dest.setColor(colorForIndex(dfsColor));
                pseudoCode.nextLine();
                stack.push(dest);
            	pseudoCode.nextLine();
          	} else {
                pseudoCode.goTo("nonunvis");
                // An empty stack means no unvisited neighbour and nothing to return to, so the
                // search ends here.
                if (stack.isEmpty()) {
        		    pseudoCode.nextLine();
        		    return;
        		}
                pseudoCode.nextLine(3);
        		// Only peeked: the pop at the end of the loop body makes this vertex the new cur.
        		Vertex back = stack.peek();
        		logger.debug("no nonvisited edge found, backtracking");
                addCurvedArrow(cur, back, colorForIndex(dfsColor));
        		pseudoCode.nextLine();
        		backtracked = true;
                pseudoCode.nextLine();
        	}
        	if (!stack.isEmpty())
        		cur = stack.pop();
        	else
        		cur = null;
        	stepDone();
        }
    }

	// palette colour; once the palette is used up, darkened or brightened variants follow
	public static Color colorForIndex(int index) {
		// pav counts full passes over the palette: index 9 gives pav 1 and green darkened once, 16
		// gives pav 2 and green brightened once, 23 gives pav 3 and green darkened twice.
		int pav = index / palette.length;
		if (pav == 0)
			return palette[index];
		Color c = palette[index % palette.length];
		for (int i = 0; i < (pav+1) / 2; i++) {
            if (pav % 2 == 1)
            	c = c.darker();
            else
            	c = c.brighter();
		}
		return c;
	}

	/**
	 * Returns the first outgoing edge whose other end is still "nv", or null; every edge examined
	 * moves the pseudo-code one line on.
	 */
	private Edge findUnvisitedEdge(Vertex cur) {
        pseudoCode.nextLine();
		Vector ogn = g.outgoing(cur);
		logger.debug("outgoing: "+ogn);
		for (Edge oe : (Vector<Edge>) ogn) {
            pseudoCode.nextLine();
            if (oe.otherVertex(cur).getAttribute("visited").equals("nv"))
            	return oe;
		}
		return null;
	}
    @Override
    public boolean modeUndirectedEdges() {return true;}
    @Override
    public boolean modeDirectedEdges() {return false;}
    @Override
    public int modeSpecialVertices() {return 1;}

    @Override
    public Color getDefaultVertexColor() {return defaultColor;}
    @Override
    public Color getDefaultEdgeColor() {return defaultColor;}
    @Override
    public Color getStartVertexColor() {return startColor;}
    @Override
    public String intlKey() {return "DFS";}
}
