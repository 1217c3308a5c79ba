/*
 * Converts VideoSpec to and from a JSON object with a required "thumbnail" and an optional
 * "playable", handing each value to an adapter taken from Moshi at construction. fromJson accepts
 * fields in any order, skips unknown names and tracks in a bit mask whether "playable" appeared.
 * It then builds VideoSpec either directly or through the Kotlin default-argument constructor, so
 * VideoSpec's own default for playable applies. toJson writes both names every time, with null for
 * a null playable.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VideoSpecJsonAdapter(moshi: Moshi) : JsonAdapter<VideoSpec>() {
    /**
     * selectName returns the index in this list, so 0 is thumbnail and 1 is playable, matching the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("thumbnail", "playable")

    private val thumbnailSpecAdapter: JsonAdapter<ThumbnailSpec> =
        moshi.adapter(ThumbnailSpec::class.java, emptySet(), "thumbnail")

    private val nullablePlayableSpecAdapter: JsonAdapter<PlayableSpec?> =
        moshi.adapter(PlayableSpec::class.java, emptySet(), "playable")

    @Volatile
    private var constructorRef: Constructor<VideoSpec>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("VideoSpec").append(')')
    }

    override fun fromJson(reader: JsonReader): VideoSpec? {
        reader.beginObject()
        var thumbnail: ThumbnailSpec? = null
        var playable: PlayableSpec? = null
        // Bit value 2 stands for playable; it starts set, which means use the declared default.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    thumbnail = thumbnailSpecAdapter.fromJson(reader)
                    // A JSON null for thumbnail is rejected at once.
                    if (thumbnail == null) {
                        throw Util.unexpectedNull(
                            "thumbnail",
                            "thumbnail",
                            reader,
                        )
                    }
                    continue
                }
                1 -> {
                    playable = nullablePlayableSpecAdapter.fromJson(reader)
                    // Clears that bit even for a JSON null, since an explicit null replaces the
                    // default: -1 and -3 gives -3.
                    mask = mask and -3
                    continue
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        if (mask == -3) {
            return VideoSpec(
                thumbnail = thumbnail ?: throw Util.missingProperty("thumbnail", "thumbnail", reader),
                playable = playable,
            )
        } else {
            // Looked up once and cached; the int mask and marker parameters belong to the
            // default-argument form.
            val localConstructor: Constructor<VideoSpec> = this.constructorRef ?:
                VideoSpec::class.java.getDeclaredConstructor(ThumbnailSpec::class.java,
                    PlayableSpec::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(
                thumbnail ?: throw Util.missingProperty("thumbnail", "thumbnail", reader),
                playable,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: VideoSpec?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("thumbnail")
        thumbnailSpecAdapter.toJson(writer, value_.thumbnail)
        writer.name("playable")
        nullablePlayableSpecAdapter.toJson(writer, value_.playable)
        writer.endObject()
    }
}
