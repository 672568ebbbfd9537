/*
 * Deletes what the user clicks: the top view-port elements under the cursor are collected, mapped
 * to their underlying geometry elements, and removed together with their descendants by the
 * dispatcher. Afterwards the graph algorithm is finished and move-occasion scripts run so the rest
 * of the construction reacts.
 */
package de.telnetec.api.actions;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Deletes the clicked elements and their descendents from the graph.
 */
public class DeleteFromGraph extends Mode
{

	/*
	 * the list of elements clicked on
	 */
	private ArrayList<ViewPortElement> hotElements = new ArrayList<ViewPortElement>();
	/**
	 * Reused on every click and refilled by convertToIdeas.
	 */
	private ArrayList<PGElement> ideas = new ArrayList<PGElement>();
 
	public void mouseClicked(MouseEvent e, Vec worldPosition, ViewPort screenPort)
	{
		// Both lists are fields reused across clicks, so the hit list is cleared before it is
		// refilled.
		hotElements.clear();
		screenPort.getTopElementsAtPoint(hotElements, e.getX(), e.getY());

		// A click on empty space deletes nothing and runs no scripts.
		if (!hotElements.isEmpty()) {
			convertToIdeas(hotElements, ideas);
			dispatcher.deleteElementsAndDescendents(ideas);
		    GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
		    if (ga != null)
		        ga.finish();
	        dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
		}
	}
	
	/**
	 * Collects the idea field of each view-port element, in hit order.
	 */
	private void convertToIdeas(ArrayList<ViewPortElement> hotElements, ArrayList<PGElement> ideas) {
		ideas.clear();
		for (int i = 0; i < hotElements.size(); i++) {
			ViewPortElement element = this.hotElements.get(i);
			ideas.add(element.idea);
		}
	}
}
