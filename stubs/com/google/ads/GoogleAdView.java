/*
 * Stand-in for the AdSense for mobile applications SDK's ad view, which no registry serves: a
 * plain empty view that the layouts inflate and that takes the spec in showAds. No network.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {
	private AdSenseSpec adSenseSpec;

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec adSenseSpec) {
		this.adSenseSpec = adSenseSpec;
	}
}
