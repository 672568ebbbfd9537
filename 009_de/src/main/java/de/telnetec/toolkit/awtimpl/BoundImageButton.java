package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.toolkit.Toggle;
import de.telnetec.toolkit.ViewElement;

import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * glues together a icon+toggle(model) with an imagebutton(view).
 *  
 */
public class BoundImageButton extends ImageButton implements Observer,
        ViewElement {
    private Toggle model;

    /**
     * the icon looked up for the flag's key is used as a resource path to
     * display a bitmap inside the button; without an icon the name is shown.
     * 
     */
    public BoundImageButton(Toggle flag) {
        String icon = Intl.getIcon(flag.getKey());
        String name = Intl.getName(flag.getKey());
        setToolTipText(Intl.getTooltip(flag.getKey()));

        if (icon == null) {
            setLabelText(name);
        } else {
            setResource(icon);
        }

        bindModel(flag);
    }

    /**
     * The selection is taken from the toggle's state here and afterwards follows each
     * notification.
     */
    private void bindModel(Toggle flag) {
        flag.addObserver(this);
        setSelected(flag.state);
        model = flag;
    }

    /**
     * store toggle state in image button (pressed parameter)
     */
    public void update(Observable observable, Object obj) {
        // The toggle state is the only source of the button's selected look.
        setSelected(model.state);
    }

    /**
     * store image button action in toggles state.
     */
    public void mouseClicked(MouseEvent me) {
        super.mouseClicked(me);
        // Only the toggle is flipped here; the button's look follows through update.
        model.setState(!model.getState());
    }

}// boundimagebutton
