// Stand-in for the YouTube player activity (no video service is reachable here): it shows the id of the
// video it was started with, ytv://<id>.
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView videoId = new TextView(this);
        // Only shows the id; the real activity streams the video.
        videoId.setText("YouTube: " + getIntent().getData().getAuthority());
        setContentView(videoId);
    }
}
