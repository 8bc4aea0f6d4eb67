/*
 * Runs the real app under Robolectric and prints what it shows. It copies the installed packages
 * into the shadow package manager with size stats, starts MainActivity, then handles each tapped
 * id in turn. After each tap it follows every activity that tap started. One screen variable moves
 * to each newly built activity, so later ids are looked up on the screen now in front, and the
 * final printout walks that screen's views, any dialog still showing and the last toast.
 */
package zenvano.repairboot.boostermemory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a phone's launcher does, taps the views or menu items named in -Dtap (ids,
 * comma separated), lets the main looper run -Dseconds after each, and prints what the screen in
 * front shows, with the app's log. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        PackageManager packageManager = app.getPackageManager();
        // Each installed package is added again with an empty PackageStats, so size lookups find
        // an entry for every package, as they would on a phone.
        for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            shadowOf(packageManager).addPackage(info, new PackageStats(info.packageName));
        }
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Defaults to 1 second; with 0 the looper still idles once per step.
        long seconds = Long.getLong("seconds", 1);
        run(seconds);
        // An absent property splits to a single empty name, which is skipped below, as are empty
        // names from doubled commas.
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            // Ids are looked up by resource name in this app's package; a name that finds no view
            // on the current screen is clicked as a menu item instead.
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            System.out.println("Tap: " + name);
            View view = screen.findViewById(id);
            if (view != null) {
                view.performClick();
            } else {
                shadowOf(screen).clickMenuItem(id);
            }
            run(seconds);
            // Drains every queued start in order; intents without a component, such as a chooser,
            // are only printed, and each explicit one becomes the new screen, so the last one
            // started is what gets printed.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("Started: " + started);
                if (started.getComponent() != null) {
                    // The started intent is handed to the new activity, so it sees the extras the
                    // tap put in.
                    screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup().get();
                    run(seconds);
                }
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        // Only the newest dialog is checked, and only if it is still showing, so one closed by a
        // tap is left out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void run(long seconds) throws InterruptedException {
        // Idles the main looper every 50 ms until the wall-clock time runs out, so work posted
        // from other threads reaches the views; the last idle catches anything posted during the
        // final sleep.
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(View view) {
        // A hidden view is skipped along with all its children; visible views print their text,
        // depth first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
