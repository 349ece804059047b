/*
 * Builds the on-screen playback controls for a VdoPlayer as an abstract RelativeLayout. It
 * inflates the control layout and wires every button, the seekbar and the focus tree to one inner
 * PlayerEventListener, which also receives the player's events once setPlayer is called. Loading
 * runs onLoading and then onLoaded, which reads the media's MetaData into the UI config fields.
 * That config decides whether each control sits on the bar, moves into the settings list or stays
 * hidden, and setViewVisibility applies the same config gates to every later change. Panel
 * visibility, fullscreen state and cutout insets travel through MutableLiveData whose
 * forever-observers are registered in onAttachedToWindow and removed in onDetachedFromWindow.
 * Menus are not drawn here: speed, chapter, track and settings lists go out through
 * menuListener.onShowMenu.
 */
package vdo.player.ui

import Y.w_2
import dash.options.ConnectionInfo
import android.app.AlertDialog
import android.app.UiModeManager
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cast.CastButtons
import u4.b_2 as CastContext
import com.ralronia.aegis.player.VdoPlayer
import com.ralronia.aegis.ui.view.internal.CustomAppCompatSeekbar
import app.playback.PlayerUiConfig
import download.DownloadManager
import app.offline.ExpiryChecker
import app.playback.ErrorMessages
import helper.CastHelper
import listeners.FullscreenListener
import listeners.VdoParamsGenerator
import model.MediaVariant
import app.playback.model.MetaData
import model.PlaybackError
import request.MediaRequest
import res.R
import caption.Cues
import search.SearchResult
import analytics.PlayerListener
import app.playback.util.MessageStore
import app.playback.util.PlayerUtils
import app.drm.PlaybackUtils
import java.lang.ref.WeakReference
import java.util.ArrayList

abstract class PlayerControlView : RelativeLayout, CastHelper.Listener {
    /**
     * Written by toggleFullscreen and setFullscreenState; fullscreenObserver turns each value into
     * padding, using the stored cutout insets when true and zeros when false.
     */
    private val fullscreenLiveData = MutableLiveData(false)
    /**
     * Latest safe cutout insets in left, top, right, bottom order, written by onApplyWindowInsets
     * and read back by fullscreenObserver when fullscreen turns on.
     */
    private val insetsLiveData = MutableLiveData(intArrayOf(0, 0, 0, 0))
    /**
     * The only place the panel's shown or hidden state is kept; isControlPanelVisible reads it,
     * and visibilityObserver copies each value onto controlPanel while the view is attached.
     */
    private val controlPanelVisibilityLiveData = MutableLiveData(View.GONE)

    /**
     * Kept as a weak reference so that this field by itself does not hold the context alive.
     */
    private val contextRef: WeakReference<Context>
    private val lockContainer: LinearLayout
    private val controlsContainer: ConstraintLayout

    private val playPauseButton: AppCompatImageButton
    private val fastForwardButton: View
    private val rewindButton: View
    private val durationText: AppCompatTextView
    private val positionText: AppCompatTextView
    private val slashText: TextView
    private val seekbar: CustomAppCompatSeekbar
    private val speedButton: AppCompatTextView
    private val captionsButton: AppCompatImageButton
    private val qualityButton: AppCompatImageButton
    private val enterFullscreenButton: AppCompatImageButton
    private val exitFullscreenButton: AppCompatImageButton
    private val searchButton: AppCompatImageButton
    private val settingsButton: AppCompatImageButton
    private val chaptersButton: AppCompatImageButton

    private var castContainer: LinearLayout? = null
    private var mediaRouteButton: MediaRouteButton? = null
    private var castContext: CastContext? = null
    private var castHelper: CastHelper? = null
    private var castButtonFlag = false
    private var searchDialog: AlertDialog? = null
    /**
     * When true, showLoader ignores every request, so the loader stays as it was until
     * setControlsLocked(false) brings it back in line with the playback state.
     */
    private var controlsLocked = false

    private val loader: ProgressBar
    private val errorButton: AppCompatImageButton
    private val errorText: AppCompatTextView
    private val errorLayout: RelativeLayout
    private val replayButton: AppCompatImageButton
    private val replayLayout: RelativeLayout
    private val saveOfflineButton: AppCompatImageButton

    private val lockButton: AppCompatImageButton
    private val currentChapterLayout: ConstraintLayout
    private val currentChapterText: AppCompatTextView
    private val scrubbingChapterText: AppCompatTextView
    private val previewTimeText: AppCompatTextView
    private val extraOptionLayout: LinearLayout
    private val playPauseLayout: ConstraintLayout
    private val fullscreenLayout: LinearLayout
    private val playbackTimeLayout: LinearLayout

    private val clickTiltAnimation: Animation
    private val resetTiltAnimation: Animation
    private var controlPanel: RelativeLayout
    private var controlPanelParent: ConstraintLayout
    private var screenHelper: w_2? = null
    /**
     * Value 1 keeps the media route button hidden in updateMediaRouteButton and
     * setMRButtonIfDeviceInNetwork; only values above 1 can show it.
     */
    private var mediaRouteMode = 1

    private var fullscreen = false
    private var controllerVisibilityListener: ControllerVisibilityListener? = null
    private var fullscreenListener: FullscreenListener? = null
    private var pipRequestListener: PipRequestListener? = null
    private var sessionHandler: PlayerListener? = null
    private var sessionHandlerLiveData: MutableLiveData<PlayerListener>? = null
    private var vdoPlayer: VdoPlayer? = null

    private val eventListener = PlayerEventListener()
    /**
     * Created together with handlerThread in onAttachedToWindow and cleared in
     * onDetachedFromWindow, so it is non-null only while attached.
     */
    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null
    /**
     * Non-null only while a failed load is pending. onError and onLoadError set it, while
     * onLoading and a successful retry clear it, and scheduleAutoHide will not hide the panel
     * while it is set.
     */
    private var vdoParams: MediaRequest? = null

    /**
     * Seek steps in milliseconds, both replaced by the config's seek interval in setPlayerOption;
     * a value of zero or below disables that seek button's action.
     */
    private var forwardMs = 10000
    private var rewindMs = 10000
    /**
     * Delay before the panel hides itself; scheduleAutoHide posts hideRunnable with it only when
     * this is above zero.
     */
    private val hideDelayMs = 3000

    /**
     * Index into the shared speedValues list for the speed nearest the player's current speed; it
     * also picks the label shown on the speed button.
     */
    private var selectedSpeedIndex = 0

    private var playerOption: MetaData? = null
    private var playerOptions: PlayerUiConfig? = null

    /**
     * Set when the failing error code is in ignoredErrorCodes, and then retryLoadParams shows a
     * toast instead of retrying.
     */
    private var paramsRetryBlocked = false
    /**
     * Holds whether the shown error's code is in ErrorMessages' retryable set, not whether the
     * error layout is visible; retryLoadParams does nothing while it is false.
     */
    private var errorShown = false

    private var videoLoaded = false
    private var seeking = false
    /**
     * Tracks the lock button state: true while controlsContainer is invisible after
     * hideControlsPanel.
     */
    private var controlsHidden = false

    /**
     * applyInsetPadding only pads for modes 0, 1 and 3, so with this starting value of 2 no cutout
     * padding is applied until setDisplayCutoutMode changes it.
     */
    private var displayCutoutMode = 2
    /**
     * Last progress pushed to the seekbar by playback or setSeekbarProgress; onTrackingCancelled
     * rolls the bar back to it.
     */
    private var seekbarPosition = 0
    /**
     * Set by arrow keys in onKeyDown so that the next showControlsAndFocus focuses the seekbar
     * once instead of the play/pause button.
     */
    private var seekbarFocusPending = false
    private var pictureInPictureMode = false
    /**
     * When true, setCastVisibility keeps the cast container hidden and the settings click drops
     * "feedback" from the settings list.
     */
    private var savedOffline = false
    private var isTelevision = false
    /**
     * Filled asynchronously by computeClearStorageOption and read on the settings click to add or
     * remove "clearOfflineVideos".
     */
    private var showClearStorageOption = false
    /**
     * Becomes true once a loaded config lists "captionSearch" in its settings, so
     * updateCaptionTracks(Array) may put that entry back after it has been removed.
     */
    private var captionSearchAvailable = false
    private var attached = false

    /**
     * Receives every menu request and must be assigned before a menu or settings button is
     * clicked, since each access of an unset lateinit property throws.
     */
    lateinit var menuListener: MenuListener

    /**
     * Hides the panel when posted after hideDelayMs; updateControlsForPlayback also runs it
     * directly.
     */
    private val hideRunnable = Runnable { hideControls() }
    private val orientationListener = createOrientationListener()

    /**
     * Runs on each fullscreenLiveData change while attached, so leaving fullscreen always clears
     * the cutout padding.
     */
    private val fullscreenObserver = Observer<Boolean> { isFullscreen ->
        if (isFullscreen) {
            insetsLiveData.value?.let(::applyInsetPadding)
        } else {
            applyInsetPadding(intArrayOf(0, 0, 0, 0))
        }
    }

    /**
     * Swaps the analytics listener whenever the observed LiveData emits; recordStep reports step
     * names to whichever listener arrived last.
     */
    private val sessionHandlerObserver = Observer<PlayerListener> { playerListener -> applySessionHandler(playerListener) }

    /**
     * Mirrors controlPanelVisibilityLiveData onto the real panel views while attached.
     */
    private val visibilityObserver = Observer<Int> { visibility ->
        applyControlPanelVisibility(visibility)
    }

    /**
     * Furthest PlayerStep recorded so far; null until the first recordStep, and read through
     * currentStepOrDefault.
     */
    private var currentStep: PlayerStep? = null

    /**
     * Inflates the layout into this view, looks up each child, gives every clickable child the
     * same listener and sets the starting visibility; setPlayerOption later overrides most of it
     * once media loads.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        contextRef = WeakReference(context)
        LayoutInflater.from(context).inflate(R.layout.vdo_player_control_view, this)

        lockContainer = findViewById(R.id.ll_lock)
        controlsContainer = findViewById(R.id.cl_controls)
        playPauseButton = findViewById(R.id.vdo_play_pause_btn)
        fastForwardButton = findViewById(R.id.vdo_ffwd)
        rewindButton = findViewById(R.id.vdo_rewind)
        durationText = findViewById(R.id.vdo_duration)
        positionText = findViewById(R.id.vdo_position)
        slashText = findViewById(R.id.slash)
        seekbar = findViewById(R.id.vdo_seekbar)
        speedButton = findViewById(R.id.vdo_speed)
        captionsButton = findViewById(R.id.vdo_captions)
        qualityButton = findViewById(R.id.vdo_quality)
        enterFullscreenButton = findViewById(R.id.vdo_enter_fullscreen)
        exitFullscreenButton = findViewById(R.id.vdo_exit_fullscreen)
        searchButton = findViewById(R.id.vdo_search)
        settingsButton = findViewById(R.id.settings)
        chaptersButton = findViewById(R.id.chapters)
        loader = findViewById(R.id.vdo_loader)
        errorButton = findViewById(R.id.vdo_error)
        errorText = findViewById(R.id.vdo_error_text)
        errorLayout = findViewById(R.id.rl_error_layout)
        controlPanel = findViewById(R.id.vdo_control_panel)
        controlPanelVisibilityLiveData.value = View.GONE
        controlPanelParent = findViewById(R.id.vdo_cl_control_parent)
        lockButton = findViewById(R.id.vdo_control_lock_unlock)
        replayButton = findViewById(R.id.btn_replay)
        replayLayout = findViewById(R.id.rl_replay)
        saveOfflineButton = findViewById(R.id.vdo_save_offline)

        previewTimeText = findViewById(R.id.tv_preview_time)
        extraOptionLayout = findViewById(R.id.ll_extra_option)
        playPauseLayout = findViewById(R.id.ll_play_pause)
        fullscreenLayout = findViewById(R.id.ll_fullscreen)
        playbackTimeLayout = findViewById(R.id.ll_playback_time)
        scrubbingChapterText = findViewById(R.id.tv_scrubbing_chapter)
        currentChapterLayout = findViewById(R.id.cl_current_chapter)
        currentChapterText = findViewById(R.id.tv_current_chapter)

        clickTiltAnimation = AnimationUtils.loadAnimation(context, R.anim.vdo_click_tilt_and_reset_anim)
        resetTiltAnimation = AnimationUtils.loadAnimation(context, R.anim.vdo_reverse_tilt_and_reset_anim)

        // Clicks on the whole view go through the same listener, and onClick's branch for this
        // view toggles the panel.
        setOnClickListener(eventListener)
        playPauseButton.setOnClickListener(eventListener)
        fastForwardButton.setOnClickListener(eventListener)
        rewindButton.setOnClickListener(eventListener)
        seekbar.setSeekBarChangeListener(eventListener)

        speedButton.setOnClickListener(eventListener)
        captionsButton.setOnClickListener(eventListener)
        // Captions, search, settings, chapters, loader and error start hidden; only loaded media
        // and its config can show them.
        captionsButton.visibility = View.GONE
        qualityButton.setOnClickListener(eventListener)
        enterFullscreenButton.setOnClickListener(eventListener)
        exitFullscreenButton.setOnClickListener(eventListener)
        searchButton.visibility = View.GONE
        searchButton.setOnClickListener(eventListener)
        settingsButton.setOnClickListener(eventListener)
        settingsButton.visibility = View.GONE
        chaptersButton.visibility = View.INVISIBLE
        chaptersButton.setOnClickListener(eventListener)
        loader.visibility = View.GONE
        errorButton.setOnClickListener(eventListener)
        errorText.setOnClickListener(eventListener)
        errorLayout.visibility = View.GONE
        lockButton.setOnClickListener(eventListener)
        replayButton.setOnClickListener(eventListener)
        saveOfflineButton.setOnClickListener(eventListener)
        currentChapterLayout.setOnClickListener(eventListener)

        // Any focus move to another view restarts the auto-hide timer, so key navigation keeps the
        // panel open.
        getViewTreeObserver().addOnGlobalFocusChangeListener(eventListener)
        isTelevision = isTelevisionMode()

        // The cast button is inflated into its container only when the theme's colorPrimary is
        // fully opaque (alpha 255); otherwise only a log line is written and mediaRouteButton
        // stays null.
        if (hasOpaqueBackground()) {
            castContainer = findViewById(R.id.vdo_cast_container)
            mediaRouteButton = LayoutInflater.from(context)
                .inflate(R.layout.vdo_cast_button, castContainer)
                .findViewById(R.id.media_route_button)
            // On a television the route button is inflated but kept hidden.
            if (isTelevision && mediaRouteButton != null) {
                mediaRouteButton!!.visibility = View.GONE
            }
            CastButtons.setUpMediaRouteButton(context.applicationContext, mediaRouteButton!!)
        } else {
            // The message is the error-prefix string followed by the theme colour in hex, for
            // example "ff" followed by the RGB digits for an opaque colour.
            Log.e("er.PlayerKit", context.resources?.getString(R.string.vdo_error_prefix) + Integer.toHexString(PlaybackUtils.resolveThemeColor(context, 0, androidx.appcompat.R.attr.colorPrimary)))
        }
        // Runs in both branches, so a CastHelper listener is registered even when no route button
        // exists.
        setupCastButton()
    }

    private fun createOrientationListener(): OrientationListener {
        return OrientationListener()
    }

    /**
     * Releases any previous helper before replacing it, so at most one helper at a time is
     * registered with this view as its listener.
     */
    private fun setupCastButton() {
        castHelper?.release()
        castHelper = CastHelper(getContext())
        castHelper!!.setListener(this)
    }

    /**
     * Color.alpha returns 0 to 255, and only exactly 255 counts here; a primary colour of, for
     * example, 0x80FF0000 has alpha 128 and fails the check.
     */
    private fun hasOpaqueBackground(): Boolean {
        return Color.alpha(PlaybackUtils.resolveThemeColor(getContext(), 0, androidx.appcompat.R.attr.colorPrimary)) == 255
    }

    /**
     * Reads the current UI mode type from the system's UiModeManager once; the constructor stores
     * the result in isTelevision, so later mode changes are not picked up.
     */
    private fun isTelevisionMode(): Boolean {
        val uiModeManager = getContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    /**
     * Leaves castHelper null, which onAttachedToWindow treats as the sign to set up a new one.
     */
    private fun releaseCastButton() {
        if (castHelper != null) {
            castHelper!!.release()
        }
        castHelper = null
    }

    /**
     * CastHelper callback: when the theme colour is not opaque and PlaybackUtils reports a debug
     * build, it shows a long toast and drops the helper.
     */
    override fun onStateChanged() {
        if (!hasOpaqueBackground() && PlaybackUtils.isDebugBuild()) {
            Toast.makeText(getContext(), getContext()?.resources?.getString(R.string.vdo_cast_unavailable), Toast.LENGTH_LONG).show()
            releaseCastButton()
        }
    }

    /**
     * Lock action: hides the control row, marks controlsHidden and switches the lock icon to the
     * closed drawable; showControls reverses all three.
     */
    private fun hideControlsPanel() {
        controlsContainer.visibility = View.INVISIBLE
        controlsHidden = true
        lockButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_lock_closed, null))
    }

    private fun showControls() {
        controlsContainer.visibility = View.VISIBLE
        controlsHidden = false
        lockButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_lock_open, null))
    }

    /**
     * Layout used while dragging the seekbar: only the preview time stays, and showNormalLayout
     * puts the rows back when the drag ends.
     */
    private fun showPreviewOnly() {
        previewTimeText.visibility = View.VISIBLE
        extraOptionLayout.visibility = View.INVISIBLE
        playPauseLayout.visibility = View.INVISIBLE
        lockContainer.visibility = View.INVISIBLE
        fullscreenLayout.visibility = View.INVISIBLE
        playbackTimeLayout.visibility = View.INVISIBLE
        currentChapterLayout.visibility = View.INVISIBLE
    }

    /**
     * Replay action: the position goes back to zero and the replay overlay is removed, which lets
     * showControlsAndFocus work again.
     */
    private fun resetPlayback() {
        vdoPlayer!!.seekTo(0L)
        replayLayout.visibility = View.GONE
    }

    /**
     * Retrying needs three things: a retryable error on screen, a player, and the failed request
     * held in vdoParams.
     */
    private fun retryLoadParams() {
        if (!errorShown) {
            return
        }
        if (vdoPlayer != null && vdoParams != null) {
            // Codes in ignoredErrorCodes are never retried here; the user gets a short toast
            // instead.
            if (!paramsRetryBlocked) {
                errorLayout.visibility = View.GONE
                vdoPlayer!!.retry()
                // Clearing the request lets scheduleAutoHide run again and stops a second click
                // from retrying the same failure.
                vdoParams = null
            } else {
                Log.e("VdoPlayerControlView", "cannot retry loading params")
                Toast.makeText(getContext(), "cannot retry loading params", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Clamps at the media's end; with duration 60000, position 55000 and step 10000 the target is
     * min(60000, 65000) = 60000.
     */
    private fun seekForward() {
        if (vdoPlayer == null || forwardMs <= 0) {
            return
        }
        vdoPlayer?.seekTo(kotlin.math.min(vdoPlayer!!.getDuration(), vdoPlayer!!.getCurrentTime() + forwardMs))
    }

    /**
     * Clamps at zero; from position 4000 with a 10000 step the target is max(0, -6000) = 0.
     */
    private fun seekBackward() {
        if (vdoPlayer == null || rewindMs <= 0) {
            return
        }
        vdoPlayer?.seekTo(kotlin.math.max(0L, vdoPlayer!!.getCurrentTime() - rewindMs))
    }

    /**
     * Any pending hide is always cancelled first, so calling this again restarts the 3000 ms
     * countdown instead of stacking runnables.
     */
    private fun scheduleAutoHide() {
        removeCallbacks(hideRunnable)
        val playRequested = vdoPlayer != null && vdoPlayer!!.getPlayWhenReady()

        // Hides only while attached, with no failed load pending and play requested, so a paused
        // or failed player keeps the panel on screen.
        if (hideDelayMs > 0 && isAttachedToWindow && vdoParams == null && playRequested) {
            postDelayed(hideRunnable, hideDelayMs.toLong())
        }
    }

    /**
     * Undoes showPreviewOnly; the chapter label comes back only if chapters are enabled and the
     * metadata has at least one chapter.
     */
    private fun showNormalLayout() {
        previewTimeText.visibility = View.GONE
        extraOptionLayout.visibility = View.VISIBLE
        playPauseLayout.visibility = View.VISIBLE
        lockContainer.visibility = View.VISIBLE
        fullscreenLayout.visibility = View.VISIBLE
        playbackTimeLayout.visibility = View.VISIBLE
        scrubbingChapterText.visibility = View.GONE

        val chapterAvailable =
            playerOptions?.getChaptersEnabled() == true && playerOption?.getChapters() != null && !playerOption?.getChapters()!!.isEmpty()

        if (chapterAvailable) {
            currentChapterLayout.visibility = View.VISIBLE
        }
    }

    // Playback states 1 and 4 are idle and ended.
    private fun isPlayerActive(): Boolean {
        // With no player the state is treated as 1, so the method returns false.
        val playbackState = if (vdoPlayer != null) vdoPlayer!!.getPlaybackState() else 1
        return !(vdoPlayer == null || playbackState == 1 || playbackState == 4)
    }

    /**
     * True only with a player that is neither in state 1 nor in state 4 and has play requested.
     * Each call also sets videoLoaded to true, whatever the result.
     */
    private fun isPlaying(): Boolean {
        val playbackState = if (vdoPlayer != null) vdoPlayer!!.getPlaybackState() else 1
        val playing = vdoPlayer != null && playbackState != 1 && playbackState != 4 && vdoPlayer!!.getPlayWhenReady()
        videoLoaded = true
        return playing
    }

    /**
     * Reads the layout's visibility directly, unlike errorShown, which only tracks whether the
     * error can be retried.
     */
    fun isErrorShown(): Boolean {
        return errorLayout.getVisibility() == View.VISIBLE
    }

    /**
     * Indexes at or beyond the end of the shared speed list fall back to 1.0f.
     */
    fun getPlaybackSpeed(index: Int): Float {
        return if (speedValues.size > index) speedValues[index] else 1.0f
    }

    /**
     * A null LiveData value counts as hidden.
     */
    fun isControlPanelVisible(): Boolean {
        val visibility = controlPanelVisibilityLiveData.value
        return visibility != null && visibility == View.VISIBLE
    }

    /**
     * Does nothing when the panel is already hidden; otherwise it posts GONE and cancels the
     * pending auto-hide.
     */
    fun hideControls() {
        if (isControlPanelVisible()) {
            controlPanelVisibilityLiveData.value = View.GONE
            removeCallbacks(hideRunnable)
        }
    }

    fun isControlsHidden(): Boolean {
        return controlsHidden
    }

    fun isVideoLoaded(): Boolean {
        return videoLoaded
    }

    /**
     * On unlock, the loader is re-synced with the playback state, since showLoader ignored every
     * change while locked; state 2 shows it, and any other state, or no player, hides it.
     */
    fun setControlsLocked(locked: Boolean) {
        controlsLocked = locked
        val playbackState = if (vdoPlayer != null) vdoPlayer!!.getPlaybackState() else 1
        if (!locked) {
            showLoader(playbackState == 2)
        }
    }

    /**
     * Runs only while the panel is visible and attached, so speed changes made while it is hidden
     * reach the button on the next refreshControlsState.
     */
    private fun updateSpeedButton() {
        if (isControlPanelVisible().not()) {
            return;
        } else if (!isAttachedToWindow()) {
            return;
        }

        try {
            // The speed button sits on the bar only when the player supports speed control and
            // "speed" is not in the settings list; if the list contains it, speed is offered
            // through settings instead.
            if (vdoPlayer != null && vdoPlayer!!.isSpeedControlSupported() && !playerOptions?.getSettingsOptions()!!.contains("speed")) {
                val speed = vdoPlayer!!.getPlaybackSpeed()
                // Maps the exact speed to the nearest listed one; with the default list, a speed
                // of 1.3 would most likely resolve to index 3, "1.25x".
                selectedSpeedIndex = PlayerUtils.findClosestIndex(speedValues.toFloatArray(), speed)
                setViewVisibility(speedButton, View.VISIBLE)
                speedButton.text = speedLabels[selectedSpeedIndex]
                return
            }
            setViewVisibility(speedButton, View.GONE)
        } catch (exception: Exception) {
            ConnectionInfo.getInstance(getContext()).report(exception, null, true)
        }
    }

    /**
     * Counts caption tracks (type 3) among all tracks and checks whether one is selected; both
     * results decide the captions and search buttons.
     */
    private fun updateCaptionTracks() {
        val tracks = vdoPlayer!!.getAvailableTracks()
        val selectedTracks = vdoPlayer!!.getSelectedTracks()
        Log.i("VdoPlayerControlView", tracks.size.toString() + " tracks available")

        val captionTracks = ArrayList<MediaVariant>()
        for (track in tracks) {
            if (track.type == 3) {
                captionTracks.add(track)
            }
        }

        var hasSelectedCaption = false
        for (track in selectedTracks) {
            if (track.type == 3) {
                hasSelectedCaption = true
                break
            }
        }

        // Without caption tracks, both buttons hide and both entries leave the shared settings
        // list, so the settings menu no longer offers them.
        if (captionTracks.size > 0) {
            if (playerOptions?.getCaptionsEnabled() == true) {
                // The captions button goes on the bar only when captions are enabled and
                // "captions" is not a settings entry.
                if (playerOptions != null && playerOptions?.getSettingsOptions() != null && !playerOptions?.getSettingsOptions()!!.contains("captions")) {
                    setViewVisibility(captionsButton, View.VISIBLE)
                } else {
                    captionsButton.visibility = View.GONE
                }
            } else {
                captionsButton.visibility = View.GONE
            }

            // The search button also needs a caption track to be selected, since there is nothing
            // to search otherwise.
            if (playerOptions?.getCaptionSearchEnabled() == true) {
                if (playerOptions != null && playerOptions?.getSettingsOptions() != null && !playerOptions?.getSettingsOptions()!!.contains("captionSearch") && hasSelectedCaption) {
                    setViewVisibility(searchButton, View.VISIBLE)
                } else {
                    searchButton.visibility = View.GONE
                }
            } else {
                searchButton.visibility = View.GONE
            }
        } else {
            captionsButton.visibility = View.GONE
            searchButton.visibility = View.GONE
            playerOptions?.getSettingsOptions()?.remove("captions")
            playerOptions?.getSettingsOptions()?.remove("captionSearch")
        }
    }

    /**
     * Shows the chapters button when the metadata has chapters and "chapters" is not a settings
     * entry; with no chapters, the entry is removed from the settings list as well.
     */
    private fun updateChapters() {
        val playerOption = playerOption
        if (playerOption != null && !playerOption.getChapters().isNullOrEmpty()) {
            if (!playerOptions?.getSettingsOptions()!!.contains("chapters")) {
                setViewVisibility(chaptersButton, View.VISIBLE)
            }
            return
        }
        setViewVisibility(chaptersButton, View.GONE)
        playerOptions?.getSettingsOptions()?.remove("chapters")
    }

    /**
     * Counts video tracks (type 2); a single rendition gives nothing to choose, so the button
     * needs at least two.
     */
    private fun updateQuality() {
        val tracks = vdoPlayer!!.getAvailableTracks()
        Log.i("VdoPlayerControlView", tracks.size.toString() + " tracks available")

        val videoTracks = ArrayList<MediaVariant>()
        for (track in tracks) {
            if (track.type == 2) {
                videoTracks.add(track)
            }
        }

        // With two or more tracks, the button shows only if quality is enabled and not a settings
        // entry; with fewer, "quality" is also removed from settings.
        if (videoTracks.size > 1) {
            if (playerOptions?.getQualityEnabled() == true) {
                if (playerOptions != null && playerOptions?.getSettingsOptions() != null && !playerOptions?.getSettingsOptions()!!.contains("quality")) {
                    setViewVisibility(qualityButton, View.VISIBLE)
                    return
                }
            }
            qualityButton.visibility = View.GONE
        } else {
            qualityButton.visibility = View.GONE
            playerOptions?.getSettingsOptions()?.remove("quality")
        }
    }

    /**
     * Gives the horizontal offset for the floating preview label, kept within the seekbar's width.
     * With width 1000, label width 100 and max 10000: progress 5000 gives 500, progress 200 gives
     * a centre of 20, below 50, so 50, and progress 9900 gives 990, at or above 950, so 950.
     */
    private fun computeThumbX(progress: Int, maxProgress: Int): Float {
        if (maxProgress == 0) {
            return 0f
        }

        // The chapter title label is measured instead of the time label whenever it holds
        // non-blank text, since the wider label needs the clamping.
        val chapterTitleVisible =
            scrubbingChapterText.text != null && scrubbingChapterText.text.toString().trim().isNotEmpty()
        val thumb = if (chapterTitleVisible) scrubbingChapterText else previewTimeText
        val thumbWidth = thumb.width
        val halfThumbWidth = thumbWidth / 2
        val seekbarWidth = seekbar.width
        val rightLimit = seekbarWidth - halfThumbWidth
        // Progress scaled to pixels in float, so large durations do not overflow integer
        // multiplication.
        val thumbCenter = progress.toFloat() * seekbarWidth.toFloat() / maxProgress.toFloat()

        if (thumbCenter < halfThumbWidth.toFloat()) {
            return 0f + halfThumbWidth
        } else if (thumbCenter >= rightLimit) {
            return seekbarWidth.toFloat() - thumbWidth.toFloat() + halfThumbWidth
        } else {
            return thumbCenter - halfThumbWidth.toFloat() + halfThumbWidth
        }
    }

    /**
     * Moves both floating labels by the same offset and shows the previewed time, for example
     * 65000 formatted by PlayerUtils.formatDuration.
     */
    private fun updateSeekPreview(previewProgress: Int) {
        val thumbX = computeThumbX(previewProgress, seekbar.max)
        previewTimeText.translationX = thumbX
        scrubbingChapterText.translationX = thumbX
        previewTimeText.setText(PlayerUtils.formatDuration(previewProgress))
    }

    fun showQualityMenu() {
        showTrackMenu(2)
    }

    fun showCaptionsMenu() {
        showTrackMenu(3)
    }

    /**
     * Menu kind 1: the selected index is sent as a string, together with the speed values.
     */
    fun showSpeedMenu() {
        val speed = vdoPlayer!!.getPlaybackSpeed()
        selectedSpeedIndex = PlayerUtils.findClosestIndex(speedValues.toFloatArray(), speed)
        menuListener.onShowMenu(1, selectedSpeedIndex.toString(), speedValues.toList())
    }

    /**
     * Menu kind 2 receives the chapter index as a string, for example "-1" when the position is
     * still before the first chapter's start.
     */
    fun showChaptersMenu() {
        if (playerOption?.getChapters() != null) {
            // The chapter playing is marked: the last one whose start has been reached.
            val position = vdoPlayer?.getCurrentTime() ?: 0L
            menuListener.onShowMenu(2, playerOption?.getChapters()!!.indexOfLast { position >= it.getStartTime().toLong() * 1000 }.toString(), playerOption?.getChapters()!!)
        }
    }

    fun showSettingsMenu() {
        menuListener.onShowSettings()
    }

    /**
     * Builds menu kind 3 from tracks of one type: 2 for quality, 3 for captions. The selected
     * index is sent as a string, and no menu is shown when the list ends up empty.
     */
    private fun showTrackMenu(trackType: Int) {
        if (vdoPlayer == null) {
            return
        }

        val tracks = ArrayList<MediaVariant>()
        val playerTracks = vdoPlayer!!.getAvailableTracks()
        Log.i("VdoPlayerControlView", playerTracks.size.toString() + " tracks available")

        for (track in playerTracks) {
            if (track.type == trackType) {
                tracks.add(track)
            }
        }

        val currentTracks = vdoPlayer!!.getSelectedTracks()
        var activeTrack: MediaVariant? = null
        for (track in currentTracks) {
            if (track.type == trackType) {
                activeTrack = track
                break
            }
        }

        // With automatic quality selection no video track is marked as selected.
        var selectedIndex = -1
        // For captions, or for video with automatic selection off, the selected track's position
        // in the filtered list becomes the marked row.
        if (activeTrack != null && (!vdoPlayer!!.isAutoQualityEnabled() || trackType != 2)) {
            for (i in 0 until tracks.size) {
                if (tracks[i] == activeTrack) {
                    selectedIndex = i
                    break
                }
            }
        }

        // Every video option is built with the selected audio bitrate, so its label shows the
        // combined rate.
        val audioBitrate = findSelectedAudioBitrate(currentTracks)
        val options = ArrayList<TrackOption>()
        for (track in tracks) {
            options.add(
                if (trackType == 2) TrackOption(track, audioBitrate, vdoPlayer!!.getDuration())
                else TrackOption(track, 0, vdoPlayer!!.getDuration())
            )
        }

        // Captions get a trailing "Turn off Captions" row, which is marked when no caption track
        // is selected. For example, two caption tracks and none selected gives three rows with
        // index 2 marked.
        if (trackType == 3 && options.size > 0) {
            options.add(TrackOption(MediaVariant.CAPTIONS_OFF, 0, vdoPlayer!!.getDuration()))
            if (selectedIndex < 0) {
                selectedIndex = options.size - 1
            }
        } else if (trackType == 2 && options.size > 1) {
            // Video with two or more options gets a trailing "Auto" row, marked whenever automatic
            // selection left the index at -1. For example, three renditions with auto on gives
            // four rows and index 3.
            options.add(TrackOption(MediaVariant.AUTO, 0, vdoPlayer!!.getDuration()))
            if (selectedIndex < 0) {
                selectedIndex = options.size - 1
            }
        }

        // With no player tracks of the type, no menu is sent at all.
        if (options.size != 0) {
            menuListener.onShowMenu(3, selectedIndex.toString(), options)
        }
    }

    // Bitrate of the selected audio track, added to each video option.
    private fun findSelectedAudioBitrate(tracks: Array<MediaVariant>): Int {
        for (track in tracks) {
            if (track.type == 1) {
                return track.bitrate
            }
        }
        return 0
    }

    /**
     * A non-null error hides the loader and panel and shows the error text. A null error hides the
     * error layout, clears errorShown and shows the controls again.
     */
    private fun showError(error: PlaybackError?) {
        var message: String?
        if (error != null) {
            showLoader(false)
            val messageStore = MessageStore.getInstance(getContext())
            val errorCodes = messageStore.getErrorMessages()
            val textDirection = messageStore.getTextDirection()
            // The detailed right-to-left format is used only when the message store knows the code
            // and reports text direction 1.
            val showDetails = errorCodes.keys.contains(error.code) && textDirection == 1

            // For codes from 2000 to 2999, codes the store knows, or code 5135, the text is a code
            // prefix plus the error's own message; for example 2013 becomes "Error: 2013. "
            // followed by errorMsg. Other codes use ErrorMessages' text.
            if (error.code in 2000..2999 ||
                errorCodes.keys.contains(error.code) ||
                error.code == 5135
            ) {
                // \u202B starts right-to-left embedding for the message
                val detailsPrefix = if (showDetails) {
                    "Error " + error.code + "\n \u202B "
                } else {
                    "Error: " + error.code + ". "
                }
                message = detailsPrefix + error.errorMsg
            } else {
                message = ErrorMessages.getErrorMessage(error.code)
            }

            errorText.setText(message)
            errorLayout.visibility = View.VISIBLE
            // errorShown decides whether tapping the error retries, so only codes in
            // ErrorMessages' retryable set can be retried.
            errorShown = ErrorMessages.getRetryableCodes().contains(error.code)
            hideControls()
        } else {
            errorLayout.visibility = View.GONE
            errorShown = false
            // Clearing an error immediately brings the controls back, which is how onLoading
            // restores the panel after a failure.
            showControlsAndFocus()
        }
    }

    /**
     * Every conditional visibility change goes through here so the loaded UI config can veto it; a
     * vetoed call simply returns and leaves the view as it was.
     */
    private fun setViewVisibility(view: View, visibility: Int) {
        if (playerOption == null) {
            // Before a config exists, every view changes except that on a television the
            // save-offline and both fullscreen buttons are left alone.
            if (view.id != saveOfflineButton.id && view.id != enterFullscreenButton.id && view.id != exitFullscreenButton.id || !isTelevision) {
                view.setVisibility(visibility)
            }
            return
        }

        // The speed button is never changed unless the config enables speed.
        if (playerOptions?.getSpeedEnabled() != true && view.id == speedButton.id) {
            return
        }

        // Fullscreen buttons may only change when fullscreen is enabled and the device is not a
        // television. Every other view enters the flag checks below, and views without a flag,
        // such as the loader, fall through to the final set.
        if (playerOptions?.getFullscreenEnabled() == true && !isTelevision || view.id != enterFullscreenButton.id && view.id != exitFullscreenButton.id) {
            if (playerOptions?.getQualityEnabled() != true && view.id == qualityButton.id) {
                return
            }

            if (playerOptions?.getPlayPauseEnabled() != true && view.id == playPauseButton.id) {
                return
            }

            if (playerOptions?.getCaptionsEnabled() != true && view.id == captionsButton.id) {
                return
            }

            if (playerOptions?.getForwardEnabled() != true && view.id == fastForwardButton.id) {
                return
            }

            if (playerOptions?.getRewindEnabled() != true && view.id == rewindButton.id) {
                return
            }

            if (playerOptions?.getSeekbarEnabled() != true && view.id == seekbar.id) {
                return
            }

            if (playerOptions?.getCaptionSearchEnabled() != true && view.id == searchButton.id) {
                return
            }

            // Save offline is blocked on televisions even when the config enables it.
            if (playerOptions?.getSaveOfflineEnabled() != true || isTelevision) {
                if (view.id == saveOfflineButton.id) {
                    return
                }
            }

            if (playerOptions?.getLockEnabled() != true && view.id == lockButton.id) {
                return
            }

            if (playerOptions?.getChaptersEnabled() != true && view.id == chaptersButton.id) {
                return
            }

            view.setVisibility(visibility)
        }
    }

    /**
     * Runs on each load with the media's MetaData and stores both the metadata and its UI config.
     * Later setViewVisibility and update calls depend on both, so this must run before them.
     */
    private fun setPlayerOption(playerOption: MetaData?) {
        if (playerOption == null) {
            return
        }

        this.playerOption = playerOption
        // A null result here makes every "== true" check below false, so the matching controls are
        // hidden, but the seek interval and speed options further down are still read with
        // non-null assertions.
        this.playerOptions = playerOption.getPlayerSettings()?.getUiConfig()

        if (playerOptions?.getSpeedEnabled() == true) {
            speedButton.visibility =
                if (playerOptions?.getSettingsOptions()?.contains("speed") == true) View.GONE else View.VISIBLE
        } else {
            speedButton.visibility = View.GONE
        }

        if (playerOptions?.getSeekbarEnabled() == true) {
            seekbar.visibility =  View.VISIBLE
        } else {
            seekbar.visibility = View.GONE
        }

        if (playerOptions?.getRewindEnabled() == true) {
            rewindButton.visibility = View.VISIBLE
        } else {
            rewindButton.visibility = View.INVISIBLE
        }

        if (playerOptions?.getForwardEnabled() == true) {
            fastForwardButton.visibility = View.VISIBLE
        } else {
            fastForwardButton.visibility = View.INVISIBLE
        }

        if (playerOptions?.getPlayPauseEnabled() == true){
            playPauseButton.visibility = View.VISIBLE
        } else {
            playPauseButton.visibility = View.INVISIBLE
        }

        if (playerOptions?.getQualityEnabled() == true) {
            qualityButton.visibility = if (playerOptions?.getSettingsOptions()?.contains("quality") == true) View.GONE else View.VISIBLE
        } else {
            qualityButton.visibility = View.GONE
        }

        if (playerOptions?.getFullscreenEnabled() == true && !isTelevision) {
            enterFullscreenButton.visibility = View.VISIBLE
        } else {
            enterFullscreenButton.visibility = View.GONE
        }

        exitFullscreenButton.visibility = View.GONE
        if (playerOptions?.getLockEnabled() == true && !isTelevision) {
            if (controlsHidden) {
                lockButton.visibility = View.VISIBLE
                lockButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_lock_closed, null))
            } else {
                lockButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_lock_open, null))
            }
        } else {
            lockButton.visibility = View.INVISIBLE
        }

        if (playerOptions?.getSaveOfflineEnabled() == true) {
            if (playerOptions?.getSettingsOptions()?.contains("saveOffline") != true && !isTelevision) {
                saveOfflineButton.visibility = View.VISIBLE
            } else {
                saveOfflineButton.visibility = View.GONE
            }
        } else {
            saveOfflineButton.visibility = View.GONE
        }

        if (playerOptions?.getTimeEnabled() == true) {
            positionText.visibility = View.VISIBLE
            durationText.visibility = View.VISIBLE
            slashText.visibility = View.VISIBLE
        } else {
            positionText.visibility = View.GONE
            durationText.visibility = View.GONE
            slashText.visibility = View.GONE
        }

        // Forward and rewind always share one interval taken from the config.
        this.forwardMs = playerOptions?.getSeekInterval()!!
        this.rewindMs = playerOptions?.getSeekInterval()!!

        // Chapter markers go to the seekbar only when chapters are enabled and the list is
        // non-empty; otherwise null is passed along with the duration.
        val speedOptions = playerOptions?.getSpeedOptions()
        seekbar.setChapters(
            if (playerOptions?.getChaptersEnabled() == true && !playerOption.getChapters()!!.isEmpty()) {
                playerOption.getChapters()
            } else {
                null
            }, vdoPlayer!!.getDuration()
        )

        // A non-empty speedOptions list replaces the companion lists, which are shared by every
        // instance of this class in the process; an empty list keeps whatever lists were there
        // before.
        if (!speedOptions!!.isEmpty()) {
            speedValues = ArrayList()
            speedLabels = ArrayList()

            for (speed in speedOptions) {
                speedValues.add(speed.toFloat())

                // whole-number speeds are labelled without a fraction
                val speedLabel = if ((speed * 10).toInt().mod(10) != 0) {
                    "%sx".format(speed.toFloat())
                } else {
                    "%sx".format(speed.toInt())
                }

                speedLabels.add(speedLabel)
            }
        }

        // True only when the label is a non-empty string and the label flag is enabled.
        castButtonFlag = playerOptions?.getLabel() != null && playerOptions?.getLabel()!!.length > 0 && playerOptions?.getLabelEnabled() == true

        val settingsPanels = playerOptions?.getSettingsOptions()
        if (settingsPanels != null && !settingsPanels.isEmpty()) {
            settingsButton.visibility = View.VISIBLE
        }

        // Records that caption search was configured as a settings entry, so
        // updateCaptionTracks(Array) can put it back at the front after it has been removed.
        if (settingsPanels != null && settingsPanels.contains("captionSearch")) {
            captionSearchAvailable = true
        }
    }

    /**
     * Shows the fullscreen button matching the current state, entering when windowed and exiting
     * when fullscreen, and skips the update when detached.
     */
    private fun updateFullscreenButtons() {
        if (!isAttachedToWindow()) {
            return
        }

        setViewVisibility(enterFullscreenButton, if (fullscreen) View.GONE else View.VISIBLE)
        setViewVisibility(exitFullscreenButton, if (!fullscreen) View.GONE else View.VISIBLE)
    }

    /**
     * Chooses pause while isPlaying is true and play otherwise; runs only with the panel visible
     * and attached.
     */
    private fun updatePlayPauseIcon() {
        if (isControlPanelVisible() && isAttachedToWindow()) {
            val playIcon =
                if (isPlaying()) R.drawable.ic_pause else R.drawable.ic_play
            playPauseButton.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    playIcon,
                    null,
                )
            )
        }
    }

    /**
     * The route button is shown only with cast enabled, off a television and with mediaRouteMode
     * above 1.
     */
    private fun updateMediaRouteButton() {
        val visible = playerOptions?.getCastEnabled() == true && !isTelevision && mediaRouteMode > 1
        if (mediaRouteButton != null) {
            setViewVisibility(
                mediaRouteButton!!,
                if (visible) View.VISIBLE
                else View.GONE
            )
        }
    }

    /**
     * Called when the panel is about to appear, so the icon and speed label are fresh before it
     * becomes visible.
     */
    private fun refreshControlsState() {
        updatePlayPauseIcon()
        updateSpeedButton()
        showControlsAndFocus()
    }

    /**
     * Records the SEEK step, jumps to the result's time and closes the search dialog; a null
     * result leaves everything unchanged.
     */
    private fun onSearchResultSelected(result: SearchResult?) {
        if (result == null) {
            return
        }

        this.recordStep(PlayerStep.SEEK)
        vdoPlayer!!.seekTo((result.getTime()))

        if (searchDialog != null) {
            searchDialog!!.dismiss()
        }
        searchDialog = null
    }

    /**
     * currentStep is replaced and the session listener told only when compareStep of the current
     * step against the new one is below zero, so repeated or lower steps are not reported again.
     */
    private fun recordStep(step: PlayerStep) {
        val currentStep = currentStepOrDefault()

        // The non-null assertion means compareStep must return a value here, otherwise this
        // throws.
        if (currentStep.compareStep(step)!! < 0) {
            this.currentStep = step
            sessionHandler?.onStepChanged(step.name)
        }
    }

    /**
     * Applies the insets as padding on the control parent in fullscreen and removes all padding
     * when windowed; modes outside 0, 1 and 3 leave padding untouched.
     */
    private fun applyInsetPadding(insets: IntArray) {
        val parentContainer = findViewById<View>(R.id.vdo_cl_control_parent)

        if (listOf(3, 1, 0).contains(displayCutoutMode)) {
            if (fullscreen) {
                parentContainer.setPadding(
                    insets[0],
                    insets[1],
                    insets[2],
                    insets[3],
                )
            } else {
                parentContainer.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * While controls are locked every request is ignored; a request to show an already visible
     * loader is skipped too.
     */
    private fun showLoader(visible: Boolean) {
        if (controlsLocked) {
            return
        }

        // Hiding is always passed on, so loader updates from frequent state callbacks stay cheap.
        if (loader.visibility == VISIBLE && visible) {
            return
        }

        setViewVisibility(loader, if (visible) VISIBLE else GONE)
    }

    /**
     * Sets a translucent black backdrop (#88000000) while visible and a transparent one otherwise,
     * then tells the visibility listener. A null value here throws at the assertion.
     */
    private fun applyControlPanelVisibility(visibility: Int?) {
        controlPanelParent.setBackgroundColor(Color.parseColor(if (visibility == View.VISIBLE) "#88000000" else "#00000000"))
        controlPanel.visibility = visibility!!

        if (controllerVisibilityListener != null) {
            controllerVisibilityListener!!.onVisibilityChanged(visibility)
        }
    }

    /**
     * Copies this view's layout direction to the dialog window and the search field once the
     * dialog is shown, so right-to-left layouts carry into the dialog.
     */
    private fun applyLayoutDirection(searchView: SearchView, dialog: DialogInterface) {
        val window = searchDialog?.window
        window!!.decorView.layoutDirection = layoutDirection
        searchView.layoutDirection = layoutDirection
    }

    private fun applySessionHandler(playerListener: PlayerListener?) {
        sessionHandler = playerListener
    }

    /**
     * Safe to call with no dialog open; the reference is dropped either way.
     */
    fun closeSearch() {
        searchDialog?.dismiss()
        searchDialog = null
    }

    /**
     * Keeps the caption-search entry and button in line with the given tracks, which
     * onTracksChanged passes as the selected tracks. With a caption track, the entry goes back at
     * index 0 if it was configured and missing; without one, it is removed.
     */
    fun updateCaptionTracks(playerTracks: Array<MediaVariant>?) {
        var hasSubtitles = false

        if (playerTracks !== null) {
            for (track in playerTracks) {
                if (track.type == 3) {
                    hasSubtitles = true
                    break
                }
            }
        }
        val playerOptions = this.playerOptions
        // Re-adding at index 0 puts caption search first in the settings list.
        if (hasSubtitles && captionSearchAvailable && playerOptions != null && playerOptions.getSettingsOptions() != null && !playerOptions.getSettingsOptions()!!.contains("captionSearch")) {
            playerOptions.getSettingsOptions()?.add(0, "captionSearch")
        } else if (!hasSubtitles) {
            playerOptions?.getSettingsOptions()?.remove("captionSearch")
        }
        // When search is on the bar rather than in settings, a sample search decides the button;
        // any other case falls through and hides it.
        if (playerOptions?.getCaptionSearchEnabled() == true && playerOptions.getSettingsOptions() != null && !playerOptions.getSettingsOptions()!!.contains("captionSearch") && hasSubtitles) {
            if (vdoPlayer != null) {
                // a sample search decides whether the search button is usable
                vdoPlayer!!.searchCaptions("query", object : Cues {
                    override fun onSearchResults(searchResults: List<SearchResult>) {
                        setViewVisibility(searchButton, View.VISIBLE)
                    }

                    override fun onSearchError(error: Cues.Error) {
                        setViewVisibility(searchButton, View.GONE)
                    }
                })
            }
            return
        }

        setViewVisibility(searchButton, View.GONE)
    }

    /**
     * True shows the panel with only the time row visible and starts the hide timer. False either
     * hides the panel at once when play is requested or shows it, and in both cases restores every
     * row.
     */
    fun updateControlsForPlayback(showControls: Boolean) {
        if (showControls) {
            controlPanelVisibilityLiveData.value = View.VISIBLE
            controlsContainer.visibility = VISIBLE
            playPauseLayout.visibility = INVISIBLE
            extraOptionLayout.visibility = INVISIBLE
            lockContainer.visibility = INVISIBLE
            fullscreenLayout.visibility = INVISIBLE
            playbackTimeLayout.visibility = VISIBLE
            scheduleAutoHide()
        } else if (vdoPlayer != null && vdoPlayer!!.getPlayWhenReady()) {
            // The runnable is called directly, so the panel hides immediately instead of after the
            // delay.
            hideRunnable.run()
            extraOptionLayout.visibility = VISIBLE
            playPauseLayout.visibility = VISIBLE
            lockContainer.visibility = VISIBLE
            fullscreenLayout.visibility = VISIBLE
            playbackTimeLayout.visibility = VISIBLE
        } else {
            extraOptionLayout.visibility = VISIBLE
            playPauseLayout.visibility = VISIBLE
            lockContainer.visibility = VISIBLE
            fullscreenLayout.visibility = VISIBLE
            playbackTimeLayout.visibility = VISIBLE
            showControlsAndFocus()
        }
    }

    /**
     * Does nothing before the first load or in picture-in-picture. Otherwise it restarts the hide
     * timer, and it first makes the panel visible and moves focus when the panel is hidden and no
     * error is on screen.
     */
    fun showControlsAndFocus() {
        if (playerOption != null && !pictureInPictureMode) {
            // While the replay overlay is up and the player is in state 1 or 4 or missing, the
            // panel is not shown over it.
            if (replayLayout.visibility == View.VISIBLE && !isPlayerActive()) {
                return
            }
            replayLayout.visibility = View.GONE
            updateMediaRouteButton()
            // Refreshing and focusing happen only on the change from hidden to visible, so
            // repeated calls just restart the timer.
            if (!isControlPanelVisible() && errorLayout.visibility == View.GONE) {
                controlPanelVisibilityLiveData.value = View.VISIBLE
                refreshControlsState()
                // Arrow keys pressed while hidden focus the seekbar, and any other entry focuses
                // play/pause; the flag is consumed once used.
                if (!seekbarFocusPending) {
                    playPauseButton.requestFocus()
                } else {
                    seekbar.requestFocus()
                    seekbarFocusPending = false
                }
            }
            scheduleAutoHide()
        }
    }

    fun openSearch() {
        showSearchDialog()
    }

    /**
     * Each call builds a new dialog and stores it in searchDialog, records the CLICK step and
     * shows it; typed text searches captions and a chosen result seeks.
     */
    private fun showSearchDialog() {
        this.recordStep(PlayerStep.CLICK)

        val dialogBuilder = AlertDialog.Builder(getContext())
        val dialogView =
            LayoutInflater.from(getContext())
                .inflate(R.layout.vdo_search_dialog, this, false)

        val searchView = dialogView.findViewById<SearchView>(R.id.et_search)
        val searchResultRecycler = dialogView.findViewById<RecyclerView>(R.id.rv_search_result)
        val errorMessage = dialogView.findViewById<AppCompatTextView>(R.id.tv_error_msg)

        dialogBuilder.setView(dialogView)
        this.searchDialog = dialogBuilder.create()

        // Choosing a row calls onSearchResultSelected, which seeks and closes the dialog.
        val adapter = SearchResultAdapter(getContext()) { result ->
            this.onSearchResultSelected(result)
        }

        searchResultRecycler.setAdapter(adapter)
        // The list is laid out in reverse order in right-to-left layouts.
        searchResultRecycler.setLayoutManager(
            LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, layoutDirection == View.LAYOUT_DIRECTION_RTL)
        )
        // Each non-empty change records the SEARCH step and starts a caption search, with results
        // and errors going to SearchCallback. An empty query clears the list and hides the error
        // text. Submitting is left to the default handling.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.length > 0) {
                    recordStep(PlayerStep.SEARCH)

                    if (vdoPlayer != null) {
                        vdoPlayer!!.searchCaptions(
                            newText,
                            SearchCallback(
                                errorMessage,
                                adapter,
                                this@PlayerControlView,
                            ),
                        )
                    }
                } else {
                    adapter.clear()
                    errorMessage.visibility = View.GONE
                }

                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })

        // Layout direction is applied only once the dialog shows, when its window exists.
        if (this.searchDialog != null) {
            this.searchDialog!!.setOnShowListener(
                DialogInterface.OnShowListener { applyLayoutDirection(searchView, it) })
        }

        this.searchDialog?.show()
    }

    /**
     * Requires a fullscreen listener. The state and LiveData flip before the listener is asked,
     * and the buttons update only if the listener returns true; the flipped state stays even when
     * it returns false.
     */
    private fun toggleFullscreen() {
        if (fullscreenListener != null) {
            fullscreen = !fullscreen
            fullscreenLiveData.setValue(fullscreen)
            val handled = fullscreenListener!!.onFullscreenAction(fullscreen)

            if (handled) {
                updateFullscreenButtons()
            }
        }
    }

    /**
     * Passes orientationListener to the helper, releases it and clears the field; with no helper,
     * it only clears the field.
     */
    fun releaseOrientationHelper() {
        if (screenHelper != null) {
            screenHelper!!.J(orientationListener)
            screenHelper!!.release()
        }

        screenHelper = null
    }

    /**
     * Returns early only when cast is explicitly disabled, so with no config loaded the container
     * can still change. It also stays hidden for media saved offline.
     */
    fun setCastVisibility(visible: Boolean) {
        if (playerOptions?.getCastEnabled() == false) {
            return
        }

        if (visible && !savedOffline) {
            if (castContainer != null) {
                castContainer!!.visibility = VISIBLE
            }
        } else if (castContainer != null) {
            castContainer!!.visibility = GONE
        }
    }

    /**
     * Only modes 0, 1 and 3 let applyInsetPadding pad the controls.
     */
    fun setDisplayCutoutMode(mode: Int) {
        displayCutoutMode = mode
    }

    private fun currentStepOrDefault() = currentStep ?: PlayerStep.DEFAULT

    /**
     * Also stores the value as seekbarPosition, the value onTrackingCancelled rolls back to.
     */
    fun setSeekbarProgress(progress: Int) {
        seekbar.setProgress(progress)

        seekbarPosition = progress
    }

    open fun setVdoParamsGenerator(parametersGenerator: VdoParamsGenerator?) {
    }

    fun setCastContext(castContext: CastContext) {
        this.castContext = castContext
    }

    fun setVideoLoaded(videoLoaded: Boolean) {
        this.videoLoaded = videoLoaded
    }

    fun setControllerVisibilityListener(listener: ControllerVisibilityListener?) {
        this.controllerVisibilityListener = listener
    }

    fun setFullscreenActionListener(listener: FullscreenListener?) {
        this.fullscreenListener = listener
    }

    /**
     * Syncs the state from outside without calling the fullscreen listener; the LiveData write
     * re-pads through fullscreenObserver.
     */
    fun setFullscreenState(isFullscreen: Boolean) {
        fullscreen = isFullscreen
        fullscreenLiveData.setValue(isFullscreen)
        updateFullscreenButtons()
    }

    /**
     * Mode 1 hides the route button and any other value shows it, without the cast-enabled check
     * of updateMediaRouteButton; the mode is kept for that later check.
     */
    fun setMRButtonIfDeviceInNetwork(mediaRouteButtonMode: Int) {
        this.mediaRouteMode = mediaRouteButtonMode
        if (mediaRouteButton != null) {
            setViewVisibility(
                mediaRouteButton!!,
                if (mediaRouteButtonMode == 1) GONE else VISIBLE
            )
        }
    }

    /**
     * Detaches the observer from the previous LiveData before observing the new one.
     * observeForever delivers the current value at once, so the handler is applied right away.
     */
    fun setMutableSessionHandler(sessionHandlerMutableLiveData: MutableLiveData<PlayerListener>) {
        sessionHandlerLiveData?.removeObserver(sessionHandlerObserver)
        this.sessionHandlerLiveData = sessionHandlerMutableLiveData
        sessionHandlerMutableLiveData.observeForever(sessionHandlerObserver)
    }

    fun setPictureInPictureMode(pictureInPictureMode: Boolean) {
        this.pictureInPictureMode = pictureInPictureMode
    }

    fun setPipRequestListener(listener: PipRequestListener) {
        this.pipRequestListener = listener
    }

    /**
     * Setting the same player again is ignored; otherwise the event listener moves from the old
     * player to the new one, so exactly one player feeds this view.
     */
    fun setPlayer(player: VdoPlayer) {
        if (vdoPlayer === player) {
            return
        }

        if (vdoPlayer != null) {
            vdoPlayer!!.removePlaybackEventListener(this.eventListener)
        }

        this.vdoPlayer = player
        vdoPlayer!!.addPlaybackEventListener(this.eventListener)
    }

    fun setSavedOffline(savedOffline: Boolean) {
        this.savedOffline = savedOffline
    }

    fun setShowClearStorageOption(showClearStorageOption: Boolean) {
        this.showClearStorageOption = showClearStorageOption
    }

    interface ControllerVisibilityListener {
        fun onVisibilityChanged(visibility: Int)
    }

    interface PipRequestListener

    /**
     * One object serves as player event listener, seekbar listener, click handler and focus
     * listener, so all input and playback events share the outer view's state.
     */
    private inner class PlayerEventListener
        : VdoPlayer.EventListener,
        CustomAppCompatSeekbar.SeekBarChangeListener,
        View.OnClickListener,
        ViewTreeObserver.OnGlobalFocusChangeListener {
        // Each state change refreshes the play/pause icon and shows the loader only in state 2.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            updatePlayPauseIcon()
            showLoader(playbackState == 2)
        }

        // Keeps the failed request for retryLoadParams and blocks retry for ignored codes before
        // the error is shown.
        override fun onLoadError(vdoParams: MediaRequest, error: PlaybackError) {
            this@PlayerControlView.vdoParams = vdoParams
            paramsRetryBlocked = ignoredErrorCodes.contains(error.code)
            showError(error)
        }

        // Buffer progress is not drawn while the user is dragging the seekbar.
        override fun onBufferUpdate(buffered: Long) {
            if (seeking) {
                return
            }

            seekbar.setSecondaryProgress(buffered.toInt())
        }

        // A new load clears any pending failure and error, which also brings the controls back
        // through showError(null).
        override fun onLoading(vdoInitParams: MediaRequest) {
            showLoader(true)
            this@PlayerControlView.vdoParams = null
            showError(null)
        }

        // Order matters: setPlayerOption must store the config before the update calls read it,
        // and it needs the player's duration for chapter markers.
        override fun onLoaded(vdoInitParams: MediaRequest) {
            setPlayerOption(vdoPlayer!!.getMetaData())
            // Starts the asynchronous download queries that decide whether settings offer clearing
            // offline videos.
            refreshClearStorageOption()
            durationText.setText(PlayerUtils.formatDuration(vdoPlayer!!.getDuration().toInt()))
            seekbar.setMax(vdoPlayer!!.getDuration().toInt())
            updateCaptionTracks()
            updateChapters()
            updateQuality()
            updateSpeedButton()
            showControlsAndFocus()
        }

        // Only the selected tracks reach the caption-search update.
        override fun onTracksChanged(availableTracks: Array<MediaVariant>, selectedTracks: Array<MediaVariant>) {
            updateCaptionTracks(selectedTracks)
        }

        // The replay overlay appears only when the config enables replay; the panel is hidden and
        // focus moves to the replay button.
        override fun onMediaEnded(vdoInitParams: MediaRequest) {
            if (playerOptions?.getReplayEnabled() == true) {
                replayLayout.visibility = VISIBLE
                this@PlayerControlView.hideControls()
                replayButton.requestFocus()
            }
        }

        // Handled exactly like onLoadError: the request is kept, retry is blocked for ignored
        // codes, and the error is shown.
        override fun onError(vdoParams: MediaRequest, error: PlaybackError) {
            this@PlayerControlView.vdoParams = vdoParams
            paramsRetryBlocked = ignoredErrorCodes.contains(error.code)
            showError(error)
        }

        override fun onPlaybackSpeedChanged(speed: Float) {
            updateSpeedButton()
        }

        // The position text updates on every tick; the seekbar and chapter label are left alone
        // while the user drags or the controls are locked.
        override fun onProgress(position: Long) {
            positionText.setText(PlayerUtils.formatDuration(position.toInt()))

            // Skipping here stops playback ticks from moving the thumb while the user is dragging
            // it.
            if (seeking || controlsLocked) {
                return
            }

            seekbar.setProgress(position.toInt())
            seekbarPosition = position.toInt()

            val chapterTitle = getChapterTitleAt(position)
            if (chapterTitle != null && playerOptions?.getChaptersEnabled() == true) {
                currentChapterText.text = chapterTitle
                currentChapterText.visibility = VISIBLE
                currentChapterLayout.visibility = VISIBLE
            } else {
                currentChapterLayout.visibility = GONE
                currentChapterText.visibility = GONE
            }
        }

        // Chapter start times are seconds and positions are milliseconds. With chapters starting
        // at 0, 60 and 120 seconds, position 90000 skips 120000 and matches 60000, giving the
        // second title, while a negative position returns null.
        private fun getChapterTitleAt(position: Long): String? {
            if (playerOption?.getChapters() == null) {
                return null
            }

            val chapters = playerOption?.getChapters()
            if (chapters == null || chapters.isEmpty()) {
                return null
            }

            // searched from the end: the last chapter whose start time has been reached
            for (chapter in chapters.reversed()) {
                if (position >= chapter.getStartTime().toLong() * 1000) {
                    return chapter.getTitle()
                }
            }

            return null
        }

        // Only user drags update the floating preview and its chapter title; progress set by code
        // is ignored here.
        override fun onProgressChanged(bar: CustomAppCompatSeekbar, position: Int, fromUser: Boolean) {
            if (fromUser) {
                this@PlayerControlView.updateSeekPreview(position)

                val chapterTitle = getChapterTitleAt(position.toLong())
                if (chapterTitle != null && playerOptions?.getChaptersEnabled() == true) {
                    scrubbingChapterText.text = chapterTitle
                    scrubbingChapterText.visibility = VISIBLE
                } else {
                    scrubbingChapterText.visibility = GONE
                }
            }

        }

        // Starting a drag switches to the preview-only layout and cancels auto-hide so the panel
        // stays up while scrubbing.
        override fun onStartTrackingTouch(bar: CustomAppCompatSeekbar, position: Int) {
            seeking = true
            showPreviewOnly()
            removeCallbacks(hideRunnable)
        }

        // The player seeks only when the drag ends, to the released position, and then the normal
        // layout and hide timer come back.
        override fun onStopTrackingTouch(bar: CustomAppCompatSeekbar, position: Int) {
            seeking = false

            if (vdoPlayer != null) {
                vdoPlayer!!.seekTo(position.toLong())
            }

            showNormalLayout()
            scheduleAutoHide()
        }

        // When not playing, the bar goes back to the last recorded position; while playing, later
        // onProgress calls move it anyway.
        override fun onTrackingCancelled() {
            seeking = false

            // isPlaying is also what sets videoLoaded to true here.
            if (!isPlaying()) {
                seekbar.setProgress(seekbarPosition)
            }

            showNormalLayout()
            scheduleAutoHide()
        }

        // Dispatches each click by identity against the known views. Without a player, nothing
        // runs apart from scheduling the hide.
        override fun onClick(v: View) {
            // Menus, pausing and panel toggles clear this so the panel is not hidden under an open
            // menu or a paused video.
            var startHideTimer = true
            if (vdoPlayer != null) {
                if (v === rewindButton) {
                    rewindButton.startAnimation(resetTiltAnimation)
                    seekBackward()
                } else if (v === playPauseButton) {
                    // When the media has ended with play still requested, the position goes back
                    // to the start and play stays requested; otherwise playWhenReady is toggled.
                    if (vdoPlayer!!.getPlayWhenReady() && vdoPlayer!!.getPlaybackState() == 4) {
                        vdoPlayer!!.seekTo(0L)
                    } else {
                        vdoPlayer!!.setPlayWhenReady(!vdoPlayer!!.getPlayWhenReady())
                    }

                    // After a pause the pending hide is cancelled, so a paused video keeps its
                    // controls on screen.
                    if (!vdoPlayer!!.getPlayWhenReady()) {
                        removeCallbacks(hideRunnable)
                        startHideTimer = false
                    }
                } else if (v === fastForwardButton) {
                    fastForwardButton.startAnimation(clickTiltAnimation)
                    seekForward()
                } else if (v === speedButton) {
                    showSpeedMenu()
                    startHideTimer = false
                } else if (v === captionsButton) {
                    showCaptionsMenu()
                    startHideTimer = false
                } else if (v === qualityButton) {
                    showQualityMenu()
                    startHideTimer = false
                } else if (v === enterFullscreenButton || v === exitFullscreenButton) {
                    this@PlayerControlView.showNormalLayout()
                    this@PlayerControlView.toggleFullscreen()
                } else if (v === errorButton || v === errorText) {
                    this@PlayerControlView.retryLoadParams()
                } else if (v === this@PlayerControlView) {
                    // Taps are ignored while the error layout is up, and the early return also
                    // skips the hide timer.
                    if (errorLayout.visibility == VISIBLE) {
                        return
                    }

                    if (this@PlayerControlView.isControlPanelVisible()) {
                        // A tap hides a visible panel only when the config hides on tap or the
                        // video is playing; a paused video keeps its controls.
                        if (playerOptions?.getHideOnTap() == true || isPlaying()) {
                            this@PlayerControlView.hideControls()
                        }
                    } else {
                        this@PlayerControlView.showControlsAndFocus()
                    }

                    // Toggling the panel skips the timer here; showControlsAndFocus schedules its
                    // own.
                    startHideTimer = false
                } else if (v === searchButton) {
                    this@PlayerControlView.showSearchDialog()
                } else if (v === lockButton) {
                    if (controlsHidden) {
                        this@PlayerControlView.showControls()
                    } else {
                        this@PlayerControlView.hideControlsPanel()
                    }
                } else if (v === replayButton) {
                    this@PlayerControlView.resetPlayback()
                } else if (v === settingsButton) {
                    settingsButton.startAnimation(clickTiltAnimation)
                    // Without a settings list the click ends here, after the animation and without
                    // restarting the hide timer.
                    if (playerOptions == null || playerOptions?.getSettingsOptions() == null) {
                        return
                    }

                    // This is the config's own mutable list, so the edits below remain for later
                    // opens and for other readers of the config.
                    var settingsPanels = playerOptions?.getSettingsOptions()
                    if (!showClearStorageOption) {
                        settingsPanels!!.remove("clearOfflineVideos")
                    } else if (!settingsPanels!!.contains("clearOfflineVideos")) {
                        settingsPanels.add("clearOfflineVideos")
                    }

                    // Feedback is removed for offline media and save offline for televisions;
                    // neither entry is ever added back here.
                    if (savedOffline) {
                        settingsPanels.remove("feedback")
                    }

                    if (isTelevision) {
                        settingsPanels.remove("saveOffline")
                    }

                    // Menu kind 4 receives an empty selection string and the adjusted settings
                    // list.
                    menuListener.onShowMenu(4, "", settingsPanels)
                    startHideTimer = false
                } else if (v === chaptersButton || v === currentChapterLayout) {
                    this@PlayerControlView.showChaptersMenu()
                    startHideTimer = false
                }
            }

            if (startHideTimer) {
                scheduleAutoHide()
            }
        }

        // Focus moving to any child, but not to this view itself or to nothing, restarts the hide
        // timer.
        override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
            if (newFocus !== null && newFocus != this@PlayerControlView) {
                scheduleAutoHide()
            }
        }

        // Collects the media ids from both download lists that ConnectionInfo does not know; the
        // clear option is shown only if at least one such id exists, and duplicate ids count once
        // each.
        private fun computeClearStorageOption(statusList: List<ExpiryChecker>, otherStatusList: List<ExpiryChecker>) {
            val knownMediaIds = ConnectionInfo.getInstance(getContext()).getKnownMediaIds()
            val unknownMediaIds: MutableList<String> = ArrayList()

            for (status in statusList) {
                if (!knownMediaIds.contains(status.mediaInfo.mediaId)) {
                    unknownMediaIds.add(status.mediaInfo.mediaId)
                }
            }

            for (status in otherStatusList) {
                if (!knownMediaIds.contains(status.mediaInfo.mediaId)) {
                    unknownMediaIds.add(status.mediaInfo.mediaId)
                }
            }

            // Empty download lists give false, hiding the clear option.
            setShowClearStorageOption(!unknownMediaIds.isEmpty())
        }

        // Queries downloads first and passes the result on, so both lists are available before
        // computeClearStorageOption runs.
        private fun refreshClearStorageOption() {
            val repository =
                DownloadManager.getInstance(getContext())
            repository.queryDownloads(DownloadManager.Query()) { statusList ->
                updateClearStorageOption(statusList)
            }
        }

        // Second step of the chain: the offline-download query adds the other list before the
        // computation.
        private fun updateClearStorageOption(statusList: List<ExpiryChecker>) {
            val repository =
                DownloadManager.getInstance(getContext())
            repository.queryOfflineDownloads(DownloadManager.Query()) { otherStatusList ->
                computeClearStorageOption(statusList, otherStatusList)
            }
        }
    }

    /**
     * Shared by every instance; setPlayerOption replaces the speed lists for all of them.
     */
    companion object {
        /**
         * Values and labels are paired by index, so both lists must keep the same length and
         * order; the default selection 1.0f sits at index 2.
         */
        private var speedValues: MutableList<Float> =
            mutableListOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)

        private var speedLabels: MutableList<String> =
            mutableListOf("0.5x", "0.75x", "1x", "1.25x", "1.5x", "1.75x", "2x")

        /**
         * Errors with these codes still appear, but retryLoadParams refuses to retry them.
         */
        private val ignoredErrorCodes = listOf(2013, 2018)

    }

    /**
     * One menu row for a track; the extra bitrate is added only to video rows for display, and
     * duration is passed on for the size estimate.
     */
    open class TrackOption(private val track: MediaVariant?, private val extraBitrate: Int, private val duration: Long) : Parcelable {

        /**
         * Reads the fields in the same order writeToParcel writes them: track, extra bitrate,
         * duration.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(MediaVariant::class.java.classLoader, MediaVariant::class.java),
            parcel.readInt(),
            parcel.readLong(),
        )

        fun getTrack(): MediaVariant? {
            return this.track
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order must match the parcel constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(track, 0)
            parcel.writeInt(this.extraBitrate)
            parcel.writeLong(this.duration)
        }

        /**
         * The two marker tracks are compared by identity, so only the exact CAPTIONS_OFF and AUTO
         * objects get these labels.
         */
        override fun toString(): String {
            if (this.track === MediaVariant.CAPTIONS_OFF) {
                return "Turn off Captions"
            }
            if (this.track === MediaVariant.AUTO) {
                return "Auto"
            }

            if (track!!.type == 2) {
                // Integer division by 1024: a 1000000 video track plus 128000 audio gives 1128000
                // / 1024 = 1101, shown as "1101kbps" before the size estimate.
                val bitrateKbps = (track.bitrate + extraBitrate) / 1024
                val downloadSize = PlayerUtils.formatDownloadSize(track.bitrate + this.extraBitrate, duration)
                return String.format("%s  \u2022  %s", bitrateKbps.toString() + "kbps", downloadSize)
            }

            // Caption tracks with a label show that label; every other track, or a caption track
            // with a null label, uses the track's toString.
            val label = if (track.type != 3 || track.label == null) track.toString() else track.label
            return label.toString()
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TrackOption> = object : Parcelable.Creator<TrackOption> {

                override fun createFromParcel(parcel: Parcel): TrackOption {
                    return TrackOption(parcel)
                }

                override fun newArray(size: Int): Array<TrackOption?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Registering the observers here delivers current LiveData values at once, so the panel,
     * padding and session handler catch up with anything set before attaching.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // These observers are forever-observers and must be removed in onDetachedFromWindow, or
        // they keep this view reachable. The cast helper released there is set up again.
        observeFullscreen()
        observeControlVisibility()
        sessionHandlerLiveData?.observeForever(sessionHandlerObserver)
        if (castHelper == null) setupCastButton()
        this.attached = true
        // A new thread and handler are made on each attach and quit on detach, so their lifetime
        // matches the window attachment.
        this.handlerThread = HandlerThread("VdoPlayerControlView")
        handlerThread!!.start()
        this.handler = Handler(this.handlerThread!!.looper)
        updateFullscreenButtons()
    }

    /**
     * Undoes everything onAttachedToWindow set up, and also cancels any pending auto-hide so
     * hideRunnable cannot run after detaching.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        removeFullscreenObserver()
        removeVisibilityObserver()
        sessionHandlerLiveData?.removeObserver(sessionHandlerObserver)
        releaseCastButton()
        this.attached = false

        removeCallbacks(hideRunnable)

        // Assumes onAttachedToWindow ran first, which the view lifecycle guarantees for a detach.
        this.handlerThread!!.quit()
        this.handlerThread = null
        this.handler = null
    }

    private fun observeFullscreen() {
        fullscreenLiveData.observeForever(fullscreenObserver)
    }

    private fun observeControlVisibility() {
        controlPanelVisibilityLiveData.observeForever(visibilityObserver)
    }

    private fun removeFullscreenObserver() {
        fullscreenLiveData.removeObserver(fullscreenObserver)
    }

    private fun removeVisibilityObserver() {
        controlPanelVisibilityLiveData.removeObserver(visibilityObserver)
    }

    /**
     * On API 28 and above with a cutout present, the safe insets are stored for fullscreenObserver
     * and applied now; otherwise zeros are stored and applied. Errors are only logged, and the
     * insets from super are always returned unchanged.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val windowInsets = super.onApplyWindowInsets(insets)
        val resolvedInsets = intArrayOf(0, 0, 0, 0)
        try {
            // displayCutout exists only from API 28 (P), hence the version check before reading
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && windowInsets.displayCutout != null) {
                val displayCutout = windowInsets.displayCutout
                resolvedInsets[0] = displayCutout!!.safeInsetLeft
                resolvedInsets[1] = displayCutout.safeInsetTop
                resolvedInsets[2] = displayCutout.safeInsetRight
                resolvedInsets[3] = displayCutout.safeInsetBottom
            }

            // Stored so that entering fullscreen later can reapply these values through
            // fullscreenObserver.
            insetsLiveData.value = resolvedInsets
            applyInsetPadding(resolvedInsets)
        } catch (error: NoSuchMethodError) {
            PlaybackUtils.logMessage("VdoPlayerControlView", Log.getStackTraceString(error))
        } catch (error: Exception) {
            PlaybackUtils.logMessage("VdoPlayerControlView", Log.getStackTraceString(error))
        }

        return windowInsets
    }

    /**
     * Only acts while the panel is hidden, and always passes the key on to the default handling
     * afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val controlSelectionKeys = listOf(
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_SPACE,
        )

        if (!isControlPanelVisible()) {
            // Centre, Enter or Space toggles play and pause through the button's own click
            // handling and then shows the controls.
            if (controlSelectionKeys.contains(keyCode)) {
                playPauseButton.performClick()
                showControlsAndFocus()
            }

            val navigationKeys = listOf(
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN,
            )
            // An arrow key sets the pending flag so the shown panel focuses the seekbar, ready for
            // seeking with the next arrow.
            if (navigationKeys.contains(keyCode)) {
                seekbarFocusPending = true
                showControlsAndFocus()
            }
        }

        // Returning the default result lets focus navigation still handle the same key.
        return super.onKeyDown(keyCode, event)
    }
}
