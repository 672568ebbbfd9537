/*
 * Builds an Euler tour of an undirected graph from repeated walks. explore follows unvisited edges
 * from a vertex until it gets stuck, pushing each edge on the EdgeStack control, marking it "v"
 * and coloring it per walk. runAlgorithm then pops the edges one by one, moves current across
 * each, gives it the next "position" number, and starts a new walk wherever current still has an
 * unvisited edge. edgeStack, walkEnd, colorIndex and positionCounter are shared between these
 * methods, and edgeStack must have been made by createControls before init or runAlgorithm runs.
 */
package de.telnetec.api.examples;

import inspector.AttributeKey;
import inspector.AttributeValue;
import inspector.IntAttributeKey;
import inspector.AttributeException;
import inspector.Parameter;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.EdgeStack;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.Control;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A GraphAlgorithm which implements an Euler tour of a undirected graph
 * using DFS.
 * 
 */
public class EulerTour extends GraphAlgorithm {

    private static final Logger logger =
        Logger.getLogger("de.telnetec.api.examples.EulerTour");

    private static final Color flashColor    = Color.blue;
    private static final Color greenColor    = Color.green;
    private static final Color vertexColor   = Color.green.darker();
    public static final  Color startVertexColor = Color.red;
    private static final Color visitedEdgeColor = Color.white;
    private static final Color errorColor    = Color.red;
    private static final Color edgeColor     = vertexColor;

    /**
     * Edges of all walks in the order taken; popping returns them newest first, so the tour is
     * numbered backwards from the last walk's end.
     */
    private EdgeStack edgeStack;

    /**
     * The vertex where the latest walk got stuck.
     */
    private Vertex walkEnd;
    /**
     * Raised once per walk so each walk gets its own DFS.colorForIndex color; init resets it to 0.
     */
    private int colorIndex;
    /**
     * Pre-incremented when an edge is popped, so positions start at 1 and "0" means not yet
     * placed.
     */
    private int positionCounter;

    private static final String edgeKeys[] = { "position" };

    public static final AttributeKey flashAttribute;
    public static final AttributeKey stepAttribute;
    public static final AttributeKey animateAttribute;

    protected static Vector<AttributeKey> attributeKeyList;
    static {
        flashAttribute = new IntAttributeKey(7, 49, 10, ':');

        // Reihenfolge wird hier definiert
        stepAttribute  = new IntAttributeKey(7, 49, 11, 236);
        animateAttribute = new IntAttributeKey(7, 49, 12, 239);

        attributeKeyList = new Vector<AttributeKey>();
        attributeKeyList.addAll(GraphAlgorithm.baseAttributeKeys);
        attributeKeyList.add(flashAttribute);
        attributeKeyList.add(stepAttribute);
        attributeKeyList.add(animateAttribute);
    }

    private       boolean stepByStep = false;
    private boolean animate = true;

    public EulerTour() {}
    

    public Vector<AttributeKey> getAttributeKeys() {
        return attributeKeyList;
    }

    public Object getAttribute(AttributeKey attribute, de.telnetec.geometry.Context context)
        throws AttributeException {
        // Each case label equals the last argument given to the matching key in the static block,
        // so the two must change together.
        switch (attribute.getId()) {
          case ':':
            return flash ? Boolean.TRUE : Boolean.FALSE;
          case 236:
            return stepByStep ? Boolean.TRUE : Boolean.FALSE;
          case 239:
            return animate ? Boolean.TRUE : Boolean.FALSE;
          default:
            return super.getAttribute(attribute, context);
        }
    }

    protected String[] additionalEdgeKeys() {
        return edgeKeys;
    }

    public String getDefaultAttributeValue(String key) {
        if (key.equals("position")) {
            return "0";
        } else {
            return super.getDefaultAttributeValue(key);
        }
    }

    protected String getAttributeText(CindyObject co, String key) {
        if (key.equals("position")) {
            String attr =  "attribute("+
                                   co.getElementName()+",\""+
                                   "position"+"\")";
            // Builds a label that is empty while position is the default "0" and otherwise shows
            // the number only if the algorithm's "eulertour.sequencelabel" inspection is true.
            return  "@{if("+attr+"==\""+getDefaultAttributeValue("position")+
                    "\",\"\","+
                    "if (inspect(curgraphalgorithm(),"+
                           "\"eulertour.sequencelabel\"),"+
                        attr+
                        ",\"\"))}";
        } else {
            return null;
        }
    }
    
    public void setAttribute(AttributeKey attribute, AttributeValue value)
        throws AttributeException {
        switch (attribute.getId()) {
          case ':':
            flash = value.booleanValue();
            break;
          case 236:
            stepByStep = value.booleanValue();
            break;
          case 239:
            animate = value.booleanValue();
            break;
          default:
            super.setAttribute(attribute, value);
        }
    }

    private static final Parameter[] params = { };

    public Parameter[] getParameters() {
        return params;
    }

    public void init() {
        resetGraph();
        // Needs the stack made by createControls; clears edges left over from an earlier run.
        edgeStack.clear();

        deselectAll();

        colorIndex = 0;
        positionCounter = 0;
        for (Edge e:g.edges()) {
            e.setColor(getDefaultEdgeColor());
            e.setAttribute("position", ""+getDefaultAttributeValue("position"));
        }
        for (Vertex v:g.vertices()) {
            // The start vertex is drawn larger, 7 against 5.
            if (v.isStartVertex()) {
                v.setSize(7);
            } else {
                v.setSize(5);
            }
            
        }
    }

    protected Control[] createControls() {
        // Made once and kept, so init and runAlgorithm work on the same stack the control
        // displays.
        if (edgeStack == null) {
            edgeStack = new EdgeStack();
        }
        return new Control[] { edgeStack };
    }

    public void runAlgorithm() {
        resetGraph();

        // findUnvisitedEdge only picks edges marked "nv"; explore turns them to "v".
        for (Edge e:g.edges()) {
            e.setAttribute("visited", "nv");
            e.setColor(vertexColor);
        }

        if (g.isEmpty()) {
            return;
        }

        if (getStartVertex(g) == null) {
            setStartVertex(g.randomVertex());
        }

        explore(getStartVertex(g));

        // The replay continues from the vertex where the first walk ended.
        Vertex current = walkEnd;
        // Example, triangle A-B-C from A: explore pushes AB, BC, CA and stops at A; popping CA
        // moves current from A to C (position 1), BC moves it to B (2), and AB moves it back to A
        // (3).
        while (!edgeStack.isEmpty()) {
            Edge e = edgeStack.pop();

            Vertex tov;
            try {
                tov = e.otherVertex(current);
            } catch (IllegalArgumentException ex) {
                flash(e, errorColor, 600);
                e.setColor(errorColor);
                current.setColor(errorColor);
                stepDone();
                return;
            }

            e.setColor(visitedEdgeColor);
            e.setAttribute("position", ""+(++positionCounter));
            current = tov;
            stepDone();

            // A new walk pushes its edges on top, so they are popped next, continuing from
            // current.
            if (findUnvisitedEdge(current) != null) {
                flash(current, flashColor, 300);
                explore(current);
            } 
        }
        stepDone();
    }

    /**
     * Greedy walk: it always takes the first unvisited outgoing edge of the vertex reached, so it
     * ends only at a vertex with none left.
     */
    private void explore(Vertex start) {
        colorIndex++;

        Edge ncur = findUnvisitedEdge(start);
        while (ncur != null) {
            edgeStack.push(ncur);
            start = ncur.otherVertex(start);
            ncur.setAttribute("visited", "v");
            ncur.setColor(DFS.colorForIndex(colorIndex));
            if (stepByStep) {
                // Pauses after each edge only in step-by-step mode; otherwise a whole walk shows
                // as one step.
                stepDone();
            }
            ncur = findUnvisitedEdge(start);
        }
        walkEnd = start;
    }

    /**
     * Returns the first "nv" edge in g.outgoing order, or null when none remain.
     */
    private Edge findUnvisitedEdge(Vertex v) {
        Vector<Edge> oe = g.outgoing(v);
        Edge next=null;
        for (Edge e:oe) {
            if (e.getAttribute("visited").equals("nv")) {
                next = e;
                break;
            }
        }
        return next;
    }

    public boolean modeUndirectedEdges() {
        return true;
    }

    public boolean modeDirectedEdges() {
        return false;
    }
    
    public int modeSpecialVertices() {
        return 1;
    }

    public Color getDefaultVertexColor() {
        return vertexColor;
    }

    public Color getDefaultEdgeColor() {
        return edgeColor;
    }

    public Color getStartVertexColor() {
        return startVertexColor;
    }

    public String intlKey() {
        return "EulerTour";
    }

    public void prepareElement(de.telnetec.geometry.PGElement pge) {
        super.prepareElement(pge);
        pge.appearance.setFlag(5);
    }

    public void releaseElement(de.telnetec.geometry.PGElement pge) {
        super.releaseElement(pge);
        pge.appearance.clearFlag(5);
    }
}
