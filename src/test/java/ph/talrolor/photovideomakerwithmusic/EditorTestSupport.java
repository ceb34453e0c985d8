package ph.talrolor.photovideomakerwithmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mediastub.MediaStoreStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeCollageActivity;
import unnamed.EditorActivity;

/**
 * What the tests share: photos in the media stand-in, an editor opened with them as the launcher opens it, time
 * passing on the main thread, and taps and drags as a finger makes them.
 */
public final class EditorTestSupport {
  private EditorTestSupport() {
  }

  /** Solid-colour JPEG photos, each a little larger than the one before, registered in the media stand-in. */
  public static ArrayList<String> photos(int... colors) throws IOException {
    // Registers the provider under the authority "media" so that the content Uris of the added
    // images resolve.
    Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    ArrayList<String> uris = new ArrayList<>();
    for (int i = 0; i < colors.length; i++) {
      // Photo i is (400+40i) x (300+20i): 400x300, then 440x320, then 480x340, and so on.
      Bitmap bitmap = Bitmap.createBitmap(400 + 40 * i, 300 + 20 * i, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(colors[i]);
      uris.add(jpeg(bitmap, "photo" + i + ".jpg").toString());
    }
    return uris;
  }

  /** The picture as a JPEG file of that name in the media stand-in, and its content Uri. */
  public static Uri jpeg(Bitmap picture, String name) throws IOException {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    try (OutputStream out = new FileOutputStream(file)) {
      // JPEG at quality 95 returns colours that are close but not exact, so the tests compare
      // pixels with a tolerance.
      picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    return MediaStoreStub.addImage(file);
  }

  /** Starts the editor as the launcher does, with the "uris" extra, and waits for its photos to load. */
  public static <T extends Activity> T open(Class<T> editor, ArrayList<String> uris) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor);
    intent.putStringArrayListExtra("uris", uris);
    // The editors keep their photos in static lists, which outlive an earlier test's screen.
    FreeCollageActivity.photoBitmaps = null;
    EditorActivity.bitmapList = null;
    // setup() takes the activity through create, start, resume and visible.
    T activity = Robolectric.buildActivity(editor, intent).setup().get();
    // The photos load on other threads. The static list is non-null once they are in.
    waitFor(() -> editor == FreeCollageActivity.class ? FreeCollageActivity.photoBitmaps != null : EditorActivity.bitmapList != null);
    // A further simulated second runs whatever the loading posted back.
    idle(1000);
    return activity;
  }

  /** Lets the main thread run what is due within the next ms milliseconds. */
  public static void idle(long ms) {
    // Advances the paused main looper's clock and runs the tasks that are due. No real time
    // passes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Runs the main thread until work handed to background threads has come back, for at most 10 s. */
  public static void waitFor(java.util.function.BooleanSupplier done) {
    // The deadline is in wall-clock time because background threads run in real time. On timeout
    // the method returns quietly and the caller's assertions decide the result.
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      idle(50);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** A finger down at (x1, y1), moved to (x2, y2) and lifted, in the view's own coordinates. */
  public static void drag(View view, float x1, float y1, float x2, float y2) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
    // Four moves, each a quarter of the way and 10 ms apart, then the lift at 50 ms.
    for (int i = 1; i <= 4; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
          x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    idle(100);
  }

  public static void tap(View view, float x, float y) {
    // A zero-length drag: down, moves and up all happen at one point.
    drag(view, x, y, x, y);
  }

  /** The view as it draws itself now. */
  public static Bitmap draw(View view) {
    // The view must be laid out first. A width or height of 0 makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** The first view under root whose text is the given text (labels of bar items, buttons). */
  public static View findByText(View root, String text) {
    // contentEquals also matches a label held as a non-String CharSequence. The search is
    // depth-first, and the first match wins.
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
      return root;
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findByText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
