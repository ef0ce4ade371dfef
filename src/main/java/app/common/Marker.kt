/*
 * An empty interface with no members, usable as a type tag.
 */
package app.common

interface Marker {
}
