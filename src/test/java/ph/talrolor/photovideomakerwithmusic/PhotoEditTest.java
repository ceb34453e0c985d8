/*
 * Drives the free collage's photo editor bar under Robolectric and checks each effect by drawing
 * the sticker view and reading canvas pixels at fractions of a photo's own rectangle. open()
 * prepares two photos and opens the editor: photo 0 is split red and blue, and photo 1 is one
 * chosen colour with a media-store turn. node() and pixel() carry a photo-relative point through
 * that sticker's matrix to a canvas pixel. cancelThenConfirm() runs one adjustment through cancel,
 * confirm, reselection and a double flip, and each test then checks the confirmed colour. The
 * helpers read static fields of FreeCollageActivity and FreeView, so every test calls open()
 * first.
 */
package ph.talrolor.photovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ph.talrolor.photovideomakerwithmusic.EditorTestSupport.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.mediastub.MediaStoreStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeCollageActivity;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeView;
import unnamed.StickerNode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PhotoEditTest {
  /**
   * Channels 0x60, 0x80 and 0xA0 (96, 128, 160) sit away from both 0 and 255, leaving contrast,
   * texture and invert room to move each one either way.
   */
  private static final int MID = 0xFF6080A0;

  /**
   * Opens the free screen with photo 0 red in its top-left quarter and blue elsewhere, photo 1 of the given colour
   * and, in the media store, turned by the given degrees.
   */
  private static void open(int color1, int degrees1) throws Exception {
    ArrayList<String> uris = photos(Color.BLUE, color1);
    File dir = RuntimeEnvironment.getApplication().getCacheDir();
    // Photo 1's uri is replaced by a media-store row for photo1.jpg that carries degrees1, so
    // loading photo 1 goes through that row's orientation.
    uris.set(1, MediaStoreStub.addImage(new File(dir, "photo1.jpg"), degrees1).toString());
    // A 400 x 300 picture whose 200 x 150 red rectangle is exactly its top-left quarter, so the
    // red-blue edge lies at fx 0.5 and fy 0.5.
    Bitmap quarter = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    quarter.eraseColor(Color.BLUE);
    Paint red = new Paint();
    red.setColor(Color.RED);
    new Canvas(quarter).drawRect(0, 0, 200, 150, red);
    // The picture is stored as JPEG at quality 95, so colours come back close but not exact;
    // assertColor allows 12 per channel for that.
    try (OutputStream out = new FileOutputStream(new File(dir, "photo0.jpg"))) {
      quarter.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    EditorTestSupport.open(FreeCollageActivity.class, uris);
  }

  /**
   * Finds the sticker whose position equals the photo index; with no match it fails the test with
   * an AssertionError instead of returning null.
   */
  private static StickerNode node(int photo) {
    for (StickerNode n : FreeCollageActivity.freeView.stickerView.getStickers()) {
      if (n.getSticker().getPosition() == photo) {
        return n;
      }
    }
    throw new AssertionError("no photo " + photo);
  }

  /** The canvas colour at (fx, fy) of the photo's own rectangle. */
  private static int pixel(Bitmap canvas, int photo, float fx, float fy) {
    StickerNode n = node(photo);
    // The fractions are scaled by the sticker's bitmap size and then mapped through its matrix, so
    // flips and moves are followed: fx 0.25 on a 300-wide bitmap is x 75 before mapping, and the
    // int cast takes the pixel holding the mapped point.
    float[] p = {n.getSticker().bitmapWidth * fx, n.getSticker().bitmapHeight * fy};
    n.matrix.mapPoints(p);
    return canvas.getPixel((int) p[0], (int) p[1]);
  }

  private static int pixel(int photo, float fx, float fy) {
    return pixel(draw(FreeCollageActivity.freeView.stickerView), photo, fx, fy);
  }

  /** The canvas colours along the photo's row at fy = 0.25, across the red-blue edge. */
  private static int[] row(int photo) {
    Bitmap canvas = draw(FreeCollageActivity.freeView.stickerView);
    // Takes 41 samples at fx 0.30, 0.31 … 0.70, with 20 either side of the sample at 0.5, so on
    // photo 0 the row spans the red-blue border.
    int[] colors = new int[41];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = pixel(canvas, photo, 0.3f + i * 0.01f, 0.25f);
    }
    return colors;
  }

  private static int diff(int[] a, int[] b) {
    int max = 0;
    for (int i = 0; i < a.length; i++) {
      // Shifts 0, 8 and 16 take blue, green and red, and alpha at 24 is left out; the result is
      // the largest single-channel gap, so 0x60 against 0x68 in one channel gives 8.
      for (int s = 0; s < 24; s += 8) {
        max = Math.max(max, Math.abs((a[i] >> s & 255) - (b[i] >> s & 255)));
      }
    }
    return max;
  }

  private static void assertColor(int expected, int actual) {
    // Passes when no colour channel is more than 12 away; the failure message shows the actual
    // colour in hex.
    assertTrue(Integer.toHexString(actual), diff(new int[]{expected}, new int[]{actual}) <= 12);
  }

  private static void select(int photo) {
    // Taps the sticker's centre, then checks FreeView.currentSticker to make sure the tap selected
    // this photo and not the other.
    PointF c = node(photo).getCenter();
    tap(FreeCollageActivity.freeView.stickerView, c.x, c.y);
    assertEquals(photo, FreeView.currentSticker.getPosition());
  }

  private static void click(String label) {
    // Finds the button by its text inside the bar, so the bar must be open; click("Close") leaves
    // photoEditorBar null.
    findByText(FreeCollageActivity.photoEditorBar, label).performClick();
    idle(100);
  }

  /**
   * The edit on the photo changes it, cancel brings it back, done again and confirmed it stays; both outlast the
   * selection of the other photo, and what confirm kept is what a flip starts from.
   */
  private static void cancelThenConfirm(int photo, String edit, View cancel, View confirm, Runnable change) {
    // A change counts when some sample moves by more than 40, and "unchanged" means every sample
    // stays within 20. Selecting the other photo checks that cancel and confirm still hold once
    // the selection moves away. The two Flip H clicks cancel out, so the last row matches edited
    // only if the flip starts from the confirmed bitmap.
    select(photo);
    int[] before = row(photo);
    click(edit);
    // The confirm icon's parent is the adjustment panel: it is visible while the edit is open and
    // GONE after confirm.
    assertEquals(View.VISIBLE, ((View) confirm.getParent()).getVisibility());
    change.run();
    int[] edited = row(photo);
    assertTrue(diff(before, edited) > 40);
    cancel.performClick();
    select(1 - photo);
    assertTrue(diff(before, row(photo)) < 20);
    select(photo);
    click(edit);
    change.run();
    confirm.performClick();
    assertEquals(View.GONE, ((View) confirm.getParent()).getVisibility());
    select(1 - photo);
    assertTrue(diff(edited, row(photo)) < 20);
    select(photo);
    click("Flip H");
    click("Flip H");
    assertTrue(diff(edited, row(photo)) < 20);
  }

  private static Runnable progress(SeekBar bar, int value) {
    return () -> {
      // Setting 0 first makes setProgress(value) a real change even when the bar already sits at
      // value, because SeekBar reports only changed progress to its listener.
      bar.setProgress(0);
      bar.setProgress(value);
    };
  }

  @Test
  public void tapOpensBarFlipsMirrorAndCloseEnds() throws Exception {
    open(MID, 0);
    select(0);
    // The bottom bar stays hidden while the editor bar is open, and the selected photo's source
    // bitmap is 300 wide.
    assertEquals(300, FreeView.sourceBitmap.getWidth());
    assertEquals(View.GONE, FreeCollageActivity.bottomBar.getVisibility());
    assertColor(Color.RED, pixel(0, 0.25f, 0.25f));
    // Flip H moves the red quarter from fx 0.25 to 0.75; Flip V then moves it from fy 0.25 to
    // 0.75.
    click("Flip H");
    assertColor(Color.BLUE, pixel(0, 0.25f, 0.25f));
    assertColor(Color.RED, pixel(0, 0.75f, 0.25f));
    click("Flip V");
    assertColor(Color.RED, pixel(0, 0.75f, 0.75f));
    assertColor(Color.BLUE, pixel(0, 0.75f, 0.25f));
    click("Close");
    assertNull(FreeCollageActivity.photoEditorBar);
    assertEquals(View.VISIBLE, FreeCollageActivity.bottomBar.getVisibility());
  }

  @Test
  public void contrastSlider() throws Exception {
    open(MID, 0);
    // A worked example of the asserted colour: 0x60 is 96 / 255 = 0.376, and (0.376 - 0.5) * 3 +
    // 0.5 = 0.129, or 33 out of 255; 128 gives 129 and 160 gives 225.
    cancelThenConfirm(1, "Contrast", FreeCollageActivity.sharpnessCancelIcon, FreeCollageActivity.contrastConfirmIcon,
        progress(FreeCollageActivity.contrastSeekBar, 35));
    // Level 35 is contrast 3: (c - 0.5) * 3 + 0.5.
    assertColor(Color.rgb(33, 129, 225), pixel(1, 0.5f, 0.5f));
  }

  @Test
  public void sharpnessSlider() throws Exception {
    open(MID, 0);
    // Photo 0 is used so that row() crosses its red-blue border, where sharpening shows; after
    // confirm, the flat red quarter still reads red.
    cancelThenConfirm(0, "Sharpness", FreeCollageActivity.contrastCancelIcon, FreeCollageActivity.sharpnessConfirmIcon,
        progress(FreeCollageActivity.sharpnessSeekBar, 30));
    assertColor(Color.RED, pixel(0, 0.25f, 0.25f));
  }

  @Test
  public void intensitySlider() throws Exception {
    open(MID, 0);
    cancelThenConfirm(0, "Intensity", FreeCollageActivity.intensityCancelIcon, FreeCollageActivity.intensityConfirmIcon,
        progress(FreeCollageActivity.intensitySeekBar, 100));
    assertColor(Color.RED, pixel(0, 0.1f, 0.1f));
  }

  @Test
  public void textureList() throws Exception {
    open(MID, 0);
    // Waits idle(100) before clicking child 0 of the texture list, which is the first texture.
    cancelThenConfirm(1, "Texture", FreeCollageActivity.textureCancelIcon, FreeCollageActivity.textureConfirmIcon, () -> {
      idle(100);
      ((ViewGroup) FreeCollageActivity.textureList).getChildAt(0).performClick();
    });
    // Soft light of the first texture (f2 6d 6d) over 60 80 a0.
    assertColor(Color.rgb(150, 119, 151), pixel(1, 0.5f, 0.5f));
  }

  @Test
  public void filterSelectorListsFiltersAndReloadsThePhoto() throws Exception {
    // Photo 1's media row says 90 degrees, and the reload after a filter must follow it.
    open(MID, 90);
    select(1);
    click("Filter");
    assertEquals(View.VISIBLE, FreeCollageActivity.filterSelector.getVisibility());
    // The selector's first child is a row with one TextView per filter, in the same order as
    // filterList.names.
    ViewGroup row = (ViewGroup) FreeCollageActivity.filterSelector.getChildAt(0);
    List<String> names = FreeCollageActivity.freeView.filterList.names;
    assertEquals(names.size(), row.getChildCount());
    for (int i = 0; i < names.size(); i++) {
      assertEquals(names.get(i), ((TextView) row.getChildAt(i)).getText().toString());
    }
    Bitmap before = node(1).getSticker().getBitmap();
    findByText(row, "Invert").performClick();
    Bitmap after = node(1).getSticker().getBitmap();
    // Applying a filter recycles the sticker's old bitmap and gives the sticker the very object
    // now held in photoBitmaps at index 1.
    assertTrue(before.isRecycled());
    assertTrue(after == FreeCollageActivity.photoBitmaps.get(1));
    // Reloaded from the file as the media store row says: turned a quarter, so taller than wide.
    assertTrue(after.getHeight() > after.getWidth());
    // This is Invert of MID: 255 - 0x60 = 0x9f, 255 - 0x80 = 0x7f and 255 - 0xa0 = 0x5f.
    assertColor(Color.rgb(0x9f, 0x7f, 0x5f), pixel(1, 0.5f, 0.5f));
  }

  @Test
  public void filtersChangeThePhotoAsTheirFormulasSay() throws Exception {
    open(0xFF8000FF, 0);
    select(1);
    click("Filter");
    String[] filters = {"Sepia", "Invert", "Blend (Multiply)", "Amaro"};
    // Each starts again from the photo (128, 0, 255): the sepia matrix; 1 - c; c * the blend image (150, 110, 170);
    // Amaro's curves (r 0.5 -> 0.58, g 0 -> 0.06, b 1 -> 0.95) then saturation 0.9 about the luminance.
    int[] expected = {Color.rgb(98, 88, 68), Color.rgb(127, 255, 0), Color.rgb(75, 0, 170), Color.rgb(140, 20, 224)};
    // The selector stays open, so the four filters are clicked in turn on the same photo, each
    // checked to within 12 per channel.
    for (int i = 0; i < filters.length; i++) {
      findByText(FreeCollageActivity.filterSelector, filters[i]).performClick();
      assertColor(expected[i], pixel(1, 0.5f, 0.5f));
    }
  }
}
