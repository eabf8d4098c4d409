/*
 * Adds dispose support to McObject by forwarding to a private McDisposable. dispose may be
 * overridden, but listener registration is final.
 */
package com.zalralix.util.dispose;

import com.zalralix.util.McObject;

public class McDisposableObject extends McObject implements MiDisposable {

	private MiDisposable impl = new McDisposable();

	@Override
	public void dispose() {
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
