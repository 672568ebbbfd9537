package de.telnetec.api.actions;

import de.telnetec.actions.Action;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.Context;
import de.telnetec.ports.View;

import java.util.Vector;

/**
 * Sets edge weights to the distance between their two vertices.
 */
public class SetWeightToEuclideanDistance extends Action
{
    @Override
    public void perform(View v, boolean ctrlDown)
    {
        GraphAlgorithm algorithm = this.dispatcher.getGraphAlgorithm();

        if (algorithm != null)
        {
            // set weights of selected edges to euclidean distance between the vertices. if none are selected, set them all.
            int selected = setEdgeWeights(false);
            // The pass over all edges runs only when no edge was selected.
            if (selected == 0)
                setEdgeWeights(true);
        }
    }

    /**
     * Set the weight of edges to euclidean length. If selectAll is true, set the weight of all edges, else only of those that are marked as selected.
     * 
     * @param selectAll
     *            see description.
     * @return the number of the edges whose weight has been set.
     */
    private int setEdgeWeights(boolean selectAll)
    {
        Vector edgeData = dispatcher.getGraphAlgorithm().getGraph().edges();

        int nr = 0;
        for (Edge edge : (Vector<Edge>) edgeData)
        {
            if (selectAll || edge.isSelected())
            {
                nr++;
                double distance = edge.getVertex1().getDPosition().distance(edge.getVertex2().getDPosition());
                // The weight is stored as text formatted by decimalFormats[2]. For example,
                // vertices at (0,0) and (3,4) give a distance of 5.
                edge.setAttribute("weight", Context.decimalFormats[2].format(distance));
            }
        }
        return nr;
    }
}
