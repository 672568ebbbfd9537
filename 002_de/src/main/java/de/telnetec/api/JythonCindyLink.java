/*
 * Bridge called from Python scripts through Jython to draw into a dispatcher's draw buffer, create
 * and delete construction elements, build graph vertices and edges, run formula scripts and read
 * mouse state. Each instance is bound to one dispatcher, and getCindyLink finds that dispatcher by
 * ID in Dispatcher.registry. All drawing goes to the buffer for currentlayer. Calls that change
 * the construction or run a script are wrapped in a BlockingJob, passed to Tools.invokeAndWait,
 * and their result is read from the job's returnValue afterwards. Methods that build homogeneous
 * vectors from script numbers negate y, and getMouseYHom negates it back.
 */
package de.telnetec.api;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Poly;
import de.telnetec.animations.Bouncer;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.visage.AnimatedAlgorithm;
import de.telnetec.api.visage.DirectedEdge;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.RMat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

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

    private Dispatcher dispatcher;

    /**
     * API object of the same kernel, used only for name lookups in getElementByLabel.
     */
    private Main api;

    /**
     * Layer key for every getDrawBuffer call; it starts at Integer.MIN_VALUE.
     */
    private int currentlayer = Integer.MIN_VALUE;

    public JythonCindyLink(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        // The API is fetched once, by the dispatcher's kernelID, when the link is built.
        api = Main.getApi(dispatcher.kernelID);
    }

    public static JythonCindyLink getCindyLink(String ID) {
        // An unknown ID returns null rather than throwing; each successful call builds a new link.
        Dispatcher kernel = Dispatcher.registry.get(ID);
        if (kernel == null) {
            return null;
        }
        return new JythonCindyLink(kernel);
    }

    public void drawImage(final double x, final double y, final BufferedImage image) {
        // The image goes at homogeneous (x, y, 1) with the identity transform; unlike the Hom
        // methods, y is not negated here.
        dispatcher.getDrawBuffer(currentlayer).drawImage(new Vec(x, y, 1), image, RMat.identity);
    }

    public FormulaValue run(final String cindyscript, final String context) {
        BlockingJob job = new BlockingJob() {
            @Override
            public void executeBlocking() {
                // The compiler is requested by fully qualified class name on every run, and the
                // script is compiled with the given context before evaluation.
                ScriptCompiler compiler = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
                CompiledCode f = compiler.condenseAndAnalyse(cindyscript, context);
                FormulaValue formulaValue = f.evaluate();
                FormulaValue value;
                // A null evaluation result is replaced by Nada.INSTANCE, so callers see a value
                // object instead of null.
                if (formulaValue != null) {
                    value = formulaValue;
                } else {
                    value = Nada.INSTANCE;
                }
                returnValue = value;
            }
        };
        Tools.invokeAndWait(job);
        // returnValue is read only after invokeAndWait returns, relying on the job having set it.
        return (FormulaValue) job.returnValue;
    }

    public PyObject runCS(String cindyscript) {
        // Runs the script with context "Jython" and converts the result into a Python object with
        // coerceToPy.
        return run(cindyscript, "Jython").coerceToPy();
    }

    public void drawSegment(CindyObject start, CindyObject end) {
        // Both arguments must wrap PGPoint elements, otherwise the casts throw ClassCastException.
        dispatcher.getDrawBuffer(currentlayer).drawSegment(new CPoint((PGPoint) start.getPGE()), new CPoint((PGPoint) end.getPGE()));
    }

    public void drawString(double x, double y, String text) {
        dispatcher.getDrawBuffer(currentlayer).drawString(x, y, text);
    }

    public void drawLine(double x1, double y1, double x2, double y2) {
        // Passes the four numbers to drawAbsSegment unchanged, with no y flip.
        dispatcher.getDrawBuffer(currentlayer).drawAbsSegment(x1, y1, x2, y2);
    }

    public void drawSegmentHom(double x1, double y1, double x2, double y2) {
        // Script (x, y) becomes internal (x, -y, 1), e.g. (2, 3) is drawn at (2, -3, 1).
        dispatcher.getDrawBuffer(currentlayer).drawSegment(new Vec(x1, -y1, 1), new Vec(x2, -y2, 1), false, null);
    }

    public void drawPoint(Vec x) {
        // The vector is passed as given, without the y flip of drawPointHom.
        dispatcher.getDrawBuffer(currentlayer).drawPoint(x);
    }

    public void drawPointHom(double x, double y) {
        dispatcher.getDrawBuffer(currentlayer).drawPoint(new Vec(x, -y, 1));
    }

    public void drawPointXY(double x, double y) {
        // x and y go to drawAbsPoint unchanged.
        dispatcher.getDrawBuffer(currentlayer).drawAbsPoint(x, y);
    }

    public void deleteObject(final CindyObject object) {
        BlockingJob job = new BlockingJob() {
            @Override
            public void executeBlocking() {
                // Graph entries that depend on the object are removed by name before the element
                // and its descendants are deleted from the construction.
                GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
                GraphAlgorithm.removeDependantElements(object.getName(), dispatcher, ga);
                ArrayList al = new ArrayList();
                al.add(object.getPGE());
                dispatcher.deleteElementsAndDescendents(al);
            }
        };
        Tools.invokeAndWait(job);
    }

    public Vertex createVertex(double x, double y) {
        // The point is created unlabeled at script (x, y); with an active GraphAlgorithm the
        // vertex is registered there and fetched from its graph, otherwise the point is marked
        // statically and wrapped in a new Vertex.
        CindyObject point = createPointNoLabel(x, y);
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        if (ga != null) {
            PGElement pge = ga.makeVertex(point.getPGE());
            return ga.getGraph().findVertex(pge);
        }
        GraphAlgorithm.makeVertexStatic(point.getPGE(), dispatcher, null);
        return new Vertex(point);
    }

    public Edge createUndirectedEdge(Vertex v, Vertex w) {
        // Same split as createVertex: the graph algorithm builds the Edge when present, otherwise
        // the segment is marked statically and wrapped.
        CindyObject edge = createSegmentNoLabel(v.getCindyObject(), w.getCindyObject());
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        if (ga != null) {
            return ga.makeUndirectedEdge(edge.getPGE());
        }
        GraphAlgorithm.makeUndirectedEdgeStatic(edge.getPGE());
        return new Edge(v, w, edge);
    }

    /**
     * A segment between the two vertices is inserted first, and its "edge" user attribute chooses
     * the path: "d" adds a separate arc, "u" looks up an existing directed edge, and any other
     * value turns the new segment itself into a directed edge.
     */
    public DirectedEdge createDirectedEdge(Vertex v, Vertex w) {
        CindyObject edge = createSegmentNoLabel(v.getCindyObject(), w.getCindyObject());
        PGElement pgElement = edge.getPGE();
        String edgeFlag = pgElement.getUserAttribute("edge");
        PGElement in0 = v.getCindyObject().getPGE();
        PGElement in1 = w.getCindyObject().getPGE();

        PGElement arc;
        if ("d".equals(edgeFlag)) {
            // If an edge between in0 and in1 already exists, that directed edge is returned and no
            // arc is added.
            if (GraphAlgorithm.edgeExists(in0, in1, dispatcher, dispatcher.getGraphAlgorithm())) {
                return GraphAlgorithm.findDirectedEdge(v, w, dispatcher, dispatcher.getGraphAlgorithm());
            }
            GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
            if (ga != null) {
                // With a graph algorithm the arc takes its default edge colour and the algorithm
                // builds the DirectedEdge.
                arc = AnimatedAlgorithm.addArcBy2(in0, in1, ga.getDefaultEdgeColor(), dispatcher);
                return ga.makeDirectedEdge(arc);
            }
            // Without a graph algorithm the arc is blue and gets both the static directed-edge
            // marking and appearance.
            arc = AnimatedAlgorithm.addArcBy2(in0, in1, Color.blue, dispatcher);
            GraphAlgorithm.makeDirectedEdgeStatic(arc);
            GraphAlgorithm.directedEdgeAppearanceStatic(arc);
            return new DirectedEdge(v, w, new CindyObject(dispatcher, arc));
        } else if ("u".equals(edgeFlag)) {
            return GraphAlgorithm.findDirectedEdge(v, w, dispatcher, dispatcher.getGraphAlgorithm());
        }
        // Fallback for any other attribute value: the segment created above becomes the directed
        // edge.
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        if (ga != null) {
            return ga.makeDirectedEdge(pgElement);
        }
        GraphAlgorithm.makeDirectedEdgeStatic(pgElement);
        GraphAlgorithm.directedEdgeAppearanceStatic(pgElement);
        return new DirectedEdge(v, w, new CindyObject(dispatcher, pgElement));
    }

    public CindyObject createPointNoLabel(final double x, final double y) {
        BlockingJob job = new BlockingJob() {
            @Override
            public void executeBlocking() {
                // y is negated as in the Hom methods; the free point then goes through the move,
                // recalc and trace steps before it is registered.
                Vec coord = new Vec(x, -y, 1);
                FreePoint alg = new FreePoint();
                alg.createOutput(dispatcher);
                alg.setGeo(dispatcher.construction.getGeometry());
                alg.initMove(alg.getOutput()[0], coord);
                alg.initMove2();
                alg.goEnd();
                alg.recalc();
                alg.setCheckpointsToTraced();
                alg.trace();
                PGElement pge = alg.getOutput()[0];
                // The shared Appearance.nullinstance is assigned before registration.
                pge.appearance = Appearance.nullinstance;
                // The element returned by addPGElement, not the algorithm's output object, is the
                // one wrapped.
                pge = dispatcher.addPGElement(pge);
                returnValue = new CindyObject(dispatcher, pge);
            }
        };
        Tools.invokeAndWait(job);
        return (CindyObject) job.returnValue;
    }

    public CindyObject createSegmentNoLabel(final CindyObject p1, final CindyObject p2) {
        BlockingJob job = new BlockingJob() {
            @Override
            public void executeBlocking() {
                // The two wrapped elements are the segment's inputs; the label is switched off
                // through both the field and the setter.
                PGElement pge = dispatcher.insertAlg(new de.telnetec.algorithms.Segment(), new PGElement[] { p1.getPGE(), p2.getPGE() }, true);
                pge.appearance.labeled = false;
                pge.appearance.setLabeled(false);
                returnValue = new CindyObject(dispatcher, pge);
            }
        };
        Tools.invokeAndWait(job);
        return (CindyObject) job.returnValue;
    }

    public CindyObject createBouncer(final CindyObject p1, final CindyObject p2) {
        BlockingJob job = new BlockingJob() {
            @Override
            public void executeBlocking() {
                // A segment between p1 and p2 gets a Bouncer behavior wired to the segment, both
                // endpoints and the simulation's masses; the bouncer then joins simulation level
                // 4.
                PGElement pgElement = dispatcher.insertAlg(new de.telnetec.algorithms.Segment(), new PGElement[] { p1.getPGE(), p2.getPGE() }, true);
                Bouncer bouncer = new Bouncer();
                bouncer.setKernel(dispatcher);
                pgElement.setBehavior(bouncer);
                bouncer.s = (PGSegment) pgElement;
                bouncer.p1 = (PGPoint) p1.getPGE();
                bouncer.p2 = (PGPoint) p2.getPGE();
                bouncer.masses = dispatcher.simulation.masses;
                dispatcher.simulation.addToLevel(bouncer, 4);
                pgElement.appearance.labeled = false;
                pgElement.appearance.setLabeled(false);
                returnValue = new CindyObject(dispatcher, pgElement);
            }
        };
        Tools.invokeAndWait(job);
        return (CindyObject) job.returnValue;
    }

    public CindyObject createPoly(final PyList vertices) {
        BlockingJob job = new BlockingJob() {
            @Override
            public void executeBlocking() {
                Poly alg = new Poly();
                alg.setGeo(dispatcher.construction.getGeometry());
                PGSet input = new PGSet();
                // Each list item must convert to CindyObject through Py.tojava; its element joins
                // the input set in list order.
                for (int i = 0; i < vertices.__len__(); i++) {
                    CindyObject co = (CindyObject) Py.tojava(vertices.__getitem__(i), "de.telnetec.api.CindyObject");
                    input.addElement(co.getPGE());
                }
                alg.createInput(input);
                PGElement out[] = alg.createOutput(dispatcher);
                alg.recalc();
                alg.setCheckpointsToTraced();
                alg.trace();
                PGElement result = dispatcher.addPGElement(out[0]);
                // The default polygon appearance is copied onto the registered element, not onto
                // the algorithm's output.
                result.appearance.assign(dispatcher.defaults.getPolyAppearance());
                returnValue = new CindyObject(dispatcher, result);
            }
        };
        Tools.invokeAndWait(job);
        return (CindyObject) job.returnValue;
    }

    public void sleep(double time) {
        // Side effects are scheduled and a repaint requested before sleeping. time is in seconds:
        // 0.5 sleeps 500 ms. An interrupt is printed, the thread's interrupt status is restored, and
        // the script ends with KeyboardInterrupt.
        dispatcher.scheduleSideEffects = true;
        dispatcher.repaint();
        try {
            Thread.sleep((long) (time * 1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw new PyException(Py.KeyboardInterrupt, "interrupted sleep");
        }
    }

    public void setLineColor(double r, double g, double b) {
        dispatcher.getDrawBuffer(currentlayer).setLineColor(r, g, b);
    }

    public void setPointColor(double r, double g, double b) {
        dispatcher.getDrawBuffer(currentlayer).setPointColor(r, g, b);
    }

    public void setFillColor(double r, double g, double b) {
        // Fill colour is stored as the buffer's polygon colour.
        dispatcher.getDrawBuffer(currentlayer).setPolyColor(r, g, b);
    }

    public void setTextColor(double r, double g, double b) {
        dispatcher.getDrawBuffer(currentlayer).setTextColor(r, g, b);
    }

    public void setOrigin(CindyObject point) {
        // Uses the point's current coordinates; the object must wrap a PGPoint.
        dispatcher.getDrawBuffer(currentlayer).setOrigin(getPointAsVec(point));
    }

    private static Vec getPointAsVec(CindyObject point) {
        // Returns the PGPoint's coord field itself.
        return ((PGPoint) point.getPGE()).coord;
    }

    public void setOriginHom(double x, double y) {
        // y is negated, as in the other Hom methods.
        dispatcher.getDrawBuffer(currentlayer).setOrigin(new Vec(x, -y, 1));
    }

    public void setOrigin(CindyObject a, CindyObject b, CindyObject via, double percentage) {
        dispatcher.getDrawBuffer(currentlayer).setOrigin(getPointAsVec(a), getPointAsVec(b), getPointAsVec(via), percentage);
    }

    public void drawPointTuple(PyTuple tuple) {
        // Only 2-tuples are accepted; both items go through Py.py2double and are drawn with no y
        // flip, and any other length raises a Python exception carrying the tuple.
        if (tuple.__len__() == 2) {
            PyObject px = tuple.__getitem__(0);
            PyObject py = tuple.__getitem__(1);
            double x = Py.py2double(px);
            double y = Py.py2double(py);
            dispatcher.getDrawBuffer(currentlayer).drawAbsPoint(x, y);
        } else {
            throw new PyException(tuple, "Wrong number of parameters for drawpoint");
        }
    }

    public void drawRect(double x, double y, double w, double h) {
        dispatcher.getDrawBuffer(currentlayer).drawAbsRect(x, y, w, h);
    }

    public void fillRect(double x, double y, double w, double h) {
        dispatcher.getDrawBuffer(currentlayer).fillAbsRect(x, y, w, h);
    }

    public void drawText(String s, double x, double y) {
        // Coordinates are cast to int, which truncates toward zero, e.g. 2.9 gives 2 and -2.9
        // gives -2.
        dispatcher.getDrawBuffer(currentlayer).drawString(s, (int) x, (int) y, 1);
    }

    public void err(Object message) {
        System.err.println(message);
    }

    public int getMouseX() {
        // The dispatcher computes the position from the origin of the current layer's buffer;
        // getMouseY does the same.
        return dispatcher.getMouseX(dispatcher.getDrawBuffer(currentlayer).getOrigin());
    }

    public int getMouseY() {
        return dispatcher.getMouseY(dispatcher.getDrawBuffer(currentlayer).getOrigin());
    }

    public String chooseFile(String extension) {
        return FileOps.showLoadDialog(extension).getAbsolutePath();
    }

    public boolean inMouseDown() {
        // Exact comparison with the dispatcher's last event string, so at most one of the three
        // mouse tests is true for a given event.
        return dispatcher.getLastEvent().equals("Mouse down");
    }

    public boolean inMouseUp() {
        return dispatcher.getLastEvent().equals("Mouse up");
    }

    public boolean inMouseDrag() {
        return dispatcher.getLastEvent().equals("Mouse drag");
    }

    public double getMouseXHom() {
        return dispatcher.getMouseXHom();
    }

    public double getMouseYHom() {
        // Negated to script orientation, e.g. an internal 3 is returned as -3.
        return -dispatcher.getMouseYHom();
    }

    public int polygonsAtXYHom(double x, double y) {
        // Script (x, y) is converted to internal (x, -y, 1), then to a pixel point in the
        // dispatcher's last port, and the top elements there that are polygons are counted.
        ViewPort lastPort = dispatcher.getLastPort();
        Point point = new Point();
        lastPort.toPoint(new Vec(x, -y, 1), point);
        ArrayList al = new ArrayList();
        lastPort.getTopElementsAtPoint(al, new VPEFilter() {
            @Override
            public boolean ideaFilter(PGElement idea) {
                return (idea instanceof PGPolygon);
            }
        }, point.x, point.y);

        return al.size();
    }

    public CindyObject getElementByLabel(String s) {
        // Returns null for an unknown label; otherwise a new wrapper on each call.
        PGElement elementForName = api.getElementForName(s);
        if (elementForName != null) {
            return new CindyObject(dispatcher, elementForName);
        }
        return null;
    }

    public DrawBuffer getDrawBuffer() {
        // The buffer that every draw method here writes to, for scripts that draw on it directly.
        return dispatcher.getDrawBuffer(currentlayer);
    }

}
