package com.dratavia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links: the pro version, the publisher's other apps, rating this app and sharing it.
 */
public class AppLinks {

    public static void openProApp(Context context) {
        open(context, "market://details?id=" + context.getPackageName() + "pro");
    }

    public static void openMoreApps(Context context) {
        // The publisher's name is the package's second part, as in com.dratavia.
        open(context, "market://search?q=pub:" + context.getPackageName().split("\\.")[1]);
    }

    public static void rateApp(Context context) {
        open(context, "market://details?id=" + context.getPackageName());
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    private static void open(Context context, String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
