// Stand-in for AdMob's adapter class (an ad service, not served here): it only names the extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
