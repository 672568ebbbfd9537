/*
 * Shows a modal dialog for editing one hint of an exercise: the text shown before the step, the
 * reveal hint, the elements it refers to and the success text. The fields are filled from the hint
 * when the dialog is built. Only OK writes them back; Cancel just hides the dialog and leaves the
 * hint unchanged.
 */
package de.telnetec.controls;

import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Hint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JButtonWrapper;
import de.telnetec.toolkit.swingimpl.JDialogWrapper;
import de.telnetec.toolkit.swingimpl.JTextAreaWrapper;
import de.telnetec.toolkit.swingimpl.JTextFieldWrapper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

public class ExerciseStepEditor {

	
	
	private JDialogWrapper dialog;
	
	
	public ExerciseStepEditor(Exercise exerciseEngine, int step, Frame frame) {
		
		// The hint is looked up once here, and the OK listener writes to this same hint object.
		final Hint hint = exerciseEngine.getStep(step);
		
		
		this.dialog=UI.createDialog(frame, "stepeditor");
		
		// Modal, so the owner frame takes no input while the step is being edited.
		dialog.setModal(true);
		
		
		dialog.setCLayout(new java.awt.BorderLayout());
		
		JPanel panel = new JPanel(new EasyLayout());
		
		panel.add("c*", UI.createLabel(Intl.getString("exercise.textmessage.title")));
		panel.add("c+n", UI.createCheckBox("Use CindyScript"));
		final JTextAreaWrapper preTextArea = UI.createTextArea(hint.getPretext(), 5,40);
		
		panel.add("+C+n", preTextArea);
		
		panel.add("c*", UI.createLabel(Intl.getString("exercise.revealmessage.title")));
		
		panel.add("c+n", UI.createCheckBox("Use CindyScript"));
		
		final JTextAreaWrapper hintTextArea = UI.createTextArea(hint.getElementhint(), 5,40);
		
		panel.add("+C+n", hintTextArea);
		
		
		panel.add("c+", UI.createLabel(Intl.getString("exercise.elementhint")));
		// Shows the hint's current elements as text, and OK parses this field back into elements.
		final JTextFieldWrapper elementsField = UI.createTextField(hint.getElements(), 10);
		panel.add("C+n", elementsField);
		
		panel.add("c*", UI.createLabel(Intl.getString("exercise.successmessage.title")));
		panel.add("c+n", UI.createCheckBox("Use CindyScript"));
		final JTextAreaWrapper postTextArea = UI.createTextArea(hint.getSuccessText(), 5,40);
		panel.add("+C+n", postTextArea);
		
		
		dialog.getContentPane().add("Center", panel);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new EasyLayout());
		
		JButtonWrapper cancelButton=UI.createButton(Intl.getString("cancel"));
		buttonPanel.add("+c*", cancelButton);
		JButtonWrapper okButton=UI.createButton(Intl.getString("ok"));
		// OK puts the three texts and the element list into the hint; both buttons close the
		// dialog. Each quoted or bare name in the list that labels an element gives that element.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hint.setPreText(new StringPGPair(preTextArea.getText()));
				hint.setElementHintText(new StringPGPair(hintTextArea.getText()));
				Vector<PGElement> elements = new Vector<PGElement>();
				// The pattern takes either a whole double-quoted string, so a name may contain
				// commas, or a run without quotes, commas or brackets. For example, "A, B" gives
				// the matches "A" and " B", which are trimmed to A and B. Names that match no
				// element are dropped without notice.
				Matcher names = Pattern.compile("\"[^\"]*\"|[^\",\\[\\]]+").matcher(elementsField.getText());
				while (names.find()) {
					PGElement pge = exerciseEngine.getPorts().construction.findElementByName(FileOps.unquoteComplete(names.group().trim()));
					if (pge != null) elements.add(pge);
				}
				// Replaces the hint's element list with the parsed one, which may be empty.
				hint.setPGElements(elements);
				hint.setSuccessText(new StringPGPair(postTextArea.getText()));
				dialog.setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		});
		// Pressing Enter in the dialog triggers OK.
		dialog.getRootPane().setDefaultButton(okButton);
		buttonPanel.add("c+N", okButton);
		

		dialog.getContentPane().add("South",buttonPanel);
		
		// Sizes the dialog to its content before show makes it visible.
		dialog.pack();
				
	}
	
	public void show() {
		dialog.setVisible(true);
	}
	
	
	
}
