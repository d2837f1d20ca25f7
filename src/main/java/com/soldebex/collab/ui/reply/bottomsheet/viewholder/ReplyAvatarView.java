/*
 * Draws a reply avatar as the upper-cased first letter of the author's name over a background
 * tinted from the avatar_colors array. inflateAvatar must run on a container before bindAvatar,
 * because binding only looks up the inflated views by id. The class has no fields, so parceling
 * writes nothing and unparceling simply builds a new, equivalent instance.
 */
package com.soldebex.collab.ui.reply.bottomsheet.viewholder;

import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.collab.ArrayResourceIds;
import app.collab.LayoutResourceIds;
import app.collab.core.IdResourceIds;
import app.collab.core.reply.thread.model.Anchor;
import app.collab.model.Message;

public class ReplyAvatarView implements ReplyAvatar {

  public ReplyAvatarView() {

  }

  /**
   * Picks the same color for the same anchor id every time: the id's hash, made non-negative,
   * taken modulo the array length. Example: a hash of -7 with 5 colors gives abs 7, then 7 % 5 =
   * 2, so colors[2].
   */
  private int avatarColor(Context context, Anchor author) {
    final int[] colors = context.getResources().getIntArray(ArrayResourceIds.avatar_colors);
    final int length = colors.length;

    final String userId = author.getId();
    return colors[Math.abs(userId.hashCode()) % length];
  }

  @Override
  public void inflateAvatar(FrameLayout avatarContainer) {
    // The inflated views are filled in later by bindAvatar
    LayoutInflater.from(avatarContainer.getContext())
        .inflate(LayoutResourceIds.item_reply_message_avatar, avatarContainer, true);
  }

  /**
   * Expects the views added by inflateAvatar to already be in the container. The author's initial
   * becomes the icon text, tinted by the author color.
   */
  @Override
  public void bindAvatar(FrameLayout avatarContainer, Message message) {
    final String name = message.getAuthor().getName();
    // An empty name gives an empty label instead of throwing from substring.
    final String text = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();

    final TextView userIconText = avatarContainer.findViewById(IdResourceIds.user_icon_text);
    final ImageView userIconBg = avatarContainer.findViewById(IdResourceIds.user_icon_background);

    userIconText.setText(text);

    // The tint is keyed by the message's anchor, while the letter above comes from its author.
    final int color = avatarColor(avatarContainer.getContext(), message.getAnchor());
    userIconBg.setColorFilter(color);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Nothing to write since the class holds no state; the Parcel constructor below likewise reads
   * nothing.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {

  }

  protected ReplyAvatarView(Parcel in) {

  }

  /**
   * Parcelable requires this creator to rebuild instances from a Parcel; each call returns a fresh
   * stateless object.
   */
  public static final Creator<ReplyAvatarView> CREATOR = new Creator<ReplyAvatarView>() {
    @Override
    public ReplyAvatarView createFromParcel(Parcel source) {
      return new ReplyAvatarView(source);
    }

    @Override
    public ReplyAvatarView[] newArray(int size) {
      return new ReplyAvatarView[size];
    }
  };
}
