/*
 * Holds one queued lifecycle step, as built by MJLifeCycleState: the method to call, plus two sets
 * of other methods named for waiting and for interrupting. The constructor stores the sets as
 * passed, without copying them.
 */
package com.zalralix.util.applet.lifecycle;

import com.zalralix.util.tostring.MToStringUtil;

import java.util.Set;

final class MJLifeCycleAction {
	private final Set<MJLifeCycleMethod> waitForLifeCycleMethods;
	private final Set<MJLifeCycleMethod> interruptLifeCycleMethods;
	private final MJLifeCycleMethod callLifeCycleMethod;

	public MJLifeCycleAction(final Set<MJLifeCycleMethod> waitForLifeCycleMethods, final Set<MJLifeCycleMethod> interruptLifeCycleMethods, final MJLifeCycleMethod callLifeCycleMethod) {
		this.waitForLifeCycleMethods = waitForLifeCycleMethods;
		this.interruptLifeCycleMethods = interruptLifeCycleMethods;
		this.callLifeCycleMethod = callLifeCycleMethod;
	}

	public Set<MJLifeCycleMethod> getWaitForLifeCycleMethods() {
		return waitForLifeCycleMethods;
	}

	public Set<MJLifeCycleMethod> getInterruptLifeCycleMethods() {
		return interruptLifeCycleMethods;
	}

	public MJLifeCycleMethod getCallLifeCycleMethod() {
		return callLifeCycleMethod;
	}

	/**
	 * Delegates to the called method; with the shown constants, only a DESTROY action is final.
	 */
	public boolean isLifeCycleActionFinal() {
		return callLifeCycleMethod.isLifeCycleMethodFinal();
	}

	@Override
	public String toString() {
		return MToStringUtil.toString(this, new MToStringUtil.MToString() {
			@Override
			public String toString() {
				return "MJLifeCycleAction [waitForLifeCycleMethods=" + waitForLifeCycleMethods + ", interruptLifeCycleMethods=" + interruptLifeCycleMethods + ", callLifeCycleMethod=" + callLifeCycleMethod + "]";
			}
		});
	}

}
