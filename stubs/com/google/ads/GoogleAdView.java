/*
 * Stand-in for the ad service's view: no ad is fetched. A plain 320x48 banner that shows the
 * application name and channel of the last showAds call, in the colours it asks for.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class GoogleAdView extends TextView {

	public GoogleAdView(Context context) {
		super(context);
		setWidth(320);
		setHeight(48);
	}

	public void showAds(AdSenseSpec spec) {
		setText("AD " + spec.appName + " [" + spec.channel + "]");
		setTextColor(Color.parseColor("#" + spec.colorText));
		setBackgroundColor(Color.parseColor("#" + spec.colorBackground));
	}
}
