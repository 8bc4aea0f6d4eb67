/*
 * Callback pair told when a clean run starts and when it finishes.
 */
package zenvano.repairboot.boostermemory;

public interface CleanListenerMemory {
    void onStarted();
    void onFinished(long freed, long current);
}
