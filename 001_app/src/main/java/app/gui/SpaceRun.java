/*
 * A space element: each setText call sizes root to this element's width and appends it to root's
 * children.
 */
package app.gui;

public class SpaceRun extends EquationTable implements Layoutable {
    public SpaceRun() {
        text = " ";
    }

    @Override
    public final void setText(String str) {
        super.setText(str);
        root.width = getWidth();
        root.children.add(this);
    }
}
