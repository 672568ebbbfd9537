/*
 * Event carrying a message and one of the numbered exercise kinds below; the kind is also encoded
 * in the command string.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/** Class for CinderellaEvents caused by interactive exercises.
 */
public class ExerciseEvent extends CinderellaEvent {
	public static final int TEXTHINT=0;
	public static final int ELEMENTHINT=1;	
	public static final int TEXTHINTSOL=2;
	public static final int ELEMENTHINTSOL=3;	
	public static final int HINTSUCCESS=4;
	public static final int SOLUTIONSUCCESS=5;
  public static final int BLOCK=6;
  public static final int START=7;
  public static final int ENDEXERCISE=8;
	public static final int SCRIPTTEXT = 9;
	
	private String message;

	public static final int SCRIPTERROR = 10;
	
	/**
	 * Hides the String type field inherited from CinderellaEvent; the exercise kind is kept here
	 * as an int.
	 */
	int type;

	public ExerciseEvent(Dispatcher source, String s, int type) {
		super(source);
		setMessage(s);
		setType(type);
		// e.g. HINTSUCCESS gives the command exerciseevent4.
		command = "exerciseevent"+type;
	}

	public int getExerciseType() {
		return type;
	}

	public void setType(int v) {
		type=v;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String v) {
		message=v;
	}

	public String toString() {
		// e.g. type=exerciseevent4;value=4;message= followed by the message text.
		return new StringBuffer()
			.append("type="+this.command+";")
			.append("value=")
			.append(type)
			.append(";")
			.append("message=")
			.append(message)
			.toString();
	}
}
