package com.zenvovex.collegesublet;

import androidx.appcompat.app.AppCompatActivity;

public class MorePhotos extends AppCompatActivity {
}
