/*
 * Queries the device's shared image store on a background thread, groups the rows into a map from
 * bucket display name to photos, and publishes that map through LiveData. loadImages chooses one
 * of two query builders based on the Android 10 check, then stores the result on the main thread
 * once the IO work has returned. filterImages reads that stored map, so it only has content after
 * a load has finished. It publishes the requested album name together with a flat list of that
 * album's photos, or of every photo when the name is empty.
 */
package app.camera.ads

import android.app.Application
import android.content.ContentUris
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppUtils
import model.Photo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Keys are BUCKET_DISPLAY_NAME values. Rows are appended in cursor order, so each list stays
     * sorted by DATE_ADDED, newest first.
     */
    private val _albums = MutableLiveData<Map<String, List<Photo>>>()
    /**
     * first is the album name that was asked for, and second is the photos for it; an empty name
     * stands for all albums combined.
     */
    private val _filteredImages = MutableLiveData<Pair<String, List<Photo>>>()

    val albums: LiveData<Map<String, List<Photo>>> get() = _albums
    val filteredImages: LiveData<Pair<String, List<Photo>>> get() = _filteredImages

    /**
     * An empty album loads every bucket, while a non-empty one limits the query to that bucket, so
     * the map then has that key at most. Each call launches its own coroutine and replaces albums
     * wholesale, so with overlapping calls the last one to finish wins.
     */
    fun loadImages(album: String = "") {
        viewModelScope.launch {
            if (AppUtils.isAndroid10OrLater()){
                // viewModelScope runs on the main dispatcher, so setting value here is allowed;
                // the IO work inside the loader has already completed by the time it returns.
                _albums.value = loadAlbums(album)
            }else _albums.value = loadSizedAlbums(album)
        }
    }

    /**
     * The query matches loadAlbums but also requires SIZE >= 1, which drops rows that report zero
     * size. Errors are swallowed, so the caller gets a partial or empty map rather than an
     * exception.
     */
    private suspend fun loadSizedAlbums(dir: String): Map<String, List<Photo>> {
        val tempAlbums = mutableMapOf<String, MutableList<Photo>>()
        withContext(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            )

            val selection = if (dir.isNotEmpty()) {
                "${MediaStore.Images.Media.SIZE} >= ? and ${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} == ?"
            } else {
                "${MediaStore.Images.Media.SIZE} >= ?"
            }
            // The arguments fill the placeholders in order; for example, dir "Camera" gives ("1",
            // "Camera") for SIZE and then BUCKET_DISPLAY_NAME.
            val selectionArgs = if (dir.isNotEmpty()) arrayOf("1", dir) else arrayOf("1")

            try {
                val cursor = getApplication<Application>().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    "${MediaStore.Images.Media.DATE_ADDED} DESC"
                )
                cursor?.use {
                    // An empty cursor or a failed moveToFirst skips the do-while loop, which would
                    // otherwise read a row before checking that one exists.
                    if (it.count > 0 && it.moveToFirst()) {
                        do {
                            try {
                                val bucket = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                                val name = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                                // The first row seen for a bucket creates its list, and later rows
                                // append to it; both branches build the same Photo.
                                if (tempAlbums.containsKey(bucket)) {
                                    tempAlbums[bucket]?.add(Photo().apply {
                                        this.id = id
                                        this.bucket = bucket
                                        this.uri = uri
                                        this.name = name
                                    })
                                } else {
                                    tempAlbums[bucket] = mutableListOf()
                                    tempAlbums[bucket]?.add(Photo().apply {
                                        this.id = id
                                        this.bucket = bucket
                                        this.uri = uri
                                        this.name = name
                                    })
                                }
                            } catch (e: IllegalArgumentException) {
                                // column missing; skip this row
                            }
                        } while (it.moveToNext())
                    }
                }
            } catch (e: Exception) {
                // Rows grouped before the failure stay in tempAlbums and are still returned.
                e.printStackTrace()
            }
        }
        return tempAlbums
    }

    private suspend fun loadAlbums(dir: String): Map<String, List<Photo>> {
        val tempAlbums = mutableMapOf<String, MutableList<Photo>>()
        withContext(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            )

            // An empty selection with null arguments applies no filter, so every image row is
            // returned.
            val selection = if (dir.isNotEmpty()) {
                "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} == ?"
            } else {
                ""
            }
            val selectionArgs = if (dir.isNotEmpty()) arrayOf(dir) else null
            try {
                val cursor = getApplication<Application>().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    "${MediaStore.Images.Media.DATE_ADDED} DESC"
                )
                cursor?.use {
                    if (it.count > 0 && it.moveToFirst()) {
                        do {
                            try {
                                val bucket = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                                val name = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                                if (tempAlbums.containsKey(bucket)) {
                                    tempAlbums[bucket]?.add(Photo().apply {
                                        this.id = id
                                        this.bucket = bucket
                                        this.uri = uri
                                        this.name = name
                                    })
                                } else {
                                    tempAlbums[bucket] = mutableListOf()
                                    tempAlbums[bucket]?.add(Photo().apply {
                                        this.id = id
                                        this.bucket = bucket
                                        this.uri = uri
                                        this.name = name
                                    })
                                }
                            } catch (e: IllegalArgumentException) {
                                // column missing; skip this row
                            }
                        } while (it.moveToNext())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return tempAlbums
    }

    /**
     * When album is empty, albums must already hold a value, because !! throws otherwise. For a
     * named album, an unloaded map or an unknown key yields an empty list.
     */
    fun filterImages(album: String) {
        val tempImages = mutableListOf<Photo>()
        if (album == "") {
            // The combined list follows the map's insertion order, which is bucket by bucket
            // rather than strictly by date. For example, {"A":[p1,p2], "B":[p3]} gives [p1,p2,p3].
            albums.value!!.values.forEach {
                tempImages.addAll(it.toList())
            }
        } else {
            val items = albums.value?.get(album)
            items?.let {
                tempImages.addAll(it.toList())
            }
        }
        // This uses setValue, so callers must be on the main thread.
        _filteredImages.value = Pair(album, tempImages)
    }
}
