/*
 * Static helpers for an Android app, with no instances. They parse and format server timestamps in
 * the "yyyy-MM-dd'T'HH:mm:ss'Z'" shape, measure the screen and views, and rewrite URLs. They also
 * open links in a browser, custom tab or store listing, build share choosers and show simple
 * dialogs. Most date helpers go through parseUtcToLocal or parseUtcDate, which return null on bad
 * input; the callers turn that into "", 0 or false instead of throwing. The only shared state is
 * the app preferences store: getTimeZoneInitials writes a zone's initials under its long name, and
 * getTimeZoneAbbreviation reads that entry before computing anything.
 */
package au.com.belnebex.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.FragmentActivity;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

import app.prefs.AppPreferences;
import app.log.Logger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    
    /**
     * Log tag passed to Logger for the messages this class writes itself.
     */
    private static final String TAG = "x0";
    
    /**
     * Width in pixels of the default display, as reported by Display.getSize.
     */
    public static int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
    
    @SuppressLint("SimpleDateFormat")
    public static long getMillisUntil(String dateStr) {
        // Stays 0 when the string does not parse, so callers cannot tell a bad string from a
        // moment equal to now.
        long diff = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // With the zone fixed to UTC, the quoted 'Z' is read as UTC wall time, so the input is
        // taken as a true UTC instant.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date1 = sdf.parse(dateStr);
            // Formatting now and parsing it again drops the milliseconds. With the target at
            // 12:00:10.000 and now at 12:00:05.750, the result is 5000 rather than 4250.
            String nowAsStr = sdf.format(new Date());
            Date date2 = sdf.parse(nowAsStr);
            diff = date1.getTime() - date2.getTime();
        } catch (ParseException e) {
            Logger.error(TAG, "Issue with getting passed time", e);
        }
        return diff;
    }
    
    public static String normalizeEmail(String email) {
        String normalizedEmail = "";
        try {
            normalizedEmail = email;
            
            // convert to lower
            normalizedEmail = normalizedEmail.toLowerCase();
            
            // removed spaces
            normalizedEmail = normalizedEmail.replaceAll("\\s+", "");
            
            // The lower-casing above comes first, so an upper-case domain still matches here.
            if (normalizedEmail.endsWith("@gmail.com")) {
                int index = normalizedEmail.indexOf("@gmail.com");
                
                // An address that is only "@gmail.com" has index 0 and is left as it is.
                if (index > 0) {
                    // get only the alias
                    normalizedEmail = normalizedEmail.substring(0, index);
                    
                    // remove all '.'
                    normalizedEmail = normalizedEmail.replaceAll("\\.", "");
                    
                    // remove after +
                    int indexOfPlus = normalizedEmail.indexOf("+");
                    // A plus in the first position is kept, so the alias does not become empty.
                    if (indexOfPlus > 0) {
                        normalizedEmail = normalizedEmail.substring(0, indexOfPlus);
                    }
                    
                    // append the original domain
                    normalizedEmail += "@gmail.com";
                }
            }
        } catch (Exception e) {
        
        }
        
        return normalizedEmail;
    }
    
    /**
     * Removes whitespace and optionally lower cases text
     */
    public static String normalizeText(String text, boolean toLowerCase) {
        // A null text throws inside the try and comes back as null.
        String normalizedText = "";
        try {
            normalizedText = text;
            
            // convert to lower
            if (toLowerCase)
                normalizedText = normalizedText.toLowerCase();
            
            // removed spaces
            normalizedText = normalizedText.replaceAll("\\s+", "");
        } catch (Exception e) {
        
        }
        
        return normalizedText;
    }
    
    /**
     * Gets the number of milliseconds since a given date
     */
    @SuppressLint("SimpleDateFormat")
    public static long getMillisSince(String dateStr) {
        // Same parsing as getMillisUntil with the subtraction reversed. A past moment is positive,
        // and a bad string gives 0.
        long diff = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date1 = sdf.parse(dateStr);
            String nowAsStr = sdf.format(new Date());
            Date date2 = sdf.parse(nowAsStr);
            diff = date2.getTime() - date1.getTime();
        } catch (ParseException e) {
            Logger.error(TAG, "Issue with getting passed time", e);
        }
        return diff;
    }
    
    /**
     * Builds a short "ago" label from the gap between now and parseUtcToLocal's result. Each band
     * is entered only when the gap is strictly above its unit, so exactly 24 hours gives "24h
     * ago". Ninety minutes gives "1h ago", three days gives "3d ago", and seven days or more gives
     * the date itself.
     */
    public static String getRelativeTime(String date) {
        String timeAgo = "";
        if (!TextUtils.isEmpty(date)) {
            try {
                Date locDate = AppUtils.parseUtcToLocal(date);
                Date lt = Calendar.getInstance().getTime();
                long diff = lt.getTime() - locDate.getTime();
                // Moments in the future get an empty label.
                if (diff < 0) {
                    timeAgo = "";
                } else {
                    if (diff > DateUtils.DAY_IN_MILLIS) {
                        // TimeUnit.convert truncates, so 47 hours counts as one day.
                        long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                        if (days < 7) {
                            timeAgo = days + "d ago";
                        } else {
                            timeAgo = formatDate(locDate, "dd MMMM yyyy");
                        }
                    } else if (diff > DateUtils.HOUR_IN_MILLIS) {
                        long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
                        timeAgo = hours + "h ago";
                    } else if (diff > DateUtils.MINUTE_IN_MILLIS) {
                        long Mins = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
                        timeAgo = Mins + "m ago";
                    } else {
                        long secs = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);
                        timeAgo = secs + "s ago";
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "Issue with relative time", e);
            }
        }
        return timeAgo;
    }
    
    /**
     * Cuts the URL at the first "?mode=wv", which also drops every parameter after it. The marker
     * is only found when it is the first query parameter, the way addWebViewMode adds it to a URL
     * with no query. Null or empty input gives "".
     */
    public static String stripWebViewMode(String stringUrl) {
        
        if (!TextUtils.isEmpty(stringUrl)) {
            int index = stringUrl.indexOf("?mode=wv");
            if (index > -1) {
                stringUrl = stringUrl.substring(0, index);
            }
        } else {
            stringUrl = "";
        }
        
        return stringUrl;
    }
    
    /**
     * Returns one piece of urlPath split on separator, or urlPath unchanged when the separator is
     * absent or the index is out of range. For example "a/b/c" with index 1 and "/" gives "b". The
     * separator is a regular expression, because String.split treats it as one.
     */
    public static String getSplitPart(String urlPath, int index, String separator) {
        if (urlPath != null && urlPath.contains(separator)) {
            try {
                urlPath = urlPath.split(separator)[index];
            } catch (Exception ignore) {
            
            }
        }
        
        return urlPath;
    }
    
    /**
     * Gets a short zone label for the device's default zone. The long US-English name is chosen by
     * whether the date falls in daylight time. A label already cached in preferences wins;
     * otherwise initials are computed, which also caches them.
     */
    public static String getTimeZoneAbbreviation(Date date) {
        TimeZone tz = TimeZone.getDefault();
        String timeZoneName = tz.getDisplayName(tz.inDaylightTime(date), TimeZone.LONG, Locale.US);
        // GMT offset names fall back to the default display name
        if (timeZoneName.startsWith("GMT"))
            timeZoneName = TimeZone.getDefault().getDisplayName();
        // The long zone name itself is the preference key, the same key getTimeZoneInitials
        // writes.
        String localName = AppPreferences.getInstance(CricketApp.getInstance()).getRawPreference(
                timeZoneName);
        if (localName != null)
            return localName;
        return getTimeZoneInitials(timeZoneName);
    }
    
    @SuppressLint("SimpleDateFormat")
    public static String formatDuration(String timeLabel) {
        StringBuilder builder = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(timeLabel)) {
                String[] timeArray = timeLabel.split(":");
                if (timeArray.length >= 3) {
                    int hours = Integer.parseInt(timeArray[0]);
                    int mins = Integer.parseInt(timeArray[1]);
                    int secs = Integer.parseInt(timeArray[2]);
                    
                    // The "#00" pattern pads minutes and seconds to two digits. Hours and the
                    // leading unit are left unpadded.
                    DecimalFormat formatter = new DecimalFormat("#00");
                    if (hours > 0) {
                        builder.append(hours).append(":")
                                .append(formatter.format(mins)).append(":")
                                .append(formatter.format(secs));
                    } else if (mins > 0) {
                        builder.append(mins).append(":")
                                .append(formatter.format(secs));
                    } else if (secs != 0) {
                        builder.append("0:")
                                .append(formatter.format(secs));
                    }
                }
                
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Issue with parsing int", e);
        }
        
        return builder.toString();
    }
    
    /**
     * The options that open a player growing out of the tapped view; null without a view.
     */
    public static android.os.Bundle buildLaunchOptions(View view) {
        if (view == null) {
            return null;
        }
        // The scale-up starts at the view's top-left corner with the view's full size.
        return android.app.ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
    }

    /**
     * Returns the on-screen centre of the view. With no view it returns the centre of the default
     * display, and (0,0) if the application instance is also missing.
     */
    public static Point getViewCenter(View viewPosition) {
        Point point;
        
        point = new Point(0, 0);
        if (viewPosition != null) {
            int[] loc_int = new int[2];
            viewPosition.getLocationOnScreen(loc_int);
            // Integer division rounds the half width and half height down.
            point.x = loc_int[0] + viewPosition.getWidth() / 2;
            point.y = loc_int[1] + viewPosition.getHeight() / 2;
        } else {
            if (CricketApp.getInstance() != null) {
                WindowManager wm = (WindowManager) CricketApp.getInstance().getSystemService(
                        Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                point.x = size.x / 2;
                point.y = size.y / 2;
            }
        }
        return point;
    }
    
    /**
     * Upgrades http to https and then tags the page-rendering mode onto URLs on three listed
     * hosts. The exact tickets page is left alone, compared case-insensitively. Null or empty
     * input gives "".
     */
    public static String addWebViewMode(String url) {
        if (!TextUtils.isEmpty(url)) {
            
            if (url.startsWith("http://")) {
                url = url.replaceFirst("http://", "https://");
            }
            
            if ((url.startsWith("https://www.mainsite.example/")
                    || url.startsWith("https://client-web.staging.example/")
                    || url.startsWith("https://web.staging.example/")) && !url
                            .equalsIgnoreCase("https://www.mainsite.example/tickets")) {
                // Ignore links to tix
                StringBuilder builder = new StringBuilder(url);
                // An existing query gets "&mode=wv", unless "mode=wv" already appears anywhere in
                // the URL, so repeated calls do not stack the marker. A URL without a query gets
                // "?mode=wv".
                int index = builder.indexOf("?");
                if (index > 0) {
                    if (builder.indexOf("mode=wv") == -1) {
                        builder.append("&mode=wv");
                    }
                } else {
                    builder.append("?mode=wv");
                }
                
                return builder.toString();
            }
            
            return url;
        } else {
            return "";
        }
    }
    
    /**
     * Opens the link without confirmation only when the model and manufacturer together contain
     * "nexus". It returns whether it did, and a false result means the caller still has to open
     * the link itself.
     */
    public static boolean openUrlOnNexus(Context context, String link) {
        boolean openedChrome = false;
        if ((Build.MODEL + " " + Build.MANUFACTURER).toLowerCase(Locale.US).contains("nexus")) {
            openUrl(context, link, false);
            openedChrome = true;
        }
        return openedChrome;
    }
    
    public static long getHoursUntil(String dateStr) {
        // toHours truncates toward zero, so 59 minutes gives 0, and a past moment gives zero or a
        // negative count.
        return TimeUnit.MILLISECONDS.toHours(getMillisUntil(dateStr));
    }

    /**
     * Gets the number of hours since a given date, "Z" is read as +0000
     */
    public static long getHoursSince(String dateStr) {
        long hours;
        try {
            // Turning a trailing "Z" into "+0000" lets the Z pattern letter read it as an offset,
            // so the stamp is taken as UTC. A stamp at 10:00 UTC read at 13:30 UTC gives 3.
            String zonedDate = dateStr.endsWith("Z")
                    ? dateStr.substring(0, dateStr.length() - 1) + "+0000"
                    : dateStr;
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(zonedDate);
            Date now = Calendar.getInstance().getTime();
            long diff = now.getTime() - date.getTime();
            hours = TimeUnit.MILLISECONDS.toHours(diff);
        } catch (ParseException e) {
            Logger.error(TAG, "Issue with relative time", e);
            // An unparsable stamp counts as 0 hours.
            hours = 0;
        }
        return hours;
    }
    
    @TargetApi(16)
    public static boolean isMeteredNetwork(Context context) {
        
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // Reports whether the current active network is metered.
        return cm.isActiveNetworkMetered();
        
    }

    /**
     * Checks every running task the system reports, with the limit raised to Integer.MAX_VALUE. It
     * matches the base activity's class name against the class's canonical name, ignoring case. An
     * activity that is only on top of a task, and not at its base, does not match.
     */
    public static boolean isActivityRunning(Class<?> activityClass) {

        int y = Integer.MAX_VALUE;
        ActivityManager activityManager = (ActivityManager) CricketApp.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(y);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (!activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())) {
                continue;
            }
            return true;
        }

        return false;
    }
    
    /**
     * True when the given package has a service answering the custom-tabs connection action,
     * checked through PackageManager.queryIntentServices.
     */
    private static boolean hasCustomTabsService(Context context, String packageName) {

        final Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, 0);
        if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * Only the network location provider is checked, so a device with just satellite positioning
     * on reports false.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The URL is lower-cased before matching, so the terms in AppConstants.LIVE_CHANNELS only
     * match if they are lower case themselves. An empty URL never matches.
     */
    public static boolean containsExcludedTerm(String url) {
        for (String term : AppConstants.LIVE_CHANNELS) {
            if (!TextUtils.isEmpty(url) && url.toLowerCase(Locale.US).contains(term)) {
                return true;
            }
        }
        return false;
    }
    
    /** Shows the message in a dialog with an OK button. */
    public static void showMessage(Context context, int messageResId) {
        new AlertDialog.Builder(context).setMessage(messageResId).setPositiveButton(android.R.string.ok, null).show();
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        
        // The local part allows letters, digits, underscore, hyphen and plus, in dot-separated
        // runs. The domain must end in a dot and at least two letters.
        String expression = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;
        
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        
        return isValid;
    }
    
    /**
     * Starts the launcher activity of the given package in a new task. If the package has no
     * launcher activity, resolveActivity returns null, and the exception from reading it sends the
     * user to the store listing instead.
     */
    public static void launchApp(Activity activityCallback, String packageName) {
        try {
            Intent intent = new Intent();
            intent.setPackage(packageName);
            PackageManager pm;
            ResolveInfo resolveInfo;
            pm = activityCallback.getPackageManager();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resolveInfo = pm.resolveActivity(intent, intent.getFlags());
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name));
            activityCallback.startActivity(intent);
        } catch (Exception e) {
            openPlayStore(activityCallback, packageName);
        }
    }
    
    @SuppressLint("InflateParams")
    public static void openUrl(final Context context, String urlPath, boolean getConfirmation) {
        
        if (getConfirmation) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dialogue_text, null);
                TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);
                txtMsg.setText(R.string.dialog_msg_open_browser);
                builder.setView(view);
                builder.setPositiveButton(R.string.dialog_btn_yes,
                        (dialog, which) -> {
                            // This intent has no NEW_TASK flag, unlike the direct path below.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(urlPath));
                            context.startActivity(browserIntent);
                            dialog.dismiss();
                        });
                builder.setNegativeButton(R.string.dialog_btn_no,
                        (dialog, which) -> dismissDialog(dialog, which));
                builder.create().show();
            } catch (Exception e) {
                Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                browserIntent.setData(Uri.parse(urlPath));
                context.startActivity(browserIntent);
            } catch (Exception e1) {
                try {
                    Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Tries the store app's market scheme first and falls back to the store's web page when no
     * activity handles it. A failure of the fallback is not caught here.
     */
    public static void openPlayStore(Activity activityCallback, String packageName) {
        try {
            activityCallback.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activityCallback.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Tries the browsers in a fixed order: the first package, then the second package, each only
     * if hasCustomTabsService finds its custom-tabs service. Otherwise it uses the default
     * browser, which is also used when anything throws. The toolbar colour comes from
     * CricketApp.getSdkHelper.
     */
    public static void openCustomTab(Activity activityCallback, String url) {
        try {

            // 1. Use chrome or samsung if supported
            if (hasCustomTabsService(activityCallback, "com.android.chrome")) {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                CustomTabColorSchemeParams colorParams = new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(CricketApp.getSdkHelper().getToolbarColor())
                        .build();

                builder.setDefaultColorSchemeParams(colorParams);
                CustomTabsIntent customTabsIntent = builder.build();
                // Setting the package keeps the tab in the browser that was just checked, not in
                // whichever one the system would pick.
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(activityCallback, Uri.parse(url));

            } else if (hasCustomTabsService(activityCallback, "com.sec.android.app.sbrowser")) {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                CustomTabColorSchemeParams colorParams = new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(CricketApp.getSdkHelper().getToolbarColor())
                        .build();

                builder.setDefaultColorSchemeParams(colorParams);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.sec.android.app.sbrowser");
                customTabsIntent.launchUrl(activityCallback, Uri.parse(url));
            } else {

                // 2. Take default browser
                openInBrowser(activityCallback, url);
            }
        } catch (Exception e) {

            // 3. Any errors take default browser
            openInBrowser(activityCallback, url);
        }
    }

    /**
     * Plain view intent in a new task. If nothing can handle it, the user is asked by toast to
     * enable a browser.
     */
    private static void openInBrowser(Activity activityCallback, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            browserIntent.setData(Uri.parse(url));
            activityCallback.startActivity(browserIntent);
        } catch (Exception e1) {
            Toast.makeText(activityCallback, "Connection Error. Please enable a browser.", Toast.LENGTH_SHORT).show();
        }
    }
    
    public static void shareText(Context context, String extraText, String caption) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, caption);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
    
    /**
     * Offers the text only to a fixed set of apps. It queries every plain-text send target and
     * keeps those whose package name contains one of the listed fragments. The direct-message
     * activity of one of them is skipped. Nothing happens when the text is empty or no target
     * matches.
     */
    public static void shareToSocialApps(Context context, String extraText, String caption, boolean addResultCallback) {
        if (!TextUtils.isEmpty(extraText)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    
                    String packageName = info.activityInfo.packageName;
                    String name = info.activityInfo.name;
                    
                    Logger.debug(TAG, "Package Name : " + packageName);
                    Logger.debug(TAG, "Name : " + name);
                    
                    if (packageName.contains("com.facebook")
                            || packageName.contains("com.twitter.android")
                            || packageName.contains("com.google.android.apps.plus")
                            || packageName.contains("com.google.android.gm")
                            || packageName.contains("android.email")
                            || packageName.contains("com.android.mms")
                            || packageName.contains("com.skype")
                            || packageName.contains("com.whatsapp")
                    ) {

                        if (name.contains("com.twitter.app.dm.DMActivity"))
                            continue;
                        
                        Intent targetedShare = new Intent();
                        // An explicit component makes each intent open that exact activity instead
                        // of asking again.
                        targetedShare.setComponent(new ComponentName(packageName, name));
                        targetedShare.setAction(Intent.ACTION_SEND);
                        targetedShare.setType("text/plain");
                        if (!TextUtils.isEmpty(caption))
                            targetedShare.putExtra(Intent.EXTRA_SUBJECT, caption);
                        targetedShare.putExtra(Intent.EXTRA_TEXT, extraText);
                        targetedShareIntents.add(targetedShare);
                    }
                }

                if (!targetedShareIntents.isEmpty()) {
                    // The first intent becomes the chooser's main target and the rest are offered
                    // as extra initial intents. Removing the first one keeps it from appearing
                    // twice.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            targetedShareIntents.toArray(new Parcelable[]{}));

                    // Result code 8789 comes back to this activity's onActivityResult only on this
                    // path. Plain contexts, or a false flag, get no result.
                    if (context instanceof FragmentActivity && addResultCallback) {
                        ((FragmentActivity) context).startActivityForResult(chooserIntent, 8789);
                    } else {
                        context.startActivity(chooserIntent);
                    }
                }
            }
        }
    }
    
    /**
     * Parses with currentFormat in the default locale and writes with newDateFormat in English.
     * Any failure returns the input unchanged, so callers may get back the original format.
     */
    public static String reformatDate(String dateFrom, String currentFormat, String newDateFormat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
            Date feedDate = sdf.parse(dateFrom);
            return formatDate(feedDate, newDateFormat);
        } catch (Exception e) {
            
        }
        
        return dateFrom;
    }
    
    /**
     * For video meter warnings
     */
    public static void showVideoMeterWarning(Context context, DialogInterface.OnClickListener positiveListener) {
        // The dialog cannot be cancelled by back or outside taps, so it closes only through its
        // buttons. Only the positive button runs the caller's listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        builder.setMessage(R.string.video_meter_warning);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, positiveListener);
        builder.setNeutralButton(android.R.string.cancel, null);
        builder.create().show();
    }
    
    /**
     * Input is "dd/MM/yyyy". The age drops by one until this year's month and day reach the
     * birthday's. Example: born 15/08/1990, on 01/03/2024 gives "33". A parse failure gives "".
     */
    public static String getAge(String birthday) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Calendar dob = Calendar.getInstance();
            dob.setTime(sdf.parse(birthday));
            
            Calendar today = Calendar.getInstance();
            
            // The year difference assumes this year's birthday has passed; the check below takes
            // one off when it has not.
            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            
            if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            
            Integer ageInt = new Integer(age);
            time = String.valueOf(ageInt);
        } catch (ParseException e) {
            Logger.error(TAG, "Issue with convert utc time to local time", e);
        }
        
        return time;
    }
    
    /**
     * Takes the first character of each whitespace-separated word, so "Australian Eastern Standard
     * Time" gives "AEST". The result is stored in preferences under the long name, which
     * getTimeZoneAbbreviation reads on later calls.
     */
    public static String getTimeZoneInitials(String longName) {
        String shortName;
        String[] timeZoneLongName = longName.split("\\s+");
        String displayName = TimeZone.getDefault().getDisplayName();
        StringBuilder value = new StringBuilder();
        for (String temp : timeZoneLongName) {
            value.append(temp.trim().charAt(0));
        }
        shortName = value.toString();
        AppPreferences.getInstance(CricketApp.getInstance()).putPreference(longName, shortName);
        return shortName;
    }
    
    /**
     * Parses date in UTC format without milliseconds
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseUtcDate(String date) {
        Date utcDate = null;
        // The zone is not set, so the quoted 'Z' is ignored and the text is read as wall time in
        // the device's default zone.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            Date d = utcFormat.parse(date);
            // A copy of the parsed instant is returned. It stays null when parsing fails.
            utcDate = new Date(d.getTime());
        } catch (ParseException e) {
            Logger.error(TAG, "Issue with convert utc time to local time", e);
        }
        return utcDate;
    }
    
    /**
     * Cuts the text to at most length characters. Null and empty text come back unchanged.
     */
    public static String truncate(String text, int length) {
        if (!TextUtils.isEmpty(text) && text.length() > length) {
            text = text.substring(0, length);
        }
        
        return text;
    }
    
    @SuppressLint("SimpleDateFormat")
    public static String formatUtcDate(String date, String format) {
        Date utDate = parseUtcDate(date);
        if (utDate != null) {
            return formatDate(utDate, format);
        } else {
            return "";
        }
    }
    
    /**
     * Parses UTC format and shifts the result by the default time zone offset
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseUtcToLocal(String date) {
        Date utcDate = null;
        // The stamp is parsed as default-zone wall time, and the zone's offset at that instant is
        // then added. With a +10:00 zone, "…T09:00:00Z" gives an instant that formats as 19:00
        // local.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            Date d = utcFormat.parse(date);
            long timezoneOffset = 0;
            TimeZone timeZone = TimeZone.getDefault();
            if (timeZone != null) {
                timezoneOffset = timeZone.getOffset(d.getTime());
            }
            // Null stays the result on any failure, including a null input.
            utcDate = new Date(d.getTime() + timezoneOffset);
        } catch (Exception e) {
            Logger.error(TAG, "Issue with convert utc time to local time", e);
        }
        return utcDate;
    }
    
    /**
     * Parses UTC format with milliseconds, eg 2016-02-10T15:24:00.999Z
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseUtcWithMillis(String date) {
        Date utcDate = null;
        // Same offset shift as parseUtcToLocal, but the pattern needs exactly the three-digit
        // millisecond field.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            Date d = utcFormat.parse(date);
            long timezoneOffset = 0;
            TimeZone timeZone = TimeZone.getDefault();
            if (timeZone != null) {
                timezoneOffset = timeZone.getOffset(d.getTime());
            }
            utcDate = new Date(d.getTime() + timezoneOffset);
        } catch (Exception e) {
            Logger.error(TAG, "Issue with convert utc time to local time", e);
        }
        return utcDate;
    }
    
    @SuppressLint("SimpleDateFormat")
    public static String formatLocalDate(String date, String format) {
        if (TextUtils.isEmpty(date))
            return "";
        Date utDate = parseUtcToLocal(date);
        if (utDate != null) {
            return formatDate(utDate, format);
        } else {
            return "";
        }
    }
    
    /**
     * Formats a UTC date including milliseconds, eg 2016-02-10T15:24:00.999Z
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatLocalDateWithMillis(String date, String format) {
        if (TextUtils.isEmpty(date))
            return "";
        Date utDate = parseUtcWithMillis(date);
        if (utDate != null) {
            return formatDate(utDate, format);
        } else {
            return "";
        }
    }
    
    /**
     * Multiplies by the display density and rounds, so 16dp at density 2.75 gives 44px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }
    
    /**
     * English locale keeps month and day names in English whatever the device language. The
     * default zone is used for the clock.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(date);
    }
    
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // The ID is read once for the null check and again for the value. A missing resolver
            // or value leaves "".
            if (context != null && context.getContentResolver() != null && Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) != null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
    
    /**
     * Fixes the activity to portrait until another orientation is requested.
     */
    public static void lockPortrait(Activity a) {
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @SuppressLint("SimpleDateFormat")
    public static long getMillisUntilLocal(String dateStr) {
        // Compares the offset-shifted instant from parseUtcToLocal with the real current time.
        Date localUtc = parseUtcToLocal(dateStr);
        return localUtc.getTime() - System.currentTimeMillis();
    }
    
    /**
     * Two decimal places in the device locale, so 3.14159 gives "3.14", or "3,14" where a comma is
     * the decimal mark.
     */
    public static String formatDecimal(double decimal) {
        try {
            return String.format(Locale.getDefault(), "%.2f", decimal);
        } catch (Exception e) {
        
        }
        
        return "-";
    }
    
    @SuppressLint("SimpleDateFormat")
    public static int[] getCountdownParts(String dateStr) {
        int[] memberInfo = new int[3];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date1 = sdf.parse(dateStr);
            String nowAsStr = sdf.format(new Date());
            Date date2 = sdf.parse(nowAsStr);
            long diff = date1.getTime() - date2.getTime();
            if (diff > 0) {
                // Each unit is truncated and its whole-unit part is taken away before the next
                // one. A gap of 1 day 2 h 30 min 45 s gives {1, 2, 30}, and the seconds are
                // dropped.
                int days = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                long hrs = diff - (days * DateUtils.DAY_IN_MILLIS);
                int hours = (int) TimeUnit.HOURS.convert(hrs, TimeUnit.MILLISECONDS);
                int mins = (int) TimeUnit.MINUTES
                        .convert((hrs - (hours * DateUtils.HOUR_IN_MILLIS)),
                                TimeUnit.MILLISECONDS);
                
                memberInfo[0] = days;
                memberInfo[1] = hours;
                memberInfo[2] = mins;
            }
            
        } catch (ParseException e) {
            Logger.error(TAG, "Issue with getting count down time", e);
        }
        return memberInfo;
    }
    
    /**
     * Joins two local dates with as little repetition as it can. The same day gives one date, the
     * same month gives "05 - 07 March" for format "dd MMMM", and the same year gives the start's
     * day and month before the full end. Different years give both in full. Any failure gives "".
     */
    public static String formatDateRange(String startDate, String endDate, String format) {
        String finalText = "";
        try {
            Date cricketStart = AppUtils.parseUtcToLocal(startDate);
            Date cricketEnd = AppUtils.parseUtcToLocal(endDate);
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(cricketStart);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(cricketEnd);
            // The comparison uses the shifted instants from parseUtcToLocal in the default
            // calendar, the same values that formatLocalDate prints.
            if (calendarStart.get(Calendar.YEAR) == calendarEnd.get(Calendar.YEAR)) {
                if (calendarStart.get(Calendar.MONTH) == calendarEnd.get(Calendar.MONTH)) {
                    if (calendarStart.get(Calendar.DATE) == calendarEnd.get(Calendar.DATE)) {
                        finalText = AppUtils.formatLocalDate(startDate, format);
                    } else {
                        finalText = AppUtils.formatLocalDate(startDate, "dd") + " - " + AppUtils.formatLocalDate(endDate, format);
                    }
                } else {
                    finalText = AppUtils.formatLocalDate(startDate, "dd MMMM") + " - " + AppUtils.formatLocalDate(endDate, format);
                }
            } else {
                finalText = AppUtils.formatLocalDate(startDate, format) + " - " + AppUtils.formatLocalDate(endDate, format);
            }
        } catch (Exception e) {
            
        }
        return finalText;
    }
    
    /**
     * Whole numbers lose their ".0" and others keep Double's text, so 3.0 gives "3" and 2.5 gives
     * "2.5".
     */
    public static String formatNumber(double number) {
        double dec = number % 1;
        try {
            if (dec != 0) {
                return String.valueOf(number);
            } else {
                // Java's narrowing from double to int saturates, so whole values outside the int
                // range become Integer.MAX_VALUE or Integer.MIN_VALUE.
                int integerValue = (int) number;
                return String.valueOf(integerValue);
            }
        } catch (Exception e) {
            return "";
        }
        
    }
    
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        return p;
    }
    
    /**
     * Sorts the device by its shortest side in pixels: 2 at or above 720dp, 1 at or above 600dp,
     * otherwise 0. The dp thresholds are converted by BitmapUtils.dpToPx.
     */
    public static int getScreenSizeCategory(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = Math.min(size.x, size.y);
        int screenSize = 0;
        if (width >= BitmapUtils.dpToPx(context, 720.0F)) {
            screenSize = 2;
        } else if (width >= BitmapUtils.dpToPx(context, 600.0F)) {
            screenSize = 1;
        } else {
            screenSize = 0;
        }
        return screenSize;
    }
    
    /**
     * Same label as getRelativeTime.
     */
    public static String getTimeAgo(String relativeTime) {
        return getRelativeTime(relativeTime);
    }
    
    public static void logMessage(String priority, String message) {
    }

    public static void log(String message) {
        Logger.debug(TAG, message);
    }

    public static void log(String tag, String message) {
        Logger.debug(tag, message);
    }
    
    public static void trackScreen(String screenName) {
    }
    
    /**
     * Compares the offset-shifted instant with now. An unparsable stamp makes the lookup throw,
     * which gives false.
     */
    public static boolean isDateInFuture(String fromDate) {
        try {
            Date date = AppUtils.parseUtcToLocal(fromDate);
            return date.after(new Date());
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Whether auto-rotation is enabled
     */
    public static boolean isAutoRotateEnabled(Activity mContext) {
        try {
            return Settings.System.getInt(
                    mContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        } catch (Exception ex) {
            return false;
        }
    }
    
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void enableDomStorage(WebSettings settings) {
        settings.setDomStorageEnabled(true);
    }

    /**
     * Values below min give min and values above max give max, so clamp(15, 0, 10) is 10. min is
     * tested first, so when min is above max a value under min still gives min.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * The URL is turned into bytes with the platform's default charset and hashed by
     * HashUtils.hash.
     */
    public static String toHash(String url) {
        return HashUtils.hash(url.getBytes());
    }
}
