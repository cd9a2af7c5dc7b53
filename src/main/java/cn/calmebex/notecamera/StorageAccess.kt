/*
 * Names three storage access outcomes: full, partial or denied.
 */
package cn.calmebex.notecamera

enum class StorageAccess {
    Full,
    Partial,
    Denied
}
