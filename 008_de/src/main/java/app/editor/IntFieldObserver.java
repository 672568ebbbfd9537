/*
 * Mirrors IntModel updates into a NumberField as plain digits without grouping.
 */
package app.editor;

import de.telnetec.toolkit.IntModel;

import java.util.Observable;
import java.util.Observer;

class IntFieldObserver implements Observer {

    final NumberField target;

    IntFieldObserver(NumberField target0) {
        target = target0;
    }

    public void update(Observable o, Object arg) {

        IntModel im = (IntModel)o;

        // Integer.MIN_VALUE marks no value and shows as "./.", the same placeholder the double
        // fields use.
        if (im.getValue() != Integer.MIN_VALUE)
            target.setText(NumberField.integerFormat.format(im.getValue()));
        else
            target.setText("./.");

    }

}
