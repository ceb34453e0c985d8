// Host stand-in (a Robolectric shadow, not a test): MediaStore.Images.Media.getBitmap as the device does it, the picture
// read through the ContentResolver and decoded; Robolectric's own shadow gives a blank 100 x 100 bitmap for any Uri.
package ph.talrolor.photovideomakerwithmusic;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Registered for every run with the shadows= line of robolectric.properties. */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaGetBitmap {
  /**
   * A Uri the resolver cannot open throws FileNotFoundException, which is an IOException;
   * undecodable data makes decodeStream return null.
   */
  @Implementation
  protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
    // try-with-resources closes the stream even when decoding fails.
    try (InputStream input = cr.openInputStream(url)) {
      return BitmapFactory.decodeStream(input);
    }
  }
}
