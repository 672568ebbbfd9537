/*
 * A script whose comment is held locally and which tells its owning table model to refresh its row
 * whenever that comment changes.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine;

public final class IndexedScript extends Script
{
    private String key;
    private ScriptTableModel owner;
    private int index;

    public IndexedScript(String key, ScriptEngine engine, ScriptTableModel owner, int index)
    {
        super(key, engine);
        this.owner=owner;
        this.index=index;
    }

    @Override
	public final void setComment(String comment)
    {
        // Setting an equal comment fires nothing, so repeated writes cause no row refresh.
        if (!comment.equals(key))
        {
            key = comment;
            owner.fireRowChanged(index);
        }
    }

    @Override
	public final String getComment()
    {
        return key;
    }
}
