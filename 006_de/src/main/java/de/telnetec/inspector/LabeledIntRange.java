/*
 * IntRange that also stores a label string. It dispatches to visitLabeledIntRange instead of
 * visitIntRange, so visitors can read the label through getLabel.
 */
package de.telnetec.inspector;

/**
 * IntRange Property that also has a label.
 */
public final class LabeledIntRange extends IntRange
{
	private String label;

	public final String getLabel()
	{
		return this.label;
	}

	public LabeledIntRange(
		int x,
		int y,
		int w,
		int h,
		int min,
		int max,
		String label)
	{
		// Significance defaults to false.
		this(x, y, w, h, min, max, label, false);
	}

	public LabeledIntRange(
		int x,
		int y,
		int w,
		int h,
		int min,
		int max,
		String label,
		boolean significance)
	{
		super(x, y, w, h, min, max, significance);
		this.label = label;
	}

	public final void accept(AttributeVisitor visitor, String name)
	{
		visitor.visitLabeledIntRange(this);
	}
}
