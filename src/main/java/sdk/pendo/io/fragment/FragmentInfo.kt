/*
 * Immutable value describing a fragment by name, level and root view hash.
 */
package sdk.pendo.io.fragment

data class FragmentInfo(
    val fragmentName: String,
    val fragmentLevel: Int,
    val rootViewHashCode: Int,
)
