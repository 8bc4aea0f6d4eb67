/*
 * Robolectric tests of MemoryBooster against the shadow ActivityManager. The listeners append
 * every reported value to one list, so a whole report is compared at once. setUp gives the manager
 * 512 MB plus 1000 bytes free out of 2048 MB, and two running processes: one holding two other
 * packages and one named after this app. The clean test swaps in a shadow that raises free memory
 * on each stop, so the freed figure can be checked.
 */
package zenvano.repairboot.boostermemory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoosterTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ActivityManager activityManager = app.getSystemService(ActivityManager.class);
    final MemoryBooster booster = new MemoryBooster(app);
    final List<Object> reported = new ArrayList<>();

    /** Frees 100 MB of memory for each package whose background processes are stopped. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // The parent call is kept so the shadow still records the stopped package for
            // getBackgroundPackage.
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            getMemoryInfo(memory);
            // Adds 100 MB per call, so stopping two packages raises free memory by 200 MB.
            memory.availMem += 100 * ConstantsMemory.BYTES_PER_MEGABYTE;
            setMemoryInfo(memory);
        }
    }

    @Before
    public void setUp() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The extra 1000 bytes is under one megabyte, so a report of 512 shows the remainder is
        // dropped.
        memory.availMem = 512 * ConstantsMemory.BYTES_PER_MEGABYTE + 1000;
        memory.totalMem = 2048 * ConstantsMemory.BYTES_PER_MEGABYTE;
        shadowOf(activityManager).setMemoryInfo(memory);
        shadowOf(activityManager).setProcesses(List.of(
                new ActivityManager.RunningAppProcessInfo("com.example.music", 7, new String[] {"com.example.music", "com.example.radio"}),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 8, new String[] {app.getPackageName()})));
        booster.setScanListener(new ScanListenerMemory() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished(long availableRam, long totalRam, List<ProcessInfoMemory> processes) {
                // Values land in report order: free memory, total memory, then each process name.
                reported.add(availableRam);
                reported.add(totalRam);
                for (ProcessInfoMemory process : processes) {
                    reported.add(process.getProcessName());
                }
            }
        });
        booster.setCleanListener(new CleanListenerMemory() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished(long freed, long current) {
                reported.add(freed);
                reported.add(current);
            }
        });
    }

    @Test
    public void scanReportsMegabytesAndLeavesOutOwnProcessWhenCleaning() {
        booster.startScan(false);
        // Names follow the order of the system's process list, so this app's process comes last.
        assertEquals(List.of(512L, 2048L, "com.example.music", app.getPackageName()), reported);
        reported.clear();
        booster.startScan(true);
        assertEquals(List.of(512L, 2048L, "com.example.music"), reported);
    }

    @Test
    @Config(shadows = FreeingActivityManager.class)
    public void cleanStopsOtherPackagesAndReportsFreedMemory() {
        booster.startClean();
        // Both other packages are stopped, so 200 MB is freed and 512 + 200 = 712 MB is free; this
        // app's process was filtered out before any stop.
        assertEquals(List.of(200L, 712L), reported);
        // The last package stopped is com.example.radio, second in the music process's list, so
        // packages are stopped in list order.
        assertEquals("com.example.radio", shadowOf(activityManager).getBackgroundPackage());
    }
}
