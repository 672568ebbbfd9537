package de.telnetec.controls;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {
	final ExerciseEditor exerciseEditor;

	RowSelectionListener(ExerciseEditor exerciseEditor) {
		this.exerciseEditor = exerciseEditor;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		int row = exerciseEditor.getTable().getSelectedRow();
		// A row below zero means no selection. Only a selected row enables the remove button.
		boolean selection = row >= 0;
		exerciseEditor.getRemoveButton().setEnabled(selection);
	}
}
