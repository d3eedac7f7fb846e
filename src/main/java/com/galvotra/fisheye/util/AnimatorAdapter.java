package com.galvotra.fisheye.util;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing until overridden.
 */
public abstract class AnimatorAdapter extends AnimatorListenerAdapter {
}
