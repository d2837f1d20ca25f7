/*
 * Collects the arguments for a reply screen and turns them into a Bundle or a ReplyFragment.
 * create sets the three ids, the fluent setters add a theme and avatar adapter, and checkArgs
 * validates the ids and stores defaults for the rest. toBundle writes every field under the
 * ReplyFragment_ keys. toArgs wraps the same builder in BottomSheetReplyArgs to open the
 * bottom-sheet host instead. The builder is Parcelable so it can travel inside that wrapper, which
 * means writeToParcel and the Parcel constructor must keep one field order.
 */
package com.soldebex.collab.ui.reply.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.soldebex.collab.ui.reply.bottomsheet.viewholder.ReplyAvatar;
import com.soldebex.collab.ui.reply.bottomsheet.viewholder.ReplyAvatarView;
import com.soldebex.pdf.v.h.FragmentArgsBuilder;

import app.collab.core.R;

public class ReplyFragmentBuilder extends FragmentArgsBuilder<ReplyFragment> {

    public static final Parcelable.Creator<ReplyFragmentBuilder> CREATOR =
        new Parcelable.Creator<ReplyFragmentBuilder>() {
            @Override
            public ReplyFragmentBuilder createFromParcel(Parcel in) {
                return new ReplyFragmentBuilder(in);
            }

            @Override
            public ReplyFragmentBuilder[] newArray(int size) {
                return new ReplyFragmentBuilder[size];
            }
        };
    /**
     * The ids are set only by create() and the Parcel constructor; no setter changes them
     * afterwards.
     */
    private String documentId;
    private String annotationId;
    private String userId;
    private int themeId;
    private ReplyAvatar avatarAdapter;

    private ReplyFragmentBuilder() {
        // prevent instantiation
    }

    /**
     * Sets the three required ids. The theme and avatar adapter stay unset until their setters or
     * checkArgs() fill them.
     */
    public static ReplyFragmentBuilder create(
        @NonNull String documentId,
        @NonNull String annotationId,
        @NonNull String userId) {
        ReplyFragmentBuilder builder = new ReplyFragmentBuilder();
        builder.documentId = documentId;
        builder.annotationId = annotationId;
        builder.userId = userId;
        return builder;
    }

    /**
     * The order must match writeToParcel (document, annotation, user, theme, avatar), or values
     * land in the wrong fields.
     */
    protected ReplyFragmentBuilder(Parcel in) {
        this.documentId = in.readString();
        this.annotationId = in.readString();
        this.userId = in.readString();
        this.themeId = in.readInt();
        this.avatarAdapter = in.readParcelable(ReplyAvatar.class.getClassLoader());
    }

    /**
     * Null is allowed; checkArgs then stores a new ReplyAvatarView.
     */
    public ReplyFragmentBuilder setAvatarAdapter(ReplyAvatar avatarAdapter) {
        this.avatarAdapter = avatarAdapter;
        return this;
    }

    /**
     * Zero means unset; checkArgs replaces it with ReplyBaseTheme_DayNight.
     */
    public ReplyFragmentBuilder setThemeId(int themeId) {
        this.themeId = themeId;
        return this;
    }

    @Override
    public void checkArgs(@NonNull Context context) {
        // Only missing ids fail. The theme and adapter get defaults that are stored in the fields,
        // so a later toBundle or parcel carries them.
        if (this.annotationId == null || this.documentId == null || this.userId == null) {
            throw new IllegalStateException("Must specify a valid document id, annot id, and user id");
        }
        this.avatarAdapter = this.avatarAdapter == null ? new ReplyAvatarView() : this.avatarAdapter;
        this.themeId = this.themeId == 0 ? R.style.ReplyBaseTheme_DayNight : this.themeId;
    }

    @NonNull
    @Override
    public Bundle toBundle(@NonNull Context context) {
        Bundle bundle = new Bundle();
        // These key names are shared with BottomSheetReplyFragment.onCreate and
        // BottomSheetReplyArgs.toBundle, so renaming one here means renaming it there as well.
        bundle.putString("ReplyFragment_Annotation_id", this.annotationId);
        bundle.putString("ReplyFragment_Document_id", this.documentId);
        bundle.putString("ReplyFragment_User_id", this.userId);
        // Written as stored, so a zero theme stays zero unless checkArgs() ran first.
        bundle.putInt("ReplyFragment_theme_id", themeId);
        bundle.putParcelable("ReplyFragment_avatar_adapter_id", this.avatarAdapter);
        return bundle;
    }

    /**
     * Wraps this builder itself, so setter calls made afterwards still change what the returned
     * args produce.
     */
    public BottomSheetReplyArgs toArgs() {
        return new BottomSheetReplyArgs(this);
    }

    public ReplyFragment createFragment(@NonNull Context context) {
        // BottomSheetReplyFragment calls this with its activity as the context.
        return this.newFragment(context, ReplyFragment.class);
    }

    /**
     * The package-private getters exist so BottomSheetReplyArgs.toBundle can copy the fields.
     */
    String getDocumentId() {
        return this.documentId;
    }

    String getAnnotationId() {
        return this.annotationId;
    }

    String getUserId() {
        return this.userId;
    }

    int getThemeId() {
        return this.themeId;
    }

    ReplyAvatar getAvatarAdapter() {
        return this.avatarAdapter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor.
        dest.writeString(this.documentId);
        dest.writeString(this.annotationId);
        dest.writeString(this.userId);
        dest.writeInt(this.themeId);
        dest.writeParcelable(this.avatarAdapter, flags);
    }
}
