/*
 * Stand-in for the AdSense for mobile applications SDK, which no registry serves: it only holds
 * the settings that the screens pass to GoogleAdView.showAds. No ad is fetched.
 */
package com.google.ads;

public class AdSenseSpec {
	public enum AdType { TEXT }

	private final String clientId;
	private String companyName;
	private String appName;
	private String keywords;
	private String channel;
	private AdType adType;
	private boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	public AdSenseSpec setCompanyName(String companyName) {
		this.companyName = companyName;
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		this.adType = adType;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		this.adTestEnabled = adTestEnabled;
		return this;
	}
}
