/*
 * Keeps one unread-replies flag. It is false until setNotification changes it.
 */
package app.collab.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Whether a document has unread replies.
 */
public class CollabStatusViewModel extends ViewModel {

    private boolean notification;

    public boolean hasNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }
}
