package com.evvaro.peerprc;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Launch login of the activated user whose face is set up, then Home. The face check is a sign-in
 * service this build does not have: a plain stand-in lets the user on with Continue.
 */
public class LoginActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tv_message;
    Button btn_continue;
    DatabaseHelper myDb;
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_login);
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        myDb = new DatabaseHelper(this);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        tv_message = findViewById(R.id.tv_message);
        String name = (myDb.selectUserString("fname", deviceId) + " " + myDb.selectUserString("lname", deviceId))
                .replace("null", "").trim();
        tv_message.setText("Face check (stand-in)\nWelcome" + (name.isEmpty() ? "" : ", " + name));

        btn_continue = findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
