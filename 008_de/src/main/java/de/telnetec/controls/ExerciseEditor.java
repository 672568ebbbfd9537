/*
 * Builds and shows the exercise editor dialog: a table of the exercise's steps, plus buttons for
 * adding and removing steps, choosing tools and marking the start selection. The dialog is built
 * only on the first show call. Each button and the table delegate to small listener classes that
 * hold this editor and reach the dispatcher through its ports field. AddStepListener calls
 * editStep to open a StepEditor on the step it has just added.
 */
package de.telnetec.controls;

import app.editor.EditorDialog;
import app.editor.SelectBox;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;

public class ExerciseEditor {
    Dispatcher ports;
    EditorDialog frame;
    JTable table;
    private SelectBox addButton;
    SelectBox removeButton;

    public ExerciseEditor(Dispatcher ports) {
        this.ports = ports;
    }

    /**
     * frame is null until the first call, so the update listener and all the widgets are created
     * exactly once. Later calls only make the existing dialog visible again.
     */
    public void show() {
        if (this.frame == null) {
            this.frame = ComponentFactory.createDialog(ports.titleWithFile(Localizer.getString("exerciseeditor")), "exerciseeditor");
            ports.addUpdateListener(new ExerciseUpdateListener(this));

            frame.getContentPane().setLayout(new BorderLayout());
            table = ComponentFactory.createTable(ports.getExercise().getTableModel());
            table.setShowGrid(true);
            // 200 by 100 pixels is only the preferred viewport size of the table inside the scroll
            // pane.
            table.setPreferredScrollableViewportSize(new Dimension(200, 100));

            //Create the scroll pane and add the table to it.
            JScrollPane scrollPane =
                    new JScrollPane(table,
                            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            scrollPane.setBorder(LineBorder.createBlackLineBorder());
            frame.getContentPane().add("Center", scrollPane);
            SelectBox chooseTools = ComponentFactory.createButton("Choose tools");
            SelectBox export = ComponentFactory.createButton("Export");
            SelectBox startSelection = ComponentFactory.createButton("Set current selection as start");
            startSelection.addActionListener(new StartSelectionListener(this));

            addButton = ComponentFactory.createButton("+");
            addButton.putClientProperty("Quaqua.Button.style", "square");
            addButton.addActionListener(new AddStepListener(this));

            table.addMouseListener(new StepTableMouseListener(this));
            table.setToolTipText(Localizer.getString("exerciseeditor.table.tooltip"));
            removeButton = ComponentFactory.createButton("-");
            removeButton.putClientProperty("Quaqua.Button.style", "square");
            // The remove button starts disabled.
            removeButton.setEnabled(false);
            removeButton.addActionListener(new RemoveStepListener(this));

            ListSelectionModel rowSM = table.getSelectionModel();
            // Multiple interval selection lets several non-adjacent step rows be selected at once
            // for StepSelectionListener and the remove button to act on.
            rowSM.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            //Ask to be notified of selection changes.
            rowSM.addListSelectionListener(new StepSelectionListener(this));
            // The choose-tools button is wired to ExportListener, which opens the toolbar editor
            // for the exercise's tool list.
            chooseTools.addActionListener(new ExportListener(this));
            JPanel buttons = new JPanel();

            buttons.setLayout(new ConstraintLayout());
            buttons.add("+c", addButton);
            buttons.add("---c", removeButton);

            buttons.add("*c+N", chooseTools);
            buttons.add("+c+", startSelection);
            buttons.add("*c+N", export);

            frame.add("South", buttons);
        }
        frame.setVisible(true);

    }

    /**
     * Uses frame as the StepEditor's parent, which is still null if show has not run yet. The
     * index is passed through unchanged.
     */
    final void editStep(int i) {
        System.out.println("Editing Step " + i);
        new StepEditor(ports.getExercise(), i, frame).open();
    }

}
