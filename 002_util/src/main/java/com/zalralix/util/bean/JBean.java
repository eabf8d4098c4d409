/*
 * Implements IBean by passing every registration, query and fire call to a PropertyChangeSupport
 * or a VetoableChangeSupport whose event source is this object. Subclasses announce changes
 * through the protected fire methods. Property listeners hear of a change only after it has
 * happened. Vetoable listeners can throw PropertyVetoException out of fireVetoableChange, so a
 * subclass that calls it before storing the new value can drop the change.
 */
package com.zalralix.util.bean;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

// Property and vetoable change support, created lazily on first use.
public class JBean implements IBean {

	/**
	 * Stays null until first needed; every method here reaches it only through
	 * getPropertyChangeSupport, never by reading the field.
	 */
	private PropertyChangeSupport propertyChangeSupport;
	private VetoableChangeSupport vetoableChangeSupport;

	private PropertyChangeSupport getPropertyChangeSupport() {
		if (this.propertyChangeSupport == null) {
			this.propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return this.propertyChangeSupport;
	}

	private VetoableChangeSupport getVetoableChangeSupport() {
		if (this.vetoableChangeSupport == null)
			this.vetoableChangeSupport = new VetoableChangeSupport(this);
		return this.vetoableChangeSupport;
	}

	public void addPropertyChangeListener(
			final String propertyName, 
			final PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
	}

	public void addPropertyChangeListener(
			final PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(
			final String propertyName, 
			final PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(
			final PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners(
			final String propertyName) {
		return getPropertyChangeSupport().getPropertyChangeListeners(propertyName);
	}

	/**
	 * Queries and removals also go through the lazy getter, so calling one on a bean that never
	 * had listeners still creates the support object.
	 */
	public PropertyChangeListener[] getPropertyChangeListeners() {
		return getPropertyChangeSupport().getPropertyChangeListeners();
	}

	/**
	 * PropertyChangeSupport sends no event when old and new values are equal, and these overloads
	 * box primitives first, so firePropertyChange("count", 3, 3) notifies nobody.
	 */
	protected void firePropertyChange(
			final String propertyName, 
			final boolean oldValue, 
			final boolean newValue) {
		getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(
			final String propertyName, 
			final int oldValue, 
			final int newValue) {
		getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(
			final String propertyName, 
			final char oldValue, 
			final char newValue) {
		getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(
			final String propertyName, 
			final Object oldValue, 
			final Object newValue) {
		getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
	}


	/**
	 * No named registration exists for vetoable listeners, so each one receives every property
	 * passed to fireVetoableChange.
	 */
	public void addVetoableChangeListener(
			final VetoableChangeListener listener) {
		getVetoableChangeSupport().addVetoableChangeListener(listener);
	}

	public void removeVetoableChangeListener(
			final VetoableChangeListener listener) {
		getVetoableChangeSupport().removeVetoableChangeListener(listener);
	}

	public VetoableChangeListener[] getVetoableChangeListeners() {
		return getVetoableChangeSupport().getVetoableChangeListeners();
	}

	/**
	 * Listeners are asked in turn; if one vetoes, VetoableChangeSupport tells the listeners
	 * already asked that the change is reverted, then rethrows the PropertyVetoException to the
	 * caller.
	 */
	protected void fireVetoableChange(
			final String propertyName, 
			final Object oldValue, 
			final Object newValue)
	throws PropertyVetoException {
		getVetoableChangeSupport().fireVetoableChange(propertyName, oldValue, newValue);
	}


}
