// Stand-in for the Consent SDK's consent form (an ad consent service, not served here): a plain dialog with the
// options that the builder asked for; the choice is kept for ConsentInformation.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final List<ConsentStatus> options;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        options = builder.options;
    }

    public void load() {
        // Reports the form as loaded at once, inside this call, unlike the Consent SDK, which
        // loads its form in a web view and calls back later.
        listener.onConsentFormLoaded();
    }

    public void show() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i) == ConsentStatus.PERSONALIZED ? "パーソナライズ広告" : "非パーソナライズ広告";
        }
        new AlertDialog.Builder(context)
                .setTitle("広告の同意")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentStatus status = options.get(which);
                        ConsentInformation.getInstance(context).setConsentStatus(status);
                        listener.onConsentFormClosed(status, false);
                    }
                })
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private final List<ConsentStatus> options = new ArrayList<>();

        /**
         * The privacy URL is ignored here, while the Consent SDK links to it from its form.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            options.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            options.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
