/*
 * Shows one annotation's thread and writes the current user's replies. onCreate reads the ids,
 * theme and avatar adapter from the arguments and opens the database. onCreateView stacks three
 * containers. onViewCreated fills them with a header, message and editor view, each fed by its own
 * event subject, and subscribes to those events and to two database streams. bindAnnotation and
 * bindReplies fill the views from those streams. Every write goes through write(), which runs on
 * the IO scheduler and only once an annotation has been bound. reply() builds the row with
 * CollabChanges.reply and passes it to CollabSyncHelper. All subscriptions share one
 * CompositeDisposable, cleared with the view.
 */
package com.soldebex.collab.ui.reply.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.db.entity.ShareEntity;
import com.soldebex.collab.db.entity.UserEntity;
import com.soldebex.collab.ui.base.component.BaseUIComponent;
import com.soldebex.collab.ui.base.component.ComponentView;
import com.soldebex.collab.ui.base.component.UIEvent;
import com.soldebex.collab.ui.reply.bottomsheet.viewholder.ReplyAvatar;
import com.soldebex.collab.ui.reply.bottomsheet.viewholder.ReplyEditorViewHolder;
import com.soldebex.collab.ui.reply.bottomsheet.viewholder.ReplyHeaderViewHolder;
import com.soldebex.collab.ui.reply.bottomsheet.viewholder.ReplyMessagesViewHolder;
import com.soldebex.pdf.model.ReviewState;
import com.soldebex.pdf.utils.ErrorReporter;
import com.soldebex.pdf.utils.AnnotationUtils;
import com.soldebex.pdf.utils.StringUtils;

import app.collab.core.reply.thread.component.header.HeaderEvent;
import app.collab.core.reply.thread.model.Anchor;
import app.collab.core.reply.ui.viewmodel.ReplyViewModel;
import app.collab.edit.EditMessage;
import app.collab.list.MessageClickEvent;
import app.collab.model.Author;
import app.collab.model.Message;
import app.collab.model.MessageList;
import app.collab.sync.CollabSyncHelper;
import app.collab.util.CollabChanges;
import app.date.format.AbsoluteDateFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * The thread of one annotation: a header with the annotation and its review state, its replies
 * oldest first, and an editor to write, edit and delete replies as the current user. It reads and
 * writes the collaboration database.
 */
public class ReplyFragment extends Fragment {

    private String documentId;
    private String annotationId;
    private String userId;
    private int themeId;
    private ReplyAvatar avatarAdapter;

    private CollabDatabase db;
    /**
     * Null until observeAnnotationById first emits; write() drops actions while it is null.
     */
    private Annotation annotation;
    /**
     * Set when an edit click arrives, read on MESSAGE_EDIT_FINISHED, and reset to null on finish
     * or cancel.
     */
    private Message editing;
    private ReplyHeaderViewHolder header;
    private ReplyMessagesViewHolder messages;
    private ReplyEditorViewHolder editor;
    private LinearLayout headerContainer;
    private FrameLayout messagesContainer;
    private FrameLayout editorContainer;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        documentId = args.getString("ReplyFragment_Document_id");
        annotationId = args.getString("ReplyFragment_Annotation_id");
        userId = args.getString("ReplyFragment_User_id");
        themeId = args.getInt("ReplyFragment_theme_id");
        avatarAdapter = args.getParcelable("ReplyFragment_avatar_adapter_id");
        db = CollabDatabase.getInstance(requireContext());
    }

    /**
     * Builds the view of a component the way BaseUIComponent does, handing it its event subject.
     */
    private <V extends ComponentView<E>, E extends UIEvent> V component(ViewGroup container,
            ReplyViewModel viewModel, PublishSubject<E> subject, ViewFactory<V> factory) {
        // An anonymous subclass exposes the protected view field through getView; only that view
        // is returned to the caller.
        return new BaseUIComponent<V, E, ReplyViewModel>(container, getViewLifecycleOwner(), viewModel, subject) {
            @NonNull
            @Override
            protected V createView(@NonNull ViewGroup container) {
                return factory.create(container);
            }

            V getView() {
                return view;
            }
        }.getView();
    }

    private interface ViewFactory<V> {
        V create(ViewGroup container);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Wrapping the context with themeId makes every container and component view built from it
        // use that theme.
        Context context = new ContextThemeWrapper(requireContext(), themeId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        messagesContainer = new FrameLayout(context);
        editorContainer = new FrameLayout(context);
        root.addView(headerContainer);
        // Height 0 with weight 1 lets the messages take all height left between the header and the
        // editor.
        root.addView(messagesContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(editorContainer);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity get this same view
        // model.
        ReplyViewModel viewModel = ViewModelProviders.of(requireActivity()).get(ReplyViewModel.class);
        PublishSubject<MessageClickEvent> messageClicks = PublishSubject.create();
        PublishSubject<EditMessage> edits = PublishSubject.create();
        // The header sends its events into the view model's own subject, which is subscribed
        // below. Messages and editor use the local subjects created just above.
        header = component(headerContainer, viewModel, viewModel.getEvents(), ReplyHeaderViewHolder::new);
        messages = component(messagesContainer, viewModel, messageClicks, ReplyMessagesViewHolder::new);
        editor = component(editorContainer, viewModel, edits, ReplyEditorViewHolder::new);
        messages.setAdapter(new ReplyMessagesViewHolder.ReplyMessageAdapter(
                AbsoluteDateFormat.createIsoDateFormat(view.getContext()), messageClicks, avatarAdapter));
        header.setListButtonVisible(true);
        header.setStateVisible(true);
        header.showPreview();

        disposables.add(viewModel.getEvents().subscribe(event -> {
            if (event.getEventType() == HeaderEvent.Type.REVIEW_STATE_SELECTED) {
                // The reply text is the state's name, lower-cased with Locale.US so the device
                // locale does not change the letters, then passed to StringUtils.capitalize.
                write(() -> reply("add", UUID.randomUUID().toString(),
                        StringUtils.capitalize(event.getData().name().toLowerCase(Locale.US)), event.getData(), null));
            }
        }));
        disposables.add(messageClicks.subscribe(event -> {
            Message message = event.getData();
            // An edit click loads the text into the editor. Any other click action deletes the
            // message: the Annotation passed on carries only the message's id.
            if (event.getEventType() == MessageClickEvent.ClickAction.MESSAGE_EDIT_CLICKED) {
                editing = message;
                editor.setText(message.getText());
            } else {
                Annotation deleted = new Annotation();
                deleted.setId(message.getId());
                write(() -> CollabSyncHelper.removeAnnotation(db, deleted));
            }
        }));
        disposables.add(edits.subscribe(this::onEdit));
        // Both streams are observed on the main thread because bindAnnotation and bindReplies
        // update views.
        disposables.add(db.getAnnotationDao().observeAnnotationById(annotationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindAnnotation, ErrorReporter.getInstance()::sendException));
        disposables.add(db.getReplyDao().observeReplies(annotationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindReplies, ErrorReporter.getInstance()::sendException));
    }

    private void onEdit(EditMessage message) {
        switch (message.getEventType()) {
            case MESSAGE_WRITE_FINISHED:
                // Trimmed text that ends up empty writes nothing and leaves the editor as it is.
                String text = message.getData().trim();
                if (!text.isEmpty()) {
                    write(() -> reply("add", UUID.randomUUID().toString(), text, null, null));
                    editor.showEditor();
                }
                break;
            case MESSAGE_EDIT_FINISHED:
                // Copied into a local because editing is reset just below, before the queued write
                // runs on the IO thread. If no edit click came first, nothing is written but the
                // editor still hides.
                Message edited = editing;
                if (edited != null) {
                    write(() -> reply("modify", edited.getId(), message.getData(), null, edited));
                }
                editing = null;
                editor.hideEditor();
                break;
            case MESSAGE_EDIT_CANCELED:
                editing = null;
                editor.hideEditor();
                break;
            default:
                break;
        }
    }

    /**
     * Adds a reply by the current user, or changes the text of the one being edited.
     */
    private void reply(String part, String id, String text, @Nullable ReviewState state, @Nullable Message edited) {
        // Runs on an IO thread inside write. The author name is the stored user's name only when
        // that user's id equals userId; otherwise userId itself is used.
        UserEntity user = db.getUserDao().getCurrentUser();
        String name = user != null && userId.equals(user.getId()) ? user.getName() : userId;
        Annotation row = CollabChanges.reply(part, id, annotation, userId, name, text, state,
                edited != null ? db.getAnnotationDao().getAnnotationById(id).getCreationDate() : null);
        if (edited != null) {
            CollabSyncHelper.modifyAnnotation(db, row);
        } else {
            CollabSyncHelper.addAnnotation(db, row);
        }
    }

    private void write(Action action) {
        if (annotation != null) {
            // Errors from the action go to ErrorReporter instead of crashing. The subscription
            // joins disposables, so clearing them cancels pending writes.
            disposables.add(Completable.fromAction(action).subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, ErrorReporter.getInstance()::sendException));
        }
    }

    private void bindAnnotation(Annotation annotation) {
        this.annotation = annotation;
        header.setTitle(annotation.getAuthorName() != null ? annotation.getAuthorName() : annotation.getAuthorId());
        header.setAnnotText(annotation.getContents());
        header.setAnnotIcon(AnnotationUtils.getIconResId(annotation.getType()), annotation.getColor(), annotation.getOpacity());
        ReviewState state = ReviewState.fromValue(annotation.getReviewState());
        // A reviewState that ReviewState.fromValue does not map is shown as NONE.
        header.setReviewState(state != null ? state : ReviewState.NONE);
        header.setNotificationVisible(annotation.getUnreadCount() > 0);
    }

    private void bindReplies(List<ShareEntity> replies) {
        List<Message> list = new ArrayList<>();
        for (ShareEntity reply : replies) {
            String name = reply.getAuthorName() != null ? reply.getAuthorName() : reply.getAuthorId();
            list.add(new Message(reply.getId(), new Anchor(reply.getAuthorId(), name), new Author(name),
                    reply.getDate(), reply.getContents(), reply.getReviewState(), userId.equals(reply.getAuthorId())));
        }
        // Reversing turns replies that arrive newest first into the oldest-first order the thread
        // shows.
        Collections.reverse(list);
        messages.bindMessages(new MessageList(list));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing stops the database streams and any queued writes once the view is gone.
        disposables.clear();
    }
}
