package com.evvaro.peerprc;

import androidx.appcompat.app.AppCompatActivity;

public class Capture2Activity extends AppCompatActivity {
}
