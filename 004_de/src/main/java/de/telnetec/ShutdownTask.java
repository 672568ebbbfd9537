/*
 * Runnable whose run makes the application quit immediately.
 */
package de.telnetec;

final class ShutdownTask implements Runnable {
    private Application app;

    ShutdownTask(Application application) {
        this.app = application;
    }

    @Override
    public final void run() {
        this.app.quitImmediately();
    }
}
