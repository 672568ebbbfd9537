package de.telnetec;

import de.telnetec.toolkit.UIListener;

final class AppRefreshTask implements UIListener {
    private Application application;

    AppRefreshTask(Application application) {
        this.application = application;
    }

    /**
     * Forwards each invocation to the application's UI rebuild.
     */
    @Override
    public final void updateUI() {
        this.application.rebuildUI();
    }
}
