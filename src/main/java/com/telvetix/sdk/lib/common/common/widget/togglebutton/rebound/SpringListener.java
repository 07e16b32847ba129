package com.telvetix.sdk.lib.common.common.widget.togglebutton.rebound;

/**
 * Listen for {@link Spring} events
 */
public interface SpringListener {

  /**
   * Called whenever the spring is at rest after changing state
   */
  void onSpringAtRest(Spring spring);

  /**
   * Called whenever the spring is activated
   */
  void onSpringActivate(Spring spring);

  /**
   * Called whenever the spring is updated
   */
  void onSpringUpdate(Spring spring);

  /**
   * Called whenever the spring's end state changes
   */
  void onSpringEndStateChange(Spring spring);
}
