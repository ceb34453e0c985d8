/*
 * Drives the template collage editor under Robolectric with a red, a green and a large blue photo,
 * and checks what it draws by rendering the template frame to a bitmap and sampling pixels. Each
 * test calls open() first, which stores the activity and its frame in fields that the helpers
 * (bar, common, collage, back, tapOnScreen) then use. leave() destroys the activity after each
 * test. Panels are reached through the editor's static fields and their thumbnails through
 * items(), while expected slot positions come from the adapter's templates as fractions of the
 * collage size. The last test checks the template adapter on its own, with no activity.
 */
package ph.talrolor.photovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.ShareActivity;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.TemplateViewFrame;
import unnamed.EditorActivity;
import unnamed.EditorState;
import unnamed.TemplateAdapter;
import unnamed.TemplateItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class TemplateCollageTest {
  /**
   * Expected colour per slot index, in the order open() adds the photos; assertSlots indexes it by
   * slot, so it covers templates of up to three slots.
   */
  private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

  /**
   * Set by open() and read by every helper; it stays null if a test fails before open() assigns
   * it, which is why leave() checks it.
   */
  private EditorActivity editor;
  private TemplateViewFrame frame;

  /** Red, green and a large blue photo, opened as the launcher opens them. */
  private void open() throws Exception {
    ArrayList<String> uris = EditorTestSupport.photos(Color.RED, Color.GREEN);
    // The blue photo is built much larger than the two small ones, so the first test can check
    // that its decoded width is the one the editor computes for three photos.
    Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
    big.eraseColor(Color.BLUE);
    uris.add(EditorTestSupport.jpeg(big, "big.jpg").toString());
    editor = EditorTestSupport.open(EditorActivity.class, uris);
    // The frame is found by numeric resource id; the field's type makes the generic findViewById
    // result a TemplateViewFrame, so a view of another type fails here with a ClassCastException.
    frame = editor.findViewById(2131296946);
  }

  /** Leaves the screen as the user does, so its static panels do not carry into the next test. */
  @After
  public void leave() {
    if (editor != null) {
      editor.onDestroy();
    }
  }

  /**
   * Taps the bottom-bar entry with the given text, then idles 400 ms so the panel it opens or
   * closes is in place before the test reads the static panel fields.
   */
  private void bar(String label) {
    EditorTestSupport.findByText(editor.findViewById(2131297026), label).performClick();
    EditorTestSupport.idle(400);
  }

  /**
   * Like bar, but it searches inside the common panel, so bar("Common") must have opened that
   * panel first.
   */
  private void common(String label) {
    EditorTestSupport.findByText(EditorActivity.commonPanel, label).performClick();
    EditorTestSupport.idle(400);
  }

  /** The thumbnails of a panel: the first row that a HorizontalScrollView holds. */
  private static ViewGroup items(View root) {
    // The first HorizontalScrollView found depth-first wins; its single child is the row of
    // thumbnails, so child index 0 is the first thumbnail.
    if (root instanceof HorizontalScrollView) {
      return (ViewGroup) ((ViewGroup) root).getChildAt(0);
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        ViewGroup found = items(((ViewGroup) root).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    // A null result makes a caller's chained getChildAt fail with a NullPointerException.
    return null;
  }

  /** A finger on the screen where the view shows: whatever lies on top there gets the tap. */
  private void tapOnScreen(View view) {
    // getLocationInWindow gives the view's top-left corner in window coordinates, and half its
    // size is added to aim at its centre. Sending the tap to the decor view lets the editor's own
    // touch routing choose the target, unlike performClick, which calls the view directly.
    int[] at = new int[2];
    view.getLocationInWindow(at);
    EditorTestSupport.tap(editor.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
  }

  /**
   * Collects every SeekBar under root in depth-first child order, the order in which the tests
   * index sliders; it does not look inside a SeekBar.
   */
  private static void seekBars(View root, List<SeekBar> out) {
    if (root instanceof SeekBar) {
      out.add((SeekBar) root);
    } else if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        seekBars(((ViewGroup) root).getChildAt(i), out);
      }
    }
  }

  /**
   * True when each of the red, green and blue channels differs by less than 40, ignoring alpha;
   * for example, 0xFFFF0000 and 0xFFE81010 differ by 23, 16 and 16 and count as near.
   */
  private static boolean near(int expected, int actual) {
    return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
  }

  /** Each slot's centre of the template shows its photo's colour. */
  private static void assertSlots(Bitmap collage, TemplateItem template) {
    // Slot rectangles are fractions of the collage, so each centre is scaled by the bitmap's size;
    // a slot centred at (0.25, 0.5) on a 720 x 720 bitmap is sampled at pixel (180, 360).
    for (int i = 0; i < template.getSlotCount(); i++) {
      RectF s = template.getSlot(i);
      int pixel = collage.getPixel((int) (s.centerX() * collage.getWidth()), (int) (s.centerY() * collage.getHeight()));
      assertTrue("slot " + i + ": " + Integer.toHexString(pixel), near(COLORS[i], pixel));
    }
  }

  private Bitmap collage() {
    // Renders the frame afresh on every call, so renders taken before and after a change can be
    // compared with sameAs.
    return EditorTestSupport.draw(frame);
  }

  private void back() {
    // Both the down and the up event are sent, so the activity sees a complete back press
    // whichever of the two its key handling reacts to.
    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    EditorTestSupport.idle(100);
  }

  @Test
  public void opensWithThePhotosInTemplateZeroAndTheTemplatePanel() throws Exception {
    open();
    // Three photos in give three decoded bitmaps, and the large one's width must equal what
    // templateSizeFor returns for three photos.
    assertEquals(3, EditorActivity.bitmapList.size());
    assertEquals(editor.templateSizeFor(editor.templateMaxSize, 3), EditorActivity.bitmapList.get(2).getWidth());
    assertSlots(collage(), editor.templateAdapter.getTemplate(0));
    // The template panel is already showing on arrival, before any tap.
    assertTrue(EditorActivity.templatePanel.isShown());
  }

  @Test
  public void choosingATemplateMovesThePhotos() throws Exception {
    open();
    Bitmap before = collage();
    // Tapping the second thumbnail selects template 1; the collage must both change and match that
    // template's slots.
    items(EditorActivity.templatePanel).getChildAt(1).performClick();
    EditorTestSupport.idle(200);
    Bitmap after = collage();
    assertFalse(before.sameAs(after));
    assertSlots(after, editor.templateAdapter.getTemplate(1));
  }

  @Test
  public void eachAdjustSliderChangesTheCollageAndStartsFromItsValue() throws Exception {
    open();
    bar("Adjust");
    List<SeekBar> sliders = new ArrayList<>();
    seekBars(EditorActivity.adjustPanel, sliders);
    // The adjust panel must hold exactly four sliders, because the loops index them from 0 to 3.
    assertEquals(4, sliders.size());
    int[] values = {12, 9, 20, 25};
    for (int i = 0; i < 4; i++) {
      Bitmap before = collage();
      sliders.get(i).setProgress(values[i]);
      EditorTestSupport.idle(100);
      assertFalse("slider " + i, before.sameAs(collage()));
    }
    // Two taps close and reopen the Adjust panel, and the sliders are collected again so the check
    // reads whatever the reopened panel holds; their progress must still be the values set above.
    bar("Adjust");
    bar("Adjust");
    sliders.clear();
    seekBars(EditorActivity.adjustPanel, sliders);
    for (int i = 0; i < 4; i++) {
      assertEquals("slider " + i, values[i], sliders.get(i).getProgress());
    }
  }

  @Test
  public void commonPanelItemsDoWhatTheirCodesSay() throws Exception {
    open();
    Bitmap plain = collage();
    bar("Common");
    common("Shadow");
    // The shadow strength slider is the first child of the container found by id; its maximum is
    // 25, so setProgress(25) puts it at the top of its range.
    SeekBar strength = (SeekBar) ((ViewGroup) editor.findViewById(2131296879)).getChildAt(0);
    assertEquals(25, strength.getMax());
    Bitmap shadowed = collage();
    assertFalse(plain.sameAs(shadowed));
    strength.setProgress(25);
    assertFalse(shadowed.sameAs(collage()));
    common("Gradient");
    tapOnScreen(items(EditorActivity.gradientPanel).getChildAt(0));
    // Pixel (2, 2) at the collage's top-left corner is read as background; once a gradient is
    // picked it must no longer be near white.
    assertFalse(near(Color.WHITE, collage().getPixel(2, 2)));
    common("White");
    // White must reproduce the first render exactly, undoing both the shadow and the gradient;
    // reopening Shadow then shows that the strength of 25 was kept.
    assertTrue(plain.sameAs(collage()));
    common("Shadow");
    assertEquals(25, ((SeekBar) ((ViewGroup) editor.findViewById(2131296879)).getChildAt(0)).getProgress());
    common("White");
    // Successive Ratio taps give height over width of 4/3, then 3/4, then 1, within 0.01, and
    // after each tap the slots must still show their photos.
    float[] ratios = {4 / 3f, 3 / 4f, 1f};
    for (float ratio : ratios) {
      common("Ratio");
      assertEquals(ratio, frame.getHeight() / (float) frame.getWidth(), 0.01f);
      assertSlots(collage(), editor.templateAdapter.getTemplate(0));
    }
  }

  @Test
  public void theCollageTakesBackgroundsAndFrames() throws Exception {
    open();
    bar("Background");
    ViewGroup backgrounds = items(EditorActivity.backgroundPanel);
    backgrounds.getChildAt(1).performClick();
    // The second background thumbnail must give a near-black corner, and the last thumbnail must
    // then change the render.
    assertTrue(near(Color.BLACK, collage().getPixel(2, 2)));
    Bitmap black = collage();
    backgrounds.getChildAt(backgrounds.getChildCount() - 1).performClick();
    assertFalse(black.sameAs(collage()));
    bar("Frame");
    Bitmap unframed = collage();
    items(EditorActivity.framePanel).getChildAt(1).performClick();
    assertFalse(unframed.sameAs(collage()));
  }

  @Test
  public void theCollageTakesStickersAndText() throws Exception {
    open();
    Bitmap plain = collage();
    bar("Sticker");
    tapOnScreen(items(EditorActivity.stickerPanel).getChildAt(0));
    // One tap adds one sticker and closes the sticker panel, which leaves its static field null.
    assertEquals(1, frame.getStickerCount());
    assertNull(EditorActivity.stickerPanel);
    assertFalse(plain.sameAs(collage()));
    bar("Text");
    // Text opens a dialog; after typing into its edit field and clicking the dialog's other view
    // by id, the text counts as a second sticker alongside the first.
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ((EditText) dialog.findViewById(2131296524)).setText("Hi");
    dialog.findViewById(2131296360).performClick();
    assertEquals(2, frame.getStickerCount());
  }

  @Test
  public void shareSavesTheCollageAsAJpegAndOpensTheShareScreen() throws Exception {
    open();
    EditorTestSupport.findByText(editor.findViewById(2131296944), "Share").performClick();
    // Waits until the editor has started its next activity before checking which one it is.
    EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
    Intent next = shadowOf(editor).getNextStartedActivity();
    assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("Photo saved Sucessfully", ShadowToast.getTextOfLatestToast());
    // The saved file must match the capture view's size exactly and show the template-0 slot
    // colours.
    Bitmap saved = BitmapFactory.decodeFile(EditorState.savedPath);
    View capture = editor.findViewById(2131296471);
    assertEquals(capture.getWidth(), saved.getWidth());
    assertEquals(capture.getHeight(), saved.getHeight());
    assertSlots(saved, editor.templateAdapter.getTemplate(0));
  }

  @Test
  public void backEndsTextEditingThenClosesThePanelThenAsksToLeave() throws Exception {
    open();
    // A text sticker is added and tapped in its middle; the three back presses then each do one
    // thing: the template panel survives the first, closes on the second, and only the third shows
    // the leave dialog.
    frame.addTextBitmap(editor.createTextBitmap("Hi", 100, Color.BLACK, null));
    View canvas = frame.getStickerView();
    EditorTestSupport.tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
    back();
    assertNotNull(EditorActivity.templatePanel);
    back();
    assertNull(EditorActivity.templatePanel);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    back();
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void backOnTheTopBarAsksToLeaveAndLeaveFinishes() throws Exception {
    open();
    tapOnScreen(EditorTestSupport.findByText(editor.findViewById(2131296944), "Back"));
    // The positive button closes the dialog and keeps the activity running; on a second dialog,
    // the negative button finishes the activity.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    EditorTestSupport.idle(100);
    assertFalse(dialog.isShowing());
    assertFalse(editor.isFinishing());
    tapOnScreen(EditorTestSupport.findByText(editor.findViewById(2131296944), "Back"));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    EditorTestSupport.idle(100);
    assertTrue(editor.isFinishing());
  }

  @Test
  public void theNinthStickerIsRefusedWithAMessage() throws Exception {
    open();
    Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    // Eight stickers are put straight onto the frame; a further tap from the panel must leave the
    // count at eight, show the string resource as a toast, and keep the panel open, unlike the
    // accepted tap in theCollageTakesStickersAndText.
    for (int i = 0; i < 8; i++) {
      frame.addStickerBitmap(sticker);
    }
    bar("Sticker");
    items(EditorActivity.stickerPanel).getChildAt(0).performClick();
    assertEquals(8, frame.getStickerCount());
    assertEquals(editor.getString(2131689609), ShadowToast.getTextOfLatestToast());
    assertNotNull(EditorActivity.stickerPanel);
  }

  @Test
  public void rotationSnapsToNoneNearTheMiddleOfItsSlider() throws Exception {
    open();
    bar("Adjust");
    List<SeekBar> sliders = new ArrayList<>();
    seekBars(EditorActivity.adjustPanel, sliders);
    // Pairs of slider progress and expected rotation in degrees, all on the fourth slider: 5 and
    // 30 lie 10 below and 15 above 15 and read -10 and 15, while 13 and 17 lie near 15 and read 0.
    int[][] valueToDegree = {{13, 0}, {17, 0}, {5, -10}, {30, 15}};
    for (int[] pair : valueToDegree) {
      sliders.get(3).setProgress(pair[0]);
      assertEquals(pair[1], frame.getRotationDegree());
    }
  }

  @Test
  public void everyCountFromOneToNineHasTemplatesWhoseSlotsStayInside() {
    for (int n = 1; n <= 9; n++) {
      // For each photo count from 1 to 9, the adapter must offer at least one template, each with
      // exactly that many slots, every slot inside the unit square and of positive size.
      TemplateAdapter adapter = new TemplateAdapter(RuntimeEnvironment.getApplication(), n);
      assertTrue(adapter.getCount() > 0);
      for (int t = 0; t < adapter.getCount(); t++) {
        TemplateItem template = adapter.getTemplate(t);
        assertEquals(n, template.getSlotCount());
        for (int s = 0; s < n; s++) {
          RectF slot = template.getSlot(s);
          assertTrue(n + "/" + t + "/" + s, slot.left >= 0 && slot.top >= 0 && slot.right <= 1 && slot.bottom <= 1
              && slot.width() > 0 && slot.height() > 0);
        }
      }
      // Indexes below zero or past the end return null rather than throwing.
      assertNull(adapter.getTemplate(-1));
      assertNull(adapter.getTemplate(adapter.getCount()));
    }
    // Ten photos give no templates at all.
    assertEquals(0, new TemplateAdapter(RuntimeEnvironment.getApplication(), 10).getCount());
    // With the extra arguments 300 and 600, the single slot's width over height is 0.5, the ratio
    // of 300 to 600.
    RectF tall = new TemplateAdapter(RuntimeEnvironment.getApplication(), 1, 300, 600).getTemplate(0).getSlot(0);
    assertEquals(0.5f, tall.width() / tall.height(), 0.001f);
  }
}
