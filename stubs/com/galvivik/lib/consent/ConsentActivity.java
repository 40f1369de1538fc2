/*
 * Stand-in for the ad-consent screen of the maker's library com.galvivik.lib (not served), a
 * consent service that is not rebuilt: it answers RESULT_OK at once and closes.
 */
package com.galvivik.lib.consent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ConsentActivity extends Activity {
    public static final int RC_CONSENT = 4501;

    public static void showConsentActivity(Activity activity, int appNameRes, int iconRes, boolean showAlways, boolean fromSettings) {
        activity.startActivityForResult(new Intent(activity, ConsentActivity.class), RC_CONSENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
