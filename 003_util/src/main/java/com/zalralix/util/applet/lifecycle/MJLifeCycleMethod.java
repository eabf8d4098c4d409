/*
 * Names the four lifecycle steps. Each constant logs a line and then calls the matching
 * Implementation hook on the applet it is given. Only DESTROY is marked final, which
 * MJLifeCycleAction reports.
 */
package com.zalralix.util.applet.lifecycle;

enum MJLifeCycleMethod {
	/**
	 * The display name is stored for getLifeCycleMethodName and is not used by
	 * callLifeCycleMethod.
	 */
	INIT("Init", false) {

		@Override
		public void callLifeCycleMethod(final MJAppletWithLifeCycleLock applet, final MLifeCycleLogging logging) {
			logging.println("MJLifeCycleMethod Calling initImplementation()");
			applet.initImplementation();
		}

	},
	START("Start", false) {

		@Override
		public void callLifeCycleMethod(final MJAppletWithLifeCycleLock applet, final MLifeCycleLogging logging) {
			logging.println("MJLifeCycleMethod Calling startImplementation()");
			applet.startImplementation();
		}

	},
	STOP("Stop", false) {

		@Override
		public void callLifeCycleMethod(final MJAppletWithLifeCycleLock applet, final MLifeCycleLogging logging) {
			logging.println("MJLifeCycleMethod Calling stopImplementation()");
			applet.stopImplementation();
		}

	},
	/**
	 * The true flag marks this as the final step. Its hook, destroyImplementation, is overridden
	 * in MJAppletWithDisposeAction to tear down the interface.
	 */
	DESTROY("Destroy", true) {

		@Override
		public void callLifeCycleMethod(final MJAppletWithLifeCycleLock applet, final MLifeCycleLogging logging) {
			logging.println("MJLifeCycleMethod Calling destroyImplementation()");
			applet.destroyImplementation();
		}

	};
	private final String lifeCycleMethodName;
	private final boolean lifeCycleMethodFinal;

	MJLifeCycleMethod(final String lifeCycleMethodName, final boolean lifeCycleMethodFinal) {
		this.lifeCycleMethodName = lifeCycleMethodName;
		this.lifeCycleMethodFinal = lifeCycleMethodFinal;
	}

	public String getLifeCycleMethodName() {
		return lifeCycleMethodName;
	}

	public abstract void callLifeCycleMethod(MJAppletWithLifeCycleLock applet, MLifeCycleLogging logging);

	public boolean isLifeCycleMethodFinal() {
		return lifeCycleMethodFinal;
	}

}
