package com.zalralix.util;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action standing for a list of contributing actions. It runs the first enabled one and mirrors
 * the inherited keys from it, or from the fallback when none is enabled.
 */
public class MJAbstractActionGroup extends AbstractAction {

	/*
	 * MJKey is an enum of keys that must be copied when the contributing action
	 * is changed.
	 */
	public enum MJKey {
		NAME("Name", true),
		SHORT_DESCRIPTION(AbstractAction.SHORT_DESCRIPTION, true),
		LONG_DESCRIPTION(AbstractAction.LONG_DESCRIPTION, true),
		SMALL_ICON(AbstractAction.SMALL_ICON, false),
		ACTION_COMMAND_KEY(AbstractAction.ACTION_COMMAND_KEY, false),
		ACCELERATOR_KEY(AbstractAction.ACCELERATOR_KEY, false),
		/**
		 * 0 serves as both default and null value, so a missing mnemonic is stored as 0 rather
		 * than null.
		 */
		MNEMONIC_KEY(AbstractAction.MNEMONIC_KEY, 0, 0, false),
		/**
		 * Not a stored value: copying calls setEnabled, and the default disables the group so it
		 * is disabled when nothing contributes.
		 */
		ENABLED("enabled", false, false, false) {

			@Override
			protected void copyKey(AbstractAction oldAction, AbstractAction contributingAction) {
				if(oldAction == null)
					return;

				if(contributingAction == null)
					return;

				// Copying an action onto itself is skipped.
				if(oldAction == contributingAction)
					return;

				contributingAction.setEnabled(oldAction.isEnabled());
			}

			// Disable contributing action.
			@Override
			protected void defaultKey(AbstractAction contributingAction) {
				if(contributingAction != null)
					contributingAction.setEnabled(false);
			}
		};

		protected final String keyName;

		// Value set by defaultKey. If it is null, keyNullValue is used instead.
		protected final Object keyDefaultValue;

		// Value used when copyKey finds no value, or defaultKey has no default value.
		protected final Object keyNullValue;

		// Whether the key is one of the description keys.
		protected final boolean isDescription;

		// Sets of all keys, keys without descriptions and keys with only descriptions.
		public static final Set<MJKey> allKeys;
		public static final Set<MJKey> allKeysExceptDescriptions;
		public static final Set<MJKey> allKeysOnlyDescriptions;

		static { // Static init block that creates the three key sets for the enumeration
			// An enum's static block runs after all constants exist, so values() is complete here.
			Set<MJKey> all = new HashSet<MJKey>();
			Set<MJKey> exceptDesc = new HashSet<MJKey>();
			Set<MJKey> onlyDesc = new HashSet<MJKey>();

			for(MJKey k : MJKey.values()) {
				all.add(k);
				if(k.isDescription)
					onlyDesc.add(k);
				else
					exceptDesc.add(k);
			}

			// Making sets read-only.
			allKeys = Collections.unmodifiableSet(all);
			allKeysExceptDescriptions = Collections.unmodifiableSet(exceptDesc);
			allKeysOnlyDescriptions = Collections.unmodifiableSet(onlyDesc);
		}

		MJKey(String keyName, Object defaultKey, Object nullKey, boolean isDescription)
		{
			this.keyName = keyName;
			this.keyDefaultValue = defaultKey;
			this.keyNullValue = nullKey;
			this.isDescription = isDescription;
		}

		MJKey(String keyName, boolean isDescription)
		{
			this(keyName, null, null, isDescription);
		}

		/**
		 * The first argument is the source and the second the target; the update passes the
		 * contributor first and the group second.
		 */
		protected void copyKey(AbstractAction oldAction, AbstractAction contributingAction)
		{
			if(oldAction == null)
				return;

			if(contributingAction == null)
				return;

			if(oldAction == contributingAction)
				return;

			Object value = oldAction.getValue(keyName);
			// A value the source lacks is written as keyNullValue, clearing what the group held
			// before instead of leaving it.
			if(value != null)
				contributingAction.putValue(keyName, value);
			else
				contributingAction.putValue(keyName, keyNullValue);
		}

		protected void defaultKey(AbstractAction contributingAction)
		{
			if(contributingAction == null)
				return;

			if(keyDefaultValue != null)
				contributingAction.putValue(keyName, keyDefaultValue);
			else
				contributingAction.putValue(keyName, keyNullValue);
		}

		private static MJKey getKeyFromKeyName(String keyName)
		{
			for(MJKey k : MJKey.values())
				if(k.keyName.equals(keyName))
					return k;

			// Unknown property names give null, which inheritedKeys never contains, so their
			// events are ignored.
			return null;
		}
	}

	// Contributing actions; the first enabled one is the active contributor.
	private final List<AbstractAction> abstractActionGroup = new ArrayList<AbstractAction>();

	/**
	 * One listener shared by all contributors. The group is never in its own list, so its own
	 * property events do not come back here.
	 */
	private PropertyChangeListener abstractActionGroupListener = new PropertyChangeListener() {
		// Generated on propertyChange from contributing actions.
		public void propertyChange(PropertyChangeEvent event)
		{
			// Only when an inherited key has changed.
			MJKey changedKey = MJKey.getKeyFromKeyName(event.getPropertyName());
			// A change in any contributor, not just the active one, recomputes the group and can
			// switch the active contributor.
			if(inheritedKeys.contains(changedKey)) {
				updateAbstractActionGroup();
			}
		};
	};

	// Default abstract action that should be used when no other action is available to set to this.
	private AbstractAction disabledAbstractAction = null;

	// Keys (MJKey) whose values are copied from the active contributing action.
	private final Set<MJKey> inheritedKeys = new HashSet<MJKey>();

	/**
	 * Constructors for all constructors in javax.swing.AbstractAction (and some more).
	 * Without a key set, all keys are inherited.
	 */
	public MJAbstractActionGroup()
	{
		inheritedKeys.addAll(Arrays.asList(MJKey.values()));
	}

	public MJAbstractActionGroup(Set<MJKey> keySet)
	{
		inheritedKeys.addAll(keySet);
	}

	public MJAbstractActionGroup(String name)
	{
		super(name);
		inheritedKeys.addAll(Arrays.asList(MJKey.values()));
	}

	public MJAbstractActionGroup(String name, Set<MJKey> keySet)
	{
		super(name);
		inheritedKeys.addAll(keySet);
	}

	public MJAbstractActionGroup(String name, Icon icon)
	{
		super(name, icon);
		inheritedKeys.addAll(Arrays.asList(MJKey.values()));
	}

	public MJAbstractActionGroup(String name, Icon icon, Set<MJKey> keySet)
	{
		super(name, icon);
		inheritedKeys.addAll(keySet);
	}

	/**
	 * Only the first enabled contributor runs; when none is enabled nothing happens.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// For each contributing action, if enabled, call its actionPerformed() method,
		// then return.
		for(AbstractAction contributingAction : abstractActionGroup)
			if(contributingAction.isEnabled()) {
				contributingAction.actionPerformed(ae);
				return;
			}
	}


	/* If  contributing action is a real action, the inherited keys are copied to this action.
	 * Otherwise all inherited keys are set to their default values.
	 * If the action doesn't have a value for a key, the null value of the key
	 * will be used.
	 */
	private void updateAbstractActionGroup(AbstractAction contributingAction)
	{
		if(contributingAction != null) {
			for(MJKey key : MJKey.values()) {
				if(inheritedKeys.contains(key))
					key.copyKey(contributingAction, this);
			}
		}
		else { // Null action
			for(MJKey key : MJKey.values()) {
				if(inheritedKeys.contains(key))
					key.defaultKey(this);
			}
		}
	}

	// Performs an update by searching for the FIRST ENABLED action and selecting that.
	// If none is found it will choose the disabledAbstractAction as active contributor.
	private void updateAbstractActionGroup()
	{
		// Use the first enabled action, if any.
		for(AbstractAction contributingAction : abstractActionGroup)
			if(contributingAction.isEnabled()) {
				updateAbstractActionGroup(contributingAction);
				return;
			}

		// Fallback order: first enabled contributor, then the disabled action, then each key's
		// default.
		if(disabledAbstractAction != null)
			updateAbstractActionGroup(disabledAbstractAction);
		else
			updateAbstractActionGroup(null);
	}

	/*
	 * Adds an action to the end of the contributor list.
	 * If an action has already been added it's moved to the end of the list.
	 * Null and this action itself are ignored.
	 */
	public void addAbstractAction(AbstractAction action)
	{
		if((action != null) && (action != this)) {
			// Removing first moves an already-added action to the end. Dropping its listener first
			// keeps it registered only once.
			abstractActionGroup.remove(action);
			action.removePropertyChangeListener(abstractActionGroupListener);

			abstractActionGroup.add(action);
			action.addPropertyChangeListener(abstractActionGroupListener);

			updateAbstractActionGroup();
		}
	}

	/*
	 * Removes a specific action without removing others, cannot be the same as this.
	 * The group is updated from the remaining actions afterwards.
	 */
	public void removeAbstractAction(AbstractAction action)
	{
		// Cannot remove 'this' from the actionAbstractGroup
		if((action != null) && (action != this)) {
			abstractActionGroup.remove(action);
			action.removePropertyChangeListener(abstractActionGroupListener);

			updateAbstractActionGroup();
		}
	}

	public void setDisabledAbstractAction(AbstractAction disabledAction)
	{
		AbstractAction oldAction = this.disabledAbstractAction;
		this.disabledAbstractAction = disabledAction;
		// Listeners hear of the new disabled action before the group's keys are recomputed from
		// it.
		firePropertyChange("disabledAbstractAction", oldAction, disabledAction);
		updateAbstractActionGroup();
		return;
	}

	public AbstractAction getDisabledAbstractAction()
	{
		return disabledAbstractAction;
	}
}
