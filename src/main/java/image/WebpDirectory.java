/*
 * Tag directory for WebP images. It maps tag ids 1 to 4 to display names through one static table
 * shared by all instances, returns that table from t() and reports "WebP" from l().
 */
package image;

import java.util.HashMap;

import p2.b_2;
import p3.a_2;

public class WebpDirectory extends b_2 {
    public static final HashMap<Integer, String> tagNames;
    static {
        tagNames = new HashMap<Integer, String>();
        tagNames.put(1, "Image Height");
        tagNames.put(2, "Image Width");
        tagNames.put(3, "Has Alpha");
        tagNames.put(4, "Is Animation");
    }
    public WebpDirectory() {
        y(new a_2(this, 5));
    }

    @Override
    public HashMap<Integer, String> t() {
        return tagNames;
    }
    @Override
    public String l() {
        return "WebP";
    }
}
