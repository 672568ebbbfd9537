package de.telnetec;

import analyzer.Task;

import de.telnetec.api.StringScriptTask;
import de.telnetec.controls.Messages;
import de.telnetec.js.HtmlExporter;
import de.telnetec.proguard.Applet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;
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

@Applet
/**
 * An implementation of CBookWidgetInstanceIF that shows a Cinderella construction.
 * This widget is able to receive these CBookEvents: 
 * getAcceptedCmds()="input", "check" (incoming)
 * and fires "changed" events.
 */
public final class CindyWidgetInstance extends CindyWidgetBase
  implements CBookEventListener, CBookWidgetInstanceIF, Constants {
  /**
   * Kept so that init() can read the logOption and logID properties.
   */
  private CBookContext context2;
  private HashMap<String, Object> launchData;
  private Map<String, Number> settingVars;
  private Map<String, Object> state;
  CBookEventHandler eventHandler;
  Object logOption;
  Object logId;
  private int maxScore;
  private int score;
  private JButton checkButton, exportButton;
  private JPanel buttonPanel;

  /**
   * Constructor.
   * @param context The CBookContext of the widget.
   */
  public CindyWidgetInstance(CBookContext context) {
    super(context);
    SuccessStatus successStatus = SuccessStatus.UNKNOWN;
    
    state=new HashMap<String, Object>();
    eventHandler=new CBookEventHandler(this );
    this.score=0;
    System.err.println("CindyWidgetInstance");
    
    this.context2 = context;
    init2();
  }
  
  /**
   * Adds the additional panels if there is no view yet and reads the log properties.
   */
  public final void init() {
    // Buttons and engine registration are set up only while no view exists. The log properties are
    // read again on every call.
    if(view==null) {
      init2();
      
      buttonPanel=new JPanel(new FlowLayout());
      checkButton = new JButton(Messages.get("widget.check"));
      checkButton.setVisible(false);
      checkButton.addActionListener( new LogOptionListener (this));
      buttonPanel.add(checkButton);
      exportButton  = new JButton(Messages.get("widget.export"));
      exportButton.setVisible(false);
      exportButton.addActionListener(new ShowDialogListener(this));
      buttonPanel.add(exportButton);
      panel.add(buttonPanel, BorderLayout.SOUTH);
      
      engine.register(this);
    }

    logOption = context2.getProperty("logOption");
    logId = context2.getProperty("logID");
  }
  
  
  /**
   * Sets the launch data for this widget.
   * 
   * @param launchData
   *            The launch data of this widget.
   * @param settingVars the setting vars that are assigned in the engine
   */
  public final void setLaunchData(Map<String, ?> launchData,
                                  Map<String, Number> settingVars) {
    // Copied so that reset() can replay it. settingVars is kept by reference and must not be null.
    this.launchData = new HashMap<String, Object>(launchData);
    this.settingVars = settingVars;
    loadConstruction((String)launchData.get("construction"));
    removeUnsavedResources();
    // The buttons exist only after init(); before that the visibility calls throw and the catch
    // skips them.
    try {
      this.maxScore = (Integer)launchData.get("maxScore");
      checkButton.setVisible((Boolean)launchData.get("showCheckButton"));
      exportButton.setVisible((Boolean)launchData.get("showSaveButton"));
    }catch(Exception ex) {
      // missing or malformed settings are ignored
    }
  }

  /**
   * Assigns all setting variables in the engine by running a script. 
   */
  private void removeUnsavedResources() {
      // Builds one assignment per entry, for example {a=1, b=2.5} gives "a=1;b=2.5;". The task is
      // posted to the dispatcher and also executed at once on this thread.
      String unsetcommands = "";
      Set<String> keys = settingVars.keySet();
      for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
          String key = iterator.next();
          unsetcommands += key + "=" + settingVars.get(key) + ";";
      }
      StringScriptTask s = new StringScriptTask(unsetcommands, engine, view, "SettingRandomVars");
      Application.dispatcher.post((Task) s);
      s.execute();
  }

  @Override
  public final void setAssessmentMode(AssessmentMode assessmentMode) {
  }

  @Override
  public final Map<String, ?> getState() {
    // The same map is reused, so keys merged in by setState stay in it.
    String s = serialize(engine);
    state.put("construction", s);
    state.put("constructionJson", new HtmlExporter(engine).buildJson());
    state.put("maxScore", maxScore);
    state.put("score", score);
    return state;
  }

  @Override
  public final void setState(Map<String, ?> state) {
    // Merged and not replaced: keys missing from the argument keep their old values. A null
    // construction keeps the current one.
    this.state.putAll(state);
    String constructionStr;
    constructionStr = (String)this.state.get("construction");
    
    if(constructionStr!=null) {
        loadConstruction(constructionStr);
    }
    
    try {
      // If maxScore is missing or not an Integer, score is not read either.
      this.maxScore = (Integer)this.state.get("maxScore");
      this.score = (Integer)this.state.get("score");
  } catch (Exception e) {
      // missing or malformed values are ignored
  }
  }

  @Override
  public final void start() {
    start2();
  }

  @Override
  public final void reset() {
    // Replays the stored launch data, which reloads the construction and reassigns the setting
    // variables. setLaunchData must have run before.
    reset2();
    setLaunchData(launchData, settingVars);
  }

  @Override
  public final void stop() {
    stop2();
  }

  @Override
  public final void destroy() {
    destroy2();
  }

  @Override
  public final int getScore() {
    return score;
  }

  /**
   * Sets the score if it lies between 0 and the maximum score.
   */
  public final void setScore(int score) {
    // The bounds are inclusive. With maxScore 10, the values 0 and 10 are accepted, while -1 and
    // 11 leave the score unchanged.
    if(score<0 || score>maxScore) {
      // out of range, keep the old score
    }else{
      this.score = score;
    }
  }

  public final int setupView() {
    return maxScore;
  }

  @Override
  public final SuccessStatus getSuccessStatus() {
    // Only the exact maximum passes. With maxScore 0 and score 0 the status is PASSED.
    if(score==maxScore)
      return SuccessStatus.PASSED;
    else
      return SuccessStatus.FAILED;
  }

  @Override
  public final void addCBookEventListener(CBookEventListener eListener, 
                                          String cmds) {
    eventHandler.addCBookEventListener(eListener, cmds);
  }

  @Override
  public final void removeCBookEventListener(CBookEventListener eListener,
                                             String cmds) {
    eventHandler.removeCBookEventListener(eListener, cmds);
  }

  /**
   * called on incoming command events, currently only accepted
   * for the command "input"
   */
  public final void acceptCBookEvent(CBookEvent event) {
    String cmd=event.getCommand();
    // The parameter goes through String.valueOf, so a missing input becomes the script text
    // "null". The script runs later on the dispatcher.
    if("input".equals(cmd)) {
      Object input;
      input = event.getParameter("input");
      
      StringScriptTask s = new StringScriptTask(String.valueOf(input), engine, view, "CBookEvent");
      Application.dispatcher.post((Task) s);
    }else if("check".equals(cmd)) {
      // nothing to do for checks
    }
  }

  /**
   * Returns a java.awt.Component associated with this widget instance.
   * 
   * @return The GUI component of this widget.
   */
  @Override
  public final JComponent asComponent() {
    return panel;
  }

  @Override
  public final CBookEventListener asEventListener() {
    return this;
  }
  
  /**
   * notify the EventHandler about changes
   */
  public final void addResourcesToContainer() {
    // Guards against events fired before the handler exists.
    if(eventHandler!=null) {
      eventHandler.fire("changed");
    }
  }

  /**
   * Tells whether the logOption property is set to true.
   */
  boolean isLogEnabled() {
    // Only Boolean.TRUE enables logging; the String "true" does not.
    return Boolean.TRUE.equals(logOption);
  }
}
