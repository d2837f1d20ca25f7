package com.soldebex.collab.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that can show a notification dot in its top right corner.
 */
public class NotificationImageButton extends AppCompatImageButton {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean notificationVisible;

    public NotificationImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
    }

    public void setNotificationVisibility(boolean visible) {
        notificationVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (notificationVisible) {
            float radius = getWidth() / 10f;
            canvas.drawCircle(getWidth() - 2 * radius, 2 * radius, radius, dotPaint);
        }
    }
}
