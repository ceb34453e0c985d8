/*
 * Robolectric tests of the free collage editor's decoration tools: the bottom bar, background
 * colours, gradients and textures, frames, stickers from the panel and from an activity result,
 * and the text dialog. Each test opens FreeCollageActivity once through canvas(), with a red and a
 * green photo. The tests then click views found by their label or resource id and let the main
 * looper run. Results are checked by drawing views into bitmaps and comparing pixels with a
 * tolerance, or by counting the canvas's stickers. Panels and the canvas are read from the
 * activity's static fields, which are null while a panel is closed.
 */
package ph.talrolor.photovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ph.talrolor.photovideomakerwithmusic.EditorTestSupport.draw;
import static ph.talrolor.photovideomakerwithmusic.EditorTestSupport.findByText;
import static ph.talrolor.photovideomakerwithmusic.EditorTestSupport.idle;
import static ph.talrolor.photovideomakerwithmusic.EditorTestSupport.open;
import static ph.talrolor.photovideomakerwithmusic.EditorTestSupport.photos;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeCollageActivity;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeView;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.ViewFreeBottomBar;
import unnamed.EditorState;
import unnamed.StickerNode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DecorationTest {
  /**
   * Created lazily by canvas(), so each test opens the editor at most once.
   */
  private FreeCollageActivity activity;

  private FreeView canvas() throws Exception {
    if (activity == null) {
      activity = open(FreeCollageActivity.class, photos(Color.RED, Color.GREEN));
    }
    // The canvas comes from the activity's static field, not from the instance.
    return FreeCollageActivity.freeView;
  }

  /**
   * 400 ms of looper time lets the work posted by the click run before the next check.
   */
  private void barClick(String label) {
    findByText(FreeCollageActivity.bottomBar, label).performClick();
    idle(400);
  }

  /** The i-th thumbnail of the panel's scrolling row. */
  private static View item(View view, int i) {
    // A panel's thumbnails sit in the first child of a HorizontalScrollView, so the i-th child of
    // that row is returned. Otherwise the search goes depth first and stops at the first scroll
    // view whose row has an i-th child.
    if (view instanceof HorizontalScrollView) {
      return ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(i);
    }
    if (view instanceof ViewGroup) {
      for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
        View found = item(((ViewGroup) view).getChildAt(c), i);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static void pick(View panel, int i) {
    // Throws NullPointerException when no row under the panel has an i-th child.
    item(panel, i).performClick();
    idle(200);
  }

  private Bitmap background() throws Exception {
    return draw(canvas().findViewById(2131296627));
  }

  private Bitmap lastSticker() throws Exception {
    List<StickerNode> stickers = canvas().stickerView.getStickers();
    // The sticker added last is at the end of the list, so its bitmap is the one the latest add
    // produced. This fails on an empty list.
    return stickers.get(stickers.size() - 1).getSticker().getBitmap();
  }

  private static void near(int expected, int actual) {
    // Compares each 8-bit channel (shifts 0, 8, 16 and 24) and allows a difference of up to 12 in
    // each. For example, 0xFFE53935 against 0xFFE03A30 passes, because the largest gap is 5.
    for (int shift = 0; shift <= 24; shift += 8) {
      assertTrue(Integer.toHexString(actual) + " vs " + Integer.toHexString(expected),
          Math.abs((expected >>> shift & 255) - (actual >>> shift & 255)) <= 12);
    }
  }

  @Test
  public void bottomBarHasEachItemAndHighlightsTheOpenOne() throws Exception {
    canvas();
    ViewFreeBottomBar bar = FreeCollageActivity.bottomBar;
    // The bar has one child for each BottomBarItem constant.
    assertEquals(ViewFreeBottomBar.BottomBarItem.values().length, bar.getChildCount());
    barClick("Background");
    assertTrue(FreeCollageActivity.backgroundPanel.isShown());
    assertTrue(findByText(bar, "Background").isSelected());
    // A second click on the open item closes its panel, clears the static field and unselects the
    // item.
    barClick("Background");
    assertNull(FreeCollageActivity.backgroundPanel);
    assertFalse(findByText(bar, "Background").isSelected());
    barClick("Frame");
    assertTrue(FreeCollageActivity.framePanel.isShown());
    // Opening another item closes the previous panel and unselects its bar item.
    barClick("Sticker");
    assertTrue(FreeCollageActivity.stickerPanel.isShown());
    assertNull(FreeCollageActivity.framePanel);
    assertFalse(findByText(bar, "Frame").isSelected());
    barClick("Common");
    assertTrue(FreeCollageActivity.commonPanel.isShown());
    // Text opens a dialog instead of a panel. Its bar item is selected only briefly: after another
    // 200 ms it is no longer selected.
    barClick("Text");
    assertTrue(activity.textDialog.isShowing());
    assertTrue(findByText(bar, "Text").isSelected());
    idle(200);
    assertFalse(findByText(bar, "Text").isSelected());
  }

  @Test
  public void backgroundPanelColourGradientAndTextureChangeTheCanvas() throws Exception {
    canvas();
    barClick("Background");
    View panel = FreeCollageActivity.backgroundPanel;
    // Positions 2, 8 and 13 of the panel's row are a solid colour, a gradient checked at its top
    // and bottom rows, and a texture checked against its asset.
    pick(panel, 2);
    near(0xFFE53935, background().getPixel(5, 5));
    pick(panel, 8);
    Bitmap gradient = background();
    near(0xFFFF8A65, gradient.getPixel(5, 1));
    near(0xFF5E35B1, gradient.getPixel(5, gradient.getHeight() - 2));
    pick(panel, 13);
    near(asset("textures/tile_01.png").getPixel(2, 2), background().getPixel(2, 2));
  }

  @Test
  public void textureRulesTiledRepeatsAndScaledIsStretchedOnce() throws Exception {
    canvas();
    barClick("Background");
    pick(FreeCollageActivity.backgroundPanel, 13);
    Bitmap tiled = background();
    int darkSquares = 0;
    // Counts falling edges along row 8, where red drops below 0xDA after being at or above it. A
    // repeated texture crosses that threshold many times, so more than four crossings means the
    // texture is tiled.
    for (int x = 1; x < tiled.getWidth(); x++) {
      darkSquares += Color.red(tiled.getPixel(x, 8)) < 0xDA && Color.red(tiled.getPixel(x - 1, 8)) >= 0xDA ? 1 : 0;
    }
    assertTrue("dark squares along a row: " + darkSquares, darkSquares > 4);
    // Position 12 is stretched once over the background, so the middle of its top and bottom rows
    // must match column 64 of the asset's rows 0 and 127.
    pick(FreeCollageActivity.backgroundPanel, 12);
    Bitmap scaled = background();
    Bitmap image = asset("textures/scale_1.png");
    near(image.getPixel(64, 0), scaled.getPixel(scaled.getWidth() / 2, 0));
    near(image.getPixel(64, 127), scaled.getPixel(scaled.getWidth() / 2, scaled.getHeight() - 1));
  }

  @Test
  public void framePanelDrawsTheFrameOverTheCanvasAndOriRemovesIt() throws Exception {
    // Samples column 1 at mid height, where the frame border is expected to cover the canvas.
    int y = canvas().getHeight() / 2;
    int before = draw(canvas()).getPixel(1, y);
    barClick("Frame");
    pick(FreeCollageActivity.framePanel, 1);
    int border = asset("frames/frame_1.png").getPixel(0, 150);
    near(border, draw(canvas()).getPixel(1, y));
    // Pausing and resuming the activity must keep the chosen frame, so the same pixel is checked
    // again.
    Instrumentation system = new Instrumentation();
    system.callActivityOnPause(activity);
    system.callActivityOnResume(activity);
    near(border, draw(canvas()).getPixel(1, y));
    // Item 0 removes the frame. After another pause and resume, the pixel must equal exactly the
    // one drawn before any frame was set.
    pick(FreeCollageActivity.framePanel, 0);
    system.callActivityOnPause(activity);
    system.callActivityOnResume(activity);
    assertEquals(before, draw(canvas()).getPixel(1, y));
  }

  @Test
  public void stickerPanelAddsTheChosenStickerOfTheChosenSetAndCloses() throws Exception {
    int count = canvas().getStickerCount();
    barClick("Sticker");
    // The ✕ label is the panel's close button, and closing the panel clears stickerPanel.
    findByText(FreeCollageActivity.stickerPanel, "\u2715").performClick();
    assertNull(FreeCollageActivity.stickerPanel);
    barClick("Sticker");
    // Choosing the Heart set and then item 0 adds heart_1 and closes the panel.
    findByText(FreeCollageActivity.stickerPanel, "Heart").performClick();
    pick(FreeCollageActivity.stickerPanel, 0);
    assertEquals(count + 1, canvas().getStickerCount());
    assertTrue(lastSticker().sameAs(asset("stickers/heart/heart_1.png")));
    assertNull(FreeCollageActivity.stickerPanel);
  }

  @Test
  public void stickerCapRefusesThe19thWithTheMessage() throws Exception {
    // The sticker count includes the two photos, so the loop adds stickers from position 1 until
    // the canvas holds 18.
    while (canvas().getStickerCount() < 18) {
      barClick("Sticker");
      pick(FreeCollageActivity.stickerPanel, 1);
    }
    barClick("Sticker");
    // One more add is refused: the count stays at 18, a toast shows the cap message and the panel
    // stays open.
    pick(FreeCollageActivity.stickerPanel, 1);
    assertEquals(18, canvas().getStickerCount());
    assertEquals(activity.getString(2131689609), ShadowToast.getTextOfLatestToast());
    assertTrue(FreeCollageActivity.stickerPanel.isShown());
  }

  @Test
  public void stickerResultAddsTheNamedStickerOrShowsTheFailure() throws Exception {
    int count = canvas().getStickerCount();
    // -1 is RESULT_OK. With request code 291, the resource name heart_2 and type "2", the heart_2
    // asset is added as a sticker.
    shadowOf(activity).callOnActivityResult(291, -1, stickerResult("heart_2", "2"));
    idle(100);
    assertEquals(count + 1, canvas().getStickerCount());
    assertTrue(lastSticker().sameAs(asset("stickers/heart/heart_2.png")));
    // A type that is not a number shows the failure toast and adds nothing.
    shadowOf(activity).callOnActivityResult(291, -1, stickerResult("heart_2", "x"));
    assertEquals("Sticker Add faile !", ShadowToast.getTextOfLatestToast());
    assertEquals(count + 1, canvas().getStickerCount());
  }

  @Test
  public void stickerResultRulesOtherRequestCodeAndUnknownSetAddNothing() throws Exception {
    int count = canvas().getStickerCount();
    // Another request code is ignored, and type "0" adds nothing without a toast. comics_1 with
    // type "4" shows the failure toast, and the sticker count is unchanged.
    shadowOf(activity).callOnActivityResult(290, -1, stickerResult("heart_2", "2"));
    shadowOf(activity).callOnActivityResult(291, -1, stickerResult("heart_2", "0"));
    assertNull(ShadowToast.getTextOfLatestToast());
    shadowOf(activity).callOnActivityResult(291, -1, stickerResult("comics_1", "4"));
    assertEquals("Sticker Add faile !", ShadowToast.getTextOfLatestToast());
    assertEquals(count, canvas().getStickerCount());
  }

  @Test
  public void textDialogAddsHelloInTheChosenColourFontAndBackground() throws Exception {
    int count = canvas().getStickerCount();
    barClick("Text");
    AlertDialog text = activity.textDialog;
    ((EditText) text.findViewById(2131296524)).setText("Hello");
    // After typing Hello, the colour picker is opened. Swatch 3 followed by the positive button
    // sets the shared text colour to red.
    text.findViewById(2131296995).performClick();
    AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    ViewGroup swatches = (ViewGroup) shadowOf(picker).getView();
    ((ViewGroup) swatches.getChildAt(3)).getChildAt(0).performClick();
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(100);
    assertEquals(Color.RED, EditorState.textColor);
    text.findViewById(2131296694).performClick();
    idle(100);
    GridView fonts = text.findViewById(2131296577);
    ((ViewGroup) fonts.getChildAt(2)).getChildAt(0).performClick();
    assertEquals(2, EditorState.fontIndex);
    text.findViewById(2131296696).performClick();
    idle(100);
    GridView backgrounds = text.findViewById(2131296576);
    ((ViewGroup) backgrounds.getChildAt(3)).getChildAt(0).performClick();
    // Confirming adds one text sticker and closes the dialog.
    text.findViewById(2131296360).performClick();
    idle(100);
    assertEquals(count + 1, canvas().getStickerCount());
    assertFalse(text.isShowing());
    Bitmap sticker = lastSticker();
    // An opaque pixel near the bottom-left corner shows that the chosen background is drawn. The
    // red pixel count shows the text colour.
    assertEquals(255, Color.alpha(sticker.getPixel(1, sticker.getHeight() - 2)));
    assertTrue(countRed(sticker) > 50);
  }

  @Test
  public void emptyTextAddsNothing() throws Exception {
    int count = canvas().getStickerCount();
    barClick("Text");
    // Confirming with an empty field closes the dialog but adds no sticker.
    activity.textDialog.findViewById(2131296360).performClick();
    idle(100);
    assertEquals(count, canvas().getStickerCount());
    assertFalse(activity.textDialog.isShowing());
  }

  private static int countRed(Bitmap bitmap) {
    // Samples every second pixel on both axes, so the result is about a quarter of the strongly
    // red pixels. The threshold of 50 used by the caller is in these sampled units.
    int red = 0;
    for (int y = 0; y < bitmap.getHeight(); y += 2) {
      for (int x = 0; x < bitmap.getWidth(); x += 2) {
        int c = bitmap.getPixel(x, y);
        red += Color.red(c) > 220 && Color.green(c) < 40 && Color.blue(c) < 40 ? 1 : 0;
      }
    }
    return red;
  }

  private static Intent stickerResult(String name, String type) {
    // The extras carry a sticker resource name and its type as a string.
    return new Intent().putExtra("stickerResName", name).putExtra("stickerType", type);
  }

  private Bitmap asset(String path) throws Exception {
    // Decodes an asset image to give the expected pixels, and closes the stream afterwards.
    try (java.io.InputStream in = activity.getAssets().open(path)) {
      return android.graphics.BitmapFactory.decodeStream(in);
    }
  }
}
