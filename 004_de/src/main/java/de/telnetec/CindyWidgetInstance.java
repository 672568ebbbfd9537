package de.telnetec;

import c.ce;
import c.ea;

import de.telnetec.proguard.Applet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.cbook.cbookif.AssessmentMode;
import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookEvent;
import org.cbook.cbookif.CBookEventHandler;
import org.cbook.cbookif.CBookEventListener;
import org.cbook.cbookif.CBookWidgetInstanceIF;
import org.cbook.cbookif.Constants;
import org.cbook.cbookif.SuccessStatus;

/**
 * Implementation of an instance of the scripting component.
 * <ul>
 * <li>Add a JPanel to user interface using the interface's asComponent() method.</li>
 * <li>Add constructions and information needed.</li>
 * <li>Possible to observe events by using the listener pattern.</li>
 * <li>Implements CBookWidgetInstanceIF, CBookEventListener</li>
 * </ul>
 */
@Applet
public final class CindyWidgetInstance extends ab implements CBookEventListener, CBookWidgetInstanceIF, Constants {

    /*
     * Variable definitions ==========================================================================================
     */

    private CBookContext context; // Holds the context
    /**
     * Kept so that reset() can apply the same launch data again.
     */
    private HashMap<String, Object> launchData;

    /**
     * Also reused by reset(). It must be non-null when setLaunchData runs, because sendRandomVars
     * iterates over it.
     */
    private Map<String, Number> numericVars; // variables from workspace  

    private Map<String, Object> state = new HashMap<String, Object>();

    private CBookEventHandler eventHandler = new CBookEventHandler(this);

    private Object logOption;

    private int maxScore; // holds the maximal score reachable in this construction

    private int score = 0; // holds the reached score

    private JButton checkButton; // used to manually check solution
    private JButton exportButton;
    private JPanel buttonPanel;

    /**
     * Boxed so that a missing "logLevel" entry casts to null and is then replaced by the default,
     * instead of failing.
     */
    private Integer logLevel = 1; // use 0 (no logging), 1 (landmarks), 2 (indicators), 3 (raw data)

    /*
     * Constructor ===================================================================================================
     */

    /**
     * Constructor function generating a new CindyWidgetInstance
     * 
     * @param context interfaces needed to access CBook or FrindlyNet
     */
    public CindyWidgetInstance(CBookContext context) {
        super(context);
        System.err.println("CindyWidgetInstance");
        this.context = context;
        initSettings();
        initConstruction();
    }

    /*
     * Initialization of the instance =========================================================================
     */

    @Override
    public final void init() {
        
        System.out.println("CindyWidgetInstance: init()");

        // Initialize again if this has not been done yet
        if (cindy == null) {
            initSettings();
            initConstruction();
        }

        // Add Button for checking the solution

        buttonPanel = new JPanel(new FlowLayout());

        checkButton = new JButton(ce.h("widget.check"));
        // Stays hidden until setLaunchData applies "showCheckButton"; the export button below
        // works the same way.
        checkButton.setVisible(false); // not visible yet, after setLaunchData the stored value will be displayed

        checkButton.addActionListener(new al(this));

        buttonPanel.add(checkButton);                
        
        // Add Button for downloading
        exportButton = new JButton(ce.h("widget.export"));
        
        exportButton.setVisible(false);
        exportButton.addActionListener(new am(this));
        
        
        buttonPanel.add(exportButton);          
 
        
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        //Register the right command set
        construction.c().a(this);

        if (construction.c().a() == null) {
            System.out.println("init: instance null");
        } else {
            System.out.println("init: instance not null");
        }

        // get logging information
        logOption = context.getProperty("logOption");
        // The returned value is discarded.
        context.getProperty("logID");
        // Logging is on only if the host property "logOption" equals Boolean.TRUE. A string "true"
        // does not count.
        if (isLogging()) {
            Map<String, Object> logIn = new HashMap<>();
            logIn.put("CindyWidgetInstance-Init", "Initializing Cindy: Aug 12, 14:55 build.");
            fireLogOption(logIn);
        }
    }

    /*
     * Communication with cbook ===============================================================================
     */

    /**
     * Sends an event to all cbook components
     * 
     * @param type Part of the event (CBookEventListener listens on "input")
     * @param content Part of the event, the dialog
     */
    public final void fireEvent(String type, de.telnetec.math.c_2 content) {
        if (eventHandler == null)
            return;

        // Type 14 is sent as a map. Each entry must be a two-element list [key, value]; other
        // entries are skipped with a message. When a key repeats, the later value wins.
        if (content.j() == 14) { // list of key/value pairs
            Map<String, Object> dict = new HashMap<String, Object>();
            de.telnetec.geometry.formula.a list = content.m();
            for (int i = 0; i < list.size(); i++) {

                de.telnetec.geometry.formula.a item = list.get(i).m();
                if (item.size() != 2) {
                    System.out.println("list entry has to be a list of two entries:" + item.l());
                } else {
                    String key = item.get(0).l();
                    Object value = toJavaValue(item.get(1));
                    dict.put(key, value);
                }

            }
            eventHandler.fire(type, dict);
        } else {

            // Any other value is sent in its string form.
            eventHandler.fire(type, content.l());
        }
    }

    /*
     * Converts a script value to the Java value passed to cbook
     */
    private static Object toJavaValue(de.telnetec.math.c_2 x) {
        // Type 14 is converted recursively into a List and type 0 becomes null. Every type not
        // listed is passed on as its string form.
        switch (x.j()) {
        case 1:
            return x.g();
        case 2:
            return x.ae();
        case 14:
            de.telnetec.geometry.formula.a list = x.m();
            List<Object> result = new ArrayList<Object>(list.size());
            for (de.telnetec.math.c_2 item : list) {
                result.add(toJavaValue(item));
            }
            return result;

        case 0:
            return null;
        default:
            // all other values are passed on as strings
            return x.l();
        }
    }
    

    /**
     * Fires a logging event to cbook if logging is enabled and the log level allows it
     * 
     * @param logContent
     *            the log
     */
    public final void fireLogOption(Map<String, ?> logContent) {
        // The required detail is fixed at 1, so logLevel 0 suppresses these events and levels 1 to
        // 3 let them through.
        int cbookLogDetail = 1;
        if (isLogging() && cbookLogDetail <= logLevel && eventHandler != null)
            eventHandler.fire("logOption", logContent);
    }

    /**
     * Logs the command with its parameters
     * 
     * @param level
     *            the level of the event. If level<=logLevel, the event is sent to cbook (public log)
     * @param command
     *            Command to be logged
     */
    public final void logCommand(int level, de.telnetec.math.c_2 command) {
        // For example, a level-2 command is sent only when logLevel is 2 or 3.
        if (isLogging() && level <= logLevel)
            fireEvent("logOption", command);

    }

    final boolean isLogging() {
        return Boolean.TRUE.equals(logOption);
    }

    /**
     * Sets the launch data of the widget
     * 
     * @param initParams launch data of the widget
     * @param vars numeric variables to set in the construction
     */
    public final void setLaunchData(Map<String, ?> initParams, Map<String, Number> vars) {
        // The map is copied, so initParams must be non-null. vars is kept by reference, not
        // copied.
        launchData = new HashMap<String, Object>(initParams);
        numericVars = vars;
        String cdyFile = (String) initParams.get("construction");
        loadConstruction(cdyFile);
        sendRandomVars();
        try {
            // A missing "maxScore" or button flag unboxes null and throws. The catch then resets
            // logLevel to 1, and the buttons not yet reached stay hidden. If init() has not run
            // yet, the buttons are null and end up in the same catch.
            maxScore = (Integer) initParams.get("maxScore");
             checkButton.setVisible((Boolean) initParams.get("showCheckButton"));
             exportButton.setVisible((Boolean) initParams.get("showSaveButton"));
             System.out.println("saveButton read");
            
            // Set log level
            this.logLevel = (Integer) initParams.get("logLevel");

            if (this.logLevel == null) { // not set, use default value
                this.logLevel = 1;
                System.out.println("logLevel set to default:" + this.logLevel);
            } else {
                System.out.println("logLevel read:" + this.logLevel);
            }
        } catch (Exception e) {
            System.out.println("getting launchdata error:" + e);
            this.logLevel = 1; // set default value
            System.out.println("logLevel set to default:" + this.logLevel);
        }
    }
    
    private void sendRandomVars() {
        // builds assignments from numericVars and runs them as a script
        String cmd = "";
        // For example, {a=3, b=0.5} produces "a=3;b=0.5;". An empty map produces an empty script,
        // which is still submitted.
        Set<String> keys = numericVars.keySet();
        for (String key : keys) {
            cmd += key + "=" + numericVars.get(key) + ";";
        }
        de.telnetec.api.s evt = new de.telnetec.api.s(cmd, construction, cindy, "SettingRandomVars");
        Application.b.a((ea) evt);
        evt.r_();
        
    }

    /**
     * Set the assessment mode. This implementation ignores this.
     * 
     * @param mode The assessment mode
     */
    public final void setAssessmentMode(AssessmentMode mode) {
        // ignored
    }

    /**
     * Obtain the state that should be saved for the users' replies.
     * 
     * @return Map<String, Object the state to store, containing maxScore, score and the construction
     */
    public final Map<String, ?> getState() {
        System.out.println("++++++ getState()");

        // When state is requested the construction needs to be saved as CDY string
        String configuration = loadConstruction(construction);
        // Saved as a CDY string; the JSON form is stored next to it.
        state.put("construction", configuration);

        state.put("constructionJson", new de.telnetec.js.f(construction).a(true).a());

        // After retrieving the configuration, maxScore and Points are saved into the map
        state.put("maxScore", maxScore);
        state.put("score", score);

        // This returns the internal map itself, so each call overwrites the same object. Keys
        // merged in by setState stay in it.
        return state;
    }

    /**
     * Sets the state of the scripting widget so user's replies can be shown e.g. If the widget is implemented as a grid
     * component, all widget instances need to be set to the state before being rendered. Note that this may be called
     * before the particular instance is rendered or after its destruction.
     * 
     * @param state Map<String, Object of state to reinstantiate
     */
    public final void setState(Map<String, ?> state) {
        System.out.println("++++++++++ CindyWidgetInstance: setState()");
        // Merges into the existing state, so keys missing from the new map keep their previous
        // values.
        this.state.putAll(state);
        String con = (String) this.state.get("construction");
        // A state with no construction keeps whatever is currently loaded.
        if (con != null)
            loadConstruction(con);

        try {
            // If "maxScore" is missing or not an Integer, the exception skips reading "score" as
            // well, and both keep their old values.
            maxScore = (Integer) this.state.get("maxScore");
            score = (Integer) this.state.get("score");
        } catch (Exception e) {
        }
    }

    /*
     * Navigation functions ===========================================================================================
     */

    /**
     * Called when starting a new plugin instance (i.e. each time a component is launched).
     */
    public final void start() {
        c();
    }

    /**
     * Called when reloading a plugin instance. Resets the state of the plugin and applies the launch data again.
     */
    public final void reset() {
        d();
        // Requires an earlier setLaunchData call. Otherwise launchData is null and copying it
        // inside setLaunchData throws.
        setLaunchData(launchData, numericVars);
    }

    /**
     * Called when quitting a plugin instance.
     */
    public final void stop() {
        e();
    }

    /**
     * Called when a plugin instance is removed from cbook.
     */
    public final void destroy() {
        f();
    }

    /*
     * Score functions ===============================================================================================
     */

    /**
     * Retrieves the score reached for this construction.
     * 
     * @return reached score for this construction
     */
    public final int getScore() {
        return score;
    }

    /**
     * Sets the score for the object.
     * 
     * @param newScore Score it should be set to (ignored if < 0 or > maxScore)
     */
    public final void setScore(int newScore) {
        // Out-of-range values are silently ignored. With maxScore 10, both 11 and -1 leave the
        // score unchanged.
        if (newScore >= 0 && newScore <= maxScore) {
            score = newScore;
        }
    }

    /**
     * Retrieves the maximum reachable score for this construction.
     * 
     * @return Maximum score available for this construction
     */
    public final int getMaxScore() {
        return maxScore;
    }

    /**
     * Retrieves the SuccessStatus for this construction. If its maxScore is reached it returns SuccessStatus.PASSED,
     * otherwise SuccessStatus.FAILED.
     * 
     * @return SuccessStatus for this construction
     */
    public final SuccessStatus getSuccessStatus() {
        // Only an exact match passes, so any partial score is FAILED. With maxScore 0 and score 0
        // the result is PASSED.
        if (score == maxScore)
            return SuccessStatus.PASSED;
        return SuccessStatus.FAILED;
    }

    /*
     * Event listening functions ==============================================================================
     */

    /**
     * Register an event listener for the specified type.
     * 
     * @param cbel CBookEventListener to add
     * @param type Type of event to be listened for (CBookEventListener listens on "input")
     */
    public final void addCBookEventListener(CBookEventListener cbel, String type) {
        eventHandler.addCBookEventListener(cbel, type);
    }

    /**
     * Remove event listener for the specified type.
     * 
     * @param cbel CBookEventListener to remove
     * @param type Type of event to be listened for (CBookEventListener listens on "input")
     */
    public final void removeCBookEventListener(CBookEventListener cbel, String type) {
        eventHandler.removeCBookEventListener(cbel, type);
    }

    /**
     * Receives an event from cbook and passes command and parameters to the construction script.
     * 
     * @param evt CBookEvent received
     */
    public final void acceptCBookEvent(CBookEvent evt) {
        String command = evt.getCommand();
        System.out.println("Cindy received command:" + command);
        Map<String, ?> params = evt.getParameters();
        // A null parameter map becomes {"text": message}, or an empty map that is written as "[]".
        if (params == null) {
            String message = evt.getMessage();
            if (message != null)
                params = Collections.singletonMap("text", message);
            else
                params = Collections.emptyMap();
        }
        // For example, command "check" with params {a=1} produces: receiveXWidgetCommand("check",
        // [["a",1] ]); repaint();
        String drawScript = "receiveXWidgetCommand(" + toScriptLiteral(command) + ", " + toScriptLiteral(params)
                + "); repaint();";

        System.out.println("drawScript: " + drawScript);
        de.telnetec.api.s script = new de.telnetec.api.s(drawScript, this.construction, this.cindy, "CBookEvent");
        Application.b.a((ea) script);
    }

    /*
     * Converts javaValue to cdy literal, avoiding string concatenation with numbers, scientific notation etc.
     */
    private static String toScriptLiteral(Object javaValue) {
        if (javaValue instanceof Number) {
            String s = javaValue.toString();
            int expPos = s.indexOf('E');

            // Scientific notation is rewritten as a power of ten; for example, 1.0E-5 becomes
            // "(1.0)*10^(-5)".
            if (expPos != -1)
                return "(" + s.substring(0, expPos) + ")*10^(" + s.substring(expPos + 1) + ")";
            return s;
        } else if (javaValue instanceof Boolean) {
            return javaValue.toString();
        } else if (javaValue instanceof List<?>) {
            StringBuilder tmp = new StringBuilder();
            for (Object item : (List<?>) javaValue)
                tmp.append(',').append(toScriptLiteral(item));
            // Replaces the leading comma with '['. For example, [1, 2] becomes "[1,2 ]", and an
            // empty list becomes "[]".
            tmp.append(" ]").setCharAt(0, '[');
            return tmp.toString();
        } else if (javaValue instanceof Map<?, ?>) {
            StringBuilder tmp = new StringBuilder();
            for (Map.Entry<?, ?> item : ((Map<?, ?>) javaValue).entrySet())
                tmp.append(",[").append(toScriptLiteral(item.getKey())).append(',')
                        .append(toScriptLiteral(item.getValue())).append(']');
            // Each entry becomes a [key,value] pair. For example, {a=1} becomes "[["a",1] ]".
            tmp.append(" ]").setCharAt(0, '[');
            return tmp.toString();
        } else { // String
            // Every other object is quoted via toString. Each embedded double quote is spliced in
            // with unicode("0022"); for example, a"b becomes "a"+unicode("0022")+"b".
            return "\"" + javaValue.toString().replace("\"", "\"+unicode(\"0022\")+\"") + '"';
        }
    }

    /*
     * Get functions for user interface ====================================================================
     */

    /**
     * Retrieves the JPanel used as user interface
     * 
     * @return contentPanel
     */
    public final JComponent asComponent() {
        return contentPanel;
    }

    /**
     * Retrieves the event listener of this instance
     * 
     * @return this instance
     */
    public final CBookEventListener asEventListener() {
        return this;
    }

    /** Fires a "changed" event. */
    public final void notifyChanged() {
        String type = "changed";
        if (eventHandler != null)
            eventHandler.fire(type);
    }

}
