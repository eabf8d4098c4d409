package com.zalralix.util;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class MJActionUtillities
{
	public final static String CANCEL_KEY = "CancelKey";
	public final static String NULL_KEY = "NullKey";

	/**
	 * Both maps, so the keystroke works whether the component or one of its descendants has focus.
	 */
	private static final int[] inputMapSelectors = new int[] { JComponent.WHEN_FOCUSED, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT };

	public static void addCancelActions(JComponent jLayer, Action cancelAction)
	{
		addActions(jLayer, KeyEvent.VK_ESCAPE, CANCEL_KEY, cancelAction);
	}

	public static void addNullActions(JComponent jLayer, Action nullAction)
	{
		addActions(jLayer, KeyEvent.VK_ENTER, NULL_KEY, nullAction);
	}
	
	public static void addNullAndCancelActions(JComponent jLayer, Action nullAction, Action cancelAction)
	{
		addCancelActions(jLayer, cancelAction);

		addNullActions(jLayer, nullAction);
	}

	// Maps the key (as key code and as typed char) to the given action key in the
	// focused and ancestor input maps, and binds the action key to the action.
	public static void addActions(JComponent jLayer, int event, String key, Action action)
	{

		MDebugUtils.rt_assert(jLayer != null);
		MDebugUtils.rt_assert(key != null);
		MDebugUtils.rt_assert(action != null);

		for(int i = 0; i < inputMapSelectors.length; i++) {
			InputMap inputMap = jLayer.getInputMap(inputMapSelectors[i]);
			MDebugUtils.rt_assert(inputMap != null);

			// The typed-character binding casts the key code to char: VK_ENTER is 10 ('\n') and
			// VK_ESCAPE is 27 (the escape character).
			inputMap.put(KeyStroke.getKeyStroke(event, 0), key);
			
			// Register the action for the unicode keycode as well, so if KEY_TYPE events are treated as
			// events to propagate to parent components, they pick up that this component has a handler for 
			// KEY TYPE.
			inputMap.put(KeyStroke.getKeyStroke((char)event), key);
		}
		// A single action-map entry serves both input maps, since both resolve to the same key.
		jLayer.getActionMap().put(key, action);
	}
}
