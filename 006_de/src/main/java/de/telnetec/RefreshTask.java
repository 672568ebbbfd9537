package de.telnetec;

final class RefreshTask implements java.lang.Runnable {
	private Application application;
	
	RefreshTask(Application application) {
		this.application = application;
	}
	
	@Override
	public final void run() {
		// Despite the class name, this exits the application.
		application.quitImmediately();
	}
}
