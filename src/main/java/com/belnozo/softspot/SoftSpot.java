package com.belnozo.softspot;

/**
 * The SoftSpot floating scan button.
 */
public class SoftSpot {

    /**
     * A position of the SoftSpot on the screen, in pixels.
     */
    public static class Point {

        public final int x;
        public final int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ")";
        }
    }
}
