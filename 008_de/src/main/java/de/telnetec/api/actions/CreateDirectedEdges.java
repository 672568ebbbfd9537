/*
 * Mouse mode for drawing directed graph edges, filling in the hooks of the multi-add base. Each
 * press first finishes any running graph algorithm, and created points become vertices through
 * adjustElement. After an element is added, onPostAdd either builds an arrow between the inputs of
 * the element recorded by onPreAdd or marks the added element itself as directed. With no graph
 * algorithm present, static GraphAlgorithm helpers mark and style the arrows directly.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.AnimatedAlgorithm;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.View;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class CreateDirectedEdges extends MultiAdd
{
    /**
     * Element recorded by onPreAdd. onPostAdd reads the first two inputs of its defining algorithm
     * as the edge's endpoints, so it must be set before onPostAdd runs.
     */
    private PGElement pendingElement;
    
    public CreateDirectedEdges()
    {
        super();
    }

    public static String[] legalParameters()
    {
        return null;
    }

    @Override
    public void mousePressed(MouseEvent btn, Vec coord, View viewport)
    {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        // finish the running algorithm before handling the event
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
        
        if (ga != null)
            ga.styleDirectedEdge(newElement);
    }
    
    @Override
    protected void onPreAdd(PGElement newElement)
    {
        // remember the element for onPostAdd
        this.pendingElement = newElement;
    }
    
    @Override
    protected void onPostAdd(PGElement element)
    {
        String edgeType = element.getUserAttribute("edge");
        
        // An element tagged "d" gets a new arrow from its first to its second input, unless a
        // directed edge between those vertices already exists. Elements tagged "u" are left as
        // they are, and any other value, including none, marks the added element itself as
        // directed.
        if ("d".equals(edgeType))
        {
            PGElement[] vertices = pendingElement.definingAlgorithm.getInputs();
            // skip if a directed edge between these vertices already exists
            if (!GraphAlgorithm.hasDirectedEdge(vertices[0], vertices[1], dispatcher, dispatcher.getGraphAlgorithm()))
            {
                System.out.println("new " + vertices);
                GraphAlgorithm ga = this.dispatcher.getGraphAlgorithm();
                if (ga != null)
                {
                    ga.makeDirectedEdge(
                            AnimatedAlgorithm.createArrowElement(
                                    vertices[0],
                                    vertices[1],
                                    ga.getDefaultEdgeColor(),
                                    dispatcher));
                    ga.finish();
                }
                else
                {
                    // Without an algorithm the arrow is drawn in blue instead of the algorithm's
                    // default edge color.
                    PGElement arrowElement = AnimatedAlgorithm.createArrowElement(
                            vertices[0],
                            vertices[1],
                            Color.blue,
                            dispatcher);
                    GraphAlgorithm.markDirected(arrowElement);
                    GraphAlgorithm.styleArrow(arrowElement);
                }
            }
        }
        else 
            if (!"u".equals(edgeType))
            {
                GraphAlgorithm ga = this.dispatcher.getGraphAlgorithm();
                if (ga != null)
                {
                    ga.makeDirectedEdge(element);
                    ga.finish();
                }
                else
                {
                    GraphAlgorithm.markDirected(element);
                    GraphAlgorithm.styleArrow(element);
                }
            }
    }

    @Override
    protected PGElement adjustElement(PGElement newElement, int code)
    {
        GraphAlgorithm ga = this.dispatcher.getGraphAlgorithm();
        // Returns the running algorithm's addPoint result when one is present, otherwise a vertex
        // built by the static helper.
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
        return "de.telnetec.api.actions.CreateDirectedEdges";
    }
}
