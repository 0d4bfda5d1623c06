/*
 * Mutable holder of offset bounds, an anchor and a slot, all -1 by default.
 */
package app.archive;

public class OffsetInfo {

	public long minOffset = -1L;
	public long maxOffset = -1L;

	public long anchor = -1L;
	public int slot = -1;

}
