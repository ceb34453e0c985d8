/*
 * Robolectric tests of the free collage screen: opening with photos; selecting, moving, rotating
 * and deleting photo stickers; the common panel's actions; sharing; the back key; load sizes;
 * layouts; and the blur filter. Most tests open FreeCollageActivity with a red, a green and a blue
 * photo, then read the canvas and its sticker nodes through static fields. Pixel checks draw the
 * canvas into a bitmap and use spot to find where a photo's colour lies, so moves and visibility
 * become counts and mean positions. Touches go through drag and tap from EditorTestSupport, which
 * send touch events and then let the looper run.
 */
package ph.talrolor.photovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ph.talrolor.photovideomakerwithmusic.EditorTestSupport.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeCollageActivity;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeView;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.ShareActivity;
import unnamed.BitmapIntensityFilter;
import unnamed.FrameResource;
import unnamed.ImageItem;
import unnamed.ItemProvider;
import unnamed.LayoutProvider;
import unnamed.LayoutSlot;
import unnamed.StickerNode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FreeCollageTest {
  /**
   * Photo i has colour RGB[i], and photoNode(i) finds it by the position its sticker carries.
   */
  private static final int[] RGB = {Color.RED, Color.GREEN, Color.BLUE};

  private FreeCollageActivity openWithRgb() throws Exception {
    return open(FreeCollageActivity.class, photos(RGB));
  }

  private static FreeView canvas() {
    return FreeCollageActivity.freeView;
  }

  private static List<StickerNode> nodes() {
    return canvas().stickerView.getStickers();
  }

  /**
   * Looks up by the sticker's position rather than list order, because a tap can reorder the list.
   * Returns null once that photo has been deleted.
   */
  private static StickerNode photoNode(int position) {
    for (StickerNode node : nodes()) {
      if (node.getSticker().getPosition() == position) {
        return node;
      }
    }
    return null;
  }

  /**
   * Each RGB channel must differ by less than 40; alpha is not compared.
   */
  private static boolean near(int pixel, int color) {
    return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
  }

  /** {count, mean x, mean y} of the pixels near the colour. */
  private static float[] spot(Bitmap bitmap, int color) {
    // Samples every second pixel. When the colour is absent, n is 0 and the means become NaN, so
    // checks that expect no match read only the count.
    float n = 0, sx = 0, sy = 0;
    for (int y = 0; y < bitmap.getHeight(); y += 2) {
      for (int x = 0; x < bitmap.getWidth(); x += 2) {
        if (near(bitmap.getPixel(x, y), color)) {
          n++;
          sx += x;
          sy += y;
        }
      }
    }
    return new float[] {n, sx / n, sy / n};
  }

  private static int opaque(Bitmap bitmap) {
    int n = 0;
    // Walks the pixels in row-major order, with i % width as x and i / width as y, and counts
    // those with non-zero alpha.
    for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
      n += Color.alpha(bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth())) > 0 ? 1 : 0;
    }
    return n;
  }

  private static void click(FreeCollageActivity activity, String label) {
    // Searches the whole window, so labels on the bar, on panels and in dialogs all count. The
    // assertion fails when the view is missing or performClick finds no click listener.
    assertTrue(label, findByText(activity.getWindow().getDecorView(), label).performClick());
    idle(200);
  }

  @Test
  public void openLaysOutThePhotosAsBorderedTiltedStickersOnTheStartBackground() throws Exception {
    FreeCollageActivity activity = openWithRgb();
    assertTrue(FreeCollageActivity.commonPanel.isShown());
    assertEquals(3, canvas().getStickerCount());
    Bitmap shot = draw(canvas());
    for (int color : RGB) {
      assertTrue(spot(shot, color)[0] > 1000);
    }
    for (StickerNode node : nodes()) {
      // A non-zero skew entry in the matrix means the photo is rotated.
      float[] v = new float[9];
      node.matrix.getValues(v);
      assertTrue(Math.abs(v[Matrix.MSKEW_X]) > 0.01f);
      float[] c = node.getCorners();
      // in is half the border width as a fraction of the edge from corner 0 to corner 3. Stepping
      // that far from the top edge's midpoint, toward corner 3, lands in the middle of the white
      // border.
      float in = node.getSticker().borderWidth / 2f / (float) Math.hypot(c[6] - c[0], c[7] - c[1]);
      float x = (c[0] + c[2]) / 2 + (c[6] - c[0]) * in;
      float y = (c[1] + c[3]) / 2 + (c[7] - c[1]) * in;
      assertTrue(near(shot.getPixel((int) x, (int) y), Color.WHITE));
    }
    // Compares the canvas's start background, pixel for pixel, with the item 11 places from the
    // end of this ItemProvider.
    ItemProvider items = new ItemProvider(activity, 2, null);
    assertTrue(((ImageItem) items.getItem(items.getCount() - 11)).getBitmap().sameAs(canvas().backgroundBitmap));
  }

  @Test
  public void canvasSelectsMovesDeletesAndDeselectsPhotos() throws Exception {
    openWithRgb();
    StickerNode blue = photoNode(2);
    PointF c = blue.getCenter();
    // Tapping a photo selects it, shows the photo editor bar and hides the bottom bar.
    tap(canvas(), c.x, c.y);
    assertSame(blue.getSticker(), FreeView.currentSticker);
    assertNotNull(FreeCollageActivity.photoEditorBar);
    assertEquals(View.GONE, FreeCollageActivity.bottomBar.getVisibility());

    float[] before = spot(draw(canvas()), Color.BLUE);
    // The drag must move the mean of the blue pixels by (-40, +30), within 3 px.
    drag(canvas(), c.x, c.y, c.x - 40, c.y + 30);
    float[] after = spot(draw(canvas()), Color.BLUE);
    assertEquals(before[1] - 40, after[1], 3);
    assertEquals(before[2] + 30, after[2], 3);

    float[] corners = blue.getCorners();
    // A tap on corner 0 of the selected photo deletes it: there is one sticker fewer, nothing is
    // selected and no blue pixels are left.
    tap(canvas(), corners[0], corners[1]);
    assertEquals(2, canvas().getStickerCount());
    assertNull(FreeView.currentSticker);
    assertEquals(0f, spot(draw(canvas()), Color.BLUE)[0], 0);

    PointF red = photoNode(0).getCenter();
    tap(canvas(), red.x, red.y);
    assertSame(photoNode(0).getSticker(), FreeView.currentSticker);
    // A tap near an empty corner of the canvas clears the selection, removes the editor bar and
    // shows the bottom bar again.
    tap(canvas(), 3, canvas().getHeight() - 3);
    assertNull(FreeView.currentSticker);
    assertNull(FreeCollageActivity.photoEditorBar);
    assertEquals(View.VISIBLE, FreeCollageActivity.bottomBar.getVisibility());

    // The result bitmap holds only the stickers: red at the red photo's centre, and transparent
    // where nothing is.
    Bitmap result = canvas().stickerView.getResultBitmap();
    assertTrue(near(result.getPixel((int) red.x, (int) red.y), Color.RED));
    assertEquals(0, Color.alpha(result.getPixel(3, result.getHeight() - 3)));
  }

  /**
   * Bounds in window coordinates, so views with different parents can be compared.
   */
  private static Rect onScreen(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
  }

  @Test
  public void blurSliderShowsAboveTheCommonPanelAndBothTakeTaps() throws Exception {
    FreeCollageActivity activity = openWithRgb();
    View screen = activity.getWindow().getDecorView();
    click(activity, "Blur");
    View slider = FreeCollageActivity.spacingSeekBar;
    Rect bar = onScreen(slider);
    // The slider must be shown, have height, end on screen and overlap none of the common panel's
    // items.
    assertTrue(slider.isShown() && bar.height() > 0 && bar.bottom <= screen.getHeight());
    for (int i = 0; i < FreeCollageActivity.commonPanel.getChildCount(); i++) {
      assertTrue(!Rect.intersects(bar, onScreen(FreeCollageActivity.commonPanel.getChildAt(i))));
    }
    // The drag goes to the decor view in window coordinates, so normal dispatch must deliver it to
    // the slider. Dragging to the slider's right end gives progress above 300.
    drag(screen, bar.centerX(), bar.centerY(), bar.right - 1, bar.centerY());
    assertTrue(((SeekBar) slider).getProgress() > 300);
    Rect ratio = onScreen(findByText(FreeCollageActivity.commonPanel, "Ratio"));
    int width = canvas().getWidth();
    // A tap on Ratio must still reach the panel while the slider shows, and it changes the canvas
    // width.
    tap(screen, ratio.centerX(), ratio.centerY());
    assertTrue(canvas().getWidth() != width);
  }

  @Test
  public void commonPanelItemsDoWhatTheirCodesSay() throws Exception {
    FreeCollageActivity activity = openWithRgb();

    click(activity, "White");
    assertTrue(near(draw(canvas()).getPixel(2, 2), Color.WHITE));

    // Successive Ratio clicks give 450 by 600, then 540 by 405, then 540 by 540.
    for (int[] size : new int[][] {{450, 600}, {540, 405}, {540, 540}}) {
      click(activity, "Ratio");
      assertEquals(size[0], canvas().getWidth());
      assertEquals(size[1], canvas().getHeight());
    }

    click(activity, "Blur");
    View slider = FreeCollageActivity.spacingSeekBar;
    drag(slider, slider.getWidth() / 2f, slider.getHeight() / 2f, slider.getWidth() - 1, slider.getHeight() / 2f);
    assertTrue(near(draw(canvas()).getPixel(2, 2), Color.RED));
    Bitmap tile = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    tile.eraseColor(Color.BLUE);
    // A blue tile is set directly on the canvas, and after one draw the corner of
    // renderBackground(100) must be blue.
    canvas().setBackgroundImageBitmap(tile);
    draw(canvas());
    assertTrue(near(canvas().renderBackground(100).getPixel(2, 2), Color.BLUE));

    click(activity, "Gradient");
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    ((ViewGroup) activity.gradientPicker.getChildAt(2)).getChildAt(2).performClick();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(100);
    assertTrue(canvas().backgroundDrawable instanceof GradientDrawable);
    Bitmap back = draw(canvas().backgroundView);
    assertTrue(near(back.getPixel(2, 2), Color.BLACK));
    assertTrue(near(back.getPixel(2, back.getHeight() - 3), activity.getResources().getColor(2131100001)));

    // plain counts the opaque pixels of the stickers before either toggle. The count must grow
    // exactly when the toggled flag is on.
    int plain = opaque(canvas().stickerView.getResultBitmap());
    click(activity, "Shadow");
    assertEquals(FreeCollageActivity.shadowEnabled, canvas().showShadow);
    assertEquals(FreeCollageActivity.shadowEnabled, opaque(canvas().stickerView.getResultBitmap()) > plain);
    click(activity, "Sticker shadow");
    assertEquals(FreeCollageActivity.blurEnabled, nodes().get(0).getSticker().isShowShadow());
    assertEquals(FreeCollageActivity.blurEnabled, opaque(canvas().stickerView.getResultBitmap()) > plain);

    PointF red = photoNode(0).getCenter();
    // Re-layout keeps three photos but moves the red one by more than 10 px on at least one axis.
    click(activity, "Re-layout");
    assertEquals(3, canvas().getStickerCount());
    assertTrue(Math.abs(photoNode(0).getCenter().x - red.x) > 10 || Math.abs(photoNode(0).getCenter().y - red.y) > 10);
  }

  @Test
  public void shareSavesTheCollageAsJpegAndOpensTheShareScreen() throws Exception {
    FreeCollageActivity activity = openWithRgb();
    // Item 1 of this ItemProvider is a FrameResource, and it is set on the canvas directly.
    FrameResource frame = (FrameResource) new ItemProvider(activity, 1, null).getItem(1);
    canvas().setFrame(frame);
    click(activity, "Share");
    // Saving finishes asynchronously, so the test polls until a started activity appears.
    waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    // The uri extra names the saved file. The file must decode to 1080 by 1080, show all three
    // photos and have the frame's top-left colour at its corner.
    Bitmap jpeg = BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
    assertEquals(1080, jpeg.getWidth());
    assertEquals(1080, jpeg.getHeight());
    for (int color : RGB) {
      assertTrue(spot(jpeg, color)[0] > 1000);
    }
    assertTrue(near(jpeg.getPixel(2, 2), frame.getBitmap().getPixel(0, 0)));
  }

  @Test
  public void backClosesTheOpenPanelOrAsksWhetherToLeave() throws Exception {
    FreeCollageActivity activity = openWithRgb();
    // The first back press closes the common panel without a dialog, and the second asks whether
    // to leave.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertNull(FreeCollageActivity.commonPanel);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    ShadowAlertDialog.reset();
    click(activity, "Back");
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    ShadowAlertDialog.reset();
    // This view opens the same exit dialog, and its negative button finishes the activity.
    activity.findViewById(2131297013).performClick();
    AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(100);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void photosLoadAtTheCropSizeOfTheirCountAndAllShow() throws Exception {
    FreeCollageActivity activity = open(FreeCollageActivity.class,
        photos(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.BLACK, Color.GRAY, Color.WHITE));
    // Each photo's longer side must be capped at the crop size for nine photos. Photo i is 400 +
    // 40i wide and wider than it is tall, so it keeps that width when it is smaller than the crop
    // size, within 1 px.
    int crop = activity.getCropSize(0, 9);
    for (int i = 0; i < 9; i++) {
      Bitmap photo = FreeCollageActivity.photoBitmaps.get(i);
      assertEquals(Math.min(400 + 40 * i, crop), Math.max(photo.getWidth(), photo.getHeight()), 1);
    }
    assertEquals(9, canvas().getStickerCount());
  }

  @Test
  public void everyLayoutFitsItsPhotosTiltedOnTheCanvas() throws Exception {
    openWithRgb();
    int w = canvas().getWidth();
    int h = canvas().getHeight();
    // For 1 to 9 photos, alternating 400x300 and 300x400, each of two layout passes must keep
    // every corner of every photo inside the canvas.
    for (int n = 1; n <= 9; n++) {
      List<Bitmap> photos = new ArrayList<>();
      for (int i = 0; i < n; i++) {
        photos.add(Bitmap.createBitmap(i % 2 == 0 ? 400 : 300, i % 2 == 0 ? 300 : 400, Bitmap.Config.ARGB_8888));
      }
      canvas().setPhotos(photos, Collections.nCopies(n, Uri.EMPTY));
      for (int layout = 0; layout < 2; layout++) {
        // Slots are fetched at canvas().layoutIndex before layoutStickers runs, so each pass
        // checks against the index as it stood before that call.
        List<LayoutSlot> slots = new LayoutProvider().getLayouts(LayoutProvider.LayoutType.COMPOSE_11, n)
            .get(canvas().layoutIndex).slots;
        canvas().clearStickers();
        canvas().layoutStickers(w, h);
        assertEquals(n, canvas().getStickerCount());
        for (StickerNode node : nodes()) {
          float bw = node.getSticker().bitmapWidth;
          float bh = node.getSticker().bitmapHeight;
          float[] c = {0, 0, bw, 0, bw, bh, 0, bh};
          node.matrix.mapPoints(c);
          for (int k = 0; k < 8; k += 2) {
            assertTrue(n + " photos: " + c[k] + "," + c[k + 1], c[k] >= 0 && c[k] <= w && c[k + 1] >= 0 && c[k + 1] <= h);
          }
          LayoutSlot slot = slots.get(node.getSticker().getPosition());
          float[] v = new float[9];
          node.matrix.getValues(v);
          // The rotation atan2(skewY, scaleX) must equal the slot angle within 1e-3 radians.
          assertEquals(slot.angle, Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]), 1e-3);
          // Slot centres are scaled by w/306 on both axes and offset by 9 px. For w = 540, a
          // centre x of 153 maps to 153 * 540 / 306 + 9 = 279.
          assertEquals(slot.center.x * w / 306 + 9, node.getCenter().x, 2);
          assertEquals(slot.center.y * w / 306 + 9, node.getCenter().y, 2);
        }
      }
    }
  }

  @Test
  public void aTapPicksTheTopmostStickerAndBringsItOnTop() throws Exception {
    openWithRgb();
    StickerNode green = photoNode(1);
    StickerNode blue = photoNode(2);
    PointF g = green.getCenter();
    // Blue is dragged to 60 px right of green's centre so that it covers that centre. A tap there
    // picks blue, the sticker on top.
    drag(canvas(), blue.getCenter().x, blue.getCenter().y, g.x + 60, g.y);
    tap(canvas(), g.x, g.y);
    assertSame(blue.getSticker(), FreeView.currentSticker);
    float shown = spot(draw(canvas()), Color.GREEN)[0];
    float[] c = green.getCorners();
    // Taps 80% of the way from green's centre toward the midpoint of its left edge, away from
    // blue. Green is picked, moved to the end of the list and then shows over 30% more pixels.
    tap(canvas(), g.x + ((c[0] + c[6]) / 2 - g.x) * 0.8f, g.y + ((c[1] + c[7]) / 2 - g.y) * 0.8f);
    assertSame(green.getSticker(), FreeView.currentSticker);
    assertSame(green, nodes().get(2));
    assertTrue(spot(draw(canvas()), Color.GREEN)[0] > shown * 1.3f);
  }

  @Test
  public void theHandleScalesAndRotatesAboutTheCentre() throws Exception {
    openWithRgb();
    StickerNode node = photoNode(0);
    PointF o = node.getCenter();
    tap(canvas(), o.x, o.y);
    float[] before = new float[9];
    node.matrix.getValues(before);
    float[] c = node.getCorners();
    float dx = c[4] - o.x;
    float dy = c[5] - o.y;
    // Drags corner 2 to its offset from the centre turned by 90 degrees and lengthened 1.5 times:
    // (dx, dy) becomes (-1.5dy, 1.5dx).
    drag(canvas(), c[4], c[5], o.x - dy * 1.5f, o.y + dx * 1.5f);
    float[] after = new float[9];
    node.matrix.getValues(after);
    assertEquals(o.x, node.getCenter().x, 1);
    assertEquals(o.y, node.getCenter().y, 1);
    // The new scale mapRadius(1) divided by 1.5 must equal the old scale hypot(scaleX, skewY), and
    // the angle must grow by pi/2.
    assertEquals(node.matrix.mapRadius(1) / 1.5f, Math.hypot(before[0], before[3]), 1e-3);
    assertEquals(Math.atan2(before[3], before[0]) + Math.PI / 2, Math.atan2(after[3], after[0]), 1e-3);
  }

  @Test
  public void blurGrowsWithIntensity() {
    // A 300x10 image: black in columns 0 to 149, white from column 150.
    int[] px = new int[3000];
    for (int i = 0; i < px.length; i++) {
      px[i] = i % 300 < 150 ? Color.BLACK : Color.WHITE;
    }
    Bitmap edge = Bitmap.createBitmap(px, 300, 10, Bitmap.Config.ARGB_8888);
    int last = -1;
    for (int intensity : new int[] {0, 2, 10, 30}) {
      BitmapIntensityFilter filter = new BitmapIntensityFilter(edge);
      filter.setIntensity(intensity);
      Bitmap blurred = filter.getResult();
      int grey = 0;
      for (int x = 0; x < 300; x++) {
        int r = Color.red(blurred.getPixel(x, 5));
        // grey counts the pixels of row 5 whose red lies strictly between 5 and 250. Intensity 0
        // must leave none, and each larger intensity must widen the band.
        grey += r > 5 && r < 250 ? 1 : 0;
      }
      assertTrue(intensity + ": " + grey, intensity == 0 ? grey == 0 : grey > last);
      last = grey;
    }
  }
}
