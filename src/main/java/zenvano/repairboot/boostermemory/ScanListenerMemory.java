package zenvano.repairboot.boostermemory;

import java.util.List;

public interface ScanListenerMemory {
    void onStarted();
    /**
     * RAM figures are in megabytes.
     */
    void onFinished(long availableRam, long totalRam, List<ProcessInfoMemory> processes);
}
