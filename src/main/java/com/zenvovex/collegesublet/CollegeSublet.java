package com.zenvovex.collegesublet;

import androidx.appcompat.app.AppCompatActivity;

public class CollegeSublet extends AppCompatActivity {
}
