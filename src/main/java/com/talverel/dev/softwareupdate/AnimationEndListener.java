/*
 * Adapts Animation.AnimationListener so subclasses need implement only onAnimationEnd; the start
 * and repeat callbacks do nothing.
 */
package com.talverel.dev.softwareupdate;

import android.view.animation.Animation;

public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
