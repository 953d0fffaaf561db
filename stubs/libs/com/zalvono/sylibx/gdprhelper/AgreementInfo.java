package com.zalvono.sylibx.gdprhelper;

/**
 * Stand-in (maker's consent library, not served): the user's answer to the privacy agreement.
 */
public class AgreementInfo {
    private final boolean mAgreeUdc;

    public AgreementInfo(boolean agreeUdc) {
        mAgreeUdc = agreeUdc;
    }

    /**
     * Whether the user also agreed to share usage data (analytics, crash reports).
     */
    public boolean isAgreeUdc() {
        return mAgreeUdc;
    }
}
