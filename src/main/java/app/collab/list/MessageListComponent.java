/*
 * Base view component for a message list, whose subclasses render a MessageList through
 * bindMessages. A MessageAdapter is handed in through setAdapter and stays separate from the
 * component. The adapter turns delete and edit clicks into MessageClickEvent objects and pushes
 * them into a PublishSubject supplied when it is created. MessageViewHolder looks up each row's
 * child views once, so binding code reads them through getters.
 */
package app.collab.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.collab.ui.base.component.ComponentView;

import app.collab.core.IdResourceIds;
import app.collab.model.Message;
import app.collab.model.MessageList;

import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * Base class to display a list of messages for an annotation.
 */
public abstract class MessageListComponent extends ComponentView<MessageClickEvent> {

	/**
	 * Null until setAdapter is called, so subclasses must not use it before then.
	 */
	protected MessageAdapter adapter;

	public MessageListComponent(@Nullable ViewGroup rootView) {
		super(rootView);
	}

	public void setAdapter(@NonNull MessageAdapter adapter) {
		this.adapter = adapter;
	}

	public abstract void bindMessages(@NonNull MessageList messageList);

	/**
	 * Binds each item of the RecyclerView to a view.
	 */
	public static class MessageViewHolder extends RecyclerView.ViewHolder {
		private final FrameLayout avatarContainer;
		private final TextView userName;
		private final TextView timeStamp;
		private final TextView message;
		private final ImageView moreButton;

		/**
		 * Each view is looked up once here rather than on every bind; an ID absent from the row
		 * layout leaves its getter returning null.
		 */
		public MessageViewHolder(View itemView) {
			super(itemView);
			avatarContainer = itemView.findViewById(IdResourceIds.user_avatar_container);
			userName = itemView.findViewById(IdResourceIds.user_name);
			timeStamp = itemView.findViewById(IdResourceIds.time_stamp);
			message = itemView.findViewById(IdResourceIds.message);
			moreButton = itemView.findViewById(IdResourceIds.more);

		}

		public FrameLayout getAvatarContainer() {
			return avatarContainer;
		}

		public TextView getMessage() {
			return message;
		}

		public ImageView getMoreButton() {
			return moreButton;
		}

		public TextView getTimeStamp() {
			return timeStamp;
		}

		public TextView getUserName() {
			return userName;
		}
	}

	/**
	 * Handles data in the RecycleView and send events to the presenter.
	 */
	public static abstract class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
		/**
		 * Supplied by whoever builds the adapter; PublishSubject delivers each event only to
		 * observers subscribed at that moment, and events sent with none subscribed are dropped.
		 */
		private final PublishSubject<MessageClickEvent> clicks;

		protected MessageAdapter(PublishSubject<MessageClickEvent> clicks) {
			this.clicks = clicks;
		}

		public abstract void setMessages(@NonNull final List<Message> messages);

		/**
		 * Each call emits a fresh event on the calling thread, so observers run synchronously
		 * inside the click handling.
		 */
		protected void notifyDeleteClicked(@NonNull Message message) {
			clicks.onNext(new MessageClickEvent(MessageClickEvent.ClickAction.MESSAGE_DELETE_CLICKED, message));
		}

		protected void notifyEditClicked(@NonNull Message message) {
			clicks.onNext(new MessageClickEvent(MessageClickEvent.ClickAction.MESSAGE_EDIT_CLICKED, message));
		}
	}
}
