package com.altania.wapp.ui.maintain;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.altania.wapp.R;

/**
 * Shows the reply text that TestInterface passes as "showString", one field per line.
 */
public class TestShow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_show);
        TextView content = (TextView) findViewById(R.id.tv_test_show);
        content.setText(getIntent().getStringExtra("showString"));
    }
}
