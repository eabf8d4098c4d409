package com.zalralix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Caches the system, Metal and Zalralix look and feels, plus a tree and a text field created with
 * the system ones.
 */
public final class MJLookAndFeelUtil {
	private static LookAndFeel systemLookAndFeel = null;

	private static LookAndFeel metalLookAndFeel = null;

	private static LookAndFeel zalralixLookAndFeel = null;

	private static JTree systemJTree = null;

	private static JTextField systemTextField = null;

	private static String okButtonText = "#OK";

	private static String cancelButtonText = "#Cancel";

	private static String yesButtonText = "#Yes";

	private static String noButtonText = "#No";

	public final static Image getUIManagerImage(final String key) {
		final Object obj = UIManager.get(key);
		if (obj instanceof Image) {
			return (Image) obj;
		} else {
			return null;
		}
	}

	public final static Color getUIManagerColor(final String key) {
		final Object obj = UIManager.get(key);
		if (obj instanceof Color) {
			return (Color) obj;
		} else {
			return null;
		}
	}

	public final static Color getUIManagerColor(final String key1, final String key2) {
		final Color color = getUIManagerColor(key1);
		if (color != null) {
			return color;
		} else {
			return getUIManagerColor(key2);
		}
	}

	public static void pickupSystemAndMetalLookAndFeel() {
		// These asserts allow only one call while the caches are empty. clearLookAndFeels leaves
		// metalLookAndFeel set, so a second call trips the second assert when assertions are
		// enabled.
		assert systemLookAndFeel == null : "'systemLookAndFeel' expected to be == null";
		assert metalLookAndFeel == null : "'metalLookAndFeel' expected to be == null";
		// The following two methods set 'systemLookAndFeel' and 'metalLookAndFeel' to
		// != null respectively.
		MJLookAndFeelUtil.getSystemLookAndFeel();
		MJLookAndFeelUtil.getMetalLookAndFeel();
	}

	/**
	 * Get the System look and feel. The current look and feel is restored after
	 * the System look and feel has been picked up.
	 *
	 * The look and feel gets instantiated once.
	 *
	 * @return the system look and feel
	 */
	public static LookAndFeel getSystemLookAndFeel() {
		if (systemLookAndFeel == null) {
			final LookAndFeel currentLookAndFeel = UIManager.getLookAndFeel();
			// && binds tighter than ||. On Linux, Metal counts as the system look and feel;
			// elsewhere the current one is kept only if it is native.
			if (currentLookAndFeel.isNativeLookAndFeel() || MThisPlatform.getThisPlatform().isLinux() && currentLookAndFeel.getID().equals("Metal")) {
				systemLookAndFeel = currentLookAndFeel;
			} else {
				if (MThisPlatform.getThisPlatform().isLinux()) {
					// This temporarily installs another look and feel. The String overload also
					// rewrites the OptionPane texts.
					setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				} else {
					setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
				systemLookAndFeel = UIManager.getLookAndFeel();
			}

			// These are created only here, so the getters return null until this runs, and again
			// after clearLookAndFeels.
			systemJTree = new JTree();
			systemTextField = new JTextField();
			// The LookAndFeel overload restores the previous instance without touching the
			// texts.
			setLookAndFeel(currentLookAndFeel);
		}
		assert systemLookAndFeel != null : "internal consistency error, 'systemLookAndFeel' expected to be != null";
		return systemLookAndFeel;
	}

	/**
	 * Get the Metal look and feel. The look and feel gets instantiated once.
	 *
	 * @return the Metal look and feel
	 */
	public static LookAndFeel getMetalLookAndFeel() {
		if (metalLookAndFeel == null) {
			final LookAndFeel currentLookAndFeel = UIManager.getLookAndFeel();
			if (currentLookAndFeel.getID().equals("Metal")) {
				metalLookAndFeel = currentLookAndFeel;
			} else {
				setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				metalLookAndFeel = UIManager.getLookAndFeel();
				setLookAndFeel(currentLookAndFeel);
			}
		}

		assert metalLookAndFeel != null : "internal consistency error, 'metalLookAndFeel' expected to be != null";
		return metalLookAndFeel;
	}

	public static JTree getSystemJTree() {
		return systemJTree;
	}

	public static JTextField getSystemTextField() {
		return systemTextField;
	}

	private static abstract class LookAndFeelRunnable implements Runnable {
		public boolean result = false;
	}

	private static LookAndFeel getCurrentLookAndFeel() {
		return UIManager.getLookAndFeel();
	}

	/**
	 * Blocks the caller until the runnable has run on the event thread. If interrupted, the result
	 * so far is returned. Exceptions thrown by run arrive as InvocationTargetException and yield
	 * false.
	 */
	private static boolean invokeOnEventThread(final LookAndFeelRunnable lookAndFeelRunnable) {
		assert SwingUtilities.isEventDispatchThread() == false : "MJLookAndFeel.invokeOnEventThread should not be called on the event dispatch thread";
		if (SwingUtilities.isEventDispatchThread()) {
			lookAndFeelRunnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(lookAndFeelRunnable);
			} catch (final InterruptedException ie) {
				Thread.currentThread().interrupt();
				return lookAndFeelRunnable.result;
			} catch (final java.lang.reflect.InvocationTargetException ite) {
				return false;
			}
		}
		return lookAndFeelRunnable.result;
	}

	/**
	 * Set a new look and feel, but only if it differs from the current one.
	 * @param laf the new look and feel to set
	 * @return true if the look and feel was set successfully, false otherwise
	 */
	public static boolean setLookAndFeel(final LookAndFeel laf) {
		// Off the event thread, this method re-enters itself on the event thread and waits.
		if (!SwingUtilities.isEventDispatchThread()) {
			return invokeOnEventThread(new LookAndFeelRunnable() {
				@Override
				public void run() {
					result = setLookAndFeel(laf);
				}
			});
		}

		assert SwingUtilities.isEventDispatchThread() : "MJLookAndFeel.setLookAndFeel is not on event thread";
		try {
			// Comparison is by identity, so setting the current instance again is a no-op that
			// returns true.
			if (laf != UIManager.getLookAndFeel()) {
				UIManager.setLookAndFeel(laf);
				MJCutCopyPasteUtils.updateLookAndFeel();
			}
			return true;
		} catch (final UnsupportedLookAndFeelException e) {
			return false;
		}
	}

	private static boolean setLookAndFeel(final String className) {
		if (!SwingUtilities.isEventDispatchThread()) {
			return invokeOnEventThread(new LookAndFeelRunnable() {
				@Override
				public void run() {
					result = setLookAndFeel(className);
				}
			});
		}

		assert SwingUtilities.isEventDispatchThread() : "MJLookAndFeel.setLookAndFeel is not on event thread";
		try {
			// This always installs a new instance, even when the class is already current.
			UIManager.setLookAndFeel(className);
			updateLookAndFeelTexts();
			MJCutCopyPasteUtils.updateLookAndFeel();
			return true;
		} catch (final UnsupportedLookAndFeelException e) {
			return false;
		} catch (final ClassNotFoundException e) {
			return false;
		} catch (final InstantiationException e) {
			return false;
		} catch (final IllegalAccessException e) {
			return false;
		}
	}

	/**
	 * Switch temporarily to the System L&F, update the component tree rendering
	 * and restore the previous L&F.
	 * @param component
	 */
	public static void setDefaultLookAndFeel(final Component component) {
		// The previous look and feel is restored in finally, even if the tree update throws.
		final LookAndFeel currentLookAndFeel = MJLookAndFeelUtil.getCurrentLookAndFeel();
		MJLookAndFeelUtil.setLookAndFeel(MJLookAndFeelUtil.getSystemLookAndFeel());
		try {
			SwingUtilities.updateComponentTreeUI(component);
		} finally {
			if (currentLookAndFeel != null) {
				MJLookAndFeelUtil.setLookAndFeel(currentLookAndFeel);
			}
		}
	}

	public static boolean isZalralixLookAndFeel() {
		final LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		// Compares by class name, so the Zalralix class need not be loadable.
		final Class class_ = lookAndFeel != null ? lookAndFeel.getClass() : null;
		return "com.zalralix.plaf.ZalralixLookAndFeel".equals(class_ != null ? class_.getName() : null);
	}

	public static boolean isZalralixLookAndFeelCreated() {
		return zalralixLookAndFeel != null;
	}

	/**
	 * The first call installs by class name and caches the instance. Later calls reinstall that
	 * same instance.
	 */
	public static void setZalralixLookAndFeel() {
		if (zalralixLookAndFeel != null) {
			MJLookAndFeelUtil.setLookAndFeel(zalralixLookAndFeel);
		} else {
			if (MJLookAndFeelUtil.setLookAndFeel("com.zalralix.plaf.ZalralixLookAndFeel")) {
				zalralixLookAndFeel = MJLookAndFeelUtil.getCurrentLookAndFeel();
			}
		}
	}

	/**
	 * Only the String overload of setLookAndFeel and setLookAndFeelTexts apply these texts.
	 */
	private static void updateLookAndFeelTexts() {
		UIManager.put("OptionPane.titleText", "Zalralix");
		UIManager.put("OptionPane.okButtonText", okButtonText);
		UIManager.put("OptionPane.messageDialogTitle", "Zalralix");
		UIManager.put("OptionPane.cancelButtonText", cancelButtonText);
		UIManager.put("OptionPane.yesButtonText", yesButtonText);
		UIManager.put("OptionPane.noButtonText", noButtonText);
	}

	public static void setLookAndFeelTexts(final String okButtonText, final String cancelButtonText, final String yesButtonText, final String noButtonText) {
		MJLookAndFeelUtil.okButtonText = okButtonText;
		MJLookAndFeelUtil.cancelButtonText = cancelButtonText;
		MJLookAndFeelUtil.yesButtonText = yesButtonText;
		MJLookAndFeelUtil.noButtonText = noButtonText;
		updateLookAndFeelTexts();
	}

	@SuppressWarnings("unchecked")
	public static <T extends ComponentUI> T getUI(final Class<T> componentUI, final JComponent component) {
		if (component != null) {
			try {
				Method getUI = null;

				try {
					getUI = component.getClass().getMethod("getUI");
				} catch (final NoSuchMethodException nsme) {
					getUI = null;
				}

				if (getUI != null) {
					final Object ui = getUI.invoke(component);
					if (ui instanceof ComponentUI) {
						Method getUIs = null;
						try {
							getUIs = ui.getClass().getMethod("getUIs");
						} catch (final NoSuchMethodException nsme) {
							getUIs = null;
						}

						if (getUIs != null) {
							final Object component_uis = getUIs.invoke(ui);
							if (component_uis instanceof Object[]) {
								final Object[] array = (Object[]) component_uis;
								if (array.length > 0 && array[0] != null && componentUI.isAssignableFrom(array[0].getClass())) {
									return (T) array[0];
								}
								return null;
							}
							return null;
						}

						return (T) ui;
					}
					return null;
				}
				// Components without a public getUI method are an internal error.
				throw new MInternalError("No 'getUI' method found on");
			} catch (final SecurityException e) {
				throw new MInternalError(e);
			} catch (final IllegalArgumentException e) {
				throw new MInternalError(e);
			} catch (final IllegalAccessException e) {
				throw new MInternalError(e);
			} catch (final InvocationTargetException e) {
				throw new MInternalError(e);
			}
		}
		return null;
	}

	/**
	 * Represents the invisible EmptyBorder UIResource.
	 */
	private static class EmptyBorderUIResource extends javax.swing.border.EmptyBorder implements UIResource {
		public EmptyBorderUIResource() {
			super(0, 0, 0, 0);
		}
	};

	/**
	 * One shared instance. The UIResource marker lets a look and feel change replace it.
	 */
	private final static Border emptyBorderUIResource = new EmptyBorderUIResource();

	/**
	 * <p>
	 * Set the {@link javax.swing.border.Border} replacing the current Border.
	 * </p>
	 * <p>
	 * If the new Border is a UIResource then it will only be assigned to the
	 * {@link javax.swing.JComponent} if the current Border is a UIResource or null.
	 * </p>
	 * <p>
	 * If the new Border is not a UIResource then the current
	 * Border, regarding whether it's a UIResource or not, will be replaced.
	 * </p>
	 * @param c component to set Border on
	 * @param b Border to be set
	 */
	public static void setBorder(final JComponent c, final Border b) {
		if (b instanceof UIResource) {
			if (c.getBorder() instanceof UIResource) {
				c.setBorder(b);
			} else if (c.getBorder() == null) {
				c.setBorder(b);
			}
		} else {
			c.setBorder(b);
		}
	}

	/**
	 * @param border Border/null argument
	 * @return the Border argument if it's a UIResource, a BorderUIResource encapsulating the Border argument if it's an ordinary Border,
	 * or a (shared/singleton) EmptyBorderUIResource if the Border argument is null.
	 */
	public static Border getBorderUIResource(final Border border) {
		if (border instanceof UIResource) {
			return border;
		} else if (border != null) {
			return new BorderUIResource(border);
		} else {
			return emptyBorderUIResource;
		}
	}

	/**
	 * @return the (shared/singleton) EmptyBorderUIResource
	 */
	public static Border getEmptyBorderUIResource() {
		return emptyBorderUIResource;
	}

	private final static Border emptyBorder = new EmptyBorder(0, 0, 0, 0);

	/**
	 * @return a shared EmptyBorder(0, 0, 0 ,0), usually for own use only, else Swing/L&F will not be able to change it
	 */
	public static Border getEmptyBorder() {
		return emptyBorder;
	}

	public static void clearLookAndFeels() {
		systemLookAndFeel = zalralixLookAndFeel = null;
		systemJTree = null;
		systemTextField = null;
	}

}
