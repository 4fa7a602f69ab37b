/*
 * Makes ColorMath another name for ColorLuminance, the same luminance and contrast object.
 */
package unnamed

typealias ColorMath = ColorLuminance
