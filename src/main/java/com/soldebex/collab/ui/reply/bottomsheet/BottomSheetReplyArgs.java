/*
 * Wraps a ReplyFragmentBuilder so the same reply arguments can open BottomSheetReplyFragment
 * instead of ReplyFragment. checkArgs delegates to the builder, and toBundle copies the builder's
 * values under the keys the sheet reads in onCreate. Parceling writes only the wrapped builder.
 * Instances come from ReplyFragmentBuilder.toArgs(), since the builder constructor is
 * package-private. checkArgs stores a default theme in the builder when none was set; the sheet
 * throws on a zero theme, so checkArgs has to run before toBundle.
 */
package com.soldebex.collab.ui.reply.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.soldebex.pdf.v.h.FragmentArgsBuilder;

public class BottomSheetReplyArgs extends FragmentArgsBuilder<BottomSheetReplyFragment> {

    /**
     * Parcelable requires this CREATOR. It rebuilds instances through the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<BottomSheetReplyArgs> CREATOR =
        new Parcelable.Creator<BottomSheetReplyArgs>() {
            @Override
            public BottomSheetReplyArgs createFromParcel(Parcel in) {
                return new BottomSheetReplyArgs(in);
            }

            @Override
            public BottomSheetReplyArgs[] newArray(int size) {
                return new BottomSheetReplyArgs[size];
            }
        };

    private final ReplyFragmentBuilder builder;

    BottomSheetReplyArgs(@NonNull ReplyFragmentBuilder builder) {
        this.builder = builder;
    }

    protected BottomSheetReplyArgs(Parcel in) {
        // Reads back the single parcelable that writeToParcel writes, using the builder's own
        // CREATOR.
        this.builder = in.readParcelable(ReplyFragmentBuilder.class.getClassLoader());
    }

    @Override
    public void checkArgs(@NonNull Context context) {
        // Validation and defaulting happen on the wrapped builder itself, so the defaults are the
        // ones toBundle copies next.
        this.builder.checkArgs(context);
    }

    @NonNull
    @Override
    public Bundle toBundle(@NonNull Context context) {
        Bundle bundle = new Bundle();
        // These keys must match the ones BottomSheetReplyFragment reads. They are the same keys
        // ReplyFragmentBuilder.toBundle writes.
        bundle.putString("ReplyFragment_Annotation_id", this.builder.getAnnotationId());
        bundle.putString("ReplyFragment_Document_id", this.builder.getDocumentId());
        bundle.putString("ReplyFragment_User_id", this.builder.getUserId());
        bundle.putInt("ReplyFragment_theme_id", this.builder.getThemeId());
        bundle.putParcelable("ReplyFragment_avatar_adapter_id", this.builder.getAvatarAdapter());
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the builder is written; the Parcel constructor reads exactly this one value.
        dest.writeParcelable(this.builder, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
