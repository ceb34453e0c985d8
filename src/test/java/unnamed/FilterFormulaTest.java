/*
 * Runs image filters on small bitmaps and checks the colours they give. image() builds a bitmap,
 * run() passes it through a FilterRenderer holding one filter and reads back every pixel, and
 * top() gives a two-image filter its second, single-pixel image. Expected colours are compared
 * channel by channel with a small tolerance for rounding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets the bitmaps hold and return real pixel values, which every colour
 * check here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FilterFormulaTest {
  /**
   * Channels are 0.2, 0.5 and 0.8 of 255, which the worked examples below start from.
   */
  private static final int BASE = Color.rgb(51, 128, 204);

  private static Bitmap image(int w, int h, int... colors) {
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    // One colour fills all w*h pixels; otherwise colors must hold exactly w*h values, row by row
    // with a stride of w.
    b.setPixels(colors.length == 1 ? filled(w * h, colors[0]) : colors, 0, w, 0, 0, w, h);
    return b;
  }

  private static int[] filled(int n, int color) {
    int[] px = new int[n];
    Arrays.fill(px, color);
    return px;
  }

  private static int[] run(GpuFilter f, Bitmap b) {
    FilterRenderer renderer = new FilterRenderer(null);
    renderer.setFilter(f);
    Bitmap out = renderer.applyFilter(b);
    int[] px = new int[b.getWidth() * b.getHeight()];
    // The output is read with the input's width and height.
    out.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return px;
  }

  private static int run(GpuFilter f, int color) {
    return run(f, image(1, 1, color))[0];
  }

  private static BitmapFilter top(BitmapFilter f, int color) {
    // The top image is one pixel of the given colour and must be set before run().
    f.setBitmap(image(1, 1, color));
    return f;
  }

  private static void assertColor(String what, int expected, int actual) {
    // Shifts 0, 8 and 16 check blue, green and red; alpha is never compared. A channel may be off
    // by 2, so an expected 0x80 passes 0x82 but not 0x83.
    for (int s = 0; s < 24; s += 8) {
      assertTrue(what + ": " + Integer.toHexString(actual), Math.abs((expected >> s & 255) - (actual >> s & 255)) <= 2);
    }
  }

  @Test
  public void blendModesFollowTheirFormulasWithTheTopImagesAlpha() {
    // Top colour is 0.6, 0.4 and 0.7 of 255.
    int s = Color.rgb(153, 102, 179);
    // Each row holds a filter and the expected red, green and blue. For multiply: 51*153/255 =
    // 30.6 gives 31, 128*102/255 = 51.2 gives 51, and 204*179/255 = 143.2 gives 143.
    Object[][] cases = {
        {new MultiplyBlendFilter(), 31, 51, 143}, {new ScreenBlendFilter(), 173, 179, 240},
        {new OverlayBlendFilter(), 61, 103, 225}, {new HardLightBlendFilter(), 92, 102, 225},
        {new SoftLightBlendFilter(), 64, 115, 214}, {new DarkenBlendFilter(), 51, 102, 179},
        {new LightenBlendFilter(), 153, 128, 204}, {new DifferenceBlendFilter(), 102, 26, 25},
        {new ExclusionBlendFilter(), 143, 128, 97}, {new AddBlendFilter(), 204, 230, 255},
        {new SubtractBlendFilter(), 0, 26, 25}, {new DivideBlendFilter(), 85, 255, 255},
        {new ColorBurnBlendFilter(), 0, 0, 182}, {new ColorDodgeBlendFilter(), 128, 213, 255},
        {new LinearBurnBlendFilter(), 0, 0, 128}, {new AlphaBlendFilter(), 102, 115, 192},
        {new LuminosityBlendFilter(), 64, 141, 217}, {new ColorBlendFilter(), 140, 89, 166},
        {new HueBlendFilter(), 167, 66, 219}, {new SaturationBlendFilter(), 82, 121, 159}};
    for (Object[] c : cases) {
      int expected = Color.rgb((int) c[1], (int) c[2], (int) c[3]);
      assertColor(c[0].getClass().getSimpleName(), expected, run(top((BitmapFilter) c[0], s), BASE));
    }
    // A half-transparent top layer blends half way.
    assertColor("half", Color.rgb(41, 89, 173), run(top(new MultiplyBlendFilter(), s & 0x80ffffff), BASE));
    // Chroma key: green shows the top image, other colours stay.
    assertColor("key", s, run(top(new ChromaKeyBlendFilter(), s), Color.GREEN));
    assertColor("no key", BASE, run(top(new ChromaKeyBlendFilter(), s), BASE));
    // Dissolve takes each pixel from one image or the other, both occurring.
    int[] px = run(top(new DissolveBlendFilter(), s), image(8, 8, BASE));
    // Dissolve is checked for exact equality, with no tolerance.
    assertTrue(Arrays.stream(px).allMatch(p -> p == s || p == BASE));
    // Among 64 pixels, both colours must occur at least once.
    assertTrue(Arrays.stream(px).anyMatch(p -> p == s) && Arrays.stream(px).anyMatch(p -> p == BASE));
  }

  @Test
  public void colourAdjustmentsDoWhatTheirArgumentsSay() {
    // Each row holds a filter, the input colour and the expected red, green and blue. For exposure
    // 1 the channels double: 102, 256 and 408, the last two clamped to 255.
    Object[][] cases = {
        {new ContrastFilter(2), BASE, 0, 129, 255}, {new GammaFilter(2), BASE, 10, 64, 163},
        {new ExposureFilter(1), BASE, 102, 255, 255}, {new SaturationFilter(0), BASE, 117, 117, 117},
        {new SaturationFilter(2), BASE, 0, 139, 255}, {new HueFilter(180), BASE, 183, 106, 30},
        {new GrayscaleFilter(), BASE, 117, 117, 117}, {new SepiaFilter(), BASE, 157, 140, 109},
        {new InvertFilter(), BASE, 204, 127, 51}, {new LevelsFilter(), BASE, 44, 128, 211},
        {new PosterizeFilter(), Color.rgb(70, 140, 230), 77, 128, 230},
        {new MonochromeFilter(1, new float[]{0.6f, 0.45f, 0.3f, 1}), BASE, 141, 105, 70},
        {new HighlightShadowFilter(0, 1), BASE, 51, 128, 204}, {new HighlightShadowFilter(1, 1), 0xff191919, 61, 61, 61},
        {new HighlightShadowFilter(0, 0), 0xffe6e6e6, 195, 195, 195}, {new ToneCurveFilter(), 0xff404040, 51, 51, 51},
        {new ToneCurveFilter(), 0xffbfbfbf, 204, 204, 204}, {new NormalFilter(1), BASE, 51, 128, 204}};
    for (Object[] c : cases) {
      int expected = Color.rgb((int) c[2], (int) c[3], (int) c[4]);
      assertColor(c[0].getClass().getSimpleName(), expected, run((GpuFilter) c[0], (int) c[1]));
    }
    // The vignette leaves the centre and darkens the corners to its colour.
    int[] px = run(new VignetteFilter(new PointF(0.5f, 0.5f), new float[]{0, 0, 0}, 0.3f, 0.75f), image(9, 9, BASE));
    // In a 9 by 9 image, index 40 is row 4, column 4, the centre.
    assertColor("centre", BASE, px[40]);
    // Index 0 is the top-left corner; its blue channel must fall from 204 towards the black
    // vignette colour.
    assertTrue(Color.blue(px[0]) < 60);
    // Inkwell is black and white; the other looks are colour treatments of their own.
    int ink = run(new InkwellFilter(null), BASE);
    assertTrue(Color.red(ink) == Color.green(ink) && Color.green(ink) == Color.blue(ink));
    GpuFilter[] looks = {new Filter1977(null), new AmaroFilter(null), new BrannanFilter(null), new EarlybirdFilter(null),
        new HefeFilter(null), new HudsonFilter(null), new LomoFilter(null), new LordKelvinFilter(null),
        new NashvilleFilter(null), new RiseFilter(null), new SierraFilter(null), new SutroFilter(null),
        new ToasterFilter(null), new ValenciaFilter(null), new WaldenFilter(null), new XProIIFilter(null)};
    // Each look must change BASE, differ from the inkwell result and differ from every other look,
    // so all 16 count as distinct.
    long distinct = Arrays.stream(looks).mapToInt(f -> run(f, BASE)).filter(p -> p != BASE && p != ink).distinct().count();
    assertEquals(looks.length, distinct);
  }

  @Test
  public void lookupReadsBlueTileRedColumnGreenRow() {
    // A table that inverts: tile t (8 to a row) at row g, column r holds 1 - (r, g, t) / 63.
    int[] lut = new int[512 * 512];
    for (int i = 0; i < lut.length; i++) {
      int x = i % 512;
      int y = i / 512;
      // Tiles are 64 by 64, eight to a row, so t runs from 0 to 63.
      int t = y / 64 * 8 + x / 64;
      lut[i] = Color.rgb(255 - (x % 64) * 255 / 63, 255 - (y % 64) * 255 / 63, 255 - t * 255 / 63);
    }
    BitmapFilter f = new LookupAmatorkaFilter();
    f.setBitmap(image(512, 512, lut));
    // BASE falls near column 12.6, row 31.6 and tile 50.4 of 63, which invert to about 204, 127
    // and 51.
    assertColor("lookup", Color.rgb(204, 127, 51), run(f, BASE));
  }

  @Test
  public void filterGroupRunsInListOrderAndNoFilterKeepsTheImage() {
    int grey = Color.rgb(51, 51, 51);
    // Exposure doubles 51 to 102, then invert gives 153.
    assertColor("exposure, invert", Color.rgb(153, 153, 153),
        run(new FilterGroup(Arrays.asList(new ExposureFilter(1), new InvertFilter())), grey));
    // Invert gives 204, then exposure gives 408, clamped to white.
    assertColor("invert, exposure", Color.WHITE,
        run(new FilterGroup(Arrays.asList(new InvertFilter(), new ExposureFilter(1))), grey));
    Bitmap b = image(1, 1, grey);
    // Without a filter the renderer hands back the same bitmap object.
    assertSame(b, new FilterRenderer(null).applyFilter(b));
  }

  @Test
  public void neighbourhoodFiltersUseTheirKernels() {
    int[] edge = new int[64];
    for (int i = 0; i < 64; i++) {
      // Columns 0 to 3 are 64 and columns 4 to 7 are 192, so the edge lies between columns 3 and
      // 4.
      edge[i] = i % 8 < 4 ? 0xff404040 : 0xffc0c0c0;
    }
    Bitmap b = image(8, 8, edge);
    SharpenFilter soft = new SharpenFilter();
    soft.setSharpness(0.25f);
    SharpenFilter hard = new SharpenFilter();
    hard.setSharpness(1);
    // Beside the edge: 64 * (1 + 4s) - s * (3 * 64 + 192); flat parts stay.
    assertEquals(32, Color.red(run(soft, b)[3]));
    // With sharpness 1, 64*5 - 384 = -64, which clamps to 0.
    assertEquals(0, Color.red(run(hard, b)[3]));
    // Pixel 1 sees only 64s, so 64*5 - 4*64 leaves it at 64.
    assertEquals(0x40, Color.red(run(hard, b)[1]));
    int[] sobel = run(new SobelEdgeFilter(), b);
    // A flat area has no gradient.
    assertEquals(0, Color.red(sobel[1]));
    // The jump from 64 to 192 saturates the edge response.
    assertEquals(255, Color.red(sobel[3]));
    int[] emboss = run(new EmbossFilter(), b);
    assertEquals(0x40, Color.red(emboss[1]));
    assertEquals(255, Color.red(emboss[3]));
    int[] ramp = new int[80 * 80];
    for (int i = 0; i < ramp.length; i++) {
      // Red grows by column and green by row, so no two pixels share a colour.
      ramp[i] = Color.rgb(i % 80 * 3, i / 80 * 3, 0);
    }
    int[] blocks = run(new PixelationFilter(), image(80, 80, ramp));
    // Pixel 81, at column 1 and row 1, shares a block with pixel 0, while column 2 lies in another
    // block.
    assertEquals(blocks[0], blocks[81]);
    assertNotEquals(blocks[0], blocks[2]);
  }
}
