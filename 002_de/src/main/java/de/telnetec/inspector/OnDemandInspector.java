/*
 * Turns each controller change into an UpdateJob and queues it on the shared Dispatcher job list.
 * Each job is aimed at the dispatcher of the window that last gained construction focus. show
 * starts tracking that focus, and unshow stops tracking and forgets the dispatcher. Edits are
 * therefore applied later on the job queue, not in the listener call.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.kernel.Job;
import de.telnetec.ports.ConstructionFocusListener;
import de.telnetec.ports.Dispatcher;

public class OnDemandInspector extends AbstractInspector {

    public OnDemandInspector(Application application, int[] tabs) {
        super(tabs, "inspector");
        this.application = application;
    }

    protected void addControllerAction(final InspectorController ic, final Tab tab,
            final Attribute attribute) {
            // The job is built at change time, so it captures the current dispatcher and the tab's
            // shown targets. updateVals is passed as the listener excluded from the
            // attribute-changed event.
            ic.addInspectorChangeListener(new InspectorChangeListener() {
                public void valueChanged(AttributeValue attVal, boolean valueIsAdjusting,
                        Object originalValue) {
                    Job job = UpdateJob.getJob(tab, attribute, attVal,
                            valueIsAdjusting,originalValue, currentDispatcher, updateVals);
                    Dispatcher.jobs.addJob(job);
                }
            });
        }

    public void show() {
        application.addConstructionFocusListener(constructionFocusListener);
        super.show();
    }

    protected void unshow() {
        super.unshow();
        // Forgetting the dispatcher stops edits from reaching a window that is no longer tracked.
        // UpdateJob.getJob then refuses a null dispatcher with an IllegalAccessError.
        currentDispatcher = null;
        application.removeConstructionFocusListener(constructionFocusListener);
    }

    private class MyConstructionFocusListener implements ConstructionFocusListener {
        
        public void constructionFocusChanged(ApplicationWindow window) {
            Dispatcher d = window.getDispatcher();
            if (d != currentDispatcher) {
                currentDispatcher = d;
            }
        }

        /**
         * Losing focus keeps the last dispatcher; only a focus change replaces it.
         */
        public void constructionFocusLost(ApplicationWindow oldW) {
        }

        public void constructionFocusGained(ApplicationWindow w) {
        }
    }

    private Application application;
    private ConstructionFocusListener constructionFocusListener = new MyConstructionFocusListener();
    private Dispatcher currentDispatcher;
}
