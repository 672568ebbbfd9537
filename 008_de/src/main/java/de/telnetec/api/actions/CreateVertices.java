/*
 * Mouse mode for placing graph vertices with the single-add base. A press first finishes any
 * running graph algorithm, and that algorithm colors each created point. Once a point is added,
 * addToGraph makes it a vertex before the base's own handling continues.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.SingleAdd;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;

public class CreateVertices extends SingleAdd
{
    public CreateVertices()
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
        if (ga != null)
            ga.finish();
        
        super.mousePressed(btn, coord, viewport);
    }
    
    @Override
    protected void onPointCreated(PGPoint p, View viewport)
    {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        if (ga != null)
            ga.colorVertex(p);
        
        super.onPointCreated(p, viewport);
    }
    
    @Override
    protected void onPointAdded(PGPoint p, View viewport)
    {
        addToGraph(p, dispatcher);
        super.onPointAdded(p, viewport);
    }

    /**
     * With a running algorithm the point goes through addPoint, whose result is discarded, and the
     * algorithm is then finished; otherwise the static helper makes the point a vertex.
     */
    public static void addToGraph(PGPoint p, Dispatcher dispatcher)
    {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        
        if (ga != null)
        {
            ga.addPoint((PGElement) p);
            ga.finish();
        }
        else
        {
            GraphAlgorithm.makeVertex(p, dispatcher, null);
        }
    }
}
