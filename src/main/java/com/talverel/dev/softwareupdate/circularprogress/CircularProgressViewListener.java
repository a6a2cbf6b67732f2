package com.talverel.dev.softwareupdate.circularprogress;

/**
 * Listener interface for progress updates.
 */
public interface CircularProgressViewListener {

  /**
   * Called when the animation progress is moved forwards.
   * @param progress The updated progress to be rendered.
   */
  void onProgressUpdate(float progress);

  /**
   * Called when the animation progress reached the active target.
   * @param progress The target progress.
   */
  void onProgressUpdateEnd(float progress);

  /**
   * Called when the animation is reset.
   */
  void onAnimationReset();

  /**
   * Called when the animation mode has changed.
   * @param isIndeterminate The new mode state. If true means it should be drawn in Indeterminate
   *                        mode.
   */
  void onModeChanged(boolean isIndeterminate);
}
