/*
 * Shows a reply thread as a vertical RecyclerView that stacks items from the bottom. The host
 * supplies an adapter through setAdapter, which both stores it in MessageListComponent and
 * attaches it to the list; bindMessages then hands the thread's messages to that adapter and
 * scrolls to the last one. ReplyMessageAdapter renders each message with a pluggable ReplyAvatar
 * and a date formatter. Its more button opens a popup that reports edit and delete clicks.
 */
package com.soldebex.collab.ui.reply.bottomsheet.viewholder;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collab.core.IdResourceIds;
import app.collab.LayoutResourceIds;
import app.collab.core.StyleResourceIds;
import app.collab.list.MessageClickEvent;
import app.collab.list.MessageListComponent;
import app.collab.model.Message;
import app.collab.model.MessageList;
import app.date.format.BaseDateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

public class ReplyMessagesViewHolder extends MessageListComponent {
  private final RecyclerView messageList;

  public ReplyMessagesViewHolder(ViewGroup container) {
    super(container);
    Context innerContext = container.getContext();
    View messagesView = LayoutInflater.from(innerContext).inflate(LayoutResourceIds.content_reply_messages, container, true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(innerContext);
    // Stacking from the end keeps a short thread at the bottom of the list, and the newest message
    // stays in view.
    layoutManager.setStackFromEnd(true);

    messageList = messagesView.findViewById(IdResourceIds.message_list);
    messageList.setLayoutManager(layoutManager);
  }

  /**
   * Any exception thrown by the scroll is ignored, so binding still completes.
   */
  private void scrollToPosition(int position) {
    try {
      messageList.scrollToPosition(position);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void bindMessages(MessageList messagesList) {
    // Messages bound before an adapter is set are ignored. With n messages it scrolls to index n -
    // 1, for example 5 messages scroll to position 4; an empty thread skips the scroll.
    if (adapter != null) {
      adapter.setMessages(messagesList.getMessages());
      if (adapter.getItemCount() != 0) {
        scrollToPosition(adapter.getItemCount() - 1);
      }
    }
  }

  @Override
  public void setAdapter(MessageAdapter messageAdapter) {
    // The superclass call comes first so the inherited adapter field that bindMessages reads is
    // set.
    super.setAdapter(messageAdapter);
    //Also attach the adapter to the list view
    messageList.setAdapter(messageAdapter);
  }

  public static class ReplyMessageAdapter extends MessageAdapter {
    /**
     * setMessages replaces this with the caller's list itself, so later changes to that list show
     * up after the next notify.
     */
    private List<Message> messages = new ArrayList<>();

    private final BaseDateFormat dateFormatter;
    /**
     * Used twice per row: inflateAvatar when a holder is created and bindAvatar on every bind.
     */
    private final ReplyAvatar callbacks;

    public ReplyMessageAdapter(BaseDateFormat customDateFormat, PublishSubject<MessageClickEvent> messageClicks, ReplyAvatar customAvatarLoader) {
      super(messageClicks);
      dateFormatter = customDateFormat;
      callbacks = customAvatarLoader;
    }

    private void showMoreMenu(MessageViewHolder holder, View v) {
      Context innerContext = v.getContext();
      Context context = new ContextThemeWrapper(innerContext, StyleResourceIds.ReplyPopupTheme);
      PopupMenu popupMenu = new PopupMenu(context, v);
      popupMenu.inflate(LayoutResourceIds.popup_reply_message_more);
      // The message is captured when the menu opens, so edit or delete report that message even if
      // the list changes while the popup is up.
      int position = holder.getAdapterPosition();
      Message message = messages.get(position);
      popupMenu.setOnMenuItemClickListener(item -> {
        int id = item.getItemId();
        if (id == IdResourceIds.reply_message_edit) {
          notifyEditClicked(message);
          return true;
        } else if (id == IdResourceIds.reply_message_delete) {
          notifyDeleteClicked(message);
          return true;
        }
        return false;
      });
      popupMenu.show();
    }

    @Override
    public void setMessages(List<Message> messagesList) {
      messages = messagesList;
      notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
      Message message = messages.get(position);
      // The displayed name comes from the message's anchor.
      String userName = message.getAnchor().getName();
      Date date = message.getDate();
      String contents = message.getText();

      callbacks.bindAvatar(holder.getAvatarContainer(), message);
      holder.getUserName().setText(userName);
      String formattedDate = dateFormatter.format(date);
      holder.getTimeStamp().setText(formattedDate);
      holder.getMessage().setText(contents);

      // ReplyFragment sets this flag on the sheet user's own replies, the ones they may edit or delete.
      boolean isEditable = message.isEditable();
      // INVISIBLE keeps the button's space in the row. A hidden button cannot be clicked, so only
      // editable messages can open the menu.
      holder.getMoreButton().setVisibility(isEditable ? View.VISIBLE : View.INVISIBLE);
      // Reattached on every bind; showMoreMenu reads the holder's current position when clicked,
      // not the position passed here.
      holder.getMoreButton().setOnClickListener(v -> showMoreMenu(holder, v));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      View messageItem = LayoutInflater.from(context).inflate(LayoutResourceIds.item_reply_message, parent, false);
      MessageViewHolder viewHolder = new MessageViewHolder(messageItem);

      // Avatar views are added once per holder here, so onBindViewHolder only fills them through
      // bindAvatar.
      callbacks.inflateAvatar(viewHolder.getAvatarContainer());
      return viewHolder;
    }

    @Override
    public int getItemCount() {
      return messages.size();
    }
  }
}
