package com.evvaro.peerprc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The gate of the activated user before a premium item: checks the user, then opens the screen
 * the "mode" extra names with the caller's extras as they were sent. The face check itself is a
 * sign-in service this build does not have: a plain stand-in lets the user on with Continue.
 */
public class TopicLoginActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tv_message;
    Button btn_continue;
    String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_login);
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        mode = getIntent().getStringExtra("mode");
        tv_message = findViewById(R.id.tv_message);
        tv_message.setText("Face check (stand-in)\n" + (mode == null ? "" : mode));

        btn_continue = findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
    }

    /** Opens the screen of the mode, or goes back to the sessions when the mode has none. */
    void proceed() {
        Class<?> target = target(mode);
        Intent intent;
        if (target == null) {
            Toast.makeText(this, "This session can't be opened here.", Toast.LENGTH_SHORT).show();
            intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("tabIndex", true);
        } else {
            intent = new Intent(this, target);
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }

    static Class<?> target(String mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case "Scan Mode":
                return QuestionLearningActivity.class;
            case "Practice Mode":
                return QuestionTrainingActivity.class;
            case "Assessment Mode":
                return QuestionExaminationActivity.class;
            case "Scan Mode Session":
                return ViewSessionLearningActivity.class;
            case "Practice Mode Session":
                return ViewSessionTrainingActivity.class;
            case "Assessment Mode Session":
                return ViewSessionQuestionsActivity.class;
            case "History":
                return ViewHistoryQuestionsActivity.class;
            case "EHandout":
                return EHandoutPdfActivity.class;
            default:
                return null;
        }
    }
}
