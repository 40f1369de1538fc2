/*
 * Stand-in for the maker's library com.galvivik.lib (not served), written from this app's calls.
 * Analytics, the cookie banner, the rating nag and the home ad belong to services that are not
 * rebuilt here, so those calls do nothing; sharing, store links and the quit prompt are real.
 */
package com.galvivik.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class GalvivikLib {

    /**
     * Analytics stand-in: there is nothing to send here.
     */
    public static void initializeGalvivikLib(Application application, String trackingId, String fontName) {
    }

    public static void showQuitApps(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    public static void showCookiesView(Activity activity) {
    }

    public static void tryToShowRate(Activity activity, String appName, int iconRes) {
    }

    public static void showRate(Activity activity, String appName, int iconRes) {
        openUri(activity, "market://details?id=" + activity.getPackageName());
    }

    public static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static void launchMoreApps(Activity activity) {
        openUri(activity, "market://search?q=pub:Galvivik");
    }

    public static void showFacebookPage(Activity activity, boolean inApp) {
        openUri(activity, "https://www.facebook.com/galvivik");
    }

    public static void setImageMoreApps(ImageView imageView, final Activity activity) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMoreApps(activity);
            }
        });
    }

    /**
     * No home ad here: the caller goes on at once.
     */
    public static boolean showHomeAd(Fragment fragment) {
        return false;
    }

    private static void openUri(Activity activity, String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
