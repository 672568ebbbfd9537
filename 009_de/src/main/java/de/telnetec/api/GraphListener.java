package de.telnetec.api;

import java.util.Collection;
import java.util.EventListener;

/**
 * Receives graph changes. Each call hands over vertices, edges and arcs together in one
 * notification.
 */
public interface GraphListener extends EventListener
{
	/**
	 * Is called when vertices, edges and arcs are inserted into a graph.
	 * @param addedVertices The added vertices.
	 * @param addedEdges The added edges.
	 * @param addedArcs The added arcs.
	 */
	public void onInsert(Collection addedVertices, Collection addedEdges, Collection addedArcs);
	
	
	/**
	 * Is called when vertices, edges and arcs are removed from a graph.
	 * @param removedVertices The removed vertices.
	 * @param removedEdges The removed edges.
	 * @param removedArcs The removed arcs.
	 */
	public void onRemove(Collection removedVertices, Collection removedEdges, Collection removedArcs);
}
