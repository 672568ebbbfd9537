package de.telnetec;

import app.export.Callback;

final class AppRefreshTask implements Callback {
    private Application application;

    AppRefreshTask(Application application) {
        this.application = application;
    }

    /**
     * Forwards each invocation to the application's antialias handler.
     */
    @Override
    public final void invoke() {
        this.application.onAntialiasChanged();
    }
}
