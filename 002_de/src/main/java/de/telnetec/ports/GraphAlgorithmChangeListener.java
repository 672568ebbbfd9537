/*
 * Callback for being told that a graph algorithm has changed, receiving that algorithm.
 */
package de.telnetec.ports;

import de.telnetec.api.visage.GraphAlgorithm;

public interface GraphAlgorithmChangeListener {
  
  public void graphAlgorithmChanged(GraphAlgorithm algorithm);
  
}
