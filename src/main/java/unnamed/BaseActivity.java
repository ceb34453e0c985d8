package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Base of both collage screens. It adds the spinner shown while the photos load or a collage is
 * saved.
 */
public class BaseActivity extends Activity {
	private Dialog progressDialog;

	/**
	 * Shows an indeterminate spinner that the user cannot dismiss. Calling it again while it is
	 * shown changes nothing.
	 */
	public void showProgress() {
		// Built once and reused, so repeated calls show the same dialog instead of stacking new
		// ones.
		if (progressDialog == null) {
			progressDialog = new Dialog(this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(new ProgressBar(this));
			// Not cancelable: back presses and outside taps leave it up until hideProgress.
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * Dismisses the spinner. Safe when it was never shown or is already hidden.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
