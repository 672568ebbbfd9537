/*
 * Graph listener that ignores inserts and routes every removal to onInsert, so overriding onInsert
 * alone handles both events.
 */
package de.telnetec.api;

import java.util.Collection;

public class DefaultGraphListener implements GraphListener
{

	public void onInsert(Collection addedVertices, Collection addedEdges, Collection addedArcs)
	{
	}

	public void onRemove(Collection removedVertices, Collection removedEdges, Collection removedArcs)
	{
		onInsert(removedVertices, removedEdges, removedArcs);
	}

}
