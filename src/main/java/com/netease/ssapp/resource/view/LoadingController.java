/*
 * Shows and hides a loading overlay found inside a given view, spinning an image while the overlay
 * is visible. The constructors look up the overlay and image by id, start with the overlay hidden
 * and load the spin animation once.
 */
package com.netease.ssapp.resource.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.ssapp.resource.R;

public class LoadingController {
    private RelativeLayout loadingLayout;
    private ImageView turnImage;

    private Animation turnAnimation;

    public LoadingController(View view) {
        bindViews(view);
        // A clickable overlay consumes touches so views underneath stay untouchable while loading;
        // false lets taps pass through.
        loadingLayout.setClickable(false);
    }

    public LoadingController(View view, boolean clickable) {
        bindViews(view);
        loadingLayout.setClickable(clickable);
    }

    private void bindViews(View view) {
        loadingLayout = (RelativeLayout) view.findViewById(R.id.add_loading);
        loadingLayout.setVisibility(View.GONE);
        turnImage = (ImageView) view.findViewById(R.id.add_loading_turn);
        turnAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.loading_animation);
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (turnImage != null) {
            // startAnimation restarts the spin from the beginning on each call.
            turnImage.startAnimation(turnAnimation);
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (turnImage != null) {
            // Without clearAnimation the image would keep animating after the overlay is hidden.
            turnImage.clearAnimation();
        }
    }
}
