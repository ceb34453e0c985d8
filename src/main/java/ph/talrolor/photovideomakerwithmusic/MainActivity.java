package ph.talrolor.photovideomakerwithmusic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeCollageActivity;
import unnamed.EditorActivity;

/**
 * The launcher: each button lets the user pick photos with the system picker and opens its editor with them
 * in the "uris" extra. The request code says which editor, so the choice survives the trip to the picker.
 */
public class MainActivity extends Activity {
  /**
   * The request code names the editor. FREE opens FreeCollageActivity; any other code opens
   * EditorActivity.
   */
  private static final int FREE = 1;
  private static final int TEMPLATE = 2;
  /** Both editors take 1 to 9 photos; more are dropped. */
  private static final int MAX_PHOTOS = 9;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(pickButton("Free collage", FREE));
    layout.addView(pickButton("Template collage", TEMPLATE));
    setContentView(layout);
  }

  private Button pickButton(String text, final int requestCode) {
    Button button = new Button(this);
    button.setText(text);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE is only a request. A picker may still return a single photo, which
        // the data Uri branch handles.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(pick, requestCode);
      }
    });
    return button;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, or one with no result intent, opens nothing.
    if (resultCode != RESULT_OK || data == null) {
      return;
    }
    // Several photos come as ClipData, a single one may come only as the data Uri.
    ArrayList<String> uris = new ArrayList<>();
    ClipData clip = data.getClipData();
    if (clip != null) {
      // Stops at MAX_PHOTOS: with 12 photos picked, only the first 9 are passed on.
      for (int i = 0; i < clip.getItemCount() && uris.size() < MAX_PHOTOS; i++) {
        uris.add(clip.getItemAt(i).getUri().toString());
      }
    } else if (data.getData() != null) {
      uris.add(data.getData().toString());
    }
    // A result with neither clip items nor a data Uri opens no editor.
    if (uris.isEmpty()) {
      return;
    }
    Intent editor = new Intent(this, requestCode == FREE ? FreeCollageActivity.class : EditorActivity.class);
    editor.putStringArrayListExtra("uris", uris);
    startActivity(editor);
  }
}
