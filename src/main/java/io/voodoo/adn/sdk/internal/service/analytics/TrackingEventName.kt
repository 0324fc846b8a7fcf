package io.voodoo.adn.sdk.internal.service.analytics

/**
 * The kinds of ad event sent to the collector, with the name each is sent under. AD_ERROR is a
 * failed load.
 */
internal enum class TrackingEventName(val value: String) {
  AD_LOADED("ad_loaded"),
  AD_SHOWN("ad_shown"),
  AD_CLICK("ad_click"),
  AD_TRANSITION("ad_transition"),
  AD_CLOSE("ad_close"),
  AD_ERROR("ad_error"),
  AD_SHOW_ERROR("ad_show_error"),
}
