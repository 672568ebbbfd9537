/*
 * Pooled job that applies one inspector edit on the job queue. getJob fills a cached instance,
 * including the targets shown at edit time. execute writes the value through Tab.setValue and then
 * fires the attribute-changed event, skipping the excluded listener. returnToCache puts the
 * instance back for reuse.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;

public class UpdateJob extends Job {
    public void execute() {
        // Uses the targets captured at edit time; when they are null, Tab.setValue falls back to
        // every current target.
        tab.setValue(attribute, targets, newValue, valueIsAdjusting,originalValue, dispatcher);
        if (dispatcher != null) {
            dispatcher.construction.fireAttributeChangedEvent(exclude);
        }
    }

    private UpdateJob() {
        super();
    }

    /**
     * After this call the fields still refer to the last edit until the next getJob overwrites
     * them.
     */
    public void returnToCache() {
        cache.add(this);
    }

    public static Job getJob(Tab tab1, Attribute attribute1,
            AttributeValue value,boolean adjusting,Object origVal, Dispatcher dispatcher1,
            AttributeChangeListener exclude) {
        // The instance comes from the shared pool, so every field is reassigned below.
        UpdateJob ret = (UpdateJob) cache.getOne();
        ret.tab = tab1;
        // the targets of the value the edit was made on, taken now, not when the job runs
        ret.targets = tab1.shownTargets(attribute1);
        ret.attribute = attribute1;
        ret.newValue = value;
        ret.dispatcher = dispatcher1;
        ret.exclude = exclude;
        ret.valueIsAdjusting = adjusting;
        ret.originalValue = origVal;
        // The dispatcher is checked only after the fields are set; on failure, the filled instance
        // is not returned to the pool.
        if (dispatcher1 == null) {
            throw new IllegalAccessError("UpdateJob needs dispatcher != null");
        }
        return ret;
    }

    private Tab tab;

    private Collection targets;

    private Attribute attribute;

    private AttributeValue newValue;
    
    private Dispatcher dispatcher;

    private AttributeChangeListener exclude;
    
    private boolean valueIsAdjusting;
    private Object originalValue;
    
    private static JobCache cache = new JobCache(new JobFactory() {
        public Job create() {
            return new UpdateJob();
        }
    });
}
