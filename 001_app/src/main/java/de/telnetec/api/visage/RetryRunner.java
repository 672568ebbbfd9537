package de.telnetec.api.visage;

import de.telnetec.ports.JobPort;

/**
 * Resets the runner, starting over whenever a {@link RetryableException} is
 * thrown, and finally puts the runner into state 4.
 */
final class RetryRunner implements Runnable {
	private boolean retry;

	private VisageRunner owner;

	RetryRunner(VisageRunner owner, boolean retry) {
		this.owner = owner;
		this.retry = retry;
	}

	@Override
	public final void run() {
		// A local copy lets a retry switch to the finish path without changing the field.
		boolean retry = this.retry;

		while (true) {
			try {
				VisageRunner.prepare(this.owner);

				this.owner.reset();

				JobPort.handler.update(this.owner.document);

				if (retry) {
					VisageRunner.finish(this.owner, true);
				} else {
					((VisageRunner) this.owner).state = 1;
				}

				this.owner.commit();
			} catch (RetryableException e) {
				// After any RetryableException every further attempt takes the finish path,
				// whatever retry was at the start.
				retry = true;

				continue;
			}
			break;
		}

		((VisageRunner) this.owner).state = 4;

		JobPort.handler.update(this.owner.document);
	}
}
