package com.zalralix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.UIResource;

/**
 * A JTabbedPane that can pin extra components over its tabs: a center component on the tab itself,
 * plus optional left and right components that stretch across the rest of the tab row. These
 * components live in one overlay panel, not in the tabs.
 */
public class JTabbedPaneWithButtons extends JTabbedPane {
	
	/**
	 * Map key that compares the wrapped component by identity. A component that overrides equals
	 * therefore never matches another tab's entry.
	 */
	private static class ComponentKey<T extends Component> {
		final T component;
		
		public ComponentKey(final T component) {
			this.component = component;
		}

		@Override
		public boolean equals(final Object obj) {
			if(obj == this) {
				return true;
			}
			if(obj instanceof ComponentKey) {
				return((ComponentKey<?>)obj).component == this.component;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Uses the identity hash so it agrees with the == test in equals.
			return System.identityHashCode(this.component);
		}
	}

	/**
	 * The components registered for one tab. Left and right may be null. Stored entries always
	 * have a non-null center, because the setters require it to be a UIResource.
	 */
	private static class ComponentValues<T extends Component> {
		
		private final T leftComponent;
		private final T centerComponent;
		private final T rightComponent;
		
		public ComponentValues(final T leftComponent, final T centerComponent, final T rightComponent) {
			super();
			this.leftComponent = leftComponent;
			this.centerComponent = centerComponent;
			this.rightComponent = rightComponent;
		}
		
		public T getLeftComponent() {
			return this.leftComponent;
		}

		public T getCenterComponent() {
			return this.centerComponent;
		}
		
		public T getRightComponent() {
			return this.rightComponent;
		}

	}

	/**
	 * Implements UIResource so that JTabbedPane.add puts it in as a plain child instead of
	 * creating a tab for it.
	 */
	private class JPanelUIResource extends JPanel implements UIResource {
		
		public JPanelUIResource() {
			super();
			
			// With no layout manager, the children are placed only by the outer doLayout.
			setLayout(null);
			setOpaque(false);
			setBorder(null);
			// Disabled and non-focusable so the overlay itself never takes focus. Swing does not
			// pass these settings down to the children, so they keep their own state.
			setEnabled(false);
			setFocusable(false);
			setFocusCycleRoot(false);
			setRequestFocusEnabled(false);
			setVerifyInputWhenFocusTarget(false);
		}

		/**
		 * Ensure that the panel dimension cannot be set by an external manager unless {@link JTabbedPaneWithButtons} has called
		 * {@link Component#reshape(int,int,int,int)} during {@link JTabbedPaneWithButtons#doLayout()}
		 */
		@Override
		public void reshape(final int x, final int y, final int w, final int h) {
			// setBounds reaches reshape, so any sizing attempt outside the flagged part of
			// doLayout is dropped. The tab UI cannot stretch the overlay over the content area.
			if(JTabbedPaneWithButtons.this.inDoLayoutReshape) {
				super.reshape(x,y,w,h);
			}
		}
		
	}

	/**
	 * Map that stores components and associates them with their "parent" tab
	 */
	private final Map<ComponentKey<Component>,ComponentValues<Component>> tabComponents = new HashMap<ComponentKey<Component>,ComponentValues<Component>>();

	/**
	 * Panel classified as {@link UIResource} used to hold all assigned {@link #tabComponents}
	 */
	private final JPanelUIResource tabComponentsPanel = new JPanelUIResource();
	
	/**
	 * Is set while inside the {@link #doLayout} method to prevent redundant and potentially problematic recursive calls
	 */
	private boolean inDoLayout = false;
	
	/**
	 * Is set while inside the {@link #doLayout} method to prevent external layout managers from resizing the {@link #tabComponentsPanel}
	 */
	private boolean inDoLayoutReshape = false;
	
	/**
	 * Initializes the component
	 */
	private void initComponent() {
		this.tabComponentsPanel.setOpaque(false);
		this.tabComponentsPanel.setLayout(null);
		// Because the panel is a UIResource, this adds a child and not a tab.
		add(this.tabComponentsPanel);
		
		/* The panel is intentionally added a second time */
		add(this.tabComponentsPanel);
		getModel().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				/* Lay out the buttons again whenever the selected tab changes */
				revalidate();
			}
		});
	}
	
	public JTabbedPaneWithButtons() {
		super();
		initComponent();
	}

	public JTabbedPaneWithButtons(final int tabPlacement) {
		super(tabPlacement);
		initComponent();
	}

	public JTabbedPaneWithButtons(final int tabPlacement, final int tabLayoutPolicy) {
		super(tabPlacement, tabLayoutPolicy);
		initComponent();
	}

	/**
	 * Replaces the component currently at the given index with the specified component, the old component is <em>not</em> removed from the
	 * view (use {@link #remove(Component)} for that).
	 * The specified component is <em>not</em> added to the {@link JTabbedPane}, children hierarchy, but rather to a hidden
	 * {@link JPanelUIResource} layered on top. These components are moved around during layout to align with the {@link JTabbedPane} tab
	 * index to which they are associated. Instead of using the standard way of setting the tab component (see
	 * {@link JTabbedPane#setTabComponentAt(int, Component)}) these components are ensured to be visible even if the icon and
	 * component in the tab has not already been assigned (as they will simply paint over any existing icons for that tab).
	 * Nothing is done unless the centerComponent is a {@link UIResource}.
	 * @param index
	 *            the index of the component to replace
	 * @param centerComponent
	 *            the component to be set centered within the tab
	 * @param leftComponent
	 *            the component to be set to the left of the {@link JTabbedPane} tab area, it is stretched to fill the area from 0 to the given
	 *            centerComponent
	 * @param rightComponent
	 *            the component to be set to the right of the {@link JTabbedPane} tab area, it is stretched to fill the area from the given
	 *            centerComponent to max width
	 */
	public void setTabComponentAt_M(final int index, final Component leftComponent, final Component centerComponent, final Component rightComponent) {
		// A null center fails instanceof, so passing null does nothing. getComponentAt throws for
		// an index outside 0..tabCount-1.
		if(centerComponent instanceof UIResource) {
			// The entry is keyed by the tab's content component, so it follows that component if
			// the tab changes index.
			final Component tabComponent = getComponentAt(index);
			if(tabComponent != null) {
				final ComponentKey<Component> componentKey = new ComponentKey<Component>(tabComponent);
				final ComponentValues<Component> componentValues = this.tabComponents.get(componentKey);
				// Takes the previous trio out of the overlay before adding the new one, so
				// replaced components do not linger there.
				if(componentValues != null && componentValues.getCenterComponent() != null) {
					if(componentValues.getLeftComponent() != null) {
						this.tabComponentsPanel.remove(componentValues.getLeftComponent());
					}
					this.tabComponentsPanel.remove(componentValues.getCenterComponent());
					if(componentValues.getRightComponent() != null) {
						this.tabComponentsPanel.remove(componentValues.getRightComponent());
					}
					this.tabComponents.remove(componentKey);
				}
				this.tabComponents.put(componentKey, new ComponentValues<Component>(leftComponent,centerComponent,rightComponent));
				if(leftComponent != null) {
					this.tabComponentsPanel.add(leftComponent);
				}
				this.tabComponentsPanel.add(centerComponent);
				if(rightComponent != null) {
					this.tabComponentsPanel.add(rightComponent);
				}
				// Revalidates so positions are updated on the next layout pass, as removal does.
				revalidate();
			}
		}
	}

	/**
	 * See {@link #setTabComponentAt_M(int, Component, Component, Component)}
	 * @param centerComponent the center {@link Component}
	 */
	public void setTabComponentAt_M(final int index, final Component centerComponent) {
		setTabComponentAt_M(index,null,centerComponent,null);
	}

	/**
	 * Replaces the component currently associated with the {@link Component} tab with the specified component, the old component is <em>not</em>
	 * removed from the view (use {@link #remove(Component)} for that).
	 * The specified component is <em>not</em> added to the {@link JTabbedPane}, children hierarchy, but rather to a hidden
	 * {@link JPanelUIResource} layered on top. These components are moved around during layout to align with the {@link JTabbedPane} tab
	 * index to which they are associated. Instead of using the standard way of setting the tab component (see
	 * {@link JTabbedPane#setTabComponentAt(int, Component)}) these components are ensured to be visible even if the icon and
	 * component in the tab has not already been assigned (as they will simply paint over any existing icons for that tab).
	 * Nothing is done unless the centerComponent is a {@link UIResource}.
	 * @param tab
	 *            the {@link Component} tab holding the component to replace
	 * @param leftComponent
	 *            {@link Component} the component to be set to the left of the {@link JTabbedPane} tab area, it is stretched to fill the area
	 *            from 0 to the given centerComponent
	 * @param centerComponent
	 *            the component to be set centered within the tab
	 * @param rightComponent
	 *            the {@link Component} to be set to the right of the {@link JTabbedPane} tab area, it is stretched to fill the area from the
	 *            given centerComponent to max width
	 */
	public void setTabComponent_M(final Component tab, final Component leftComponent, final Component centerComponent, final Component rightComponent) {
		// Same rules as setTabComponentAt_M, but keyed by the given content component directly
		// instead of looking it up by index.
		if(centerComponent instanceof UIResource && tab != null) {
			final ComponentKey<Component> componentKey = new ComponentKey<Component>(tab);
			final ComponentValues<Component> componentValues = this.tabComponents.get(componentKey);
			if(componentValues != null && componentValues.getCenterComponent() != null) {
				if(componentValues.getLeftComponent() != null) {
					this.tabComponentsPanel.remove(componentValues.getLeftComponent());
				}
				this.tabComponentsPanel.remove(componentValues.getCenterComponent());
				if(componentValues.getRightComponent() != null) {
					this.tabComponentsPanel.remove(componentValues.getRightComponent());
				}
				this.tabComponents.remove(componentKey);
			}
			this.tabComponents.put(componentKey, new ComponentValues<Component>(leftComponent,centerComponent,rightComponent));
			if(leftComponent != null) {
				this.tabComponentsPanel.add(leftComponent);
			}
			this.tabComponentsPanel.add(centerComponent);
			if(rightComponent != null) {
				this.tabComponentsPanel.add(rightComponent);
			}
			revalidate();
		}
	}

	/**
	 * See {@link #setTabComponent_M(Component, Component, Component, Component)}
	 * @param tab the {@link Component} tab
	 * @param centerComponent the component to replace the current
	 */
	public void setTabComponent_M(final Component tab, final Component centerComponent) {
		setTabComponent_M(tab, null,centerComponent,null);
	}

	/**
	 * Returns the component at index <code>tabIndex</code>, which must be
	 * the tab for the target component associated with the
	 * left-hand tab component.
	 *
	 * This is similar to {@link #getTabComponentAt(int)} except that
	 * instead of returning the UIResources associated with each tab, it
	 * returns the left-hand custom component which the application
	 * may have associated with the tab.
	 *
	 * @param index  the index of the left-hand component at the specified tab
	 * @return the left-hand custom component at the <code>index</code>,
	 *         if one is set.
	 *         If no component has been set, returns <code>null</code>
	 * @see #getTabComponentAt(int)
	 */
	public Component getLeftTabComponentAt_M(final int index) {
		// Returns null both for an index whose tab has no entry and for an entry registered
		// without a left component.
		final Component tabComponent = getComponentAt(index);
		if(tabComponent != null) {
			final ComponentKey<Component> componentKey = new ComponentKey<Component>(tabComponent);
			final ComponentValues<Component> componentValues = this.tabComponents.get(componentKey);
			return componentValues == null ? null : componentValues.getLeftComponent();
		}
		return null;
	}

	/**
	 * Returns the component at index <code>tabIndex</code>, which must be
	 * the tab for the target component associated with the
	 * tab component.
	 *
	 * This is similar to {@link #getTabComponentAt(int)} except that
	 * instead of returning the UIResources associated with each tab, it
	 * returns the custom component which the application
	 * may have associated with the tab.
	 *
	 * @param index  the index of the tab
	 * @return the custom component at the <code>index</code>,
	 *         if one is set.
	 *         If no component has been set, returns <code>null</code>
	 * @see #getTabComponentAt(int)
	 */
	public Component getTabComponentAt_M(final int index) {
		final Component tabComponent = getComponentAt(index);
		if(tabComponent != null) {
			final ComponentKey<Component> componentKey = new ComponentKey<Component>(tabComponent);
			final ComponentValues<Component> componentValues = this.tabComponents.get(componentKey);
			return componentValues == null ? null : componentValues.getCenterComponent();
		}
		return null;
	}

	/**
	 * Returns the component at index <code>tabIndex</code>, which must be
	 * the tab for the target component associated with the
	 * right-hand tab component.
	 *
	 * This is similar to {@link #getTabComponentAt(int)} except that
	 * instead of returning the UIResources associated with each tab, it
	 * returns the right-hand custom component which the application
	 * may have associated with the tab.
	 *
	 * @param index  the index of the tab
	 * @return the right-hand custom component at the <code>index</code>,
	 *         if one is set.
	 *         If no component has been set, returns <code>null</code>
	 * @see #getTabComponentAt(int)
	 */
	public Component getRightTabComponentAt_M(final int index) {
		final Component tabComponent = getComponentAt(index);
		if(tabComponent != null) {
			final ComponentKey<Component> componentKey = new ComponentKey<Component>(tabComponent);
			final ComponentValues<Component> componentValues = this.tabComponents.get(componentKey);
			return componentValues == null ? null : componentValues.getRightComponent();
		}
		return null;
	}

	/**
	 * Returns the index of the tab has the given tab-component
	 * assigned with {@link #setTabComponent_M(Component, Component, Component, Component)}.
	 * @param tabComponent the tab component for which to search
	 * @return the index of the component or -1 if nothing is found
	 */
	public int indexOfTabComponent_M(final Component tabComponent) {
		final int tabCount = getTabCount();
		for(int i = 0; i < tabCount; i++) {
			// Tabs without an entry report null here, so a null argument returns the first such
			// tab.
			if(tabComponent == getTabComponentAt_M(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the left-hand, center and right-hand components attached
	 * to the tab at <code>index</code>. The tab itself is kept.
	 *
	 * @param index the index of the tab whose components are to be removed
	 */
	public void removeTabComponentAt_M(final int index) {
		final Component tabComponent = getComponentAt(index);
		if(tabComponent != null) {
			final ComponentKey<Component> componentKey = new ComponentKey<Component>(tabComponent);
			final ComponentValues<Component> componentValues = this.tabComponents.get(componentKey);
			// Stored centers are never null, so this check only filters out tabs that have no
			// entry.
			if(componentValues != null && componentValues.getCenterComponent() != null) {
				if(componentValues.getLeftComponent() != null) {
					this.tabComponentsPanel.remove(componentValues.getLeftComponent());
				}
				this.tabComponentsPanel.remove(componentValues.getCenterComponent());
				if(componentValues.getRightComponent() != null) {
					this.tabComponentsPanel.remove(componentValues.getRightComponent());
				}
				this.tabComponents.remove(componentKey);
				// Revalidates so the freed space is laid out again without waiting for another
				// change.
				revalidate();
			}
		}
	}

	@Override
	public void removeTabAt(final int index) {
		removeTabComponentAt_M(index);
		super.removeTabAt(index);
	}

	@Override
	public void doLayout() {
		// Saved and restored in finally, so the guard is correct even when super.doLayout or a
		// setBounds call below throws.
		final boolean outerInDoLayout = this.inDoLayout;
		try {
			// Runs the tab UI's layout first, so that getTabBounds below reports the current tab
			// positions.
			super.doLayout();
			
			// Nested doLayout calls, such as those triggered by the setBounds calls below, run
			// only the standard layout and skip this positioning.
			if(!this.inDoLayout) {
				this.inDoLayout = true;
				final TabbedPaneUI ui = getUI();
				if(ui != null) {

					// Tab bounds from the first pass are stored here so the second pass reuses
					// them and does not query the UI again.
					final Map<ComponentKey<Component>,Rectangle> componentTabBounds = new HashMap<ComponentKey<Component>,Rectangle>();
					
					/**
					 * Helper class holding the corresponding left-most tab component and the bounds of its corresponding tab
					 * Needed to make sure that the component is positioned to the left of all non-left-most tab-components
					 */
					class JLeftMostTab {
						
						/**
						 * The left component associated with the given {@link #tabBounds}
						 */
						private final Component tabComponent;
						
						/**
						 * The bounds of the left-most tab-component
						 */
						private final Rectangle tabBounds;

						public JLeftMostTab(final Component tabComponent, final Rectangle tabBounds) {
							super();
							this.tabComponent = tabComponent;
							this.tabBounds = tabBounds;
						}

						public Component getTabComponent() {
							return this.tabComponent;
						}
						
						public Rectangle getTabBounds() {
							return this.tabBounds;
						}

					}
					
					/**
					 * Helper class holding the corresponding right-most tab component and the bounds of its corresponding tab
					 * Needed to make sure that the component is positioned to the right of all non-right-most tab-components
					 */
					class JRightMostTab {
						
						/**
						 * The right component associated with the given {@link #tabBounds}
						 */
						private final Component tabComponent;
						
						/**
						 * The bounds of the right-most tab-component
						 */
						private final Rectangle tabBounds;

						public JRightMostTab(final Component tabComponent, final Rectangle tabBounds) {
							super();
							this.tabComponent = tabComponent;
							this.tabBounds = tabBounds;
						}

						public Component getTabComponent() {
							return this.tabComponent;
						}
						
						public Rectangle getTabBounds() {
							return this.tabBounds;
						}

					}

					/**
					 * The bounds of the tab component panel
					 */
					Rectangle panelBounds = null;
					
					// Per tab row, keyed by the tab's y, these maps keep the registered tab that
					// lies furthest left and the one that lies furthest right. Only those two tabs
					// may show their left or right component.
					final Map<Integer,JLeftMostTab> yOverlappingLeftMostCustomComponentMap = new HashMap<Integer,JLeftMostTab>();
					final Map<Integer,JRightMostTab> yOverlappingRightMostCustomComponentMap = new HashMap<Integer,JRightMostTab>();

					final int tabCount = getTabCount();
					for(int i = 0; i < tabCount; i++) {
						final Rectangle tabBounds = ui.getTabBounds(this, i);
						if(tabBounds != null) {
							// size the container
							if(panelBounds != null) {
								panelBounds = panelBounds.union(tabBounds);
							} else {
								panelBounds = new Rectangle(tabBounds);
							}

							// make sure the components can fit
							final Component tabComponent = getComponentAt(i);
							if(tabComponent != null) {
								final ComponentKey<Component> componentKey = new ComponentKey<Component>(tabComponent);
								final ComponentValues<Component> componentValues = this.tabComponents.get(componentKey);
								if(componentValues != null) {
									componentTabBounds.put(componentKey, tabBounds);
									// A later tab in the same row replaces the entry only when its
									// x is strictly smaller, so on a tie the earlier tab wins. The
									// stored left component may be null.
									if (yOverlappingLeftMostCustomComponentMap.containsKey(tabBounds.y)) {
										final JLeftMostTab leftMostCustomComponent = yOverlappingLeftMostCustomComponentMap.get(tabBounds.y);
										if (leftMostCustomComponent != null) {
											final Rectangle leftMostcustomComponentBounds = leftMostCustomComponent.getTabBounds();
											if (leftMostcustomComponentBounds != null) {
												if (tabBounds.x < leftMostcustomComponentBounds.x) {
													yOverlappingLeftMostCustomComponentMap.put(tabBounds.y,new JLeftMostTab(componentValues.getLeftComponent(),tabBounds));
												}
											} else {
												yOverlappingLeftMostCustomComponentMap.put(tabBounds.y,new JLeftMostTab(componentValues.getLeftComponent(),tabBounds));												
											}
										} else {
											yOverlappingLeftMostCustomComponentMap.put(tabBounds.y,new JLeftMostTab(componentValues.getLeftComponent(),tabBounds));											
										}
									} else {
										yOverlappingLeftMostCustomComponentMap.put(tabBounds.y,new JLeftMostTab(componentValues.getLeftComponent(),tabBounds));										
									}
									// Compares right edges, x + width. A tab at x=200 with width
									// 80 (edge 280) replaces one at x=150 with width 100 (edge
									// 250).
									if (yOverlappingRightMostCustomComponentMap.containsKey(tabBounds.y)) {
										final JRightMostTab rightMostCustomComponent = yOverlappingRightMostCustomComponentMap.get(tabBounds.y);
										if (rightMostCustomComponent != null) {
											final Rectangle rightMostcustomComponentBounds = rightMostCustomComponent.getTabBounds();
											if (rightMostcustomComponentBounds != null) {
												if (tabBounds.x + tabBounds.width > rightMostcustomComponentBounds.x + rightMostcustomComponentBounds.width) {
													yOverlappingRightMostCustomComponentMap.put(tabBounds.y,new JRightMostTab(componentValues.getRightComponent(),tabBounds));
												}
											} else {
												yOverlappingRightMostCustomComponentMap.put(tabBounds.y,new JRightMostTab(componentValues.getRightComponent(),tabBounds));												
											}
										} else {
											yOverlappingRightMostCustomComponentMap.put(tabBounds.y,new JRightMostTab(componentValues.getRightComponent(),tabBounds));											
										}
									} else {
										yOverlappingRightMostCustomComponentMap.put(tabBounds.y,new JRightMostTab(componentValues.getRightComponent(),tabBounds));										
									}
								}
							}
						}
					}

					/* From here on:
					 * 	- panelBounds is the bounds of the tab component panel; it is widened to the left edge when left components exist
					 * 	  and to the full width when right components exist
					 * 	- component positions are computed relative to panelBounds
					 */
					if(panelBounds != null) {
						// Every row with a registered tab gets an entry even when its left
						// component is null, so this widening applies whenever any tab has
						// components. Example: union x=40, width=300 becomes x=0, width=340.
						if(!yOverlappingLeftMostCustomComponentMap.isEmpty()) {
							panelBounds.width += panelBounds.x; 
							panelBounds.x = 0;
						}
						if(!yOverlappingRightMostCustomComponentMap.isEmpty()) {
							// After the left widening x is 0, so the panel spans the full pane
							// width. Example: pane width 800 gives width 800.
							panelBounds.width = getWidth() - panelBounds.x;
						}
						for(int i = 0; i < tabCount; i++) {
							final Component tabComponent = getComponentAt(i);
							if(tabComponent != null) {
								final ComponentKey<Component> componentKey = new ComponentKey<Component>(tabComponent);
								final ComponentValues<Component> componentValues = this.tabComponents.get(componentKey);
								if(componentValues != null) {
									final Rectangle tabBounds = componentTabBounds.get(componentKey);
									final Point origin = tabBounds.getLocation();
									final Dimension preferredSize = tabBounds.getSize();
									final Component centerComponent = componentValues.getCenterComponent();
									if(centerComponent != null) {
										final Dimension componentPreferredSize = centerComponent.getPreferredSize();
										if(componentPreferredSize != null) {
											// preferredSize is the tab's own size, so the width
											// terms cancel. The center gets the tab's bounds
											// relative to the panel: tab x=120 with panel x=0
											// gives 120. The center is sized to the tab, not to
											// its preferred size.
											origin.x = origin.x - panelBounds.x + tabBounds.width - preferredSize.width;
											origin.y -= panelBounds.y;
											// A zero-sized tab hides its component and gives it
											// empty bounds, so it cannot paint at a stale
											// position.
											if(preferredSize.height > 0 && preferredSize.width > 0) {
												centerComponent.setBounds(new Rectangle(origin,preferredSize));
												MJComponentUtil.setVisible(centerComponent, true);
											} else {
												MJComponentUtil.setVisible(centerComponent, false);
												centerComponent.setBounds(new Rectangle());
											}
										} else {
											MJComponentUtil.setVisible(centerComponent, false);
											centerComponent.setBounds(new Rectangle());
										}
									}
									final Component leftComponent = componentValues.getLeftComponent();
									if(leftComponent != null) {
										final JLeftMostTab leftMostComponent = yOverlappingLeftMostCustomComponentMap.get(tabBounds.y);
										if(leftMostComponent != null) {
											// Identity check: only the row's leftmost tab shows
											// its left component. Left components of the other
											// tabs are hidden.
											if(leftMostComponent.getTabComponent() == leftComponent) {
												final Point componentOrigin = new Point(origin);
												final Dimension componentSize = new Dimension(preferredSize);
												componentOrigin.x = 0;
												// Fills from the panel's left edge up to the tab. A
												// tab at relative x=120 gives a left component at
												// x=0 with width 120.
												componentSize.width = origin.x;
												if(componentSize.height > 0 && componentSize.width > 0) {
													leftComponent.setBounds(new Rectangle(componentOrigin,componentSize));
													MJComponentUtil.setVisible(leftComponent, true);
												} else {
													MJComponentUtil.setVisible(leftComponent, false);
													leftComponent.setBounds(new Rectangle());
												}
											} else {
												MJComponentUtil.setVisible(leftComponent, false);
												leftComponent.setBounds(new Rectangle());
											}
										} else {
											MJComponentUtil.setVisible(leftComponent, false);
											leftComponent.setBounds(new Rectangle());
										}
									}
									final Component rightComponent = componentValues.getRightComponent();
									if(rightComponent != null) {
										final JRightMostTab rightMostComponent = yOverlappingRightMostCustomComponentMap.get(tabBounds.y);
										if(rightMostComponent != null) {
											if(rightMostComponent.getTabComponent() == rightComponent) {
												final Point componentOrigin = new Point(origin);
												final Dimension componentSize = new Dimension(preferredSize);
												componentOrigin.x += tabBounds.width;
												// Fills from the tab's right edge to the panel's
												// end. Panel width 800 and a tab at x=500 with width
												// 80 give x=580 and width 220.
												componentSize.width = panelBounds.width - componentOrigin.x;
												if(componentSize.height > 0 && componentSize.width > 0) {
													rightComponent.setBounds(new Rectangle(componentOrigin,componentSize));
													MJComponentUtil.setVisible(rightComponent, true);
												} else {
													MJComponentUtil.setVisible(rightComponent, false);
													rightComponent.setBounds(new Rectangle());
												}
											} else {
												MJComponentUtil.setVisible(rightComponent, false);
												rightComponent.setBounds(new Rectangle());
											}
										} else {
											MJComponentUtil.setVisible(rightComponent, false);
											rightComponent.setBounds(new Rectangle());
										}
									}
								}
							}
						}
					}

					// Lets the overlay's reshape accept these bounds. The previous value is
					// restored afterwards, so later external sizing is ignored again.
					final boolean outerInDoLayoutReshape = this.inDoLayoutReshape;
					try {
						this.inDoLayoutReshape = true;
						if(panelBounds != null) {
							// No tab with bounds means no panel bounds, and the overlay is hidden
							// with empty bounds.
							this.tabComponentsPanel.setBounds(panelBounds);
							MJComponentUtil.setVisible(this.tabComponentsPanel, true);
						} else {
							MJComponentUtil.setVisible(this.tabComponentsPanel, false);
							this.tabComponentsPanel.setBounds(new Rectangle());
						}
					} finally {
						this.inDoLayoutReshape = outerInDoLayoutReshape;
					}
				}
			}
		} finally {
			// Restores the caller's value rather than false, so a nested call does not clear the
			// outer call's guard.
			this.inDoLayout = outerInDoLayout;
		}
	}
	
}
