/*
 * A script-facing bridge onto one Dispatcher. Drawing calls go to the draw buffer picked by
 * bufferIndex. Object creation builds a ScriptTask, runs it through DialogSupport.runTask and
 * casts the task's result field. The graph helpers wrap points and segments as Vertex and Edge
 * objects: they use the dispatcher's GraphAlgorithm when there is one, and otherwise mark the
 * elements themselves through GraphAlgorithm's static helpers. The "Hom" variants negate y before
 * building a homogeneous Vec (x, -y, 1).
 */
package de.telnetec.api;

import de.telnetec.api.visage.AnimatedAlgorithm;
import de.telnetec.api.visage.DirectedEdge;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.DrawStyle;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.DialogSupport;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyTuple;

@Application
@API
public class JythonCindyLink {
    
    /**
     * Resolved from the dispatcher's kernel in the constructor; used only by getElementByLabel to
     * look up elements by name.
     */
    private Main main;
    Dispatcher dispatcher;
    
    public JythonCindyLink(Dispatcher d) {
        dispatcher=d;
        main = Main.getApi(d.kernel);
    }

    @API
    public static JythonCindyLink getCindyLink(String name) {
        // Returns null when no dispatcher is registered under this name; otherwise each call
        // builds a fresh link to the same dispatcher.
        Dispatcher d = Dispatcher.dispatchers.get(name);
        if (d == null) return null;
        return new JythonCindyLink(d);
    }

    /**
     * No method in this class assigns it, so every draw call here passes Integer.MIN_VALUE to
     * getDrawBuffer.
     */
    private int bufferIndex = Integer.MIN_VALUE;

    @API
    public void  drawImage(double x, double y, BufferedImage img)  { 
        // Unlike the Hom methods, y is used as given, so (2, 3) is anchored at Vec(2, 3, 1).
        dispatcher.getDrawBuffer(bufferIndex).drawImage(new Vec(x, y, 1.0), img, DrawStyle.DEFAULT);
    }

    @API
    public MathValue run(String source, String language) {
        // The task has finished by the time result is read; if it stored something other than a
        // MathValue, the cast throws ClassCastException.
        ScriptTask t = new CompileFormulaTask(this, source, language);
        DialogSupport.runTask(t);
        return (MathValue)t.result;
    }

    @API
    public PyObject runCS(String source) {
        // Runs the source as Jython, discards the computed value and returns null.
        run(source, "Jython");
        return null;
    }

    
    @API
    public void drawSegment(CindyObject a, CindyObject b) {
        // Both objects must wrap PGPoint elements, or the casts throw ClassCastException.
        dispatcher.getDrawBuffer(bufferIndex).drawSegment(new CPoint((PGPoint)a.getElement()), new CPoint((PGPoint)b.getElement()));
    }

    @API @Load
    public void drawString(double x, double y, String t) {
        dispatcher.getDrawBuffer(bufferIndex).drawString(x, y, t);
    }
    
    @API @Load
    public void drawLine(double x1, double y1,double x2,double y2) {
        dispatcher.getDrawBuffer(bufferIndex).drawAbsSegment(x1, y1, x2, y2);
    }

    @API @Load
    public void drawSegmentHom(double x1, double y1,double x2,double y2) {
        // y is negated for each endpoint, so (2, 3) becomes Vec(2, -3, 1).
        dispatcher.getDrawBuffer(bufferIndex).drawVecSegment(new Vec(x1, -y1, 1.0), 
            new Vec(x2, -y2, 1.0), false, null);
    }
    
    @API @Load
    public void drawPoint(Vec p) {
        dispatcher.getDrawBuffer(bufferIndex).drawPoint(p);
    }
    
    @API @Load
    public void drawPointHom(double x, double y) {
         // Same y flip as drawSegmentHom: (1, 4) is drawn at Vec(1, -4, 1).
         dispatcher.getDrawBuffer(bufferIndex).drawPoint(new Vec(x, -y, 1.0));
    }

    @API @Load
    public void drawPointXY(double x, double y) {
        dispatcher.getDrawBuffer(bufferIndex).drawAbsPoint(x, y);
    }

    @API
    public void deleteObject(CindyObject o) {
        DialogSupport.runTask(new AddObjectToListTask(this, o));
    }

    @API @Load
    public Vertex createVertex(double x, double y) {
        // The point is created first, so both branches below wrap an element that already exists
        // in the construction.
        CindyObject p = createPointNoLabel(x, y);
        GraphAlgorithm a = dispatcher.getGraphAlgorithm();
        
        if (a != null) {
            // With an active graph algorithm, the vertex is registered there and then looked up in
            // its graph by the element addVertex returns.
            PGElement e = a.addVertex(p.getElement());
            return a.getGraph().vertexOf(e);
        } else {
            // Without a graph algorithm, the element is only marked as a vertex, and a standalone
            // Vertex wraps the new point.
            GraphAlgorithm.makeVertex(p.getElement(), this.dispatcher, null);
            return new Vertex(p);
        }
    }

    @API @Load
    public Edge createUndirectedEdge(Vertex a, Vertex b) {
        // A plain segment between the two vertex points is always created first; the graph
        // algorithm, or a direct undirected mark, turns it into an edge.
        CindyObject s = createSegmentNoLabel(a.getCindyObject(), b.getCindyObject());
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();

        if (ga!= null) {
            return ga.createUndirectedEdge(s.getElement());
        } else {
            GraphAlgorithm.markUndirected(s.getElement());
            return new Edge(a, b, s);
        }
    }


    @API @Load
    public DirectedEdge createDirectedEdge(Vertex a, Vertex b) {
        CindyObject s = createSegmentNoLabel(a.getCindyObject(), b.getCindyObject());
        PGElement segment = s.getElement();
        // The segment's "edge" attribute picks the branch below: "d", "u", or any other value
        // including null.
        String edge = segment.getAttribute("edge");

        PGElement pgA = a.getCindyObject().getElement();
        PGElement pgB = b.getCindyObject().getElement();

        GraphAlgorithm ga = null;
        if ("d".equals(edge)) {
            // For "d", an existing directed edge between the two points is returned as is;
            // otherwise a new arrow is made, not the segment.
            if (GraphAlgorithm.hasDirectedEdge(pgA, pgB, dispatcher, dispatcher.getGraphAlgorithm())) {
                return GraphAlgorithm.findDirectedEdgeBetween(a, b, dispatcher, dispatcher.getGraphAlgorithm());
            } else if ((ga=dispatcher.getGraphAlgorithm())!= null) {
                // With a graph algorithm, the arrow takes its default edge colour; the fallback
                // branch uses Color.blue and styles the arrow itself.
                return ga.createDirectedEdge(
                    AnimatedAlgorithm.createArrow (
                        pgA, 
                        pgB,
                        ga.getDefaultEdgeColor(), 
                        dispatcher));

            } else {
                PGElement arrow =  AnimatedAlgorithm.createArrow (
                        pgA, 
                        pgB,
                        Color.blue, 
                        dispatcher);
                GraphAlgorithm.markDirected(arrow);
                GraphAlgorithm.styleArrow (arrow);
                return new DirectedEdge(a, b, new CindyObject(dispatcher, arrow));
            }
        } else if ("u".equals(edge)) {
            // For "u", no new element is built; the existing directed edge between a and b is
            // looked up.
            return GraphAlgorithm.findDirectedEdgeBetween(a, b, dispatcher, dispatcher.getGraphAlgorithm());
        } else {
            if ((ga = dispatcher.getGraphAlgorithm()) != null) {
                // For any other attribute value, the freshly created segment itself becomes the
                // directed edge.
                return ga.createDirectedEdge(segment);
            } else {
                GraphAlgorithm.markDirected(segment);
                GraphAlgorithm.styleArrow (segment);
                return new DirectedEdge(a, b, new CindyObject(dispatcher, segment));
            }
        }
    }

    
    @API @Load
    public CindyObject createPointNoLabel(double x, double y) {
        // Creation goes through a task like run(); the cast assumes the task stored a CindyObject.
        ScriptTask t  = new CreateFreePointTask(this, x, y);
        DialogSupport.runTask(t);
        return
        (CindyObject)t.result;
    }

    @API @Load
    public CindyObject createSegmentNoLabel(CindyObject a, CindyObject b) {
        ScriptTask t  = new CreateSegmentTask(this, a, b);
        DialogSupport.runTask(t);
        return (CindyObject)t.result;
    }

    @API @Load
    public CindyObject createBouncer(CindyObject a, CindyObject b) {
        ScriptTask t  = new CreateBouncerTask(this, a, b);
        DialogSupport.runTask(t);
        return (CindyObject)t.result;
    }

    @API @Load
    public CindyObject createPoly(PyList l) {
        ScriptTask t  = new CreatePolyTask(this, l);
        DialogSupport.runTask(t);
        return (CindyObject)t.result;
    }
    
    @API @Load
    public void sleep(double time) {
        // The dispatcher's windows are closed before blocking. Time is in seconds (0.5 becomes 500
        // ms, and sub-millisecond parts are truncated). An interrupt is printed, the thread's
        // interrupt status is restored, and the script ends with KeyboardInterrupt.
        dispatcher.dirty=true;
        // Marks the dispatcher dirty before closing its windows, so it is flagged for redraw while
        // the thread blocks.
        de.telnetec.Application.dispatcher.closeWindowsOf(dispatcher);
        try {
            // The long cast truncates toward zero, so 1.2345 s becomes 1234 ms.
            Thread.sleep((long)(time*1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw new PyException(Py.KeyboardInterrupt, "interrupted sleep");
        }
    }

    // draw commands:

    @API @Load
    public void setLineColor(double r,double g,double b) {
        // Each colour setter forwards r, g, b unchanged, so their range is whatever the draw
        // buffer accepts.
        dispatcher.getDrawBuffer(bufferIndex).setLineColor(r, g, b);
    }
    
    @API @Load
    public void setPointColor(double r,double g,double b) {
        dispatcher.getDrawBuffer(bufferIndex).setPointColor(r, g, b);
    }

    @API @Load
    public void setFillColor(double r,double g,double b) {
        // Fill colour maps to the buffer's polygon colour.
        dispatcher.getDrawBuffer(bufferIndex).setPolyColor(r, g, b);
    }

    @API @Load
    public void setTextColor(double r,double g,double b) {
        dispatcher.getDrawBuffer(bufferIndex).setTextColor(r, g, b);
    }

    @API @Load
    public void setOrigin(CindyObject p) {
        dispatcher.getDrawBuffer(bufferIndex).setOrigin(positionOf(p));
    }

    private static Vec positionOf(CindyObject p) {
        // Throws ClassCastException when the object does not wrap a PGPoint.
        return ((PGPoint) p.getElement()).position;
    }


    @Load
    public void setOriginHom(double x, double y) {
        // Same y flip as the other Hom methods: origin (x, y) is set to Vec(x, -y, 1).
        dispatcher.getDrawBuffer(bufferIndex).setOrigin(new Vec(x, -y, 1.0));
    }

    @Load
    public void setOrigin(CindyObject a, CindyObject b, CindyObject c, double r) {
        // Builds a frame from three point positions plus the scalar r.
        dispatcher.getDrawBuffer(bufferIndex).setFrame(positionOf(a), positionOf(b), positionOf(c), r);
    }

    @Load
    public void drawPointTuple(PyTuple t) {
        // The tuple needs exactly two items; for example (1.5, 2) draws at absolute (1.5, 2.0)
        // after Py.py2double converts each item.
        if(t.__len__() == 2) {
          PyObject a = t.__getitem__(0);
          PyObject b = t.__getitem__(1);
          double aD = Py.py2double(a);
          double bD = Py.py2double(b);
          dispatcher.getDrawBuffer(bufferIndex).drawAbsPoint(aD, bD);
        } else {
          // The tuple itself is passed as the exception type argument, together with the message.
          throw new PyException(t, "Wrong number of parameters for drawpoint");
        }
    }

    @API @Load
    public void drawRect(double a, double b, double c, double d) {
        dispatcher.getDrawBuffer(bufferIndex).drawAbsRect(a, b, c, d);
    }

    @API @Load
    public void fillRect(double a, double b, double c, double d) {
        dispatcher.getDrawBuffer(bufferIndex).fillAbsRect(a, b, c, d);
    }

    @API @Load
    public void drawText(String text, double x, double y) {
        // The coordinates are cast to int, which truncates: (3.9, -0.7) becomes (3, 0).
        dispatcher.getDrawBuffer(bufferIndex).drawString(text, (int)x, (int)y, 1);
    }


    @API @Load
    public void err(Object out) {
        System.err.println(out);
    }

    @API @Load
    public int getMouseX() {
        // Pixel offset derived by the dispatcher from the draw buffer's mouse value; getMouseY
        // does the same for y.
        return dispatcher.getPixelDeltaX(dispatcher.getDrawBuffer(bufferIndex).getMouse());
    }

    @API @Load
    public int getMouseY() {
        return dispatcher.getPixelDeltaY(dispatcher.getDrawBuffer(bufferIndex).getMouse());
    }

    @Load
    public String chooseFile(String s) {
        return FileOps.chooseFile(s).getAbsolutePath();
    }

    @API @Load
    public boolean inMouseDown() {
        // Matches the dispatcher's base path against a fixed event name; inMouseUp and inMouseDrag
        // follow the same pattern.
        return (dispatcher.getBasePath()).equals("Mouse down");
    }

    @API @Load
    public boolean inMouseUp() {
        return (dispatcher.getBasePath()).equals("Mouse up");
    }

    @API @Load
    public boolean inMouseDrag() {
        return (dispatcher.getBasePath()).equals("Mouse drag");
    }


    @API @Load
    public double getMouseXHom() {
        // Dehomogenizes the shared origin vector in place, then reads x; getMouseYHom negates y to
        // match the Hom convention.
        dispatcher.origin.dehomogenize();
        return dispatcher.origin.x;
    }

    @API @Load
    public double getMouseYHom() {
        dispatcher.origin.dehomogenize();
        return -dispatcher.origin.y;
    }
  
    @API @Load
    public int polygonsAtXYHom(double x, double y) {
        ViewPort v = dispatcher.getActivePort();
        Point p = new Point();
        // Converts homogeneous (x, -y, 1) to a pixel on the active port, so hit-testing happens in
        // screen space.
        v.transformVecToPoint(new Vec(x, -y, 1.0), p);
        ArrayList list = new ArrayList();
        // Collects the elements under that pixel that pass InstanceFilter; only how many were
        // found is returned.
        v.collectElements(list, new InstanceFilter(this), p.x, p.y);
        return list.size();
    }


    @API @Load public CindyObject getElementByLabel(String l) {
        // Returns null when no element carries this name, rather than throwing.
        PGElement e = main.getElementForName(l);
        if(e != null) {
            return new CindyObject(dispatcher, e);
        } else {
            return null;
        }
    }

    @Load
        @API
        public DrawBuffer getDrawBuffer() {
            // Returns the same buffer every drawing method here writes to.
            return dispatcher.getDrawBuffer(bufferIndex);
        }

}
