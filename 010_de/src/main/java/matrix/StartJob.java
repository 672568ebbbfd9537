package matrix;

/**
 * A new executor runs this before its loop starts. recycle does nothing, so start jobs are never
 * pooled.
 */
public abstract class StartJob extends Job {

	public void recycle() {
		// TODO have to pool these?
	}
}
