/*
 * Stand-in for the ad service's request settings: the ad service is not rebuilt here. It keeps
 * what GoogleAdView (also a stand-in) shows; the other settings are taken and dropped.
 */
package com.google.ads;

public class AdSenseSpec {

	public enum AdType { TEXT }

	String appName;
	String channel;
	String colorText;
	String colorBackground;

	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setColorText(String colorText) {
		this.colorText = colorText;
		return this;
	}

	public AdSenseSpec setColorBackground(String colorBackground) {
		this.colorBackground = colorBackground;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		return this;
	}
}
