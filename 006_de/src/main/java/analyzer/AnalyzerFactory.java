package analyzer;

import de.telnetec.api.visage.Graph;

/**
 * Creates a {@link DfsStep DfsStep} for a graph.
 */
final class AnalyzerFactory implements CommandFactory {

  /**
   * args are ignored; each call returns a new DfsStep for ctrl and the graph.
   */
  @Override
  public TurtleCommand create(final WalkerState ctrl,
      final Graph mouthnose, final String[] args) {
    return new DfsStep(ctrl, mouthnose);
  }
}
