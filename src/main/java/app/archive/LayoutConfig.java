/*
 * Mutable layout settings with defaults of padding 8, no wrapping and the default time zone.
 */
package app.archive;

import java.util.TimeZone;

public class LayoutConfig implements Cloneable {

    public int padding = 8;
    public int size, width;

	public String name;

    public boolean wrap = false;

	/**
	 * -1 is the default for both width limits.
	 */
	public int minWidth = -1;

	public int maxWidth = -1;

    /**
     * Read once when each instance is built; a clone shares the same TimeZone object.
     */
    public TimeZone zone = TimeZone.getDefault();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
