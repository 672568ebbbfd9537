package de.telnetec;

import de.telnetec.controls.Messages;
import de.telnetec.js.HtmlExporter;
import de.telnetec.proguard.Applet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookWidgetEditIF;

@Applet

/**
 * An editor for cdy constructions
 * This Editor offers the settings maxScore, showCheckButton, showSaveButton. 
 */   
public final class CindyWidgetEditor extends CindyWidgetBase
  implements CBookWidgetEditIF {

  /** The launch data for the instances of this widget. */
  private Map<String, Object> launchData=new HashMap<String, Object>();
  private JPanel panel2 = new JPanel();
  /**
   * getInstanceSize returns this same object, so the setters also change sizes callers already
   * hold.
   */
  private Dimension size=new Dimension(400, 400);  // instance dimensions
  private JTextField maxScoreField;
  /**
   * Last valid maximum score, which is 10 until launch data or the text field changes it.
   */
  private int maxScore=10;
  private JCheckBox showCheckButtonX, showSaveButtonX;
  
  /**
   * Constructor.
   * @param context The CBookContext of the widget.
   */
  public CindyWidgetEditor(CBookContext context) {
    super(context);
    System.err.println("CindyWidgetEditor");
    init2();
    panel2.setLayout(new BorderLayout());
    panel2.add(new EditorMenuBar(this), BorderLayout.NORTH);
    panel2.add(panel, BorderLayout.CENTER);
    
    JPanel panel3 =new JPanel(new BorderLayout());
    JLabel l=new JLabel(Messages.get("widget.maxScore"));
    // maxScoreField is still null here, so getMaxScore hits its catch and returns the stored 10.
    maxScoreField = new JTextField(""+getMaxScore());
    l.setToolTipText(Messages.get("widget.maxScore.tooltip"));
    maxScoreField.setToolTipText(Messages.get("widget.maxScore.tooltip"));
    panel3.add(l, BorderLayout.WEST);
    panel3.add(maxScoreField, BorderLayout.CENTER);
    showCheckButtonX = new JCheckBox(Messages.get("widget.check.show"));
    panel3.add(showCheckButtonX, BorderLayout.EAST);
    showSaveButtonX = new JCheckBox(Messages.get("widget.export.show"));
    panel3.add(showSaveButtonX, BorderLayout.SOUTH);
    panel2.add(panel3, BorderLayout.SOUTH);
  }
  
  /**
   * Returns the commands accepted by the event handler.
   */
  public final String[]  getAcceptedCmds() {
    return new String[] {"input", "check"};
  }
  
  /**
   * @param height A preferred height of the Instance given by the Editor
   */
  public final void setInstanceHeight(int height) {
    size.height = height;
  }
  
  /** 
   * Returns the preferred size of the instance.
   */
  public final Dimension getInstanceSize() {
    return size;
  }
  
  /**
   * @param width A preferred width of the Instance given by the Editor
   */
  public final void setInstanceWidth(int width) {
    size.width = width;
  }

  /**
   *  The launch data for the instances of this widget. The returned map
   * contains these objects:
   * construction as a String,
   * constructionJson as the JSON export of the construction,
   * maxScore as an Integer,
   * showCheckButton as a Boolean,
   * showSaveButton as a Boolean.
   * @return launch data as a map
   */ 
  public final Map<String, ?> getLaunchData() {
      // The same map is filled on every call, so an earlier returned map changes as well.
      String construction = serialize(engine);
      launchData.put("construction", construction);
      launchData.put("constructionJson", new HtmlExporter(engine).buildJson());
      launchData.put("maxScore", getMaxScore());
      launchData.put("showCheckButton", showCheckButtonX.isSelected());
      launchData.put("showSaveButton", showSaveButtonX.isSelected());
      return launchData;
  }

  /**
   * Sets the launch data of this widget.
   * @param ldata the launchData to set.
   */
  public final void setLaunchData(Map<String, ?> ldata) {
    // Copied so the caller's map stays untouched. The construction is loaded before the settings,
    // so a bad setting still leaves it loaded.
    ldata = new HashMap<String, Object>(ldata);
    String constructionStr;
    constructionStr = (String)ldata.get("construction");
    loadConstruction(constructionStr);

    try {
    // A missing maxScore throws on unboxing and skips both checkboxes. A negative value leaves the
    // field and maxScore unchanged.
    int maxScoreX = (Integer)ldata.get("maxScore");
    if(maxScoreX>=0) {
      maxScoreField.setText(maxScoreX+"");
      this.maxScore=maxScoreX;
    }
    showCheckButtonX.setSelected((Boolean)ldata.get("showCheckButton"));
    showSaveButtonX.setSelected((Boolean)ldata.get("showSaveButton"));
    }catch(Exception ex) {
      // missing or malformed settings are ignored
    }
  }

  /**
   * The text field is parsed on each call, and text that is not a number keeps the last valid
   * value. Negative numbers are accepted here.
   */
  final public int getMaxScore() {
    int oldValue=maxScore;
    try {
      maxScore = Integer.parseInt(maxScoreField.getText());
    }catch(Exception ex) {
      // revert if no number
      maxScore=oldValue;
    }

    return maxScore;
  }

  /**
   * Returns the commands sent by the event handler.
   */
  public final String[]  getSendCmds() {
    return new String[] {"input", "input"};
  }

  /**
   * Returns no localized command.
   */
  public final String getLocalizedCmd(String cmd) {
    return "";
  }

  /**
   * Does nothing.
   */
  public final void start() {
  }

  /**
   * Does nothing.
   */
  public final void stop() {
  }

  /**
   * returns a java.awt.Component associated with this widget instance.
   * @return The GUI component of this widget.
   */
  @Override
  public final JComponent asComponent() {
    return panel2;
  }
}
