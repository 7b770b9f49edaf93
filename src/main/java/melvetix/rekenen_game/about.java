package melvetix.rekenen_game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The about screen of the Google Play build. Back closes it.
 */
public class about extends Activity {

	// the builds for the other stores show a text that names their store
	int aboutText = R.string.about_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_text)).setText(aboutText);
	}
}
