/*
 * A user_table row that is immutable except for its current-user flag.
 */
package com.soldebex.collab.db.entity;

/**
 * A row of user_table; current_user marks the user of this device.
 */
public class UserEntity {

    private final String id;
    private final String name;
    /**
     * A primitive long, bound directly with bindLong, so it is never stored as NULL.
     */
    private final long date;
    /**
     * Not final and not set by the constructor; UserDaoImpl sets it after construction from the
     * current_user column.
     */
    private boolean currentUser;
    private final String activeAnnotation;

    public UserEntity(String id, String name, long date, String activeAnnotation) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.activeAnnotation = activeAnnotation;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }

    public String getActiveAnnotation() {
        return activeAnnotation;
    }
}
