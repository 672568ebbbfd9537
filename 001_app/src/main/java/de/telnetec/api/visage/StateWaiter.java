package de.telnetec.api.visage;

/**
 * Advances the state of the runner and waits until it reaches state 2.
 */
final class StateWaiter implements Runnable {
	private VisageRunner owner;

	StateWaiter(VisageRunner owner) {
		this.owner = owner;
	}

	/**
	 * in the states 1 and 2, switch to state 3 and wake up the runner; in state
	 * 4, stop the runner. In both cases, then wait until the state becomes 2.
	 * In state 3 nothing is done.
	 */
	@Override
	public final void run() {
		switch (((VisageRunner) this.owner).state) {
		case 1:
		case 2:
			((VisageRunner) this.owner).state = 3;

			// The notify has to happen while holding the lock; wait then releases it so the runner
			// can reach state 2.
			synchronized (((VisageRunner) this.owner).lock) {
				((VisageRunner) this.owner).lock.notify();

				while (((VisageRunner) this.owner).state != 2) {
					// Interrupts are swallowed; only state 2 ends the wait.
					try {
						((VisageRunner) this.owner).lock.wait();
					} catch (InterruptedException e) {
						// keep waiting
					}
				}
			}
			return;
		case 3:
			// the message is built but not used
			new StringBuilder("finish in state ")
					.append(((VisageRunner) this.owner).state).append(
							", doing nothing").toString();

			return;
		case 4:
			this.owner.stop(true);

			synchronized (((VisageRunner) this.owner).lock) {
				// As in states 1 and 2, this waits for state 2 regardless of interrupts.
				while (((VisageRunner) this.owner).state != 2) {
					try {
						((VisageRunner) this.owner).lock.wait();
					} catch (InterruptedException e) {
						// keep waiting
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
