/*
 * Counts the properties of an XMP source that have a non-null value and passes the count to B
 * under tag 0xFFFF, which tagNames labels "XMP Value Count". l returns "XMP".
 */
package xmp;

import b2.c;

import c2.f_2;
import c2.g;

import java.util.HashMap;

public class XmpDirectory extends p2.b_2 {
    public static final HashMap<Integer, String> tagNames = new HashMap<>();

    static {
        tagNames.put(0xFFFF, "XMP Value Count");
    }

    public XmpDirectory() {
        y(new p3.a_2(this, 6));
    }

    @Override
    public String l() {
        return "XMP";
    }

    @Override
    public HashMap<Integer, String> t() {
        return tagNames;
    }

    public c source;

    public void parseXmp(c source) {
        this.source = source;
        try {
            e2.a_2 options = new e2.a_2(1, null);
            options.e(0x200, true);

            // The source must be a g; any other type throws a ClassCastException, which this catch
            // does not handle.
            g _source = (g) this.source;
            f_2 props = new f_2(_source, null, null, options);
            // Count the properties that yield a non-null value
            int itemCount = 0;
            while (props.hasNext()) {
                if (((f2.b_2) props.next()).a() != null) {
                    itemCount++;
                }
            }
            // This is reached only when iteration ends without a b2.b_2; otherwise no count is
            // passed.
            B(0xFFFF, itemCount);
        } catch (b2.b_2 ignored) {

        }
    }
}
