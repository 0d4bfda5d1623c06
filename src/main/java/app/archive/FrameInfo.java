/*
 * Mutable holder for a kind code, a flag set and a duration.
 */
package app.archive;

public class FrameInfo {

	public int kind;
	public int flags;
	public long duration;
	
}
