// Stand-in for the Mobile Ads SDK's ad size: only the banner size that APActivity uses.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
