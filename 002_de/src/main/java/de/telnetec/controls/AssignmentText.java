/*
 * AWT TextArea whose w goes to the row count and h to the column count.
 */
package de.telnetec.controls;

import java.awt.TextArea;

public class AssignmentText extends TextArea
{
    public AssignmentText(int w, int h)
    {
        super(w, h);
    }
}
