/*
 * Shared constants: log tag, scan and clean action strings, and bytes per megabyte (1048576).
 */
package zenvano.repairboot.boostermemory;

public interface ConstantsMemory {
    String TAG = "MemoryBooster";

    String ACTION_SCAN = "action.scan";
    String ACTION_CLEAN = "action.clean";

    long BYTES_PER_MEGABYTE = 1024 * 1024;
}
