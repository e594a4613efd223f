/*
 * Serves a media-store-style provider from one folder. onCreate indexes the folder's pictures,
 * videos and audio into an in-memory SQLite table with the usual media columns, and both query
 * forms go through rows, which adds conditions taken from the URI. openFile and getType answer by
 * querying that table, while insert, update and delete change nothing. Gallery.folder must be set
 * before the provider is created, because it is read only there.
 */
package com.ralvovio.monster.launcher;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The device's media store (authority "media"): the images, videos and audio of one folder, as rows of the columns
 * pickers read (_id, _data, mime_type, media_type, width, height, duration, _size, bucket_*, ...). No folder: empty.
 */
public class Gallery extends ContentProvider {

    static File folder;
    /**
     * Indexed by the media_type value written in onCreate, so entry 0 matches no type.
     */
    private static final String[] TYPES = {"", "images", "audio", "video"}; // by media_type
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database held in memory, rebuilt each time the provider is created.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, media_type INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                + " _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
                + " date_modified INTEGER, orientation INTEGER DEFAULT 0)");
        // With no folder, or one that cannot be listed, the table stays empty.
        File[] files = folder == null ? null : folder.getAbsoluteFile().listFiles();
        if (files == null) return true;
        // Files are inserted in name order, so the assigned _id values follow that order.
        Arrays.sort(files);
        for (File f : files) {
            String mime = mime(f.getName());
            if (mime == null || !f.isFile()) continue;
            ContentValues row = new ContentValues();
            row.put("_data", f.getAbsolutePath());
            row.put("_display_name", f.getName());
            // Only the last extension is dropped: "a.b.jpg" gives "a.b".
            row.put("title", f.getName().replaceFirst("\\.[^.]*$", ""));
            row.put("mime_type", mime);
            // Images get 1, audio 2 and video 3, matching the TYPES indexes that rows filters on.
            row.put("media_type", mime.startsWith("image") ? 1 : mime.startsWith("audio") ? 2 : 3);
            if (mime.startsWith("image")) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Only the header is read to get the size; a file that fails to decode leaves -1,
                // which is stored as 0.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getPath(), bounds);
                row.put("width", Math.max(bounds.outWidth, 0));
                row.put("height", Math.max(bounds.outHeight, 0));
            } else {
                row.put("duration", duration(f));
            }
            row.put("_size", f.length());
            // Every file in the folder shares the hash of the parent path as its bucket id.
            row.put("bucket_id", f.getParentFile().getAbsolutePath().hashCode());
            row.put("bucket_display_name", f.getParentFile().getName());
            row.put("date_added", f.lastModified() / 1000);
            row.put("date_modified", f.lastModified() / 1000);
            db.insert("files", null, row);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // With an empty bundle, every query argument reads as null.
        if (args == null) args = Bundle.EMPTY;
        return rows(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return rows(uri, projection, selection, args, sortOrder, null);
    }

    /** The caller's selection on the files, narrowed by the URI: content://media/external/file[/ID] or
     *  .../{images,audio,video}/media[/ID]. Other tables (thumbnails, playlists, ...) are empty here. */
    private Cursor rows(Uri uri, String[] projection, String selection, String[] args, String sort, String limit) {
        List<String> path = uri.getPathSegments();
        // Any other URI, such as a thumbnails table, gives an empty cursor holding just the
        // requested columns.
        if (!path.contains("file") && !path.contains("media")) {
            return new MatrixCursor(projection == null ? new String[0] : projection);
        }
        List<String> where = new ArrayList<>();
        if (selection != null && !selection.isEmpty()) where.add("(" + selection + ")");
        for (int t = 1; t < TYPES.length; t++) if (path.contains(TYPES[t])) where.add("media_type=" + t);
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) where.add("_id=" + last);
        String selected = where.isEmpty() ? null : String.join(" AND ", where);
        return db.query("files", projection, selected, args, null, null, sort, limit);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file opens read-only whatever mode is asked for; a URI that matches no row throws
        // FileNotFoundException.
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    private static String mime(String name) {
        // A name without a dot is taken whole as the extension, so it matches only if it equals
        // one of the cases.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "webp": case "bmp": return "image/" + ext;
            case "mp4": case "webm": return "video/" + ext;
            case "3gp": return "video/3gpp";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "aac": case "wav": case "amr": case "ogg": return "audio/" + ext;
            default: return null;
        }
    }

    /** An MP4 or M4A file's length in ms, from its movie header (moov/mvhd); 0 for other files. */
    private static long duration(File f) {
        // Walks the ISO base media file boxes from the start of the file; each box begins with a
        // 4-byte big-endian size and a 4-byte type.
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            long pos = 0, end = r.length();
            byte[] type = new byte[4];
            while (pos + 8 <= end) {
                r.seek(pos);
                long size = r.readInt() & 0xffffffffL;
                r.readFully(type);
                String box = new String(type, "ISO-8859-1");
                // Entering moov narrows the walk to that box's bounds and steps past its 8-byte
                // header to its first child box.
                if (box.equals("moov")) { // look inside
                    end = pos + size;
                    pos += 8;
                } else if (box.equals("mvhd")) {
                    int version = r.read();
                    // After the version byte come 3 flag bytes and the creation and modification
                    // times, which take 4 bytes each in version 0 and 8 in version 1.
                    r.skipBytes(version == 1 ? 19 : 11);
                    long scale = r.readInt() & 0xffffffffL;
                    long length = version == 1 ? r.readLong() : r.readInt() & 0xffffffffL;
                    // For example, a time scale of 44100 and a length of 441000 give 10000 ms; a
                    // zero scale gives 0.
                    return scale == 0 ? 0 : length * 1000 / scale;
                } else {
                    // A box size under 8 would not move pos forward, so the walk stops and returns
                    // 0.
                    if (size < 8) return 0;
                    pos += size;
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
