/*
 * Mutable record for one entry, holding text, selection and visibility flags, timing and frame
 * data, and an untyped child list.
 */
package app.archive;

import java.util.List;

public class EntryRecord implements Cloneable {
	/**
	 * Defaults to -1 for a freshly built record.
	 */
	public long id = -1L;

	public String title;

	public String subtitle;
	
	public boolean selected;

	public boolean visible;

	public Object navigator;

	public Object cursor;
	
	public TimingInfo timing;
	
	public FrameInfo info;

	public List children;
	
	// этот метод доступен для всех
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy, so nested objects and the children list are shared
        // with the copy.
        return super.clone();
    }

}
