/*
 * Orders nodes by stored distance, largest first, because the second node's distance is compared
 * against the first's.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.Node;

import java.util.Comparator;

final class DistanceComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
            Node cn1 = (Node)o1;
            Node cn2 = (Node)o2;
            return Double.compare(DistanceAlgorithm.getDistance(cn2), DistanceAlgorithm.getDistance(cn1));
	}            
}
