package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * The app's name and version, opened by the start screen's info icon.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        TextView txt_version = findViewById(R.id.info_txt_version);
        txt_version.setText(getString(R.string.lbl_version, BuildConfig.VERSION_NAME));
    }
}
