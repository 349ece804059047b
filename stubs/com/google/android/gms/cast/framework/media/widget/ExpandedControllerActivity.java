// Stand-in for the Cast framework's expanded controller activity: a plain screen with the title of
// the media cast in the current session (the "title" in its custom data's "meta"), a play/pause
// button that toggles the receiver's player and a stop button that ends the session and closes the
// screen. Without a session or media it closes at once.
package com.google.android.gms.cast.framework.media.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.b_2;

import org.json.JSONException;
import org.json.JSONObject;

import u4.e_2;

public class ExpandedControllerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        u4.t_2 sessionManager = u4.b_2.g(this).d();
        e_2 session = sessionManager.c();
        MediaInfo media = session == null ? null : session.s().j();
        if (media == null) {
            finish();
            return;
        }
        b_2 client = session.s();
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText(titleOf(media));
        Button playPause = new Button(this);
        playPause.setId(android.R.id.toggle);
        playPause.setText(client.l() == b_2.STATE_PLAYING ? "Pause" : "Play");
        playPause.setOnClickListener(v -> {
            // The state flips only locally; the real activity's button sends play or pause to the
            // receiver and then waits for its status.
            client.setPlayerState(client.l() == b_2.STATE_PLAYING ? b_2.STATE_PAUSED : b_2.STATE_PLAYING);
            playPause.setText(client.l() == b_2.STATE_PLAYING ? "Pause" : "Play");
        });
        Button stop = new Button(this);
        stop.setId(android.R.id.closeButton);
        stop.setText("Stop");
        stop.setOnClickListener(v -> {
            sessionManager.b(true);
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(playPause);
        layout.addView(stop);
        setContentView(layout);
    }

    private static String titleOf(MediaInfo media) {
        JSONObject customData = media.p();
        try {
            return customData == null ? "" : new JSONObject(customData.getString("meta")).optString("title");
        } catch (JSONException e) {
            return ""; // no readable meta: no title
        }
    }
}
