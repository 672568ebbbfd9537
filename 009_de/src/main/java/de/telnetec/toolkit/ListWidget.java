/*
 * AWT list exposed as a MultiChoiceBox; rows and multiselect go straight to List.
 */
package de.telnetec.toolkit;

import java.awt.List;

public class ListWidget extends List implements MultiChoiceBox
{

    public ListWidget(int rows, boolean multiselect)
    {
        super(rows, multiselect);
    }
}
