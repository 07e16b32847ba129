package com.telvetix.sdk.lib.common.common.widget.togglebutton.rebound;

/**
 * The SpringSystem gives its listener a chance to interact with the Springs in
 * the system before and after the springs updated within the loop. This makes
 * it possible to perform synchronous modification of springs.
 */
public interface SpringSystemListener {

  /**
   * A callback that gives you a chance to adjust system springs before they are
   * updated.
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * A callback that gives you a chance to adjust system springs after they
   * completed their movement during this physics loop.
   */
  void onAfterIntegrate(BaseSpringSystem springSystem);
}
