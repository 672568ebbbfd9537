/*
 * Opens the URL given as a string argument in a browser through BrowserControl. When an attached
 * argument named frame holds a string, the URL goes to that named target. Nothing opens when the
 * argument is not a string or the compiler is not enabled. In every case the empty value is
 * returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.controls.BrowserControl;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathNode;
import de.telnetec.math.Value;

public class ShowFrameOperator extends Formula {
    public ShowFrameOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        MathNode arg = evaluate(args[0]);
        if (arg.getType() != 13 || !((ScriptCompiler) compiler).enabled)
            return EmptyNode.INSTANCE;

        // Must run before the branch below, since it sets frameName for this call.
        findFrame();
        String theUrl = ((StringValue) arg).text4;

        if (frameName == null)
            BrowserControl.openBrowser(theUrl, compiler.getDispatcher());
        else
            BrowserControl.openBrowserAt(theUrl, frameName, compiler.getDispatcher());

        return EmptyNode.INSTANCE;
    }

    void findFrame() {
        // Cleared first so a frame from an earlier call does not carry over.
        frameName = null;
        for (int i = 0; i < getAttachments().size(); i++) {
            NamedArgument na = (NamedArgument) getAttachments().get(i);
            String name = na.getName();
            MathNode value = evaluate(na.args[0]);
            // Every attachment is evaluated, even one not named frame. If several frame arguments
            // hold strings, the last one wins.
            if (name.equals("frame") && value.getType() == 13)
                frameName = ((StringValue) value).text4;
        }
    }

    private String frameName;
}
