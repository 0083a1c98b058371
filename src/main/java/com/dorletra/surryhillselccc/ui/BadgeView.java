package com.dorletra.surryhillselccc.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small coloured badge, such as an unread count, shown over the top right corner of a target
 * view.
 */
public class BadgeView extends TextView {

    private static final int CORNER_RADIUS_DP = 10;

    private final View mTarget;
    private final GradientDrawable mBackground = new GradientDrawable();

    public BadgeView(Context context, View target) {

        super(context);
        mTarget = target;
        // The radius is converted from dp to pixels: at density 2 the 10 dp corner is 20 px.
        mBackground.setCornerRadius(CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density);
        setBackground(mBackground);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        // Hidden and not attached until show is first called.
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {

        mBackground.setColor(color);
    }

    public void show() {

        // The target is wrapped on the first show only; later shows just make the badge visible.
        if (getParent() == null) {
            attachToTarget();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * The target takes a frame of its own in its parent, in the same place and size, and the badge
     * sits over it in that frame.
     */
    private void attachToTarget() {

        // The target must already sit in a ViewGroup and have layout params.
        ViewGroup parent = (ViewGroup) mTarget.getParent();
        ViewGroup.LayoutParams targetParams = mTarget.getLayoutParams();
        int index = parent.indexOfChild(mTarget);
        // A view can have only one parent, so the target leaves its parent before joining the
        // frame.
        parent.removeView(mTarget);

        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(mTarget, new FrameLayout.LayoutParams(targetParams.width, targetParams.height));
        // Added after the target, so the badge draws over it.
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // The frame takes the target's index and layout params, so the siblings are laid out as
        // before. Inside the frame the target keeps only its width and height.
        parent.addView(frame, index, targetParams);
    }
}
