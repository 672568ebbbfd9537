/*
 * Gives Jython scripts access to one kernel. Drawing calls go straight to the kernel's draw buffer
 * at drawBufferIndex. Construction changes such as points, segments, bouncers, polygons, deletions
 * and script runs are wrapped in KernelTask objects and handed to WindowUtils.runOnJob. Their
 * result field is read as soon as that call returns. Graph helpers build on these: a new vertex or
 * edge is registered with the current GraphAlgorithm when one exists, and otherwise is marked and
 * wrapped directly.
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
import de.telnetec.math.ScriptValue;
import de.telnetec.math.Transform;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyTuple;

public class JythonCindyLink {
    Dispatcher kernel;
    private Main api;

    /**
     * No method here reassigns this, so every drawing call asks the kernel for the buffer with
     * this same index.
     */
    private int drawBufferIndex = Integer.MIN_VALUE;

    /**
     * Creates a new CindyLink which accesses Cinderella's internal control points.
     */
    public JythonCindyLink(final Dispatcher kernel) {
        this.kernel = kernel;
        // getElementByLabel depends on this lookup, and Main.getApi gives null when the id is not
        // in Dispatcher.instances.
        this.api = Main.getApi(kernel.kernelId);
    }

    /**
     * Returns a CindyLink for the specified kernel, or null if no such kernel exists.
     */
    public static JythonCindyLink getCindyLink(final String kernelId) {
        // An unknown id returns null without creating a link.
        final Dispatcher kernel = Dispatcher.instances.get(kernelId);
        if (kernel == null)
            return null;
        return new JythonCindyLink(kernel);
    }

    // //////////////
    // Drawing
    // //////////////

    /**
     * Draw an image at the given position.
     */
    public void drawImage(final double x, final double y, final BufferedImage image) {
        // Unlike the Hom methods, the y coordinate is passed through without negation.
        kernel.getDrawBuffer(drawBufferIndex).drawImage(new Vec(x, y, 1.0), image, Transform.DEFAULT);
    }

    public ScriptValue run(final String script, final String type) {
        // The script and its type go into a RunScriptTask, whose result is cast to ScriptValue
        // after runOnJob returns.
        KernelTask run = new RunScriptTask(this, script, type);
        WindowUtils.runOnJob(run);
        return (ScriptValue) run.result;
    }

    public PyObject runCS(final String script) {
        // Runs the script with type "Jython" and converts the ScriptValue to a Python object.
        return run(script, "Jython").toPyObject();
    }

    public void drawSegment(final CindyObject start, final CindyObject end) {
        // Both objects must wrap PGPoint elements, otherwise the cast throws ClassCastException.
        kernel.getDrawBuffer(drawBufferIndex).drawSegment(new CPoint((PGPoint) start.getElement()), new CPoint((PGPoint) end.getElement()));
    }

    public void drawString(final double x, final double y, final String txt) {
        kernel.getDrawBuffer(drawBufferIndex).drawString(x, y, txt);
    }

    public void drawLine(final double x1, final double y1, final double x2, final double y2) {
        kernel.getDrawBuffer(drawBufferIndex).drawAbsSegment(x1, y1, x2, y2);
    }

    public void drawSegmentHom(final double x1, final double y1, final double x2, final double y2) {
        // Both ends become homogeneous vectors with y negated, so (1, 2) to (3, 4) becomes (1, -2,
        // 1) to (3, -4, 1). The line is drawn without a label.
        kernel.getDrawBuffer(drawBufferIndex).drawLabeledLine(new Vec(x1, -y1, 1), new Vec(x2, -y2, 1), false, null);
    }

    public void drawPoint(final Vec vec) {
        kernel.getDrawBuffer(drawBufferIndex).drawPoint(vec);
    }

    public void drawPointHom(final double x, final double y) {
        // Same y flip as drawSegmentHom: (5, 7) is drawn at (5, -7, 1).
        kernel.getDrawBuffer(drawBufferIndex).drawPoint(new Vec(x, -y, 1));
    }

    public void drawPointXY(final double x, final double y) {
        // Absolute coordinates, passed on unchanged.
        kernel.getDrawBuffer(drawBufferIndex).drawAbsPoint(x, y);
    }

    public void deleteObject(final CindyObject obj) {
        KernelTask run = new DeleteObjectTask(this, obj);
        WindowUtils.runOnJob(run);
    }

    /**
     * Creates a new vertex (point) at the given location and
     * returns a Vertex object.
     */
    public Vertex createVertex(final double x, final double y) {
        // The point is created through a kernel task first. With a current graph algorithm, the
        // element is added there and the graph's vertex for the returned element is returned.
        // Otherwise the element is made a vertex with no algorithm and wrapped in a new Vertex.
        CindyObject point = createPointNoLabel(x, y);
        GraphAlgorithm curAlgorithm = kernel.getGraphAlgorithm();
        if (curAlgorithm != null) {
            PGElement v = curAlgorithm.addPoint(point.getElement());
            return curAlgorithm.getGraph().vertexFor(v);
        } else {
            GraphAlgorithm.makeVertex(point.getElement(), kernel, null);
            return new Vertex(point);
        }
    }

    /**
     * Creates an undirected edge between p1 and p2.
     */
    public Edge createUndirectedEdge(final Vertex p1, final Vertex p2) {
        // The segment comes from a kernel task. With a current algorithm it is turned into that
        // algorithm's undirected edge; otherwise it is only marked undirected and wrapped.
        CindyObject obj = createSegmentNoLabel(p1.getCindyObject(), p2.getCindyObject());
        GraphAlgorithm curAlgorithm = kernel.getGraphAlgorithm();
        if (curAlgorithm != null) {
            return curAlgorithm.makeUndirectedEdge(obj.getElement());
        } else {
            GraphAlgorithm.markUndirected(obj.getElement());
            return new Edge(p1, p2, obj);
        }
    }

    /**
     * Creates a directed edge between p1 and p2.
     */
    public DirectedEdge createDirectedEdge(final Vertex p1, final Vertex p2) {
        // The segment is always created first, and its "edge" attribute then selects one of three
        // branches.
        PGElement l = this.createSegmentNoLabel(p1.getCindyObject(), p2.getCindyObject()).getElement();
        String type = l.getAttribute("edge");
        PGElement a = p1.getCindyObject().getElement();
        PGElement b = p2.getCindyObject().getElement();
        // Comparing against the literal first means a null attribute reaches the final branch
        // instead of throwing.
        if ("d".equals(type)) {
            // If a directed edge from a to b already exists, that edge is returned instead of
            // creating a second arrow.
            if (GraphAlgorithm.hasDirectedEdge(a, b, kernel, kernel.getGraphAlgorithm())) {
                return GraphAlgorithm.findDirectedEdgeBetween(p1, p2, kernel, kernel.getGraphAlgorithm());
            }
            GraphAlgorithm curAlgorithm = kernel.getGraphAlgorithm();
            if (curAlgorithm != null) {
                // The arrow uses the algorithm's default edge color. Without an algorithm it is
                // blue, and it is marked and styled by hand below.
                return curAlgorithm.makeDirectedEdge(AnimatedAlgorithm.createArrowElement(a, b, curAlgorithm.getDefaultEdgeColor(), kernel));
            } else {
                PGElement arrow = AnimatedAlgorithm.createArrowElement(a, b, Color.blue, kernel);
                GraphAlgorithm.markDirected(arrow);
                GraphAlgorithm.styleArrow(arrow);
                return new DirectedEdge(p1, p2, new CindyObject(kernel, arrow));
            }
        } else if ("u".equals(type)) {
            // For "u" no new arrow is made; the result of the lookup between p1 and p2 is
            // returned.
            return GraphAlgorithm.findDirectedEdgeBetween(p1, p2, kernel, kernel.getGraphAlgorithm());
        } else {
            GraphAlgorithm curAlgorithm = kernel.getGraphAlgorithm();
            if (curAlgorithm != null) {
                // Any other attribute value turns the new segment itself into the directed edge.
                return curAlgorithm.makeDirectedEdge(l);
            } else {
                GraphAlgorithm.markDirected(l);
                GraphAlgorithm.styleArrow(l);
                return new DirectedEdge(p1, p2, new CindyObject(kernel, l));
            }
        }
    }

    /**
     * Creates a new point at the given location.
     */
    public CindyObject createPointNoLabel(final double x, final double y) {
        KernelTask run = new CreatePointTask(this, x, y);
        WindowUtils.runOnJob(run);
        return (CindyObject) run.result;
    }

    /**
     * Creates a segment between to CindyObjects
     */
    public CindyObject createSegmentNoLabel(final CindyObject point1, final CindyObject point2) {
        KernelTask run = new CreateSegmentTask(this, point1, point2);
        WindowUtils.runOnJob(run);
        return (CindyObject) run.result;
    }

    /**
     * Creates a point bouncing on a CindyObject (which is probably a line or segment).
     */
    public CindyObject createBouncer(final CindyObject element, final CindyObject point) {
        KernelTask run = new CreateBouncerTask(this, element, point);
        WindowUtils.runOnJob(run);
        return (CindyObject) run.result;
    }

    /**
     * Creates a new polygon delimited by <i>points</i>.
     * Make sure to pass a python list of points here, NOT a tuple.
     */
    public CindyObject createPoly(final PyList points) {
        // Each list item must convert to a CindyObject, because CreatePolyTask casts every element
        // of the list.
        KernelTask run = new CreatePolyTask(this, points);
        WindowUtils.runOnJob(run);
        return (CindyObject) run.result;
    }

    public void sleep(double seconds) {
        // The kernel is flagged and refreshed before the thread blocks, so the refresh is not held
        // back by the sleep.
        kernel.needsUpdate = true;
        kernel.refreshKernel();
        try {
            // Seconds become whole milliseconds by truncation, so 0.0015 gives 1 ms. A negative
            // value makes Thread.sleep throw IllegalArgumentException.
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            // An interrupt is printed, the thread's interrupt status is restored, and the
            // script ends with KeyboardInterrupt.
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw new PyException(Py.KeyboardInterrupt, "interrupted sleep");
        }
    }

    // //////////////
    // drawing colors
    // //////////////
    /**
     * Sets the line color.
     */
    public void setLineColor(final double r, final double g, final double b) {
        kernel.getDrawBuffer(drawBufferIndex).setLineColor(r, g, b);
    }

    /**
     * Sets the point color.
     */
    public void setPointColor(final double r, final double g, final double b) {
        kernel.getDrawBuffer(drawBufferIndex).setPointColor(r, g, b);
    }

    /**
     * Sets the fill color.
     */
    public void setFillColor(final double r, final double g, final double b) {
        // Fill color maps to the buffer's polygon color.
        kernel.getDrawBuffer(drawBufferIndex).setPolyColor(r, g, b);
    }

    /**
     * Sets the text color.
     */
    public void setTextColor(final double r, final double g, final double b) {
        kernel.getDrawBuffer(drawBufferIndex).setTextColor(r, g, b);
    }

    /**
     * Sets the origin for subsequent drawing.
     */
    public void setOrigin(final CindyObject orig) {
        // The origin is the point's own position vector; toVec requires a PGPoint element.
        kernel.getDrawBuffer(drawBufferIndex).setOrigin(toVec(orig));
    }

    // Returns the position vector of a point object.
    private static Vec toVec(final CindyObject orig) {
        // Returns the element's position field itself. Non-point elements cause a
        // ClassCastException.
        return (((PGPoint) orig.getElement()).position);
    }

    /**
     * Sets the origin for subsequent drawing
     */
    public void setOriginHom(final double x, final double y) {
        // The y flip matches the other Hom methods.
        kernel.getDrawBuffer(drawBufferIndex).setOrigin(new Vec(x, -y, 1.0));
    }

    /**
     * Draws an arc.
     */
    public void setOrigin(final CindyObject scaleOne, final CindyObject aOne, final CindyObject bOne, final double angleDist) {
        // This overload sets no origin: it passes the three point positions and angleDist to
        // drawArc.
        kernel.getDrawBuffer(drawBufferIndex).drawArc(toVec(scaleOne), toVec(aOne), toVec(bOne), angleDist);
    }

    public void drawPointTuple(final PyTuple p) {
        // Only 2-tuples are accepted. (3, 4) draws an absolute point, and any other length raises
        // a PyException carrying the tuple.
        if (p.__len__() == 2) {
            PyObject x = p.__getitem__(0);
            PyObject y = p.__getitem__(1);
            double dx = Py.py2double(x);
            double dy = Py.py2double(y);
            kernel.getDrawBuffer(drawBufferIndex).drawAbsPoint(dx, dy);
        } else {
            throw new PyException(p, "Wrong number of parameters for drawpoint");
        }
    }

    /**
     * Draws a rectangle.
     */
    public void drawRect(final double x, final double y, final double w, final double h) {
        kernel.getDrawBuffer(drawBufferIndex).drawAbsRect(x, y, w, h);
    }

    /**
     * Fills a rectangle.
     */
    public void fillRect(final double x, final double y, final double w, final double h) {
        kernel.getDrawBuffer(drawBufferIndex).fillAbsRect(x, y, w, h);
    }

    /**
     * Draws a text at position x,y (cpixels).
     */
    public void drawText(final String text, final double x, final double y) {
        // Coordinates are truncated to int, so 12.9 becomes 12, and the constant 1 is passed as
        // the last argument.
        kernel.getDrawBuffer(drawBufferIndex).drawString(text, (int) x, (int) y, 1);
    }

    /**
     * Convenience method for writing the first parameter to std err stream.
     */
    public void err(final Object err) {
        System.err.println(err);
    }

    /**
     * @return Current x-coordinate of the mouse, in pixels.
     */
    public int getMouseX() {
        // The value is the kernel's distanceX of the current draw buffer's origin; getMouseY uses
        // distanceY the same way.
        return kernel.distanceX(kernel.getDrawBuffer(drawBufferIndex).getOrigin());
    }

    /**
     * @return Current y-coordinate of the mouse, in pixels.
     */
    public int getMouseY() {
        return kernel.distanceY(kernel.getDrawBuffer(drawBufferIndex).getOrigin());
    }

    /**
     * Opens a file selection dialog to choose the file to save to.
     */
    public String chooseFile(final String message) {
        return FileOps.openFileDialog(message).getAbsolutePath();
    }

    public boolean inMouseDown() {
        // The mouse state is read by exact comparison of the kernel's default title; the inMouseUp
        // and inMouseDrag checks use other strings.
        return kernel.getDefaultTitle().equals("Mouse down");
    }

    public boolean inMouseUp() {
        return kernel.getDefaultTitle().equals("Mouse up");
    }

    public boolean inMouseDrag() {
        return kernel.getDefaultTitle().equals("Mouse drag");
    }

    /**
     * Current x-coordinate of the mouse in homogeneous coordinates.
     */
    public double getMouseXHom() {
        // Returns the view width; the Y counterpart negates the view height to match the y flip.
        return kernel.getViewWidth();
    }

    /**
     * Current y-coordinate of the mouse in homogeneous coordinates.
     */
    public double getMouseYHom() {
        return -kernel.getViewHeight();
    }

    public int polygonsAtXYHom(final double x, final double y) {
        // Converts (x, -y, 1) to a pixel and collects the elements at that pixel that pass
        // PolygonElementFilter. Only the count is returned.
        View view = kernel.getActivePort();
        Point pixelP = new Point();
        view.toPixel(new Vec(x, -y, 1), pixelP);
        ArrayList list = new ArrayList();
        view.collectAt(list, new PolygonElementFilter(this), pixelP.x, pixelP.y);
        return list.size();
    }

    public CindyObject getElementByLabel(String name) {
        PGElement elem = api.getElementForName(name);
        // Null when no element has that name.
        if (elem != null) {
            return new CindyObject(kernel, elem);
        }
        return null;
    }

    public DrawBuffer getDrawBuffer() {
        return kernel.getDrawBuffer(this.drawBufferIndex);
    }

}
