/*
 * Declares how listeners register with a bean. Property change listeners can be added for all
 * properties or for one named property. Vetoable change listeners come only in an all-properties
 * form. Each add has a matching remove and a query that returns the current listeners as an array;
 * JBean implements all of them through the java.beans support classes.
 */
package com.zalralix.util.bean;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;

public interface IBean {

	public abstract void addPropertyChangeListener(
			final String propertyName, 
			final PropertyChangeListener listener);

	public abstract void addPropertyChangeListener(
			final PropertyChangeListener listener);

	public abstract void removePropertyChangeListener(
			final String propertyName, 
			final PropertyChangeListener listener);

	public abstract void removePropertyChangeListener(
			final PropertyChangeListener listener);

	public abstract PropertyChangeListener[] getPropertyChangeListeners(
			final String propertyName);

	public abstract PropertyChangeListener[] getPropertyChangeListeners();
	
	public abstract void addVetoableChangeListener(
			final VetoableChangeListener listener);
	
	public abstract void removeVetoableChangeListener(
			final VetoableChangeListener listener);
	
	public abstract VetoableChangeListener[] getVetoableChangeListeners();
}
