package com.driver.hyrecar;

/**
 * dashboardfragment only declares a field of this type and never sets it: its list loads more
 * through the "load more" text instead.
 */
public class EndlessRecyclerViewScrollListener {
}
