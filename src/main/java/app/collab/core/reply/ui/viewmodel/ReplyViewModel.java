package app.collab.core.reply.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import app.collab.core.reply.thread.component.header.HeaderEvent;

import io.reactivex.subjects.PublishSubject;

/**
 * Carries the reply sheet's header events to whoever hosts the sheet.
 */
public class ReplyViewModel extends ViewModel {

    private final PublishSubject<HeaderEvent> events = PublishSubject.create();

    public PublishSubject<HeaderEvent> getEvents() {
        return events;
    }
}
