// Stand-in for the device's media store (authority "media"), not the real provider: serves only the image files it is given.
package com.example.mediastub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each file added gets a row content://media/external/images/media/N with the columns _id, _data (the path),
 * orientation (degrees: given, or from the file's EXIF data, "0" without it) and mime_type. Reading the Uri reads the file.
 * Under Robolectric: Robolectric.setupContentProvider(MediaStoreStub.class, "media").
 */
public class MediaStoreStub extends ContentProvider {
  private static final String[] COLUMNS = {"_id", "_data", "orientation", "mime_type"};
  private static final Uri IMAGES = Uri.parse("content://media/external/images/media");
  private static final List<File> files = new ArrayList<>();
  private static final List<Integer> orientations = new ArrayList<>();

  /** Adds a file, its orientation read from its EXIF data, and returns its content Uri. */
  public static Uri addImage(File file) {
    return addImage(file, exifDegrees(file));
  }

  /** Adds a file with the given orientation in degrees and returns its content Uri. */
  public static synchronized Uri addImage(File file, int orientation) {
    files.add(file.getAbsoluteFile());
    orientations.add(orientation);
    return Uri.withAppendedPath(IMAGES, String.valueOf(files.size()));
  }

  /** The row number of a Uri this store gave out, or -1. */
  private static synchronized int indexOf(Uri uri) {
    String prefix = IMAGES.getPath() + "/";
    String path = uri.getPath();
    if (!IMAGES.getAuthority().equals(uri.getAuthority()) || path == null || !path.startsWith(prefix)) {
      return -1;
    }
    try {
      int id = Integer.parseInt(path.substring(prefix.length()));
      return id >= 1 && id <= files.size() ? id - 1 : -1;
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  private static String mimeType(File file) {
    return file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
  }

  /** The rotation that the EXIF orientation tag asks for; 0 without one. */
  private static int exifDegrees(File file) {
    try (InputStream in = new FileInputStream(file)) {
      switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
        default:
          return 0;
      }
    } catch (IOException e) {
      return 0;
    }
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  /** One row for a known Uri (only the projection's columns, all four without one), none otherwise. */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Selection, its arguments and sort order are ignored, unlike the real media store.
    String[] columns = projection != null ? projection : COLUMNS;
    MatrixCursor cursor = new MatrixCursor(columns);
    int index = indexOf(uri);
    // Only single-image Uris give a row; the collection Uri gives none, where the real store lists
    // every image.
    if (index >= 0) {
      File file = files.get(index);
      Object[] row = new Object[columns.length];
      for (int i = 0; i < columns.length; i++) {
        switch (columns[i]) {
          case "_id":
            row[i] = index + 1L;
            break;
          case "_data":
            row[i] = file.getPath();
            break;
          case "orientation":
            row[i] = String.valueOf(orientations.get(index));
            break;
          case "mime_type":
            row[i] = mimeType(file);
            break;
          default:
            row[i] = null;
        }
      }
      cursor.addRow(row);
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    int index = indexOf(uri);
    return index < 0 ? null : mimeType(files.get(index));
  }

  /** The file, read-only. */
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    int index = indexOf(uri);
    if (index < 0) {
      throw new FileNotFoundException(uri.toString());
    }
    // Mode is ignored: always read-only, where the real store also opens files for writing.
    return ParcelFileDescriptor.open(files.get(index), ParcelFileDescriptor.MODE_READ_ONLY);
  }

  /** The store is filled only through addImage. */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("read-only media store stand-in");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("read-only media store stand-in");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("read-only media store stand-in");
  }
}
