/*
 * Applies TUIO 2D cursor messages to the owning client's cursor list and reports changes to the
 * client's handler. A set message updates or creates one cursor. An alive message removes every
 * cursor whose id it does not list. All list changes are made while holding the cursors vector's
 * lock, so they do not interleave with other code that locks the same vector.
 */
package app.export;

import java.util.Enumeration;

final class TuioMessageListener implements OscMessageListener {
	
	private TuioClient owner;
	
	TuioMessageListener(TuioClient owner) {
		this.owner = owner;		
	}

	@Override
	public final void handleMessage(OscMessage message) {
		Object[] args = message.getArguments();
		String command = (String)args[0];
		String address = message.getAddress();
		
		if (address.equals("/tuio/2Dcur")) {
			if (command.equals("set")) {
				Object[] margs = args;
			    TuioClient owner = this.owner;
			    synchronized (owner.cursors) {
			        boolean exists = false;
			        // set arguments are id, x and y. x and y are multiplied by the client's width
			        // and height, e.g. 0.25 with a width of 640 gives 160.
			        long id = ((Integer)margs[1]).longValue();
			        float x = ((Float)margs[2]).floatValue() * owner.width;
			        float y = ((Float)margs[3]).floatValue() * owner.height;
			        Enumeration c;
			        c = owner.cursors.elements(); 
			        while (c.hasMoreElements()) {
			            Cursor cursor = (Cursor)c.nextElement();
			            if (cursor.getId() == id) {
			                // The handler hears of an update only when the position changed. An
			                // identical set still refreshes the cursor silently.
			                if (cursor.getX() != x || cursor.getY() != y) {
			                    cursor.update(x, y);
			                    if (owner.handler != null) owner.handler.cursorUpdated(cursor);
			                } else {
			                    cursor.update(x, y);
			                }
			                exists = true;
			                break;
			            }
			        }
			        // An unknown id creates a cursor at the scaled position and reports it as
			        // added.
			        if (!exists) {
			            Cursor cursor = new Cursor(x, y, id);
			            owner.cursors.add(cursor);
			            if (owner.handler != null) owner.handler.cursorAdded(cursor);
			        }
			    }
			}
			if (command.equals("alive")) {
				Object[] margs = args;
			    TuioClient owner = this.owner;
			    synchronized (owner.cursors) {
			        Enumeration c = owner.cursors.elements();
			        while (c.hasMoreElements()) {
			            Cursor cursor = (Cursor)c.nextElement();
			            // Mark and sweep: every cursor is first marked dead, the ids listed after
			            // the command are marked alive again, and the cursors still dead are then
			            // reported and removed.
			            cursor.setAlive(false); 
			        }
			        for (int i = 1; i < margs.length; i++) {
			            long id = ((Integer)margs[i]).longValue();
			            c = owner.cursors.elements();
			            while (c.hasMoreElements()) {
			                Cursor cursor = (Cursor)c.nextElement();
			                if (cursor.getId() == id) cursor.setAlive(true);
			            }
			        }
			        c = owner.cursors.elements();
			        while (c.hasMoreElements()) {
			            Cursor cursor = (Cursor)c.nextElement();
			            if (!cursor.isAlive()) {
			                if (owner.handler != null) owner.handler.cursorRemoved(cursor);
			                // After each removal the enumeration restarts from the first element,
			                // so no cursor is skipped when the vector shifts.
			                owner.cursors.remove(cursor);
			                c = owner.cursors.elements();
			            }
			        }
			    }
			}
			if (command.equals("fseq")) {
				TuioClient owner = this.owner;
			}
		}
	}

}
