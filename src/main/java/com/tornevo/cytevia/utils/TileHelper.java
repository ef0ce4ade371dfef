/*
 * Converts geographic coordinates to Web Mercator map tile numbers and encodes tiles as quadkey
 * strings. getQuadkey(latitude, longitude, zoom) chains the two steps: it finds the tile column
 * and row, then interleaves their bits into one base-4 digit per zoom level. TileNumber is a
 * mutable holder whose equality and hash use all three fields.
 */
package com.tornevo.cytevia.utils;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * Useful methods for maps tile
 */
public final class TileHelper {

    public static String getQuadkey(double latitude, double longitude, int zoom) {
        TileNumber tileNumber = getTileNumber(latitude, longitude, zoom);
        return getQuadkey(tileNumber.x, tileNumber.y, tileNumber.zoom);
    }

    @NonNull
    public static String getQuadkey(int tileX, int tileY, int lod) {
        StringBuilder quadkey = new StringBuilder();

        for (int i = lod; i > 0; i--) {
            char tileNumber = '0';
            // Parses as 1 << (i - 1), because subtraction binds tighter than a shift.
            int mask = 1 << i - 1;

            if ((tileX & mask) != 0) {
                tileNumber++;
            }

            if ((tileY & mask) != 0) {
                tileNumber++;
                tileNumber++;
            }

            quadkey.append(tileNumber);
        }

        return quadkey.toString();
    }

    @NonNull
    public static TileNumber getTileNumber(double latitude, double longitude, int zoom) {
        // The tile count per axis is 2^zoom, so zoom must stay within 0..30 for it to fit in an
        // int.
        int mapSize = 1 << zoom;
        // For example, longitude 0 at zoom 1 gives (0 + 180) / 360 * 2 = 1, so column 1.
        int tileX = (int) Math.floor((longitude + 180) / 360 * mapSize);
        int tileY = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(latitude))
                + 1 / Math.cos(Math.toRadians(latitude))) / Math.PI) / 2 * mapSize);
        // Clamping keeps longitude 180 and latitudes near or past the poles, where the formula
        // overshoots or goes infinite, inside 0..mapSize-1.
        tileX = tileX < 0 ? 0 : tileX >= mapSize ? mapSize - 1 : tileX;
        tileY = tileY < 0 ? 0 : tileY >= mapSize ? mapSize - 1 : tileY;
        return new TileNumber(tileX, tileY, zoom);
    }

    public static final class TileNumber implements Serializable {

        private static final long serialVersionUID = 8774L;
        public int x;
        public int y;
        public int zoom;

        public TileNumber(int x, int y, int zoom) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }

        public final void set(int x, int y, int zoom) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }

        /**
         * Lets callers test for a tile without allocating a TileNumber.
         */
        public final boolean equals(int x, int y, int zoom) {
            return this.x == x && this.y == y && this.zoom == zoom;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TileNumber other = (TileNumber) o;

            return x == other.x && y == other.y && zoom == other.zoom;
        }

        @Override
        public final int hashCode() {
            return (x * 31 + y) * 31 + zoom;
        }

        @Override
        public final String toString() {
            return "TileNumber {x=" + x + ", y=" + y + ", zoom=" + zoom + '}';
        }

    }

}
