/*
 * Orders vertices by their DistanceTool distance, largest first, by passing the two distances to
 * Double.compare in swapped order; both arguments must be Vertex objects.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.DistanceTool;
import de.telnetec.api.visage.Vertex;

import java.util.Comparator;

final class DescendingDistanceComparator implements Comparator {	
	@Override
	public final int compare(Object arg0, Object arg1) {
		Vertex v1 = (Vertex) arg0;
		Vertex v2 = (Vertex) arg1;
		return Double.compare(DistanceTool.getDistance(v2), DistanceTool.getDistance(v1));
	}
}
