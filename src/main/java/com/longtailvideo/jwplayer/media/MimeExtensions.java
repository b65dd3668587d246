/*
 * Maps audio and video MIME types to file extensions, first from a fixed table filled once when
 * the single shared instance is built, then falling back to Android's MimeTypeMap for types the
 * table lacks. Callers obtain the instance through getInstance and call getExtension; only the
 * constructor writes to the table.
 */
package com.longtailvideo.jwplayer.media;

import android.webkit.MimeTypeMap;

import java.util.HashMap;

/**
 * A list of common audio/video file extensions by MIME type
 */
public class MimeExtensions {
    /**
     * Created eagerly when the class loads, so the table is already filled before getInstance can
     * return it.
     */
    private final static MimeExtensions instance = new MimeExtensions();

    /**
     * Several MIME types share one extension as aliases, and keys are matched as exact strings, so
     * "Audio/MP3" would not hit the "audio/mp3" entry.
     */
    private HashMap<String, String> extensionsByMimeType = new HashMap<String, String>();

    /**
     * Private, so the static instance is the only one and the table is built once.
     */
    private MimeExtensions() {
        // Supported audio and video formats
        extensionsByMimeType.put("audio/x-aac", "aac");
        extensionsByMimeType.put("audio/aacp", "aac");
        extensionsByMimeType.put("audio/aac", "aac");
        extensionsByMimeType.put("audio/mp4", "m4a");
        extensionsByMimeType.put("audio/mp4a-latm", "m4a");
        extensionsByMimeType.put("audio/mpeg4-generic", "m4a");
        extensionsByMimeType.put("audio/amr", "3gp");
        extensionsByMimeType.put("audio/3gpp", "3gp");
        extensionsByMimeType.put("audio/3gpp2", "3gp");
        extensionsByMimeType.put("audio/amr-wb", "3gp");
        extensionsByMimeType.put("audio/flac", "flac");
        extensionsByMimeType.put("audio/mpeg3", "mp3");
        extensionsByMimeType.put("audio/x-mpeg-3", "mp3");
        extensionsByMimeType.put("audio/mp3", "mp3");
        extensionsByMimeType.put("audio/mpeg", "mp3");
        extensionsByMimeType.put("audio/midi", "mid");
        extensionsByMimeType.put("application/x-midi", "mid");
        extensionsByMimeType.put("audio/ogg", "ogg");
        extensionsByMimeType.put("application/ogg", "ogg");
        extensionsByMimeType.put("application/x-ogg", "ogg");
        extensionsByMimeType.put("audio/vorbis", "ogg");
        extensionsByMimeType.put("audio/wav", "wav");
        extensionsByMimeType.put("audio/wave", "wav");
        extensionsByMimeType.put("audio/x-wav", "wav");
        extensionsByMimeType.put("audio/g711-alaw", "wav");
        extensionsByMimeType.put("audio/g711-mlaw", "wav");
        extensionsByMimeType.put("audio/webm", "webm");

        // Codec-level video types map to a container extension, for example "video/avc" and
        // "video/hevc" both give "mp4".
        extensionsByMimeType.put("video/h263", "mp4");
        extensionsByMimeType.put("video/h263-1998", "mp4");
        extensionsByMimeType.put("video/h263-2000", "mp4");
        extensionsByMimeType.put("video/avc", "mp4");
        extensionsByMimeType.put("video/hevc","mp4");
        extensionsByMimeType.put("video/mp4v-es", "mp4");
        extensionsByMimeType.put("video/3gpp2", "3gp");
        extensionsByMimeType.put("video/3gpp", "3gp");
        extensionsByMimeType.put("video/x-matroska", "mkv");
        extensionsByMimeType.put("video/webm", "webm");
        extensionsByMimeType.put("video/x-vnd.on2.vp8", "webm");
        extensionsByMimeType.put("video/x-vnd.on2.vp9", "webm");

    }

    /**
     * Statically retrieves the MimeExtensions object.
     *
     * @return MimeExtensions object.
     */
    public static MimeExtensions getInstance() {
        return instance;
    }

    /**
     * The table takes priority: "audio/mpeg" returns "mp3" without consulting MimeTypeMap; for a
     * type in neither source the result is whatever MimeTypeMap returns, which may be null.
     */
    public String getExtension(String mimeType) {
        String extension = extensionsByMimeType.get(mimeType);
        if (extension == null) {
            // Reached only when the table has no entry for the exact string given.
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        return extension;
    }
}
