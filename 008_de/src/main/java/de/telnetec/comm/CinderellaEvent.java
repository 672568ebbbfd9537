/*
 * Base type for captured and replayed events. Each one carries its kernel as source, the mode
 * current at construction and a creation timestamp, plus a type string, a delay and a time offset
 * that CaptureRunner fills in from a capture file and reads during replay.
 */
package de.telnetec.comm;

import de.telnetec.api.FormulaEvaluator;
import de.telnetec.controls.Settings;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.WindowUtils;

import java.util.EventObject;

public class CinderellaEvent
        extends EventObject {

    protected String eventName;

    public String getType() {
        return type;
    }

    String type;

    Dispatcher kernel;

    private String modeName;

    public Mode getMode() {
        return mode;
    }

    Mode mode;

    /**
     * Read once from Settings when the class loads; defaults to false.
     */
    private static boolean captureEnabled = Settings.getBoolean(
            "cinderella.capture", false);

    long delay;

    long timeOffset;

    protected long eventTime;

    public CinderellaEvent(Dispatcher kernel) {
        super(kernel);
        this.kernel = kernel;
        this.mode = (Mode) kernel.mainMode.getCurrent();
        this.eventTime = System.currentTimeMillis();
    }

    public String getKernelId() {
        return kernel.kernelId;
    }

    /**
     * Returns runFor.result as it stands once WindowUtils.runOnJob returns.
     */
    public String invokeScript(String cmd) {
        FormulaEvaluator runFor = new FormulaEvaluator(cmd, kernel, null,
                "CindyApplet");
        WindowUtils.runOnJob(runFor);
        return runFor.result;
    }

    public String getModeID() {
        if (mode != null) {
            return mode.getId();
        }
        return null;
    }

    public void setDelay(long d) {
        delay = d;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public static boolean getCaptureEnabled() {
        return captureEnabled;
    }

    public long getEventTime() {
        return eventTime;
    }

    /**
     * Only stores the name; getModeID still reads the mode object.
     */
    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

}
