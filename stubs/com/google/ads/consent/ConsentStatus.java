// Stand-in for the Consent SDK's status (an ad consent service, not served here).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
