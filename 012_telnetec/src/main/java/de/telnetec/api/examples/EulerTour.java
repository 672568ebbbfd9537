/*
 * Builds an Euler tour of an undirected graph and animates it. execute marks every edge "nv", then
 * extendTour walks from the source along unvisited edges and pushes each one onto edgeStack, the
 * view shown to the user. Popping the stack retraces the walk backwards and numbers the edges in
 * the "position" attribute. Wherever the current node still has unvisited edges, a new sub-walk
 * starts there and its edges go onto the stack too. reset clears the stack, the counters and the
 * positions between runs.
 */
package de.telnetec.api.examples;

import core.AlgorithmAction;
import core.AlgorithmView;
import core.Attribute;
import core.AttributeException;
import core.AttributeValue;
import core.Log;
import core.SimpleAttribute;
import core.ValueException;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.EdgeStack;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Node;
import de.telnetec.geometry.EvaluationContext;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * Rundgang / DFS-Algorithmus
 */
public class EulerTour extends GraphAlgorithm {
    private boolean stepByStep = false;
    private boolean showLabels = true;

    private static final Log log = Log.forName("de.telnetec.api.examples.EulerTour");
    private static final Color startColor      = Color.blue;
    private static final Color backupColor     = Color.green;
    private static final Color finishedEdgeColor = Color.green.darker();
    public  static final Color highlightColor  = Color.red;
    private static final Color usedEdgeColor   = Color.white;
    private static final Color failColor       = Color.red;
    private static final Color vertexColor     = finishedEdgeColor;

    private EdgeStack edgeStack;
    
    private int visitCount;
    private int positionCounter;
    
    private static final String[] attributeNames = new String[] {"position"};

    /**
     * The last argument is the id that getAttributeValue and setAttributeValue switch on, so the
     * switches must use the same three numbers.
     */
    public static final Attribute labelFlagAttr = new SimpleAttribute(7, 0, 10, 58);
    public static final Attribute stepFlagAttr = new SimpleAttribute(7, 0, 11, 236);
    public static final Attribute showFlagAttr = new SimpleAttribute(7, 0, 12, 239);
    
    protected static Vector attributeList  = new Vector();
    static {
        // One class-wide list, shared by all instances through getAttributes: the GraphAlgorithm
        // defaults followed by the three flags.
        attributeList.addAll(GraphAlgorithm.defaultAttributes);
        attributeList.add(labelFlagAttr);
        attributeList.add(stepFlagAttr);
        attributeList.add(showFlagAttr);
    }
    
    @Override
    public void attach(PGElement n) {
        super.attach(n);
        // Sets bit 5 of the element's flags while it is attached; detach clears the same bit.
        n.flags.set(5);
    }
    
    @Override
    public Vector getAttributes() {
        return attributeList;
    }
    
    @Override
    public Object getAttributeValue(Attribute attr, EvaluationContext context) throws AttributeException {
        switch(attr.getId()) {
            case 58:
                return labelFlag ? Boolean.TRUE : Boolean.FALSE;
            case 236:
                return stepByStep ? Boolean.TRUE : Boolean.FALSE;
            case 239:
                return showLabels ? Boolean.TRUE : Boolean.FALSE;
            default:
                return super.getAttributeValue(attr, context);
        }
    }

    @Override
    protected String[] getEdgeAttributeNames() {
        return attributeNames;
    }
    
    @Override
    public String getDefaultValue(String s) {
        if (s.equals("position")) {
            return "0";
        }
        return super.getDefaultValue(s);
    }
    
    @Override
    protected String getLabel(CindyObject co, String s) {
        if (s.equals("position")) {
            // Builds a script label that is blank while the position is the default "0". Otherwise
            // it shows the position number, but only if inspecting the running algorithm's
            // "eulertour.sequencelabel" yields true. Other names return null.
            String getAtt = "attribute(" + co.getName() + ",\"position\")";
            return "@{if("+getAtt+"==\""+getDefaultValue("position")+"\",\"\",if (inspect(curgraphalgorithm(),\"eulertour.sequencelabel\"),"+getAtt+",\"\"))}";
        }
        return null;
    }
    
    @Override
    public void setAttributeValue(Attribute attr, AttributeValue value)
    throws ValueException, AttributeException {
        switch(attr.getId()) {
            case 58:
                labelFlag = value.getBoolean();
                break;
            case 236:
                stepByStep = value.getBoolean();
                break;
            case 239:
                showLabels = value.getBoolean();
                break;
            default:
                super.setAttributeValue(attr,value);
        }
    }
    
    private static final AlgorithmAction[] emptyActions = new AlgorithmAction[0];
    @Override
    public AlgorithmAction[] getActions() {
        return emptyActions;
    }

    @Override
    public void reset() {
        prepare();
        
        edgeStack.clear();
        resetSteps();
        // visitCount numbers the sub-walks for their colors, and positionCounter numbers the edges
        // of the final tour; both restart at zero.
        visitCount = 0;
        positionCounter = 0;
        
        for(Iterator it = graph.getEdges().iterator(); it.hasNext(); ) {
            Edge ed = (Edge)it.next();
            ed.setColor(getEdgeColor());
            ed.setAttribute("position", ""+getDefaultValue("position"));
        }
        
        for(Iterator it = graph.getNodes().iterator(); it.hasNext(); ) {
            Node cn = (Node)it.next();
            if (cn.isFlagged()) {
                cn.setStyle(7);
            } else {
                cn.setStyle(5);
            }
        }
    }

    @Override
    protected AlgorithmView[] createViews() {
        if(edgeStack == null)
            edgeStack = new EdgeStack();
        return new AlgorithmView[] { edgeStack };
    }
    
    @Override
    public void execute() {
        prepare();
        
        for(Iterator it = graph.getEdges().iterator(); it.hasNext(); ) {
            Edge ed = (Edge)it.next();
            // Marks every edge unvisited before the walk, because findUnvisitedEdge looks only for
            // "nv".
            ed.setAttribute("visited", "nv");
            ed.setColor(finishedEdgeColor);
        }
        if(graph.isEmpty()) return;
        if(getSource(graph) == null) {
            setSource(graph.getRandomNode());
        }
        extendTour(getSource(graph));
        Node cn = getSource(graph);
        // Retraces the stack, moving cn to the far end of each popped edge. For a triangle walked
        // from A as AB, BC, CA, the pops give CA (position 1, cn = C), BC (2, cn = B) and AB (3,
        // cn = A).
        while(!edgeStack.empty()) {
            Edge ed = edgeStack.pop();
            try {
                cn = ed.getOpposite(cn);
            } catch(IllegalArgumentException iae) {
                // When getOpposite throws IllegalArgumentException for the popped edge and cn, the
                // edge and the node turn failColor, the run pauses once and then ends.
                highlightEdge(ed, failColor, 600);
                ed.setColor(failColor);
                cn.setColor(failColor);
                pause();
                return;
            }
            ed.setColor(usedEdgeColor);
            // Pre-increment, so the first edge numbered gets 1.
            ed.setAttribute("position", ""+ ++positionCounter);
            pause();
            // A node on the retraced path that has unused edges starts a new sub-walk. Its edges
            // are pushed and then popped before the rest of the stack.
            if(findUnvisitedEdge(cn) != null) {
            	highlightNode(cn, startColor, 300);
                extendTour(cn);
            }
        }
        pause();
    }
    
    // follows unvisited edges from cn until none is left, pushing each one
    private void extendTour(Node cn) {
        // Each sub-walk gets the next number, so all of its edges share one color from
        // DFS.colorFor.
        visitCount++;
        Edge ed = findUnvisitedEdge(cn);
        while(ed != null) {
            edgeStack.push(ed);
            // Moves to the far node; the walk stops at the first node that has no incident edge
            // marked "nv".
            cn = ed.getOpposite(cn);
            ed.setAttribute("visited","v");
            ed.setColor(DFS.colorFor(visitCount));

            // With stepByStep on, the animation pauses after each pushed edge, not only after each
            // numbered one.
            if (stepByStep) {
                pause();
            }
            ed = findUnvisitedEdge(cn);
        }
    }
    
    private Edge findUnvisitedEdge(Node cn) {
        Edge ed = null;
        // Returns the first incident edge still marked "nv", in the order getIncidentEdges gives,
        // or null when none is left.
        for(Iterator it = graph.getIncidentEdges(cn).iterator(); it.hasNext(); ) {
            Edge ed2 = (Edge)it.next();
            if(ed2.getAttribute("visited").equals("nv")) {
                ed = ed2;
                break;
            }
        }
        return ed;
    }

    @Override
    public boolean isUndirected() {
        return true;
    }
    @Override
    public boolean isDirected() {
        return false;
    }
    @Override
    public int getSelectionCount() {
        return 1;
    }
    
    @Override
    public Color getNodeColor() {
        return finishedEdgeColor;
    }
    @Override
    public Color getEdgeColor() {
        return vertexColor;
    }
    @Override
    public Color getSourceColor() {
        return highlightColor;
    }

    @Override
    public String getAlgorithmName() {
        return "EulerTour";
    }

    @Override
    public void detach(PGElement n) {
        super.detach(n);
        n.flags.clear(5);
    }
}
