package de.telnetec;

import c.ce;

import de.telnetec.proguard.Applet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookWidgetEditIF;
import org.cbook.cbookif.rm.Resource;

/**
 * Implements the CBookWidgetEditIF to allow to configure the widget
 */
@Applet
public final class CindyWidgetEditor extends ab implements CBookWidgetEditIF {

    JPanel rootPanel;
    private JTextField maxScoreField;
    private JCheckBox showCheckButton; // if set the button to check solution is displayed
    private JCheckBox showSaveButton; // if set the button for downloading/exporting construction is displayed
    private JComboBox logLevelBox; // determines the detail of the logging, values are 0, 1, 2, 3
    /**
     * The index in this array is the stored log level: 0 "no logging" up to 3 "raw data". The
     * instance compares its logLevel against these indices.
     */
    private String[] logOptions = { "no logging", "landmarks", "indicators", "raw data" }; 
    private int defaultLogLevel = 1;
    private Map<String, Object> launchData = new HashMap<String, Object>();
    /**
     * The setters change this Dimension in place, and getInstanceSize returns the same object
     * without copying it, so a caller holding it sees later changes.
     */
    private Dimension instanceSize = new Dimension(400, 400 );


    private ArrayList<String> acceptedCmds;
    private ArrayList<String> sendCmds;
    private int maxScore = 10;

    public final String[] getAcceptedCmds() {
        return construction.c().b.toArray(new String[construction.c().b.size()]);
    }

    public final void setInstanceHeight(int instanceHeight) {
        this.instanceSize.height = instanceHeight;
    }

    public final Dimension getInstanceSize() {
        return instanceSize;
    }

    public final void setInstanceWidth(int instanceWidth) {
        this.instanceSize.width = instanceWidth;
    }

    /**
     * Parses the text field on every call and stores the result. If parsing fails for any reason
     * (empty text, not a number, out of int range, or the field still null), the last valid value
     * is kept. There is no range check here.
     */
    public final int getMaxScore() {
        final int defaultValue = maxScore;
        try {
            maxScore = Integer.parseInt(maxScoreField.getText());
        } catch (Exception e) {
            maxScore = defaultValue;
        }
        return maxScore;
    }

    public final String[] getSendCmds() {
        return construction.c().c.toArray(new String[construction.c().c.size()]);
    }

    public final void start() {
    }

    public final void stop() {
    }

    /**
     * The same launchData map is refilled and returned on each call.
     */
    public final Map<String, ?> getLaunchData() {
        String con = loadConstruction(construction);
        launchData.put("construction", con);
        // Add the construction resources (except containers) to the JSON builder
        final de.telnetec.js.f jsBuilder = new de.telnetec.js.f(construction);
        jsBuilder.a(true);
        try {
            // Each resource has its own try, so a resource whose URL cannot be converted is left
            // out and the loop continues with the resources after it.
            for (Resource res : getResources().list()) {
                if (!res.isContainer())
                    try {
                        jsBuilder.a(res.getName(), res.getURL().toURI());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // JSON form of the construction
        launchData.put("constructionJson", jsBuilder.a());

        // Score and button settings
        launchData.put("maxScore", getMaxScore());
        launchData.put("showCheckButton", showCheckButton.isSelected());
        launchData.put("showSaveButton", showSaveButton.isSelected());
        // Stored as the combo index 0..3, matching the order of logOptions.
        launchData.put("logLevel", logLevelBox.getSelectedIndex()); // add options
        return launchData;
    }

    /**
     * Every value is cast straight from the map. A missing key unboxes null and throws, which is
     * caught, and every setting after it keeps its current value. The order is maxScore, then the
     * check button, save button and log level.
     */
    public final void setLaunchData(final Map<String, ?> initParams) {
        final Map<String, Object> initialState = new HashMap<String, Object>(initParams);
        // set construction
        String cdyFile = (String) initialState.get("construction");
        // Runs before the try, so the construction loads even when the other settings are missing
        // or malformed.
        loadConstruction(cdyFile);
        try {
            final int newMax = (Integer) initialState.get("maxScore");
            // Negative scores are ignored, and the field and maxScore keep their old values.
            if (newMax >= 0) {
                maxScoreField.setText("" + newMax);
                maxScore = newMax;
            }
            
            // set visibility of check button
            showCheckButton.setSelected((Boolean) initialState.get("showCheckButton"));
            showSaveButton.setSelected((Boolean) initialState.get("showSaveButton"));   
            
            logLevelBox.setSelectedIndex((Integer) initialState.get("logLevel"));

        } catch (Exception e) {
            // do nothing 
        }
    }

    public CindyWidgetEditor(CBookContext context) {
        super(context);
        System.err.println("CindyWidgetEditor");
        acceptedCmds = new ArrayList<String>();
        acceptedCmds.add("input");
        acceptedCmds.add("check");
        acceptedCmds.add("input.in");
        acceptedCmds.add("CindyScriptGeneral");
        // During the init of the constructions, input commands are sent
        sendCmds = new ArrayList<String>();
        sendCmds.add("input");
        sendCmds.add("input");
        sendCmds.add("logOption");
        sendCmds.add("draw_functions");
        sendCmds.add("CindyScriptGeneral");

        initSettings();

        initConstruction();

        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(new ac(this), BorderLayout.NORTH);
        rootPanel.add(contentPanel, BorderLayout.CENTER);
        JPanel p = new JPanel(new FlowLayout());
        JPanel textpanel = new JPanel(new BorderLayout());
        JLabel maxScorePrompt = new JLabel(ce.h("widget.maxScore"));
        // maxScoreField is still null at this point, so getMaxScore catches the failure and
        // returns the default 10.
        maxScoreField = new JTextField("" + getMaxScore());
        maxScorePrompt.setToolTipText(ce.h("widget.maxScore.tooltip"));
        maxScoreField.setToolTipText(ce.h("widget.maxScore.tooltip"));
        textpanel.add(maxScorePrompt, BorderLayout.WEST);
        textpanel.add(maxScoreField, BorderLayout.CENTER);
        
        // checkbox to show/hide check button
        showCheckButton = new JCheckBox(ce.h("widget.check.show"));
        
        // checkbox to show/hide export button
        showSaveButton = new JCheckBox(ce.h("widget.export.show"));
        
        // choose logging intensity
        JPanel logging = new JPanel(new BorderLayout());
        logging.add(new JLabel("level of logging detail:"), BorderLayout.WEST); 
        logLevelBox = new JComboBox(logOptions);
        // Index 1 preselects "landmarks".
        logLevelBox.setSelectedIndex(defaultLogLevel);
        logging.add(logLevelBox, BorderLayout.CENTER);
        textpanel.add(logging, BorderLayout.SOUTH);

        p.add(textpanel);
        p.add(showCheckButton);
        p.add(showSaveButton);
        p.add(logging);     
        rootPanel.add(p, BorderLayout.SOUTH);

        // End of Checkbox Code
    }

    public final String getLocalizedCmd(String c) {
        return c;
    }

    public final JComponent asComponent() {
        return rootPanel;
    }

    // Creates the file menu for the given editor
    static JMenu createFileMenu(CindyWidgetEditor editor) {
        return new ad(editor, ce.h("widget.file"));
    }

    // Returns the window containing the component, or null if there is none
    static Window windowOf(Component component) {
        // Walks up the parent chain. It returns the component itself if it is a Window, and null
        // if no ancestor is a Window.
        Component current = component;
        while (current != null && !(current instanceof Window)) {
            current = current.getParent();
        }
        return (Window) current;
    }

}
