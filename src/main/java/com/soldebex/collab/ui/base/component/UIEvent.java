package com.soldebex.collab.ui.base.component;

/**
 * An event that a component's view sends to whoever observes the component.
 */
public interface UIEvent {
}
