/*
 * Decides whether any of the application's windows is active and brings the application forward.
 * isWindowActive and isOwnedWindowsActive call each other, so the active check walks down the
 * whole tree of owned windows. isApplicationActive tries every frame first and then the focus
 * manager. Frame alpha, the window list and the inherited platform hooks do nothing here.
 */
package com.zalralix.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JFrame;

public class MAbstractGuiUtilsSwing extends MAbstractGuiUtilsPlatform {

	/**
	 * Returns false when the window owns nothing; otherwise it is true as soon as any owned
	 * window, or one it owns in turn, counts as active.
	 */
	private static boolean isOwnedWindowsActive(final Window frame){
		assert frame != null : "'frame' must be != null";
		final Window[] ownedWindows = frame.getOwnedWindows();
		if(ownedWindows != null){
			for(int i = 0 ; i < ownedWindows.length ; i++){
				final Window ownedWindow = ownedWindows[i];
				if(isWindowActive(ownedWindow)){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	protected static boolean isWindowActive(final Window frame){
		assert frame != null : "'frame' must be != null";
		if((frame.isShowing() && frame.isActive()) || isOwnedWindowsActive(frame)){
			return true;
		}else{
			return false;
		}
	}

	protected static boolean isFrameActive(final Frame frame){
		assert frame != null : "'frame' must be != null";
		if(isWindowActive(frame) || isOwnedWindowsActive(frame)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Set the opacity of the specified frame.<br>
	 * Does nothing by default.
	 * @param jframe
	 * @param alpha 0f represents transparency and 1f represents opaque
	 */
	@Override
	public void setFrameAlpha(final JFrame jframe, final float alpha){
	}


	@Override
	public boolean isApplicationActive(){
		final Frame[] frames = Frame.getFrames();
		if(frames != null){
			for(int i = 0; i < frames.length; i++){
				final Frame frame = frames[i];
				if(isFrameActive(frame)){
					return true;
				}
			}
		}
		// Fallback used only when no frame, and no window owned by one, reports active.
		final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		if(kfm != null){
			final Window aw = kfm.getActiveWindow();
			if(aw != null){
				return isWindowActive(aw);
			}
		}
		return false;
	}

	@Override
	public void pullApplicationToFront(){
		// A modal dialog is raised in preference to the last active window, and nothing happens
		// when neither exists.
		final Dialog modalDialog = MJWindowUtil.getModalDialog();
		if(modalDialog != null){
			MJWindowUtil.moveWindowToFront(modalDialog);
		}else{
			final Window lastActiveWindow = MJWindowUtil.getLastActiveWindow();
			if(lastActiveWindow != null){
				MJWindowUtil.moveWindowToFront(lastActiveWindow);
			}
		}
	}

	/**
	 * @return <code>null</code> by default
	 */
	@Override
	public Window[] getWindows(){
		return null;
	}
}
