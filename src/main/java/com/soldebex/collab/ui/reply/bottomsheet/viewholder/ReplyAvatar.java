/*
 * Parcelable contract for reply-row avatars: inflateAvatar adds the avatar views once per
 * container, then bindAvatar fills them for each message.
 */
package com.soldebex.collab.ui.reply.bottomsheet.viewholder;

import android.os.Parcelable;
import android.widget.FrameLayout;

import app.collab.model.Message;

public interface ReplyAvatar extends Parcelable {

  void inflateAvatar(FrameLayout avatarContainer);

  void bindAvatar(FrameLayout container, Message message);
}
