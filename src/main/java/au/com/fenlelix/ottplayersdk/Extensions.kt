/*
 * Reports whether the build flavor matches the cricket-specific flavor name.
 */
package au.com.fenlelix.ottplayersdk

val isCricket: Boolean get() {

    return BuildConfig.FLAVOR  == "foxCricket"
}
