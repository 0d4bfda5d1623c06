/*
 * An integer x and y pair with value equality and a readable string form.
 */
package app.util;

public class Region {
    public int x;
    public int y;

    public Region(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-Region argument throws inside the try and leaves the result false.
        boolean isEqual = false;
        Region newRegion;
        try {
            newRegion = (Region) obj;
            if (this.x == newRegion.x && this.y == newRegion.y) {
                isEqual = true;
            }
        } catch (Exception e) {

        }

        return isEqual;
    }

    @Override
    public String toString() {
        // Region(2, 3) gives "region:(2,3)".
        return "region:(" + x + "," + y + ")";
    }
}
