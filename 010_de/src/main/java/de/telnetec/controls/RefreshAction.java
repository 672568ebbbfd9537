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
		// Passes each element's own selection state to k. Y runs once, after the loop.
		for (PGElement h : exerciseEditor.a.hH.a)
			h.k(h.isSelected());

		exerciseEditor.a.Y();
	}
}
