/*
 * Builds a Swing frame in which the user picks the analyzers and hinters a ScribbleMode uses.
 * configure reads the mode's full analyzer and hinter lists with their default-on flags, fills two
 * multi-select lists and pushes the initial selection to the mode. Each analyzer change calls
 * mode.setAnalyzers, then reads the mode's resulting distillers, shows them, and rebuilds the
 * hinter list with only those hinters whose required distillers are present, which in turn pushes
 * the hinter selection with mode.setHinters. modeActivated and modeDeactivated only show and hide
 * the frame, so configure must have run first.
 */
package de.telnetec.strokes;

import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.CChoice;
import de.telnetec.toolkit.CLabel;
import de.telnetec.toolkit.CList;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.UI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JFrame;

public class ScribbleModeParamEditor implements ScribbleModeConfigurator {
  private ScribbleMode mode;
  private JFrame frame;
  private CList analyzers;
  private Vector parametrizable;
  private CChoice detailAnal;
  private CLabel detailLabel;
  private CTextField detailField;
  private CTextArea distillers;
  private CList hinters;
  private Analyzer[] allAnalyzers;
  private boolean[] analyzersDefaultOn;
  private ScribbleHinter[] allHinters;
  private boolean[] hintersDefaultOn;
  /**
   * Hinters currently offered, in list order, so a selected index in the hinter list maps directly
   * to its hinter.
   */
  private Vector curHinters;

  /**
   * The default-on arrays are indexed like the full analyzer and hinter arrays, so each must be at
   * least as long as its list.
   */
  public void configure(ScribbleMode mmode) {
    this.mode=mmode;
    allAnalyzers=mode.getAllAnalyzers();
    analyzersDefaultOn=mode.getAnalyzersDefaultOn();
    allHinters=mode.getAllHinters();
    hintersDefaultOn=mode.getHintersDefaultOn();
    
    frame=new JFrame("ScribbleD prefs");
    frame.getContentPane().setLayout(new EasyLayout());
    frame.getContentPane().add(UI.createLabel("Current Analyzers:"), "cn");
    analyzers=UI.createList(6, true);

    // Names are added in array order, so a list index equals the index into allAnalyzers.
    for (int i=0; i<allAnalyzers.length; i++) {
      analyzers.add(allAnalyzers[i].getName());
    }

    analyzers.addItemListener(
                              new ItemListener() {
                                public void itemStateChanged(ItemEvent e) {
                                  setAnalyzers();
                                }
                              });
    for (int i=0; i<analyzers.getItemCount(); i++) {
      if (analyzersDefaultOn[i])
        analyzers.select(i);
    }
    frame.getContentPane().add((Component) analyzers, "c");
    CButton deselect=UI.createButton("deselect");
    frame.getContentPane().add((Component) deselect, "cn");
    deselect.addActionListener(
                               new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                   // Clearing every analyzer leaves no distillers, so afterwards
                                   // only hinters that need no distiller are offered.
                                   for (int i=0; i<allAnalyzers.length; i++) {
                                     analyzers.deselect(i);
                                   }
                                   setAnalyzers();
                                   frame.pack();
                                   frame.repaint();
                                 }});
    
    detailLabel=UI.createLabel(" ");
    detailField=UI.createTextField(21);

    detailAnal=UI.createChoiceNoIntl();
    detailAnal.addItemListener(new ItemListener() {
                                 public void itemStateChanged(ItemEvent e) {
                                   updateAnalyzerDetails();
                                   frame.pack();
                                   frame.repaint();
                                 }
                               });
    // Pressing Enter in the field reapplies the analyzer selection and moves focus away from the
    // field.
    detailField.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      setAnalyzers();
                                      detailLabel.requestFocus();
                                    }
                                  });

    frame.getContentPane().add((Component) detailAnal, "cn");
    frame.getContentPane().add((Component) detailLabel, "cn");
    frame.getContentPane().add((Component) detailField, "cn");
    
    frame.getContentPane().add(UI.createLabel("Cur Distillers:"), "cn");
    distillers=UI.createTextArea("", 6, 20);
    distillers.setEditable(false);
    frame.getContentPane().add((Component) distillers, "cn");

    frame.getContentPane().add(UI.createLabel("Cur Hinters:"), "cn");
    hinters=UI.createList(10, true);
    frame.getContentPane().add((Component) hinters, "c");
    hinters.addItemListener(
                            new ItemListener() {
                              public void itemStateChanged(ItemEvent e) {
                                setHinters();
                                }
                              });

    deselect=UI.createButton("deselect");
    frame.getContentPane().add((Component) deselect, "cn");
    deselect.addActionListener(
                               new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                   for (int i=0; i<allHinters.length; i++) {
                                     hinters.deselect(i);
                                   }
                                   setHinters();
                                 }});
    // Pushes the default selection to the mode, which computes the distillers; the hinter list is
    // filled from those distillers.
    setAnalyzers();
    frame.pack();
  }

  private void updateAnalyzerDetails() {
    Analyzer anal = (Analyzer)parametrizable.elementAt(detailAnal.getSelectedIndex());
  }

  private void setHinters() {
    // Selected indexes refer to the current hinter list, which is why curHinters must be rebuilt
    // together with that list.
    int[] selected=hinters.getSelectedIndexes();
    ScribbleHinter[] selHinters=new ScribbleHinter[selected.length];
    for (int i=0; i<selHinters.length; i++) {
      selHinters[i]=(ScribbleHinter)curHinters.elementAt(selected[i]);
    }
    mode.setHinters(selHinters);
  }

  private void setAnalyzers() {
    int[] selected=analyzers.getSelectedIndexes();
    Vector selAnal=new Vector(selected.length);
    parametrizable=new Vector();
    detailAnal.removeAll();
    for (int i=0; i<selected.length; i++) {
      Analyzer analyzer=allAnalyzers[selected[i]];
      selAnal.add(analyzer);
    }
    if (parametrizable.size()>0) {
      detailAnal.select(0);
      updateAnalyzerDetails();
    }
    // The mode is updated before distillersChanged, because the distiller and hinter lists are
    // read back from the mode.
    mode.setAnalyzers(selAnal);
    distillersChanged();
  }

  private void distillersChanged() {
    Distiller[] curDist = mode.getDistillers();
    StringBuffer sb=new StringBuffer();
    for (int i = 0; i < curDist.length; i++) {
      sb.append(curDist[i].getName());
      sb.append("\n");
    }
    distillers.setText(sb.toString());
    
    // Rebuilt from scratch; numPossible counts only offered hinters, so with hinters 0 and 2
    // possible and 1 not, hinter 2's default flag selects list index 1.
    hinters.removeAll();
    curHinters=new Vector();
    int numPossible=0;
    // offer only hinters whose required distillers are all active
    for (int i = 0; i < allHinters.length; i++) {
      ScribbleHinter hinter = allHinters[i];
      String[] necc = hinter.getNecessaryDistillers();
      boolean possible=true;
      for (int j = 0; j < necc.length; j++) {
        // Requirements are matched by name prefix against the active distillers.
        if (!contains(curDist, necc[j])) {
          possible=false;
          break;
        }
      }
      if (possible) {
        curHinters.addElement(hinter);
        hinters.add(hinter.getName());
        if (hintersDefaultOn[i])
          hinters.select(numPossible);
        numPossible++;
      }
    }
    // Pushing the rebuilt selection drops from the mode any hinter whose distiller is no longer
    // active.
    setHinters();        
  }

  /**
   * True when any distiller's name starts with the given string; a requirement "Foo" is met by a
   * distiller named "FooBar".
   */
  private static boolean contains(Distiller[] available, String prefix) {
    for (int i = 0; i < available.length; i++) {
      if (available[i].getName().startsWith(prefix))
        return true;
    }
    return false;
  }

  public void modeActivated() {
    frame.setVisible(true);
  }

  public void modeDeactivated() {
    frame.setVisible(false);
  }

  /**
   * Nothing to do here, since this editor itself starts every analyzer change.
   */
  public void analyzersChanged(Vector oldAnalyzers, Vector newAnalyzers) {
  }
}
