/*
 * Stand-in for Brightcove's BrightcovePlayerActivity (com.brightcove.player.appcompat), which no
 * registry here serves: the AppCompat activity that a Brightcove player screen extends. The
 * player view itself is set up by the screen, so this base adds nothing to AppCompatActivity.
 */
package com.brightcove.player.appcompat;

import androidx.appcompat.app.AppCompatActivity;

public class BrightcovePlayerActivity extends AppCompatActivity {
}
