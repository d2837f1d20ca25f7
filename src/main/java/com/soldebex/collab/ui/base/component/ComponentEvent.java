package com.soldebex.collab.ui.base.component;

/**
 * A UI event of some type, carrying data of its own.
 */
public class ComponentEvent<T, D> implements UIEvent {

    private final T eventType;
    private final D data;

    public ComponentEvent(T eventType, D data) {
        this.eventType = eventType;
        this.data = data;
    }

    public T getEventType() {
        return eventType;
    }

    public D getData() {
        return data;
    }
}
