/*
 * Mouse mode for drawing undirected graph edges, filling in the hooks of the multi-add base. Each
 * press first finishes any running graph algorithm and new points are turned into vertices. After
 * an element is added, addToGraph marks it as an undirected edge before the base's own post-add
 * step runs.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;

public class CreateEdges extends MultiAdd
{
    public static String[] legalParameters()
    {
        return null;
    }

    @Override
    public void mousePressed(MouseEvent btn, Vec coord, View viewport)
    {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        if (ga != null)
            ga.finish();
        super.mousePressed(btn, coord, viewport);
    }
    
    @Override
    protected void onFirstElement(PGElement newElement, int code)
    {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        
        if (ga != null)
            ga.colorVertex(newElement);
    }
    
    @Override
    protected void onElementCreated(PGElement newElement, int code)
    {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        
        // With no running algorithm the new element is not styled here.
        if (ga != null)
            ga.styleEdge(newElement);
    }
    
    @Override
    protected void onPostAdd(PGElement newElement)
    {
        addToGraph(newElement, dispatcher);
        super.onPostAdd(newElement);
    }

    /**
     * With a running algorithm the element becomes an undirected edge and the algorithm is
     * finished. Without one the element is only marked undirected, with no finish call.
     */
    public static void addToGraph(PGElement element, Dispatcher dispatcher)
    {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        if (ga != null)
        {
            ga.makeUndirectedEdge(element);
            ga.finish();
        }
        else
        {
            GraphAlgorithm.markUndirected(element);
        }
    }

    @Override
    protected PGElement adjustElement(PGElement newElement, int code)
    {
        // Same vertex conversion as in CreateDirectedEdges: the algorithm's addPoint when one is
        // running, otherwise the static makeVertex helper.
        GraphAlgorithm ga = this.dispatcher.getGraphAlgorithm();
        if (ga != null)
        {
            return ga.addPoint(newElement);
        }
        else
        {
            return GraphAlgorithm.makeVertex(newElement, this.dispatcher, null);
        }
    }
    
    @Override
    public String getIdentifier()
    {
        return "de.telnetec.api.actions.CreateEdges";
    }
}
