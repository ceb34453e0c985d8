/*
 * Tests editing one picture inside the template collage: selecting it, flipping and turning it,
 * slider panels with cancel and apply, overlays, cropping, reset, and replacing the photo from the
 * picker. open() loads three photos, the first with a reddish mark over its top-left quarter, so
 * mirrors and turns can be read from where the mark lands; most tests then tap that picture to
 * select it. Results are checked two ways: shot() renders the first picture view as shown, while
 * slot() reads entry 0 of the editor's static bitmap list. leave() destroys the activity after
 * every test.
 */
package ph.talrolor.photovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.LibCollageViewSelectorFilterFrame;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.TemplateViewFrame;
import unnamed.EditorActivity;
import unnamed.EditorState;
import unnamed.OverlayView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class TemplatePictureTest {
  /**
   * MARK passes markAt's test (red 0xC0 = 192 is above 150, green 0x30 = 48 is below 90), while
   * BASE fails it (red 0x60 = 96), so markAt tells the two apart.
   */
  private static final int MARK = 0xFFC03020;
  private static final int BASE = 0xFF6080A0;
  /**
   * Colour of the replacement photo that pick() supplies; isPicked matches it within 12 per
   * channel.
   */
  private static final int PICKED = 0xFFE0C040;

  private EditorActivity editor;
  private TemplateViewFrame frame;

  /** Three photos; the first has its top-left quarter marked, so flips and turns show. */
  private void open() throws Exception {
    // The marked photo is inserted at index 0, so it becomes picture 0 and list entry 0; the mark
    // covers exactly its top-left 200 x 150 of 400 x 300.
    ArrayList<String> uris = EditorTestSupport.photos(0xFF40A040, 0xFF4040C0);
    Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    photo.eraseColor(BASE);
    new Canvas(photo).drawRect(0, 0, 200, 150, paint(MARK));
    uris.add(0, EditorTestSupport.jpeg(photo, "marked.jpg").toString());
    editor = EditorTestSupport.open(EditorActivity.class, uris);
    frame = editor.findViewById(2131296946);
  }

  /** Leaves the screen as the user does, so its static panels do not carry into the next test. */
  @After
  public void leave() {
    if (editor != null) {
      editor.onDestroy();
    }
  }

  private static Paint paint(int color) {
    Paint p = new Paint();
    p.setColor(color);
    return p;
  }

  /**
   * Counts only PictureView children, skipping any other views in the frame; n++ == i compares
   * before incrementing, so i = 0 returns the first PictureView, and the method throws if too few
   * exist.
   */
  private View picture(int i) {
    int n = 0;
    for (int c = 0; c < frame.getChildCount(); c++) {
      if (frame.getChildAt(c) instanceof TemplateViewFrame.PictureView && n++ == i) {
        return frame.getChildAt(c);
      }
    }
    throw new AssertionError("no picture " + i);
  }

  /**
   * Tapping the centre of picture 0 selects it, which the tests do before using any edit control.
   */
  private View selectFirst() {
    View p = picture(0);
    EditorTestSupport.tap(p, p.getWidth() / 2f, p.getHeight() / 2f);
    return p;
  }

  private void click(int id) {
    editor.findViewById(id).performClick();
    EditorTestSupport.idle(400);
  }

  private Bitmap shot() {
    return EditorTestSupport.draw(picture(0));
  }

  /** Whether the first picture shows the mark at (fx, fy) of its width and height. */
  private boolean markAt(float fx, float fy) {
    // The sample point is a fraction of the shot's size, so on a render 200 wide and 160 high,
    // markAt(.25f, .25f) samples (50, 40), the middle of the top-left quarter.
    Bitmap b = shot();
    int c = b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy));
    return Color.red(c) > 150 && Color.green(c) < 90;
  }

  /**
   * Edits can put a new bitmap object into entry 0 (a flip does, as resetAfterReplace shows), so
   * tests call slot() again instead of keeping an old result.
   */
  private Bitmap slot() {
    return EditorActivity.bitmapList.get(0);
  }

  /** Where the picture lies in the open crop overlay: left, top, width, height. */
  private float[] box;

  /**
   * Opens the crop overlay and places the picture inside it as if fitted whole and centred, using
   * the smaller of the two scale ratios. For example, a 300 x 200 overlay and a 600 x 300 bitmap
   * give scale min(0.5, 0.667) = 0.5 and a 300 x 150 box at (0, 25).
   */
  private void openCrop() {
    click(2131296528);
    OverlayView overlay = TemplateViewFrame.filterView;
    EditorTestSupport.draw(frame);
    float scale = Math.min(overlay.getWidth() / (float) slot().getWidth(), overlay.getHeight() / (float) slot().getHeight());
    float w = slot().getWidth() * scale;
    float h = slot().getHeight() * scale;
    box = new float[] {(overlay.getWidth() - w) / 2, (overlay.getHeight() - h) / 2, w, h};
  }

  /** A drag on the crop overlay, in fractions of the picture. */
  private void dragCrop(float x1, float y1, float x2, float y2) {
    // Converts picture fractions to overlay coordinates through box, so 1 is the picture's right
    // or bottom edge and larger values lie beyond it; openCrop must have set box first, and
    // confirming straight away makes each drag a finished crop.
    EditorTestSupport.drag(TemplateViewFrame.filterView, box[0] + box[2] * x1, box[1] + box[3] * y1, box[0] + box[2] * x2,
        box[1] + box[3] * y2);
    LibCollageViewSelectorFilterFrame.confirmButton.performClick();
  }

  private static Bitmap copy(Bitmap b) {
    // Bitmap.copy returns a new immutable ARGB_8888 bitmap, so later edits to the slot cannot
    // alter the snapshot it is compared against.
    return b.copy(Bitmap.Config.ARGB_8888, false);
  }

  @Test
  public void tapSelectsPictureAndShowsEditControls() throws Exception {
    open();
    // Before any tap, the edit controls are gone and the hint is shown; selecting swaps them, with
    // the hint turning INVISIBLE rather than GONE.
    assertEquals(View.GONE, EditorActivity.controlsPanel.getVisibility());
    assertEquals(View.VISIBLE, editor.hintTextView.getVisibility());
    View p = selectFirst();
    // Selection lives in TemplateViewFrame statics: the tapped view, and the very same bitmap
    // object as list entry 0.
    assertSame(p, TemplateViewFrame.selectedPictureView);
    assertSame(slot(), TemplateViewFrame.selectedBitmap);
    assertTrue(EditorActivity.controlsPanel.isShown());
    assertTrue(EditorActivity.bottomActionPanel.isShown());
    assertEquals(View.INVISIBLE, editor.hintTextView.getVisibility());
  }

  @Test
  public void flipMirrorsAndRotateTurnsPicture() throws Exception {
    open();
    selectFirst();
    // The first click moves the mark from the top-left quarter to the top-right, a left-right
    // mirror; the second moves it on to the bottom-left.
    assertTrue(markAt(.25f, .25f));
    click(2131296829);
    assertTrue(markAt(.75f, .25f));
    assertTrue(!markAt(.25f, .25f));
    click(2131296771);
    assertTrue(markAt(.25f, .75f));
    assertTrue(!markAt(.75f, .25f));
  }

  @Test
  public void panelsChangePictureCancelRestoresApplyKeeps() throws Exception {
    open();
    selectFirst();
    // Each row holds, in order: the button opening a slider panel, its SeekBar, a progress value,
    // the cancel button and the apply button, as the loop uses them.
    int[][] panels = {{2131296489, 2131296491, 60, 2131296684, 2131296676}, {2131296415, 2131296417, 100, 2131296682, 2131296674},
        {2131296899, 2131296301, 90, 2131296683, 2131296675}};
    for (int[] panel : panels) {
      Bitmap before = shot();
      Bitmap model = copy(slot());
      click(panel[0]);
      SeekBar bar = editor.findViewById(panel[1]);
      assertTrue(bar.isShown());
      bar.setProgress(panel[2]);
      assertTrue(!shot().sameAs(before));
      // Cancel must restore what is shown, leave the slot equal to the copy taken before, and hide
      // the slider.
      click(panel[3]);
      assertTrue(shot().sameAs(before));
      assertTrue(slot().sameAs(model));
      assertTrue(!bar.isShown());
      // Reopening and applying at half the value must keep the edited render and leave the slot
      // different from the earlier copy.
      click(panel[0]);
      bar.setProgress(panel[2] / 2);
      Bitmap edited = shot();
      click(panel[4]);
      assertTrue(shot().sameAs(edited));
      assertTrue(!slot().sameAs(model));
    }
  }

  @Test
  public void overlayListChangesPicture() throws Exception {
    open();
    selectFirst();
    Bitmap before = shot();
    // Opens the overlay list and taps its fourth row; cancelling restores the render, while
    // applying the same row keeps it and sets isBackgroundChosen.
    click(2131296411);
    ViewGroup rows = editor.findViewById(2131296413);
    rows.getChildAt(3).performClick();
    Bitmap overlaid = shot();
    assertTrue(!overlaid.sameAs(before));
    click(2131296681);
    assertTrue(shot().sameAs(before));
    click(2131296411);
    rows.getChildAt(3).performClick();
    click(2131296677);
    assertTrue(shot().sameAs(overlaid));
    assertTrue(EditorActivity.isBackgroundChosen);
  }

  @Test
  public void cropButtonTogglesOverlayAndConfirmCrops() throws Exception {
    open();
    selectFirst();
    int w = slot().getWidth();
    int h = slot().getHeight();
    // The crop button toggles: the first click adds the overlay to the frame with a confirm
    // button, and the second removes it, clears both statics and leaves the controls panel
    // showing.
    click(2131296528);
    OverlayView overlay = TemplateViewFrame.filterView;
    assertSame(frame, overlay.getParent());
    assertTrue(LibCollageViewSelectorFilterFrame.confirmButton.isShown());
    click(2131296528);
    assertNull(TemplateViewFrame.filterView);
    assertNull(overlay.getParent());
    assertNull(LibCollageViewSelectorFilterFrame.confirmButton);
    assertTrue(EditorActivity.controlsPanel.isShown());
    openCrop();
    // Dragging from the bottom-right corner to the centre halves both sides within 3 px, and the
    // mark then shows even in the picture's bottom-right quarter.
    dragCrop(1, 1, .5f, .5f);
    assertEquals(w / 2f, slot().getWidth(), 3);
    assertEquals(h / 2f, slot().getHeight(), 3);
    assertTrue(markAt(.75f, .75f));
  }

  @Test
  public void resetBringsBackPictureAsFirstLoaded() throws Exception {
    open();
    selectFirst();
    Bitmap first = shot();
    click(2131296829);
    click(2131296771);
    assertTrue(!shot().sameAs(first));
    // Reset after a flip and a turn must reproduce the first render exactly.
    click(2131296821);
    assertTrue(shot().sameAs(first));
  }

  /** The user picks a 500 x 500 photo of the colour PICKED in the system picker. */
  private Bitmap pick() throws Exception {
    // Builds a 500 x 500 JPEG and taps the replace control, which must start ACTION_PICK with
    // request code 12345, then answers it with that URI and returns the new slot. Clearing the
    // started activities leaves only activities started later for the share step's
    // peekNextStartedActivity to see.
    Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
    photo.eraseColor(PICKED);
    Uri uri = EditorTestSupport.jpeg(photo, "picked.jpg");
    editor.findViewById(2131296465).performClick();
    ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, started.intent.getAction());
    assertEquals(12345, started.requestCode);
    shadowOf(editor).clearNextStartedActivities();
    shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
    EditorTestSupport.idle(100);
    return slot();
  }

  /**
   * For example, 0xFFDAC446 differs from PICKED by 6, 4 and 6 and counts as picked.
   */
  private static boolean isPicked(int pixel) {
    return Math.abs(Color.red(pixel) - Color.red(PICKED)) < 12 && Math.abs(Color.green(pixel) - Color.green(PICKED)) < 12
        && Math.abs(Color.blue(pixel) - Color.blue(PICKED)) < 12;
  }

  @Test
  public void replaceTakesPickedPictureIntoSlotAndSavedCollage() throws Exception {
    open();
    selectFirst();
    // Replacing must put in a new bitmap at the full 500 x 500 size and make it the selected
    // bitmap.
    Bitmap old = slot();
    Bitmap picked = pick();
    assertNotSame(old, picked);
    assertEquals(500, picked.getWidth());
    assertEquals(500, picked.getHeight());
    assertTrue(isPicked(picked.getPixel(250, 250)));
    assertSame(picked, TemplateViewFrame.selectedBitmap);
    View p = picture(0);
    assertTrue(isPicked(shot().getPixel(p.getWidth() / 2, p.getHeight() / 2)));

    EditorTestSupport.findByText(editor.findViewById(2131296944), "Share").performClick();
    EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
    Bitmap saved = BitmapFactory.decodeFile(EditorState.savedPath);
    // The picture's window position minus the capture view's gives its offset in the saved image,
    // and half its size is added to reach the centre; a 100 px picture at (40, 200), in a capture
    // starting at (0, 120), is sampled at (90, 130).
    int[] at = new int[2];
    int[] origin = new int[2];
    p.getLocationInWindow(at);
    editor.findViewById(2131296471).getLocationInWindow(origin);
    assertTrue(isPicked(saved.getPixel(at[0] - origin[0] + p.getWidth() / 2, at[1] - origin[1] + p.getHeight() / 2)));
  }

  @Test
  public void doneClosesEditControls() throws Exception {
    open();
    selectFirst();
    click(2131296489);
    // Done must hide the controls and the action panel, show the bottom bar again, and stop the
    // selected view from being long-clickable.
    click(2131296518);
    assertEquals(View.GONE, EditorActivity.controlsPanel.getVisibility());
    assertEquals(View.GONE, EditorActivity.bottomActionPanel.getVisibility());
    assertTrue(EditorActivity.bottomBar.isShown());
    assertTrue(!TemplateViewFrame.selectedPictureView.isLongClickable());
  }

  @Test
  public void unappliedEditIsDroppedOnOtherPictureAndKeptOnOtherTool() throws Exception {
    open();
    selectFirst();
    Bitmap before = shot();
    SeekBar shadow = editor.findViewById(2131296491);
    click(2131296489);
    shadow.setProgress(80);
    Bitmap shaded = shot();
    // Switching to another tool keeps the unapplied shading both in the model and on screen, and
    // swaps the shadow slider for the opacity one.
    click(2131296415);
    assertTrue(slot().sameAs(TemplateViewFrame.selectedBitmap));
    assertTrue(shot().sameAs(shaded));
    assertTrue(!shadow.isShown());
    assertTrue(editor.findViewById(2131296417).isShown());
    click(2131296489);
    shadow.setProgress(30);
    View second = picture(1);
    // Shading again at 30 and then tapping picture 1 drops that unapplied edit, so picture 0 goes
    // back to the 80 shade, not to the plain original.
    EditorTestSupport.tap(second, 20, 20);
    assertSame(second, TemplateViewFrame.selectedPictureView);
    assertTrue(!shadow.isShown());
    assertEquals(shaded.getPixel(50, 50), shot().getPixel(50, 50));
    assertNotEquals(before.getPixel(50, 50), shot().getPixel(50, 50));
  }

  @Test
  public void opacitySliderRunsFromClearAt0ToUnchangedAt400() throws Exception {
    open();
    selectFirst();
    click(2131296415);
    SeekBar opacity = editor.findViewById(2131296417);
    // Progress maps to pixel alpha as 400 to 255, 200 to 127 and 0 to 0, within 1; this fits
    // progress × 255 / 400, where 200 gives 127.5.
    int[][] cases = {{400, 255}, {200, 127}, {0, 0}};
    for (int[] c : cases) {
      opacity.setProgress(c[0]);
      assertEquals(c[1], Color.alpha(TemplateViewFrame.selectedBitmap.getPixel(10, 10)), 1);
    }
  }

  @Test
  public void cropRectangleStaysInsidePicture() throws Exception {
    open();
    selectFirst();
    int w = slot().getWidth();
    int h = slot().getHeight();
    openCrop();
    dragCrop(1, 1, .5f, .5f);
    // A drag that starts at the quarter point and ends at three times the picture's size must
    // leave the half-size crop unchanged, though the mark no longer shows at the top-left quarter;
    // a drag from the centre outward then leaves 20 x 20, within 1 px.
    dragCrop(.25f, .25f, 3, 3);
    assertEquals(w / 2f, slot().getWidth(), 3);
    assertEquals(h / 2f, slot().getHeight(), 3);
    assertTrue(!markAt(.25f, .25f));
    dragCrop(.5f, .5f, 3, 3);
    assertEquals(20, slot().getWidth(), 1);
    assertEquals(20, slot().getHeight(), 1);
  }

  @Test
  public void holdingPictureWithToolOpenShowsItBeforeEdit() throws Exception {
    open();
    View p = selectFirst();
    Bitmap before = shot();
    click(2131296489);
    ((SeekBar) editor.findViewById(2131296491)).setProgress(80);
    Bitmap shaded = shot();
    long t = SystemClock.uptimeMillis();
    // Both events share one down time, and the up event comes 1000 ms later; while the finger is
    // held, the picture shows as it was before the unapplied shadow, and lifting brings the shade
    // back.
    p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
    EditorTestSupport.idle(1000);
    assertTrue(shot().sameAs(before));
    p.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 30, 30, 0));
    assertTrue(shot().sameAs(shaded));
  }

  @Test
  public void resetAfterReplaceBringsBackPickedPicture() throws Exception {
    open();
    selectFirst();
    Bitmap picked = pick();
    click(2131296829);
    // A flip puts in a new slot bitmap, and reset then brings back the exact picked object rather
    // than the first-loaded photo, with the backup list's entry 0 being that same object.
    assertNotSame(picked, slot());
    click(2131296821);
    assertSame(picked, slot());
    assertSame(EditorActivity.bitmapList.get(0), EditorActivity.bitmapBackupList.get(0));
  }
}
