package matrix;

import java.util.concurrent.CountDownLatch;

/**
 * Counts a latch down when the scheduler runs it.
 */
class LatchCallback extends StartJob {
    final CountDownLatch latch;

    LatchCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    /**
     * Running the callback marks that the scheduler got this far.
     */
    @Override
    public void execute() {
        latch.countDown();
    }
}
