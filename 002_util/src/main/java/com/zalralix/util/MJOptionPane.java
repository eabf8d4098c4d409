/*
 * A JOptionPane subclass that keeps the option, message-type and property constants and the value,
 * message and options accessors exactly as Swing defines them. It adds static show methods and a
 * createDialog that take a MINonNullComponentReference instead of a bare Component. Each of these
 * calls get() on the reference and then hands the component to the matching JOptionPane call, so
 * return codes come straight from Swing. createDialog first checks that the component has a root
 * container and otherwise throws the checked MJCannotCreateDialog, which callers must handle.
 */
package com.zalralix.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.annotation.Nonnull;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MJOptionPane extends JOptionPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked exception thrown by createDialog when the referenced component has no root
	 * container; it carries no message.
	 */
	public static class MJCannotCreateDialog extends Exception {

	}

	/**
	 * Same int values as the inherited JOptionPane constants, so results of the show methods can
	 * be compared against either.
	 */
	public static final int DEFAULT_OPTION = JOptionPane.DEFAULT_OPTION;
	public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
	public static final int YES_NO_CANCEL_OPTION = JOptionPane.YES_NO_CANCEL_OPTION;
	public static final int OK_CANCEL_OPTION = JOptionPane.OK_CANCEL_OPTION;
	public static final int YES_OPTION = JOptionPane.YES_OPTION;
	public static final int NO_OPTION = JOptionPane.NO_OPTION;
	public static final int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;
	public static final int OK_OPTION = JOptionPane.OK_OPTION;
	public static final int CLOSED_OPTION = JOptionPane.CLOSED_OPTION;

	public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
	public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
	public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
	public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
	public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;

	public static final String VALUE_PROPERTY = JOptionPane.VALUE_PROPERTY;

	public MJOptionPane() {
		super();
	}

	public MJOptionPane(final Object message) {
		super(message);
	}

	public MJOptionPane(final Object message, final int messageType) {
		super(message, messageType);
	}

	public MJOptionPane(final Object message, final int messageType, final int optionType) {
		super(message, messageType, optionType);
	}

	public MJOptionPane(final Object message, final int messageType, final int optionType, final Icon icon) {
		super(message, messageType, optionType, icon);
	}

	public MJOptionPane(final Object message, final int messageType, final int optionType, final Icon icon, final Object[] options) {
		super(message, messageType, optionType, icon, options);
	}

	public MJOptionPane(final Object message, final int messageType, final int optionType, final Icon icon, final Object[] options,
			final Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}

	/**
	 * These overrides only call the JOptionPane implementation and do not change its behaviour.
	 */
	@Override
	public Object getValue() {
		return super.getValue();
	}

	@Override
	public void setValue(final Object newValue) {
		super.setValue(newValue);
	}

	@Override
	public void setMessage(final Object newMessage) {
		super.setMessage(newMessage);
	}

	@Override
	public void setMessageType(final int newType) {
		super.setMessageType(newType);
	}

	@Override
	public void setOptionType(final int newType) {
		super.setOptionType(newType);
	}

	@Override
	public Object[] getOptions() {
		return super.getOptions();
	}

	@Override
	public void setOptions(final Object[] newOptions) {
		super.setOptions(newOptions);
	}

	/**
	 * SwingUtilities.getRoot returns null for a component that is not yet inside a window or
	 * applet hierarchy. In that case no dialog is built and MJCannotCreateDialog is thrown, rather
	 * than letting Swing choose an owner on its own.
	 */
	public JDialog createDialog(final @Nonnull MINonNullComponentReference<?> parentComponent, final String title)
			throws HeadlessException, MJCannotCreateDialog {
		final Component c = parentComponent.get();
		if (SwingUtilities.getRoot(c) != null) {
			return this.createDialog(c, title);
		}
		throw new MJCannotCreateDialog();
	}

	/**
	 * Shows a modal information message with Swing's default title and blocks until the user
	 * dismisses it.
	 */
	public static void showMessageDialog(final @Nonnull MINonNullComponentReference<?> parentComponent, final Object message)
			throws HeadlessException {
		JOptionPane.showMessageDialog(parentComponent.get(), message);
	}

	public static void showMessageDialog(final @Nonnull MINonNullComponentReference<?> parentComponent, final Object message,
			final String title, final int messageType) throws HeadlessException {
		JOptionPane.showMessageDialog(parentComponent.get(), message, title, messageType);
	}

	/**
	 * Returns the chosen option code, such as YES_OPTION, or CLOSED_OPTION when the dialog is
	 * closed without a choice.
	 */
	public static int showConfirmDialog(final @Nonnull MINonNullComponentReference<?> parentComponent, final Object message,
			final String title, final int optionType) throws HeadlessException {
		return JOptionPane.showConfirmDialog(parentComponent.get(), message, title, optionType);
	}

	/**
	 * With a non-null options array, the result is the index of the chosen entry in that array, or
	 * CLOSED_OPTION (-1) if the dialog is closed.
	 */
	public static int showOptionDialog(final @Nonnull MINonNullComponentReference<?> parentComponent, final Object message,
			final String title, final int optionType, final int messageType, final Icon icon, final Object[] options,
			final Object initialValue) throws HeadlessException {
		return JOptionPane.showOptionDialog(parentComponent.get(), message, title, optionType, messageType, icon, options, initialValue);
	}

	/**
	 * Static owner that JOptionPane falls back to for dialogs whose parent has no window; it is
	 * shared by all option panes.
	 */
	public static @Nonnull Frame getRootFrame() {
		return JOptionPane.getRootFrame();
	}

	public static void setRootFrame(final @Nonnull Frame newRootFrame) {
		JOptionPane.setRootFrame(newRootFrame);
	}

}
