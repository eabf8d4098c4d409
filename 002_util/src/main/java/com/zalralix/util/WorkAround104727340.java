/*
 * Provides a viewport UI delegate that adds an ancestor listener and a container listener to each
 * component it is installed on. When either listener fires, it removes from the default toolkit
 * every "apple.awt.contentScaleFactor" listener whose class name starts with
 * "javax.swing.JViewport$". It then detaches both listeners from that component, so the cleanup
 * runs once per install. The toolkit removal is global and covers listeners registered by any
 * viewport.
 */
package com.zalralix.util;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicViewportUI;

public class WorkAround104727340 {

	private static final String CONTENT_SCALE_FACTOR = "apple.awt.contentScaleFactor"; //$NON-NLS-1$
	private static final String PROPERTY_CHANGE_LISTENER_CLASSNAME_PREFIX = "javax.swing.JViewport$"; //$NON-NLS-1$
	
	static public class MWorkAroundViewPortUI extends BasicViewportUI {
		 /**
		  * A single stateless instance serves every component, which is why the listeners are
		  * static as well.
		  */
		 private static final MWorkAroundViewPortUI INSTANCE = new MWorkAroundViewPortUI();
		 
		 // Removes JViewport's content scale factor listeners from the toolkit and detaches our listeners from the container
		 private static void removeJViewportAncestorContainerAndContentScaleFactorListeners(Container ancestorContainer) {
			 Toolkit tk = Toolkit.getDefaultToolkit();
			 if(null != tk) {
				 PropertyChangeListener[] propertyChangeListeners = tk.getPropertyChangeListeners(CONTENT_SCALE_FACTOR);
				 if(null != propertyChangeListeners) {
					 for (PropertyChangeListener l : propertyChangeListeners) {
						if(null != l) {
							String listenerClassName = l.getClass().getName();
							// A prefix match catches any nested or anonymous class of JViewport,
							// whichever viewport registered it.
							if(null != listenerClassName && listenerClassName.startsWith(PROPERTY_CHANGE_LISTENER_CLASSNAME_PREFIX)) {
								tk.removePropertyChangeListener(CONTENT_SCALE_FACTOR, l);
							}
						}
					 }
				 }
			 }
			 // Detaching both listeners after the first event stops later events from repeating
			 // the toolkit scan.
			 if(null != ancestorContainer) {
				 if(ancestorContainer instanceof JComponent) {
					 ((JComponent)ancestorContainer).removeAncestorListener(viewportAncestorListener);
				 }
				 ancestorContainer.removeContainerListener(viewportContainerListener);
			 }
		 } 
		 
		 private static final AncestorListener viewportAncestorListener = new AncestorListener() {
			 private void ancestorChanged(AncestorEvent evt) {
				 if(null != evt) {
					 // An AncestorEvent's component is the one the listener was added to, which is
					 // the installed component itself.
					 Container ancestor = evt.getComponent();	
					 removeJViewportAncestorContainerAndContentScaleFactorListeners(ancestor);
				 }					
			 }
			 public void ancestorRemoved(AncestorEvent evt) {
				 ancestorChanged(evt);				 
			 }
			 public void ancestorMoved(AncestorEvent evt) {
				 ancestorChanged(evt);				 
			 }	
			 public void ancestorAdded(AncestorEvent evt) {
				 ancestorChanged(evt);				 
			 }
		 };
		 
		 private static final ContainerListener viewportContainerListener = new ContainerListener() {
			private void componentAddedOrRemoved(ContainerEvent e) {
				// The container that fired the event is the installed component, so both listeners
				// come off here.
				Container c = e.getContainer();
				MWorkAroundViewPortUI.removeJViewportAncestorContainerAndContentScaleFactorListeners(c);	
			}
			public void componentAdded(ContainerEvent e) {
				componentAddedOrRemoved(e);
			}
			public void componentRemoved(ContainerEvent e) {
				componentAddedOrRemoved(e);
			}
		 };
				   
		 /**
		  * Every component gets the same instance.
		  */
		 public static ComponentUI createUI(JComponent c) {
			 return INSTANCE;
		 }	 
		  
		 @Override
		 public void installUI(JComponent c) {
			 super.installUI(c);
			 if(null != c) {
				 c.addAncestorListener(viewportAncestorListener);
				 c.addContainerListener(viewportContainerListener);
			 }		     
		 }	 
		  
		 @Override
		 public void uninstallUI(JComponent c) {
			 // Uninstalling before any event has fired removes the listeners, so no toolkit
			 // cleanup happens for that component.
			 if(null != c) {
				 c.removeContainerListener(viewportContainerListener);
				 c.removeAncestorListener(viewportAncestorListener);
			 }
			 super.uninstallUI(c);
		 }
	}
}
