package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import matrix.StartJob;

class RefreshAction extends StartJob {
	final ExerciseEditor exerciseEditor;

	RefreshAction(ExerciseEditor exerciseEditor) {
		super();
		this.exerciseEditor = exerciseEditor;
	}

	@Override
	public void execute() {
		// Marks each element as an exercise element by its own selection state. Y runs once, after
		// the loop.
		for (PGElement h : exerciseEditor.a.construction.pgelements)
			h.setExerciseElement(h.isSelected());

		exerciseEditor.a.Y();
	}
}
