/*
 * Robolectric tests that drive MainActivity and the screens it opens, checking shown text, started
 * intents and the dialogs left showing. install puts fake apps into the shadow package manager
 * with their size stats. launch adds this app's own package the same way and then builds
 * MainActivity through its whole start-up. Tests that wait on background work sleep in real time
 * and then idle the main looper, so posted results reach the views. Started activities come from a
 * queue, so each tap is followed by one read of it.
 */
package zenvano.repairboot.boostermemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenvano.repairboot.boostermemory.applicationUninstall.UninstallApplication;
import zenvano.repairboot.boostermemory.deviceInformation.InformationPhone;
import zenvano.repairboot.boostermemory.informationBattery.BatteryInformation;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final PackageManager packageManager = app.getPackageManager();

    /** Installs an app with its PackageStats, as a phone has them. */
    void install(String packageName, String label, long cacheSize, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED is always added so the app counts as installed, and caller flags such as
        // FLAG_SYSTEM are kept beside it.
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        shadowOf(packageManager).addPackage(info, stats);
    }

    ActivityController<MainActivity> launch() throws Exception {
        // This app's own package is re-added with a PackageStats before the activity is built,
        // because setup runs onCreate and onResume at once and any size lookup there needs the
        // entry already in place.
        PackageInfo own = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        shadowOf(packageManager).addPackage(own, new PackageStats(own.packageName));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    MainActivity start() throws Exception {
        return launch().get();
    }

    /**
     * Runs every task already posted to the main looper; called after broadcasts and sleeps so
     * their handlers update the views before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsBatteryBroadcast() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Only temperature, voltage and level are sent; the expected text shows 372 tenths as a
        // whole 37 °C with its Fahrenheit figure, and 4123 mV as 4.123 V.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 372)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57));
        idle();
        assertEquals("37 \u00b0C - 98 \u00b0F", ((TextView) activity.findViewById(R.id.text_Temperature)).getText().toString());
        assertEquals("4.123 V", ((TextView) activity.findViewById(R.id.text_Voltage)).getText().toString());
        assertEquals("57%", ((TextView) activity.findViewById(R.id.text_Level)).getText().toString());
        controller.destroy();
        // After destroy, no receiver for the battery broadcast may be left registered.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void cacheScanPrintsOnlyAppsWithCache() throws Exception {
        // One app has a 2048-byte cache and one has none; only the first may show up in the
        // output.
        install("com.example.full", "Full App", 2048, 0);
        install("com.example.empty", "Empty App", 0, 0);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output goes to a buffer with auto-flush and is put back in finally, even if
        // start-up throws, so later tests print normally.
        System.setOut(new PrintStream(printed, true));
        try {
            start();
            // The real sleep gives time for any work off the main thread before its posted results
            // are idled through.
            Thread.sleep(500);
            idle();
        } finally {
            System.setOut(out);
        }
        // The label and the message run together with no space between them, and the size must
        // match the platform's file-size formatting of 2048 bytes.
        assertTrue(printed.toString().contains("Full AppThe size of the cache : " + Formatter.formatFileSize(app, 2048)));
        assertFalse(printed.toString().contains("Empty App"));
    }

    @Test
    public void repairRunListsAppsThenBoostsAndShowsDialog() throws Exception {
        install("com.example.one", "App One", 0, 0);
        install("com.example.two", "App Two", 0, 0);
        // One running process for the first app; the shadow manager reports only this process to
        // the booster.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.one", 42, new String[] {"com.example.one"});
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        // A first activity starts a repair and is torn down mid-run, so the rest of the test
        // checks a fresh activity after an abandoned run.
        ActivityController<MainActivity> left = launch();
        left.get().findViewById(R.id.action_repair_system_android).performClick();
        left.pause().stop().destroy();
        MainActivity activity = start();
        LinearLayout list = activity.findViewById(R.id.scanner_result);
        ProgressBar repairBar = activity.findViewById(R.id.ProgressBar_Repair_System_android);
        View repair = activity.findViewById(R.id.action_repair_system_android);
        repair.performClick();
        // The toast appears at once on the tap, before any list or progress change.
        assertEquals(app.getString(R.string.show_message), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500);
        idle();
        assertEquals(3, list.getChildCount());
        assertEquals("Repairing : App Two", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(repairBar.getMax(), repairBar.getProgress());
        assertFalse(repair.isClickable());
        // Polls up to 700 times at 100 ms, about 70 seconds, until a dialog exists, then waits one
        // more second so the run's last steps land.
        for (int i = 0; i < 700 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        Thread.sleep(1000);
        idle();
        // Exactly one dialog across the whole test, so the destroyed first activity never showed
        // its own.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The shadow keeps the last package whose background processes were stopped, which here is
        // the single running process's package.
        assertEquals("com.example.one", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // The screen must return to its idle state, with the list empty, the bar at 0 and the
        // buttons clickable, so a new run can start.
        assertEquals(0, list.getChildCount());
        assertEquals(0, repairBar.getProgress());
        assertTrue(repair.isClickable() && activity.findViewById(R.id.action_information_battery).isClickable());
    }

    /** Taps the view and returns the intent of the activity that it started. */
    Intent tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null if the tap started nothing; each call takes one intent off the queue.
        return shadowOf(app).getNextStartedActivity();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceScreenShowsBuild() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("AcmeBrand");
        ShadowBuild.setModel("A1");
        ShadowBuild.setVersionRelease("15");
        Intent intent = tap(start(), R.id.action_information_device);
        InformationPhone screen = Robolectric.buildActivity(InformationPhone.class, intent).setup().get();
        // The test never sets the API level, so the expected 35 is the SDK level this test runs
        // at, read through Build.VERSION.SDK_INT.
        assertEquals("Manufacturer: Acme\nBrand: AcmeBrand\nModel: A1\nAndroid version: 15\nAPI level: 35",
                text(screen, R.id.text_information_phone));
    }

    @Test
    public void uninstallScreenListsUserAppsAndAsksToRemoveOne() throws Exception {
        install("com.example.user", "User App", 0, 0);
        // A system-flagged app, which the uninstall list must leave out.
        install("com.example.system", "System App", 0, ApplicationInfo.FLAG_SYSTEM);
        Intent intent = tap(start(), R.id.action_uninstall);
        ActivityController<UninstallApplication> controller = Robolectric.buildActivity(UninstallApplication.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.list_applications);
        List<Object> names = new ArrayList<>();
        // Labels are read through the list's adapter, so the positions match the rows a user would
        // tap.
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getItemAtPosition(i));
        }
        assertFalse(names.contains("System App"));
        int position = names.indexOf("User App");
        // A null view still reaches the item click listener with this position.
        list.performItemClick(null, position, position);
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.user", delete.getDataString());
        shadowOf(packageManager).removePackage("com.example.user");
        // Pausing and resuming makes onResume read the installed apps again, so the list shrinks
        // by exactly the removed one.
        controller.pause().resume();
        assertEquals(names.size() - 1, list.getCount());
    }

    @Test
    public void batteryScreenShowsBroadcast() throws Exception {
        Intent intent = tap(start(), R.id.action_information_battery);
        BatteryInformation screen = Robolectric.buildActivity(BatteryInformation.class, intent).setup().get();
        // Level 30 of scale 60 must show 50%, and 372 tenths and 4123 mV must show as 37.2 °C and
        // 4.123 V.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 60)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 372)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        idle();
        assertEquals("Level: 50%\nStatus: Charging\nHealth: Good\nPower source: USB\nTechnology: Li-ion"
                + "\nTemperature: 37.2 \u00b0C\nVoltage: 4.123 V", text(screen, R.id.text_information_battery));
    }

    @Test
    public void menuShowsPolicyAndSharesApp() throws Exception {
        MainActivity activity = start();
        // The shadow passes the item straight to the activity's options item handler without
        // opening a menu.
        shadowOf(activity).clickMenuItem(R.id.button_privacy_policy);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof PrivacyPolicy && policy.isShowing());
        // dialog_close is wired in the CustomDialog constructor, which PrivacyPolicy calls with
        // its own layout.
        policy.findViewById(R.id.dialog_close).performClick();
        assertFalse(policy.isShowing());
        shadowOf(activity).clickMenuItem(R.id.button_share_apps);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        // Only the package id in the store link is checked, not the rest of the shared text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=zenvano.repairboot.boostermemory"));
    }

    @Test
    public void moreAppsOpensStoreElseWeb() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.button_more_apps);
        // Without activity checks, the store-scheme intent is recorded as started even though
        // nothing handles it.
        assertEquals("market://search?q=pub:Example Publisher", shadowOf(app).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example Publisher"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(packageManager).addResolveInfoForIntent(web, browser);
        // From here, starting an intent that no activity resolves throws, so the store link fails
        // and the menu handler must fall back to the web link registered above.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.button_more_apps);
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
