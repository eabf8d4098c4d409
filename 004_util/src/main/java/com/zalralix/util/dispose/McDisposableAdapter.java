/*
 * Forwards dispose and listener registration to a wrapped MiDisposable, so all disposal state
 * lives in the given object. The final methods keep subclasses from bypassing it.
 */
package com.zalralix.util.dispose;

public class McDisposableAdapter implements MiDisposable {
	private final MiDisposable impl;

	public McDisposableAdapter(MiDisposable impl) {
		this.impl = impl;
	}

	@Override
	public final void dispose() {
		impl.dispose();
	}

	@Override
	public final void addDisposeListener(MiDisposable listener) {
		impl.addDisposeListener(listener);
	}

	@Override
	public final boolean removeDisposeListener(MiDisposable listener) {
		return impl.removeDisposeListener(listener);
	}
}
