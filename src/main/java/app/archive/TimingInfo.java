/*
 * Mutable holder for start, last and total times plus a retry count.
 */
package app.archive;

public class TimingInfo {

	public long startTime;
	public long lastTime;
	public long totalTime;
    public int retries;
}
