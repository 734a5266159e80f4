/*
 * Builds an AdMob ad request from a consent flag. True gives a plain request. False attaches an
 * "npa" = "1" extras bundle for the AdMob adapter, so ads are requested as non-personalized. Each
 * call logs which kind it built.
 */
package syrerex;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    //同意状態に応じて広告リクエストを作成する
    public static AdRequest createAdRequest(boolean consentStatus){
        AdRequest adRequest;
        String logText;

        if(consentStatus) {
            adRequest = new AdRequest.Builder().build();
            logText = "パーソナライズ";
        }else {
            Bundle extras = new Bundle();
            // The AdMob adapter reads npa=1 as a request for non-personalized ads; without this
            // bundle the request stays personalized.
            extras.putString("npa","1");
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addNetworkExtrasBundle(AdMobAdapter.class,extras);
            adRequest = adBuilder.build();
            logText = "非パーソナライズ";
        }
        Log.i("forGDPR",logText);
        return adRequest;
    }
}
