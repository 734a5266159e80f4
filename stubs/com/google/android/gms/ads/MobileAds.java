// Stand-in for AdMob's start-up call (an ad service, not served here): the stand-ins need nothing set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
