/*
 * Carries an exercise result as an event with a message and an integer value, exposed through
 * getters and the string form.
 */
package de.telnetec.comm;

import de.telnetec.ports.CindyController;

public final class ExerciseEvent extends CinderellaEvent {
    private int value;
    private String message;

    public ExerciseEvent(CindyController controller, String message, int value) {
        super(controller);
        this.message = message;
        this.value = value;
        // The value is part of the type name, e.g. value 3 gives "exerciseevent3".
        typeName = "exerciseevent" + value;
    }

    public final int getValue() {
        return value;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public final String toString() {
        return "type=" + typeName +
            ";value=" + value +
            ";message=" + message;
    }
}
