package com.zalralix.util.dispose;

/**
 * A disposable can itself be registered as another object's dispose listener.
 */
public interface MiDisposable extends MiDisposeNotifier {

	/*/////////////////////////////////////////////////// // @name
	/// This method performs releasing any listeners and other
	/// resources when called
	///
	*/
	public void dispose();
}
