package imagetask;

/**
 * The processing time of one image task, in milliseconds since the epoch.
 */
public final class Timing {
    public long startTime;
    public long endTime;
    public long elapsedMillis;

    public final void finish() {
        endTime = System.currentTimeMillis();
        elapsedMillis = endTime - startTime;
    }
}
