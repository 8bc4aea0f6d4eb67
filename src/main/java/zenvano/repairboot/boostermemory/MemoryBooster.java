/*
 * Wraps the system ActivityManager for the BoosterMemory calls. A scan reads the memory figures
 * and the running process list and hands them, in megabytes, to the scan listener. A clean stops
 * the packages of the listed processes, except this app's own, and reports the change in free
 * memory to the clean listener. Both listeners are plain fields and must be set before the
 * matching start call, since each start call uses its listener without a check. Log lines go out
 * under TAG only while debug is on.
 */
package zenvano.repairboot.boostermemory;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the running processes and frees memory by stopping the background ones, through the
 * ActivityManager. Both jobs run on the caller's thread and report to their listeners.
 */
public class MemoryBooster implements BoosterMemory, ConstantsMemory {
    private final Context context;
    private final ActivityManager activityManager;
    private boolean debug;
    private ScanListenerMemory scanListener;
    private CleanListenerMemory cleanListener;

    public MemoryBooster(Context context) {
        this.context = context;
        // Fetched once; every later memory read, process list and stop goes through this same
        // manager.
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void setDebug(boolean state) {
        debug = state;
    }

    @Override
    public void setCleanListener(CleanListenerMemory listener) {
        cleanListener = listener;
    }

    @Override
    public void setScanListener(ScanListenerMemory listener) {
        scanListener = listener;
    }

    /**
     * With clean true, only the processes that a clean would stop are listed.
     */
    @Override
    public void startScan(boolean clean) {
        log(ACTION_SCAN + " started");
        scanListener.onStarted();
        ActivityManager.MemoryInfo memory = memoryInfo();
        // With clean false, this app's own process stays in the list.
        List<ProcessInfoMemory> processes = runningProcesses(clean);
        log(ACTION_SCAN + " found " + processes.size() + " processes");
        // Integer division drops the remainder, so 512 MB plus 1000 bytes free reports as 512.
        scanListener.onFinished(memory.availMem / BYTES_PER_MEGABYTE, memory.totalMem / BYTES_PER_MEGABYTE, processes);
    }

    @Override
    public void startClean() {
        log(ACTION_CLEAN + " started");
        cleanListener.onStarted();
        // Free memory is read fresh before and after the stops, so the reported gain is only the
        // difference the system shows between the two reads.
        long before = memoryInfo().availMem;
        for (ProcessInfoMemory process : runningProcesses(true)) {
            for (String packageName : process.getPackages()) {
                // One process can carry several packages, and this app's package can sit in
                // another process's list, so it is skipped here as well as in runningProcesses.
                if (!packageName.equals(context.getPackageName())) {
                    log(ACTION_CLEAN + " stops " + packageName);
                    activityManager.killBackgroundProcesses(packageName);
                }
            }
        }
        long after = memoryInfo().availMem;
        log(ACTION_CLEAN + " finished");
        // Example: 512 MB free before and 712 MB after reports 200 freed and 712 current.
        cleanListener.onFinished((after - before) / BYTES_PER_MEGABYTE, after / BYTES_PER_MEGABYTE);
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        return memory;
    }

    private List<ProcessInfoMemory> runningProcesses(boolean clean) {
        List<ProcessInfoMemory> processes = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            // The process name is compared with this app's package name, so only a process named
            // exactly after the package is left out.
            if (!clean || !info.processName.equals(context.getPackageName())) {
                processes.add(new ProcessInfoMemory(info.processName, info.pkgList));
            }
        }
        return processes;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
