/*
 * Holds the identifier string for the core UI module.
 */
package center.remoteandroid.core.ui

object CoreUiModule {
    const val NAME = "core-ui"
}
