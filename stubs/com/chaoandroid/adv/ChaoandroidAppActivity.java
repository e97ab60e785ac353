// Plain stand-in for the more-apps library's screen: one line of text, nothing fetched.
package com.chaoandroid.adv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChaoandroidAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("More apps");
		setContentView(text);
	}
}
