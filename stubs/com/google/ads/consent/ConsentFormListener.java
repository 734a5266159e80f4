// Stand-in for the Consent SDK's form listener (an ad consent service, not served here).
package com.google.ads.consent;

public interface ConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormError(String errorDescription);

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
}
