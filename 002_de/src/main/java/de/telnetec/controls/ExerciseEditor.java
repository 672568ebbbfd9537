/*
 * Builds and shows the exercise editor window: a table of the exercise engine's hints, with
 * buttons to add, remove and edit steps, choose the allowed tools, mark the current selection as
 * the starting elements, and export. The window is built only on the first call of ensureOnScreen,
 * and every later call just shows it again. Adding a step or double-clicking a row opens an
 * ExerciseStepEditor on that step. The dispatcher supplies the construction, the exercise engine
 * and the job queue that the actions work through.
 */
package de.telnetec.controls;

import de.telnetec.geometry.Hint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGVector;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FilenameChangeListener;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JButtonWrapper;
import de.telnetec.toolkit.swingimpl.JFrameWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExerciseEditor {
	
	/**
	 * Gives access to the construction, the exercise engine, actions and the job queue. It is set
	 * once in the constructor.
	 */
	private Dispatcher dispatcher;
	
	private JFrameWrapper frame;
	
	private JTable table;
	
	private JButtonWrapper addButton;
	
	private JButtonWrapper removeButton;

	/**
	 * Package-level accessor. The table and removeButton stay null until ensureOnScreen has built
	 * the window.
	 */
	JTable getTable() {
		return table;
	}

	JButtonWrapper getRemoveButton() {
		return removeButton;
	}

	Dispatcher getDispatcher() {
		return dispatcher;
	}
	
	public ExerciseEditor(Dispatcher dispatcher) {
		
		this.dispatcher = dispatcher;
		
	}
	
	/**
	 * The frame, table and buttons are built only while frame is null, so listeners are attached
	 * once. Later calls just make the existing frame visible again.
	 */
	public void ensureOnScreen() {
		if (frame ==null) {
			this.frame = UI.createFrame(dispatcher.getFilenameForWindowTitle(Intl.getString("exerciseeditor")),
					"exerciseeditor");
			// Keeps the title in step with the document's file name whenever the dispatcher
			// reports a filename change.
			dispatcher.addFilenameChangeListener(new FilenameChangeListener() {
				
				@Override
				public void filenameChanged(Dispatcher dispatcher) {
				
					frame.setTitle(dispatcher.getFilenameForWindowTitle(Intl.getString("exerciseeditor")));
					
				}
			});
			this.frame.getContentPane().setLayout(new BorderLayout());
			
			
			this.table = UI.createTable(dispatcher.getExerciseEngine().getTableModel());
			this.table.setShowGrid(true);
			this.table.setPreferredScrollableViewportSize(new java.awt.Dimension(200,100));
			
			// The vertical scroll bar is always shown and the horizontal one never, so the table
			// does not scroll sideways.
			JScrollPane jvp = new JScrollPane( this.table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jvp.setBorder(javax.swing.border.LineBorder.createBlackLineBorder());
			
	        frame.getContentPane().add("Center", jvp);
	        
	        JButtonWrapper chooseButton=UI.createButton("Choose tools");
	        JButtonWrapper exportButton=UI.createButton("Export");
	        exportButton.addActionListener(dispatcher.cffactory.action("actions.ExportExercise()"));
	        
	        
	        JButtonWrapper getSelection = UI.createButton("Set current selection as start");
			getSelection.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The change is queued as an UncachedJob on Dispatcher.jobs instead of being
					// done directly in the handler.
					UncachedJob job = new UncachedJob() {
						public void execute() {
							PGVector pgVector = dispatcher.construction.pgelements;
							// Each element's exercise flag is set from its own selection state.
							// Marked elements that are no longer selected therefore lose the flag.
							for (PGElement pgElement : pgVector) {
								pgElement.setExerciseElement(pgElement.isSelected());
							}
							// The selection becomes the elements the exercise starts with.
							dispatcher.setExerciseElements(dispatcher.construction.getSelection());
							dispatcher.updateInspector();
						}
					};
					Dispatcher.jobs.addJob(job);
				}
			});

			
			addButton = UI.createButton("+");
			addButton.putClientProperty("Quaqua.Button.style", "square");
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The new hint is built from the current selection and appended first, so
					// getLastHint returns it when the step editor opens.
					Hint h = new Hint(dispatcher, false);
					h.setPGElements(dispatcher.construction.getSelection());
					dispatcher.addHint(h);
					editExerciseStep(dispatcher.getExerciseEngine().getLastHint());
				}
			});
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only double clicks open a step, and the clicked row index is used as the
					// step number.
					if (e.getClickCount() != 2)
						return;
					int row = table.rowAtPoint(e.getPoint());
					// rowAtPoint returns -1 for points outside every row.
					if (row == -1)
						return;
					editExerciseStep(row);
				}
			});
			
			table.setToolTipText(Intl.getString("exerciseeditor.table.tooltip"));
			
			removeButton = UI.createButton("-");
			removeButton.putClientProperty("Quaqua.Button.style", "square");
			removeButton.setEnabled(false);
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Passes all selected row indices to the dispatcher in one call; with
					// multiple-interval selection they may span several ranges.
					dispatcher.removeHints(table.getSelectedRows());
				}
			});
			
			ListSelectionModel selectionmodel = table.getSelectionModel();
			selectionmodel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selectionmodel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
					// getSelectedRow is -1 when nothing is selected, which disables removal again.
					boolean somethingSelected = table.getSelectedRow() >= 0;
					removeButton.setEnabled(somethingSelected);
				}
			});
			
			chooseButton.addActionListener(new ChooseToolsAction());
			
			JPanel jPanel = new JPanel();
			jPanel.setLayout(new EasyLayout());
			
			jPanel.add("+c",addButton);
			jPanel.add("---c", removeButton);
			jPanel.add("*c+N", chooseButton);
			jPanel.add("+c+", getSelection);
			jPanel.add("*c+N",exportButton);

	        
	        
			this.frame.add("South", jPanel);
			// The frame was sized while still empty; without saved bounds it fits its content now.
			Preferences.getBoundsFromPreferences(frame, true);
	        
			
		}
		this.frame.setVisible(true);     
		
	}
	
	/**
	 * Builds a fresh step editor for step i of the exercise engine, owned by this frame, on every
	 * call.
	 */
	void editExerciseStep(int i) {
		System.out.println("Editing Step "+i);
		
		ExerciseStepEditor ese = new ExerciseStepEditor(dispatcher.getExerciseEngine(), i, frame);
		
		ese.show();

	}
	
	
	  /**
	   * Action, that triggers change of tools the exercise-message opens.
	   * 
	   */
	  private class ChooseToolsAction implements ActionListener {
	    private static final boolean LIST_TOOLBAR_EDITOR = true;
	    public void actionPerformed(ActionEvent e) {
	      // Flags the construction as changed as soon as the tool chooser opens.
	      dispatcher.construction.hasChanged=true;
	    	  Vector <String> modes=dispatcher.getExerciseEngine().getModes();
	          StringBuffer sb = new StringBuffer();
	          // Joins the allowed modes with ";": for example, modes A and B give "A;B", the same
	          // format that getModeString is split by below.
	          for (int i=0; i<modes.size(); i++) {
	        	  if (i>0)  sb.append(";");
	        	  sb.append(modes.elementAt(i));
	          }
	          String modesString=sb.toString();
	          ToolbarFactory.setToolbar("magic.exercise",modesString,"",dispatcher);
	        // The editor offers the functions listed in the exercise menu preference, and also
	        // receives the default menu preference string.
	        final ToolbarEditor te = new ToolbarEditor(dispatcher,"magic.exercise",new ArrayList<Object>(Arrays.asList(dispatcher.cffactory.functionsFromString(Preferences.getString("cinderella.exercise.menu"),false))),Preferences.getString("cinderella.exercise.menu.default"));
	        te.show(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  // When the editor reports back, the Vector from getModes is cleared and refilled
	        	  // from the editor's ";"-separated string. StringTokenizer drops empty pieces, so
	        	  // "A;;B" yields A and B.
	        	  Vector <String> modes=dispatcher.getExerciseEngine().getModes();
	        	  modes.clear();
	        	  StringTokenizer tok=new StringTokenizer(te.getModeString(), ";", false);
	        	  while (tok.hasMoreTokens()) modes.add(tok.nextToken());  
	          }
	        });
	    }
	  }
	
	
	
};
