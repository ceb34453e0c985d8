/*
 * Checks how the app takes photos in and writes collages out, under Robolectric. It covers the
 * launcher's hand-off from the picker to the two editors, ImageLoader's decoding, sizing, turning
 * and skipping of uris, ImageSaver's JPEG output and its failure path, and the share screen. It
 * also checks how the editors report loading and unreadable photos. load() and save() record the
 * asynchronous callbacks, wait with EditorTestSupport.waitFor and return what they heard.
 * pickAndAnswer() plays the system picker by feeding a result back to a fresh MainActivity.
 * Colours are compared with assertClose's summed tolerance because every picture passes through
 * JPEG.
 */
package ph.talrolor.photovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.mediastub.MediaStoreStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeCollageActivity;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.ShareActivity;
import unnamed.DensityUtils;
import unnamed.EditorActivity;
import unnamed.EditorState;
import unnamed.ImageLoader;
import unnamed.ImageSaver;
import unnamed.SaveCallback;
import unnamed.SaveLocation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartAndSaveTest {
  /**
   * The application context that ImageLoader, ImageSaver and the share intents are given.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void launcherPicksPhotosAndOpensTheChosenEditorWithUris() throws Exception {
    ArrayList<String> uris = EditorTestSupport.photos(Color.RED, Color.BLUE);
    // Free collage is answered with a ClipData of both uris, and FreeCollageActivity receives the
    // same list, in order, under the "uris" extra.
    Intent free = pickAndAnswer("Free collage", Activity.RESULT_OK, clip(uris));
    assertEquals(FreeCollageActivity.class.getName(), free.getComponent().getClassName());
    assertEquals(uris, free.getStringArrayListExtra("uris"));

    // Template collage is answered with one data uri instead of ClipData, and EditorActivity
    // receives a one-element list.
    Intent template = pickAndAnswer("Template collage", Activity.RESULT_OK, new Intent().setData(Uri.parse(uris.get(1))));
    assertEquals(EditorActivity.class.getName(), template.getComponent().getClassName());
    assertEquals(uris.subList(1, 2), template.getStringArrayListExtra("uris"));

    // Twelve picks that alternate two photos come out as 9 uris, so the list is capped at nine and
    // repeated uris are kept.
    ArrayList<String> many = new ArrayList<>();
    for (int i = 0; i < 12; i++) {
      many.add(uris.get(i % 2));
    }
    assertEquals(9, pickAndAnswer("Free collage", Activity.RESULT_OK, clip(many)).getStringArrayListExtra("uris").size());
    // A cancelled pick starts no editor, so pickAndAnswer returns null.
    assertNull(pickAndAnswer("Template collage", Activity.RESULT_CANCELED, null));
  }

  @Test
  public void loadsTwoPhotoUrisAsBitmapsOfTheRequestedSize() throws Exception {
    // Size 150 sets the width and keeps the aspect: for a 400 x 300 photo, 300 * 150 / 400 =
    // 112.5, which is asserted as 113.
    List<Bitmap> bitmaps = load(uris(EditorTestSupport.photos(Color.RED, Color.BLUE)), 150, new ArrayList<>());
    assertEquals(2, bitmaps.size());
    assertSize(150, 113, bitmaps.get(0));
    assertSize(150, 109, bitmaps.get(1));
    assertClose(Color.RED, bitmaps.get(0).getPixel(75, 50));
    assertClose(Color.BLUE, bitmaps.get(1).getPixel(75, 50));
    assertTrue(bitmaps.get(0).isMutable());
  }

  @Test
  public void photosSmallerThanTheSizeAreNotEnlarged() throws Exception {
    // Size 2000 is larger than both sides of the 400 x 300 photo, which comes back at its own size
    // and is not enlarged.
    assertSize(400, 300, load(uris(EditorTestSupport.photos(Color.GREEN)), 2000, new ArrayList<>()).get(0));
  }

  @Test
  public void orientation90TurnsThePhotoClockwise() throws Exception {
    // A 400 x 200 picture with a red left half and a blue right half, later stored with a 90
    // degree media row.
    Bitmap split = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    split.eraseColor(Color.RED);
    Canvas canvas = new Canvas(split);
    canvas.clipRect(200, 0, 400, 200);
    canvas.drawColor(Color.BLUE);
    Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    File file = new File(context.getCacheDir(), "split.jpg");
    try (OutputStream out = new FileOutputStream(file)) {
      split.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    Uri turned = MediaStoreStub.addImage(file, 90);
    Bitmap bitmap = load(List.of(turned), 400, new ArrayList<>()).get(0);
    // Turned clockwise, the picture becomes 200 x 400 with the red left half on top, hence red at
    // y 50 and blue at y 350.
    assertSize(200, 400, bitmap);
    assertClose(Color.RED, bitmap.getPixel(100, 50));
    assertClose(Color.BLUE, bitmap.getPixel(100, 350));
  }

  @Test
  public void urisThatCannotBeDecodedAreSkipped() throws Exception {
    ArrayList<String> good = EditorTestSupport.photos(Color.RED, Color.BLUE);
    File text = new File(context.getCacheDir(), "notes.jpg");
    try (OutputStream out = new FileOutputStream(text)) {
      out.write("not a picture".getBytes());
    }
    // Four uris in this order: a good photo, a media row whose file holds text, id 9999 which this
    // test never added, and a second good photo.
    List<Uri> uris = List.of(Uri.parse(good.get(0)), MediaStoreStub.addImage(text, 0),
        Uri.parse("content://media/external/images/media/9999"), Uri.parse(good.get(1)));
    List<Bitmap> bitmaps = load(uris, 100, new ArrayList<>());
    // Only the two decodable photos remain, in input order, with nothing put in place of the
    // skipped ones.
    assertEquals(2, bitmaps.size());
    assertClose(Color.RED, bitmaps.get(0).getPixel(50, 30));
    assertClose(Color.BLUE, bitmaps.get(1).getPixel(50, 30));
  }

  @Test
  public void savesACollageAsAJpegOfTheSameSize() throws Exception {
    Bitmap collage = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    collage.eraseColor(Color.GREEN);
    // On success the result is {path, uri}, and the uri must be the file uri of that same path.
    Object[] result = save(collage);
    String path = (String) result[0];
    assertEquals(Uri.fromFile(new File(path)), result[1]);
    // The file must lie under the public Pictures directory; outMimeType then confirms JPEG
    // content at the collage's own size.
    assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
    BitmapFactory.Options options = new BitmapFactory.Options();
    Bitmap saved = BitmapFactory.decodeFile(path, options);
    assertEquals("image/jpeg", options.outMimeType);
    assertSize(300, 200, saved);
    assertClose(Color.GREEN, saved.getPixel(150, 100));
  }

  @Test
  public void saveFailureCallsOnError() throws Exception {
    // A plain file named PhotoCollage is made in Pictures first, and with it there the save is
    // expected to fail, leaving the exception as the only result entry; the finally block deletes
    // it so later saves aren't blocked.
    File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoCollage");
    blocker.getParentFile().mkdirs();
    assertTrue(blocker.createNewFile());
    try {
      Object[] result = save(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
      assertTrue(result[0] instanceof Exception);
      assertEquals(1, result.length);
    } finally {
      blocker.delete();
    }
  }

  @Test
  public void shareScreenShowsTheSavedCollageAndSendsIt() throws Exception {
    Bitmap collage = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    collage.eraseColor(Color.MAGENTA);
    Object[] saved = save(collage);
    // The first pass hands the saved uri to ShareActivity as the string extra "uri".
    Intent intent = new Intent(context, ShareActivity.class).putExtra("uri", saved[1].toString());
    checkShareScreen(Robolectric.buildActivity(ShareActivity.class, intent).setup().get(), (Uri) saved[1]);
    // Without the extra the screen shows EditorState.savedPath, as the template editor opens it.
    EditorState.savedPath = (String) saved[0];
    // The second pass has no extra and relies on EditorState.savedPath set above; both passes must
    // show the same picture and share the same uri.
    Intent plain = new Intent(context, ShareActivity.class);
    checkShareScreen(Robolectric.buildActivity(ShareActivity.class, plain).setup().get(), (Uri) saved[1]);
  }

  @Test
  public void editorShowsProgressWhileItsPhotosLoad() throws Exception {
    FreeCollageActivity free = EditorTestSupport.open(FreeCollageActivity.class, EditorTestSupport.photos(Color.RED, Color.BLUE));
    assertEquals(2, FreeCollageActivity.photoBitmaps.size());
    // The latest dialog must have been shown at some point and be closed once both photos have
    // loaded.
    Dialog progress = ShadowDialog.getLatestDialog();
    assertNotNull("no progress was shown", progress);
    assertTrue(ShadowDialog.getShownDialogs().contains(progress));
    assertFalse("progress still shown after loading", progress.isShowing());
    // The hdpi qualifier means density 1.5, so 120 dp is 180 px and the 360 dp width is 540 px,
    // while getScreenHeightDp reports the 640 dp height unscaled.
    assertEquals(180, DensityUtils.dip2px(free, 120));
    assertEquals(640, DensityUtils.getScreenHeightDp(free));
    assertEquals(540, DensityUtils.getScreenWidth(free));
  }

  @Test
  public void editorsGivenNoReadablePhotoSaySo() throws Exception {
    Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    ArrayList<String> missing = new ArrayList<>(List.of("content://media/external/images/media/9999"));
    // EditorState.blurOn is static, so it is turned on only around the free editor's open and
    // reset in finally, keeping it out of later tests.
    EditorState.blurOn = true;
    try {
      EditorTestSupport.open(FreeCollageActivity.class, missing);
    } finally {
      EditorState.blurOn = false;
    }
    assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
    EditorActivity editor = EditorTestSupport.open(EditorActivity.class, missing);
    // reset clears toasts from opening EditorActivity, so the next check sees only the listener's
    // own reaction.
    ShadowToast.reset();
    // A list holding one null bitmap raises no toast, while a null list does.
    editor.new ImageLoadListener().onBitmapsLoaded(Collections.singletonList(null));
    assertNull(ShadowToast.getTextOfLatestToast());
    editor.new ImageLoadListener().onBitmapsLoaded(null);
    assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
  }

  private void checkShareScreen(ShareActivity share, Uri uri) {
    // The first ImageView found depth-first in the window is taken as the preview of the saved
    // collage.
    ImageView image = findImage(share.getWindow().getDecorView());
    Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
    assertSize(300, 200, shown);
    assertClose(Color.MAGENTA, shown.getPixel(150, 100));
    // performClick returns true only when a click listener ran, so the Share button must be wired.
    assertTrue(EditorTestSupport.findByText(share.getWindow().getDecorView(), "Share").performClick());
    // Share must start a chooser that wraps an ACTION_SEND of image/jpeg whose stream is the saved
    // uri.
    Intent chooser = shadowOf(share).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  private static ImageView findImage(View view) {
    // Searches pre-order: the view itself first, then each child in index order; it returns null
    // when the tree holds no ImageView, and the loop's instanceof test ends at once for leaf
    // views.
    if (view instanceof ImageView) {
      return (ImageView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ImageView found = findImage(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Taps the launcher's button, answers the picker, and returns the editor intent it started (or null). */
  private Intent pickAndAnswer(String button, int resultCode, Intent answer) {
    // A fresh launcher on each call keeps started activities from earlier picks out of this one's
    // queue.
    MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(EditorTestSupport.findByText(launcher.getWindow().getDecorView(), button).performClick());
    ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    assertEquals("image/*", picker.intent.getType());
    assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    // getNextStartedActivity also returns the picker; taking it here means the call at the end
    // sees only what the result started, or null.
    assertEquals(picker.intent, shadowOf(launcher).getNextStartedActivity());
    // receiveResult delivers the code and answer to the launcher as the result of that picker
    // intent.
    shadowOf(launcher).receiveResult(picker.intent, resultCode, answer);
    return shadowOf(launcher).getNextStartedActivity();
  }

  private static Intent clip(List<String> uris) {
    // ClipData takes its first item at construction and the rest are appended in order; an empty
    // list fails at uris.get(0).
    ClipData clip = new ClipData("photos", new String[] {"image/*"}, new ClipData.Item(Uri.parse(uris.get(0))));
    for (int i = 1; i < uris.size(); i++) {
      clip.addItem(new ClipData.Item(Uri.parse(uris.get(i))));
    }
    Intent data = new Intent();
    data.setClipData(clip);
    return data;
  }

  private static List<Uri> uris(List<String> strings) {
    return strings.stream().map(Uri::parse).collect(Collectors.toList());
  }

  /** Loads with ImageLoader; calls gets the callbacks in the order heard. */
  private List<Bitmap> load(List<Uri> uris, int size, List<String> calls) {
    // Holds every list passed to onBitmapsLoaded, though only the first is returned.
    List<List<Bitmap>> result = new ArrayList<>();
    ImageLoader.load(context, uris, size, new ImageLoader.Callback() {
      @Override
      public void onBitmapsLoaded(List<Bitmap> bitmaps) {
        result.add(bitmaps);
        calls.add("loaded");
      }

      @Override
      public void onLoadFinished() {
        calls.add("finished");
      }

      @Override
      public void onLoadStarted() {
        calls.add("started");
      }
    });
    // Waits until onLoadFinished has run; the order check then demands exactly one each of
    // started, loaded and finished.
    EditorTestSupport.waitFor(() -> calls.contains("finished"));
    assertEquals(List.of("started", "loaded", "finished"), calls);
    return result.get(0);
  }

  /** Saves with ImageSaver; returns {path, uri} from onSaved or {exception} from onError. */
  private Object[] save(Bitmap bitmap) {
    // The one-slot array lets the anonymous callback store its answer, since a captured local must
    // be effectively final.
    Object[][] result = new Object[1][];
    ImageSaver.save(context, bitmap, SaveLocation.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {
      @Override
      public void onSaved(String path, Uri uri) {
        result[0] = new Object[] {path, uri};
      }

      @Override
      public void onError(Exception e) {
        result[0] = new Object[] {e};
      }
    });
    // If waitFor gives up, result[0] is still null and assertNotNull reports that neither callback
    // ran.
    EditorTestSupport.waitFor(() -> result[0] != null);
    assertNotNull("ImageSaver never called back", result[0]);
    return result[0];
  }

  private static void assertSize(int width, int height, Bitmap bitmap) {
    // Compares "WxH" strings so a failure shows both sizes at once.
    assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
  }

  private static void assertClose(int expected, int actual) {
    // The three channel gaps are summed, alpha ignored, and the sum must stay under 60: (255, 0,
    // 0) against (235, 10, 5) sums to 35 and passes.
    int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
        + Math.abs(Color.blue(expected) - Color.blue(actual));
    assertTrue(String.format("expected #%08x, got #%08x", expected, actual), diff < 60);
  }
}
