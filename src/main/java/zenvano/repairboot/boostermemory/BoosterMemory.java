/*
 * Contract for a memory booster whose scan and clean runs report through registered listeners.
 */
package zenvano.repairboot.boostermemory;

public interface BoosterMemory {
    void setDebug(boolean state);

    void startClean();
    void startScan(boolean clean);

    void setCleanListener(CleanListenerMemory listener);
    void setScanListener(ScanListenerMemory listener);
}
