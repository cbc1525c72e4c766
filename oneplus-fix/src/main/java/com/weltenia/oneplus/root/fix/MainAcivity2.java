/*
 * Shows the activity_mainn screen and reports each change of its toggleButton view, cast to a
 * Switch, with a short toast giving the new state.
 */
package com.weltenia.oneplus.root.fix;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import java.io.File;

import unnamed.LogCatBroadcaster;

public class MainAcivity2 extends Activity implements CompoundButton.OnCheckedChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogCatBroadcaster.start(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainn);

		// The null check covers a layout without this id, in which case no listener is attached
		// and no toast ever appears.
		Switch s = (Switch) findViewById(R.id.toggleButton);
		if (s != null)
			s.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isChecked carries the new state, so switching off shows "Le switch est off".
		Toast.makeText(this, "Le switch est " + (isChecked ? "on" : "off"),
				Toast.LENGTH_SHORT).show();

		// The file sits in the app's external cache directory, which can be null when that storage
		// is unavailable.
		File file = new File(getExternalCacheDir(), "mytextfile.txt");
		if (file.exists()) {

		}

	}

	private void messageFAQ() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.titrefaq); // Titre du texte
		builder.setMessage(R.string.msgfaq); // message texte
		builder.setNeutralButton("Ok", null); // Bouton OK, pas d'action
		builder.show();
	}

}
