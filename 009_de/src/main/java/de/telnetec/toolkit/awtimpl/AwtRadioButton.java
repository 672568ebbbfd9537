/*
 * Image button that selects one value, either an object in an observable value or an index in a
 * named integer group, and shows as selected while that value is current. Clicking pushes the
 * value into whichever model is attached, and as an observer the button re-checks its selection
 * whenever the model changes. Icon, label and tooltip are looked up under the model name joined
 * with the value.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.toolkit.NamedIntValue;
import de.telnetec.toolkit.ObservableValue;
import de.telnetec.toolkit.Toggle;
import de.telnetec.toolkit.ToolkitItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class AwtRadioButton extends ImageButton implements ActionListener,
		Observer, ToolkitItem {

	private static final Logger log = 
		Logger.getLogger("de.telnetec.toolkit.awtimpl.RadioButton");

	public AwtRadioButton(ObservableValue target, Object value) {
		String resource = null;
		String label = null;
		resource = Intl.getIcon(target.getName() + value);
		label = Intl.getName(target.getName() + value);
		setToolTipText(Intl.getTooltip(target.getName() + value));
		setupTarget(target, value, label, resource);
	}

	public AwtRadioButton(NamedIntValue namedValue, int value) {
		String resource = null;
		String label = null;
		resource = Intl.getIcon(namedValue.getName() + value);
		label = Intl.getName(namedValue.getName() + value);
		setToolTipText(Intl.getTooltip(namedValue.getName() + value));

		setupGroup(namedValue, value, label, resource);
	}

	public AwtRadioButton(ObservableValue target, Object value, String label,
			String resource) {
		setupTarget(target, value, label, resource);
	}

	protected AwtRadioButton() {
	}

	public void setupTarget(ObservableValue target,
			Object value, String label, String resource) {

		log.debug(label);
		log.debug(resource);

		// A resource of NONE shows the text NONE, a non-empty resource becomes the icon, and
		// otherwise the label text is shown.
		if (resource != null && resource.equals("NONE")) {
			setLabelText("NONE");
		} else if (resource != null && !resource.equals(""))
			setResource(resource);
		else {
			setLabelText(label);
		}

		addActionListener(this);

		this.target = target;
		this.targetValue = value;
		this.target.addObserver(this);
		// The comparison is by reference, so only the same object held in the target selects this
		// button.
		setSelected(this.target.value == targetValue);
	}

	public void setupGroup(NamedIntValue group, int value, String label,
			String resource) {
		if (resource != null && !resource.equals(""))
			setResource(resource);
		else
			setLabelText(label);
		addActionListener(this);

		this.group = group;
		this.index = value;
		this.group.addObserver(this);
		setSelected(this.group.value == index);
	}

	// target
	protected ObservableValue target;

	protected Object targetValue;

	protected NamedIntValue group;

	protected int index;

	public void actionPerformed(ActionEvent e) {
		if (target != null)
			target.setValue(targetValue);
		if (group != null)
			group.setValue(index);
		// When a toggle is attached, a click sets its state to flag.
		if (action != null)
			action.setState(flag);
	}

	// action
	protected Toggle action;

	protected boolean flag;

	/**
	 * When several models are attached, the last one checked decides the selection.
	 */
	public void update(Observable o, Object obj) {
		if (target != null) {
			setSelected(target.value == targetValue);
		}
		if (group != null) {
			setSelected(group.value == index);
		}
		if (action != null) {
			setSelected(action.state == flag);
		}
	}
}
