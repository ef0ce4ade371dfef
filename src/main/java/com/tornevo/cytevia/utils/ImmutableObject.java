/*
 * Holds one int size that is set at construction and read through getSize.
 */
package com.tornevo.cytevia.utils;

public final class ImmutableObject {
    private int size;

    public ImmutableObject(int size) {
        this.size = size;
    }

    public final int getSize() {
        return size;
    }
}
