package zenvano.repairboot.boostermemory;

/**
 * A running process found by a scan, with the packages that stopping it means stopping.
 */
public class ProcessInfoMemory {
    private final String processName;
    private final String[] packages;

    public ProcessInfoMemory(String processName, String[] packages) {
        this.processName = processName;
        this.packages = packages;
    }

    public String getProcessName() {
        return processName;
    }

    public String[] getPackages() {
        return packages;
    }
}
