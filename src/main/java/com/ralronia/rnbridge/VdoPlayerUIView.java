/*
 * Adds the library's control overlay to the plain player view and binds it to each player the
 * facade creates. Menus the controls ask for are shown as single-choice dialogs. A pick either
 * goes to the bound player or opens a submenu, the search, the report dialog or the settings
 * dialog. Track picks are also recorded in the inherited selected map, so the view's quality
 * queries see them. The fullscreen state is held here and pushed to the controls.
 */
package com.ralronia.rnbridge;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.facebook.react.uimanager.ThemedReactContext;
import model.MediaVariant;
import app.playback.model.Chapter;
import app.playback.util.PlayerUtils;
import app.player.BasePlayer;
import request.MediaRequest;
import vdo.player.ui.MenuListener;
import vdo.player.ui.PlayerControlView;

import java.util.List;
import java.util.Objects;

/**
 * The player view with the library's controls over it. Its props reach the player through the
 * facade; a refused call reaches JavaScript as an onError event. It shows the controls' menus as
 * plain lists, and a pick takes effect on the player the controls drive.
 */
public class VdoPlayerUIView extends VdoPlayerView implements MenuListener {
    private final PlayerControlView controls;
    private boolean fullscreen;
    private BasePlayer source;
    /**
     * The request of the current player; pick reads its token and playbackInfo for the report
     * dialog.
     */
    private MediaRequest request;

    public VdoPlayerUIView(ThemedReactContext context) {
        super(context);
        controls = new PlayerControlView(context, null, 0) {};
        controls.setMenuListener(this);
        // The fullscreen buttons switch the state as the fullscreen prop does.
        controls.setFullscreenActionListener(enter -> {
            fullscreen = enter;
            return true;
        });
        // Added after the player container, so the controls are drawn on top of the video.
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The controls drive the player the facade has created for the current request. */
    @Override
    protected void onSourceCreated(MediaRequest request, BasePlayer source) {
        // The superclass first applies the last playWhenReady prop to the new player.
        super.onSourceCreated(request, source);
        this.request = request;
        this.source = source;
        controls.setPlayer(source);
    }

    /** menuType 1 speeds, 2 chapters, 3 tracks, 4 settings panels; marked is the selected index. */
    @Override
    public void onShowMenu(int menuType, String marked, List<?> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Object item = items.get(i);
            // Chapters show their title, settings keys (menu type 4) show their label resource,
            // and anything else shows its string form.
            labels[i] = item instanceof Chapter ? ((Chapter) item).getTitle() : menuType == 4
                    ? getContext().getString(PlayerUtils.INSTANCE.getSettingLabelRes((String) item)) : String.valueOf(item);
        }
        // An empty marked leaves nothing checked, while "2" checks the third label; a non-numeric
        // mark throws NumberFormatException.
        new AlertDialog.Builder(getContext()).setSingleChoiceItems(labels, marked.isEmpty() ? -1 : Integer.parseInt(marked),
                (dialog, which) -> {
                    dialog.dismiss();
                    // which indexes both labels and items, so the item picked is the one whose
                    // label was shown.
                    pick(menuType, items.get(which), which);
                }).show();
    }

    @Override
    public void onShowSettings() {
        PlayerUtils.INSTANCE.createSettingsDialog(getContext());
    }

    private void pick(int menuType, Object item, int index) {
        if (menuType == 1) {
            source.setPlaybackSpeed(controls.getPlaybackSpeed(index));
        } else if (menuType == 2) {
            // Chapter starts are whole seconds held as strings, so "75" seeks to 75000 ms.
            source.seekTo(Long.parseLong(((Chapter) item).getStartTime()) * 1000);
        } else if (menuType == 3) {
            MediaVariant track = ((PlayerControlView.TrackOption) item).getTrack();
            source.selectTracks(new MediaVariant[] {track});
            // Recording the pick keeps getSelectedVideoQuality and isAdaptive in step with choices
            // made on the controls.
            selected.put(track.type, track);
        } else if ("captions".equals(item)) {
            controls.showCaptionsMenu();
        } else if ("quality".equals(item)) {
            controls.showQualityMenu();
        } else if ("speed".equals(item)) {
            controls.showSpeedMenu();
        } else if ("chapters".equals(item)) {
            controls.showChaptersMenu();
        } else if ("captionSearch".equals(item)) {
            controls.openSearch();
        } else if ("feedback".equals(item)) {
            // A null token or playbackInfo becomes an empty string.
            PlayerUtils.INSTANCE.createReportDialog(getContext(), Objects.toString(request.token, ""),
                    Objects.toString(request.playbackInfo, ""));
        } else if ("aboutPlayer".equals(item)) {
            PlayerUtils.INSTANCE.createSettingsDialog(getContext());
        }
    }

    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        // Pushing the state keeps the controls' fullscreen buttons in step; the buttons' own
        // listener only updates the field.
        controls.setFullscreenState(isFullscreen);
    }

    /** Back leaves fullscreen first. */
    public void onBackPressed() {
        if (fullscreen) {
            setFullscreen(false);
        }
    }

    public void setKeyDownEvent(KeyEvent event) {
        controls.onKeyDown(event.getKeyCode(), event);
    }
}
