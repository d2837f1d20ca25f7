package com.soldebex.collab.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A badge with the number of unread replies.
 */
public class UnreadNotificationView extends AppCompatTextView {

    public UnreadNotificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
