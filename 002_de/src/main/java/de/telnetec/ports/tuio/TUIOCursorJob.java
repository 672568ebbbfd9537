package de.telnetec.ports.tuio;

import TUIO.TuioCursor;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Pooled job that forwards one cursor event to the mode captured when the cursor was added.
 */
public class TUIOCursorJob extends TUIOJob {

	/**
	 * Instances are recycled. getJob takes one from this cache and returnToCache gives it back.
	 */
	private static JobCache cache = new JobCache(new JobFactory(){
		public Job create() {
			return new TUIOCursorJob();
		}
	},50,200);
	
	private TUIOPositionInfo tpos;
	/**
	 * The cursor and position of this job's event, kept because the listener changes tpos in
	 * place for later events of the same cursor. execute puts them back on tpos.
	 */
	private TuioCursor tcur;
	private Vec pos;
	private Point coord;
	
	public void returnToCache() {
		cache.add(this);
	}
	
	public static Job getJob(TUIOPositionInfo tpos) {
		TUIOCursorJob job = (TUIOCursorJob) cache.getOne();
		job.setParm(tpos);
		return job;
	}

	private void setParm(TUIOPositionInfo tpos) {
		this.tpos = tpos;
		this.tcur = tpos.getTUIOCursor();
		this.pos = tpos.getPos();
		this.coord = tpos.getCoord();
	}

	public void execute() {
		synchronized (tpos) {
			tpos.setTCursor(tcur);
			tpos.setPos(pos);
			tpos.setPoint(coord);
		}
		
		switch (tcur.getTuioState()) {
		case 0: // cursor added
			tpos.getMode().multitouchAdded(tpos);
			break;
		case 4: // cursor removed
			tpos.getMode().multitouchRemove(tpos);
			break;
		default:
			// Every state other than added or removed is treated as an update.
			tpos.getMode().multitouchUpdate(tpos);
			break;
		}
	}
}
