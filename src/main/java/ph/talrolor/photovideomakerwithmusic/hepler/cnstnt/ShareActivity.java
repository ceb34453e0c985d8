package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import unnamed.DensityUtils;
import unnamed.EditorState;
import unnamed.ThumbnailLoader;

/**
 * Shows the collage just saved, with a button that shares it. The picture is the "uri" extra
 * when the screen got one, otherwise the file at EditorState.savedPath.
 */
public class ShareActivity extends Activity {
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extra = getIntent().getStringExtra("uri");
        // Without the "uri" extra, EditorState.savedPath must hold the saved file's path.
        imageUri = extra != null ? Uri.parse(extra) : Uri.fromFile(new File(EditorState.savedPath));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(ThumbnailLoader.loadBitmap(this, imageUri, DensityUtils.getScreenWidth(this)));
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button shareButton = new Button(this);
        shareButton.setText("Share");
        shareButton.setOnClickListener(v -> share());
        layout.addView(shareButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /**
     * Offers the picture to the apps that take a JPEG.
     */
    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        // The chooser offers only apps that accept image/jpeg.
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The grant lets the receiving app read a content Uri it could not otherwise open.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "Share"));
    }
}
