/*
 * Names the one picture size, BIG, as its "360x360" size string.
 */
package com.tornevo.cytevia.passenger.util

/**
 * The "size" the picture server is asked for, as width x height in pixels.
 */
enum class PictureSize(val size: String) {
    BIG("360x360")
}
