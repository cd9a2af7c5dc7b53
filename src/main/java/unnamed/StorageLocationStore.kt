/*
 * Persists locations as JSON strings in the private storage_location preferences. save writes the
 * chosen location both as current and at the head of the history, and load and history decode them
 * back.
 */
package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The current storage location and the ones used before (most recent first), kept in the
 * app's preferences; with nothing saved yet the location is Pictures/NoteCamera.
 */
object StorageLocationStore {
    private const val PREFS = "storage_location"

    /**
     * A missing current entry falls back to the default location; a stored root name that no
     * RootType has makes valueOf throw.
     */
    fun load(context: Context): StorageLocation =
        prefs(context).getString("current", null)?.let { decode(JSONObject(it)) } ?: StorageLocation()

    fun save(context: Context, location: StorageLocation) {
        // Earlier equal entries are dropped, so each location appears once: with history [B, A],
        // saving A gives [A, B]. The list grows without limit.
        val history = listOf(location) + history(context).filter { it != location }
        // apply updates the in-memory preferences at once and writes to disk later, so a load
        // right after save already sees the new location.
        prefs(context).edit()
            .putString("current", encode(location).toString())
            .putString("history", JSONArray(history.map { encode(it) }).toString())
            .apply()
    }

    fun history(context: Context): List<StorageLocation> {
        val array = JSONArray(prefs(context).getString("history", null) ?: "[]")
        return (0 until array.length()).map { decode(array.getJSONObject(it)) }
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * put with a null treeUri removes the tree key, and decode's isNull treats a missing key as
     * null, so a null treeUri survives the round trip.
     */
    private fun encode(location: StorageLocation) = JSONObject()
        .put("root", location.rootType.name)
        .put("sub", location.subPath)
        .put("tree", location.treeUri)

    private fun decode(json: JSONObject) = StorageLocation(
        StorageLocation.RootType.valueOf(json.getString("root")),
        json.getString("sub"),
        if (json.isNull("tree")) null else json.getString("tree"),
    )
}
