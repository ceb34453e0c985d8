package ph.talrolor.photovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.mediastub.MediaStoreStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeCollageActivity;
import unnamed.EditorActivity;

/**
 * Not a test: starts the app under Robolectric with the given photos and writes what the editor shows to
 * target/screen.png. Robolectric plays the device; this class plays the user and the system photo picker.
 *
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dphotos=a.jpg,b.jpg -Deditor=free|template
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
  /**
   * Upper bound, in real time, on waiting for the editor's photos. When it runs out, the screen is
   * still captured and only a message is printed.
   */
  private static final long LOAD_TIMEOUT_MS = 10000;

  @Test
  public void start() throws Exception {
    // A missing property gives one blank name, which the loop skips. The run then stops at the "no
    // photos given" check.
    String photos = System.getProperty("photos", "");
    String editor = System.getProperty("editor", "free");
    String button;
    if (editor.equals("free")) {
      button = "Free collage";
    } else if (editor.equals("template")) {
      button = "Template collage";
    } else {
      throw new AssertionError("-Deditor must be free or template, not " + editor);
    }

    // The photos go into the media store, as if they were on the phone.
    Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    List<Uri> uris = new ArrayList<>();
    // Names are trimmed, so "a.jpg, b.jpg" works. Blank entries, such as one left by a trailing
    // comma, are skipped.
    for (String name : photos.split(",")) {
      if (name.trim().isEmpty()) {
        continue;
      }
      // Relative names resolve against the working directory. The absolute form goes into the
      // failure message, so the path that was tried is shown.
      File file = new File(name.trim()).getAbsoluteFile();
      if (!file.isFile()) {
        fail("photo not found: " + file + " (give existing image files: -Dphotos=a.jpg,b.jpg)");
      }
      uris.add(MediaStoreStub.addImage(file));
    }
    if (uris.isEmpty()) {
      fail("no photos given: -Dphotos=a.jpg,b.jpg (1 to 9 image files)");
    }

    // The user opens the app and taps the editor's button.
    Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    View tap = findButton(launcher.getWindow().getDecorView(), button);
    assertNotNull("the launcher has no button \"" + button + "\"", tap);
    assertTrue(tap.performClick());
    // Runs the work the click posted, so the picker start is recorded before it is read.
    shadowOf(Looper.getMainLooper()).idle();

    // The system picker answers with the photos.
    ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
    assertNotNull("the launcher started no photo picker", picker);
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    // ClipData is built with its first item, and the rest are appended in order. The editor
    // therefore gets the photos in -Dphotos order.
    ClipData clip = new ClipData("photos", new String[] {"image/*"}, new ClipData.Item(uris.get(0)));
    for (int i = 1; i < uris.size(); i++) {
      clip.addItem(new ClipData.Item(uris.get(i)));
    }
    Intent result = new Intent();
    result.setClipData(clip);
    shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, result);
    shadowOf(Looper.getMainLooper()).idle();

    // The launcher opens the editor; the device starts it.
    Intent editorIntent = shadowOf(launcher).getNextStartedActivity();
    assertNotNull("the launcher opened no editor", editorIntent);
    assertNotNull("the launcher's editor intent names no Activity", editorIntent.getComponent());
    // The editor class comes from the intent, so either button works without naming its Activity.
    // The intent is passed on so the editor gets its extras.
    Class<? extends Activity> editorClass = Class.forName(editorIntent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity screen = Robolectric.buildActivity(editorClass, editorIntent).setup().get();

    // Time passes while the photos load in the background.
    long end = System.currentTimeMillis() + LOAD_TIMEOUT_MS;
    // Each round moves the looper clock 100 ms and sleeps 50 ms of real time, so both posted work
    // and background threads can progress.
    while (!photosLoaded(editorClass) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
    }
    // This check repeats after the loop because the loop also ends when the deadline passes.
    if (!photosLoaded(editorClass)) {
      System.out.println("StartApp: the photos did not finish loading within " + LOAD_TIMEOUT_MS / 1000 + " s");
    }
    // Let what loading started (panels, animations) settle.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    View decor = screen.getWindow().getDecorView();
    assertTrue("the editor's window was not laid out", decor.getWidth() > 0 && decor.getHeight() > 0);
    // The bitmap has the decor's own size, so the PNG shows the whole window as laid out. Quality
    // 100 has no effect on lossless PNG.
    Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(shot));
    File out = new File("target/screen.png").getAbsoluteFile();
    out.getParentFile().mkdirs();
    try (OutputStream stream = new FileOutputStream(out)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("StartApp: " + editorClass.getSimpleName() + " with " + uris.size() + " photo(s) -> " + out);
  }

  /** Both editors keep the decoded photos in a static list that is set once loading is done. */
  private static boolean photosLoaded(Class<?> editorClass) {
    // Any class other than FreeCollageActivity is checked as the template editor.
    return editorClass == FreeCollageActivity.class ? FreeCollageActivity.photoBitmaps != null : EditorActivity.bitmapList != null;
  }

  /**
   * Depth-first search in child order; the first Button whose text matches wins. contentEquals
   * compares the characters whatever CharSequence type the button returns.
   */
  private static View findButton(View view, String text) {
    if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findButton(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
