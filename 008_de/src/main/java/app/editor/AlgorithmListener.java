/*
 * Queues each algorithm change as an AlgorithmChangeTask through WindowUtils.runOnJob, so the
 * inspector's state is only changed inside that task.
 */
package app.editor;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.AlgorithmChangeListener;
import de.telnetec.toolkit.WindowUtils;

class AlgorithmListener implements AlgorithmChangeListener {
    final GainInspector owner;

    AlgorithmListener(GainInspector inspector) {
        owner = inspector;
    }

    public void algorithmChanged(GraphAlgorithm visage) {
        WindowUtils.runOnJob(new AlgorithmChangeTask(this, visage));
    }
}
