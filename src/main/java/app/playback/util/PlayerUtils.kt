/*
 * Gathers stateless playback helpers: device and format checks that decide whether playback can go
 * ahead, text formatting for durations and download sizes, mapping of setting names to label and
 * icon resources, and dialogs for settings and for reporting problems. The report dialog passes
 * the chosen reason and description to sendReport, which posts the report text with a JSON content
 * type from a short-lived background thread and logs the reply. Version details of a host toolkit
 * are found by reflection on whichever known BuildConfig class loads. The object has no fields, so
 * no call leaves state behind for the next.
 */
package app.playback.util

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker

import androidx.appcompat.widget.AppCompatTextView

import res.R

import B4.h_2

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import j0.o_2
import j0.y_2


import O.v_2

import org.json.JSONException
import org.json.JSONObject

import player.ui.Constants

import report.PlaybackDetails
import report.PlaybackReport
import report.ReportReason

import u4.b_2

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL

object PlayerUtils {

    enum class SecurityLevel {
        L1, L3, NOT_SET
    }

    /**
     * Playback needs all three conditions: a non-TV UI mode, a result of 0 from the h_2 check, and
     * a b_2.g call that returns without throwing.
     */
    fun isPlaybackSupported(context: Context): Boolean {
        val servicesAvailable = isNotTv(context) && h_2.o().g(context) == 0

        // servicesAvailable is evaluated before the try, so exceptions from isNotTv or h_2 propagate.
        // Only a throw from b_2.g turns into false.
        return try {
            b_2.g(context)
            servicesAvailable
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Only the television UI mode counts as TV, so desk, car, watch and every other mode return
     * true.
     */
    private fun isNotTv(context: Context): Boolean {
        val uiModeService =
            context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val uiMode = uiModeService.currentModeType
        return uiMode != Configuration.UI_MODE_TYPE_TELEVISION
    }

    /** Treats the format as supported when no decoder is listed or the decoder query fails. */
    fun isFormatSupported(context: Context, format: v_2): Boolean {
        // A null format.m makes the !! throw inside this try, so a missing value also yields true.
        try {
            val mimeType = format.m!!
            val decoderInfos: List<o_2> = y_2.a.a(mimeType, true, false)

            if (decoderInfos.isEmpty()) {
                return true
            }

            // Decoders are tried in listed order. The first one whose n(format) holds and whose
            // size check passes ends the search, so false comes only when decoders exist and none
            // qualifies.
            for (decoderInfo in decoderInfos) {
                if (decoderInfo.n(format)) {
                    val width = format.r
                    val height = format.s
                    val frameRate = format.t

                    // Landscape and square sizes go to the decoder's own v check together with
                    // frame rate. Portrait sizes skip that check and only need to fit the display,
                    // so 1080x1920 on a 1080x2400 screen passes.
                    if (width >= height && decoderInfo.v(width, height, frameRate)
                        || height > width && fitsScreen(context, width, height)

                    ) {
                        return true
                    }
                }
            }

        } catch (e: Exception) {
            return true
        }

        return false
    }

    @Suppress("SpellCheckingInspection")
    private fun fitsScreen(context: Context, width: Int, height: Int): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        // The metrics follow the current orientation, so a portrait video checked while the device
        // is in landscape is measured against the shorter side.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels >= width && displayMetrics.heightPixels >= height
    }

    /**
     * Sub-second milliseconds are dropped, and the result is built as [hh:]mm:ss. The hour part
     * appears only when it is non-zero, while minutes always print with two digits. For example,
     * 3725000 gives 01:02:05 and 65000 gives 01:05.
     */
    fun formatDuration(milliseconds: Int): String {
        val seconds = milliseconds / 1000
        val hours = seconds / 3600
        val remaining = seconds - hours * 3600
        val min = remaining / 60
        val secs = remaining - min * 60

        val hourBuilder = StringBuilder()
        val hourStr = if (hours > 0) {
            if (hours < 10) hourBuilder.append('0')
            hourBuilder.append(hours).append(':').toString()
        } else {
            ""
        }

        val minuteBuilder = StringBuilder()
        val minStr = if (min > 0) {
            if (min < 10) minuteBuilder.append('0')
            minuteBuilder.append(min).append(':').toString()
        } else {
            "00:"
        }

        val timeStr = StringBuilder()
            .append(hourStr)
            .append(minStr)
            .toString()

        val resultBuilder = StringBuilder()
        resultBuilder.append(timeStr)
        if (secs < 10) resultBuilder.append('0')
        resultBuilder.append(secs)

        return resultBuilder.toString()
    }

    /**
     * returns [time], given in seconds, in "mm:ss" format
     * returns "00:00" if it can't be parsed
     */
    fun formatTime(time: String?): String {
        return try {
            // A null time leaves seconds null, so the !! below throws and lands in the catch, just
            // as a non-numeric string does. Minutes wrap past the hour, so 3725 gives 02:05.
            val seconds = time?.toInt()
            String.format("%02d:%02d", seconds!! / 60 % 60, seconds % 60)
        } catch (e: Exception) {
            "00:00"
        }
    }

    /** Formats the estimated download size for [bitrate] over [duration] in ms. */
    fun formatDownloadSize(bitrate: Int, duration: Long): String {

        // Treats bitrate as bits per second. Whole seconds times bits, divided by 8, gives bytes,
        // and durations under 1000 ms truncate to zero. For example, 2000000 over 60000 ms gives
        // 15000000 bytes.
        val bytes = bitrate * (duration / 1000) / 8L

        return if (bytes == 0L) {
            "-"
        } else {

            // Sizes are in binary megabytes, so 15000000 bytes is about 14.3 and prints as 14 MB.
            // Anything below one prints as 1 MB, and 1000 or more switches to GB with one decimal,
            // so 2048 MB gives 2.0 GB.
            val megabytes = bytes / 1048576.0F

            when {
                megabytes < 1 -> {
                    String.format("%1\$d MB", 1)
                }
                megabytes < 1000 -> {
                    String.format("%1\$.0f MB", megabytes)
                }
                else -> {
                    String.format("%1\$.1f GB", (megabytes / 1024).toDouble())
                }
            }

        }
    }

    fun isAppInForeground(): Boolean {
        val myProcess = ActivityManager.RunningAppProcessInfo()
        // getMyMemoryState fills the info for the calling process, and only its importance field
        // is read.
        ActivityManager.getMyMemoryState(myProcess)
        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    /**
     * Each branch tests whether settingName is contained in the literal rather than equal to it,
     * checked top to bottom. So a fragment such as caption picks the captions label, and names
     * matching nothing get defaultSetting.
     */
    fun getSettingLabelRes(settingName: String) = when {
        settingName in "captions" -> R.string.captions
        settingName in "aboutPlayer" -> R.string.aboutPlayer
        settingName in "speed" -> R.string.speed
        settingName in "quality" -> R.string.quality
        settingName in "chapters" -> R.string.chapters
        settingName in "clearOfflineVideos" -> R.string.clearOfflineVideos
        settingName in "feedback" -> R.string.feedback
        settingName in "captionSearch" -> R.string.captionSearch
        settingName in "saveOffline" -> R.string.saveOffline
        else -> R.string.defaultSetting
    }

    /**
     * Uses the same containment test and order as getSettingLabelRes. Unmatched names return 0
     * rather than a drawable id.
     */
    fun getSettingIconRes(settingName: String) = when {
        settingName in "captions" -> R.drawable.captions
        settingName in "aboutPlayer" -> R.drawable.aboutPlayer
        settingName in "speed" -> R.drawable.speed
        settingName in "quality" -> R.drawable.quality
        settingName in "chapters" -> R.drawable.chapters
        settingName in "clearOfflineVideos" -> R.drawable.clearOfflineVideos
        settingName in "feedback" -> R.drawable.feedback
        settingName in "captionSearch" -> R.drawable.captionSearch
        settingName in "saveOffline" -> R.drawable.saveOffline
        else -> 0
    }

    /**
     * Linear scan. Ties keep the earlier index because the comparison is strict, and an empty
     * array throws on refArray[0]. For [0.5, 1.0, 1.5] and 1.2 the deltas are 0.7, 0.2 and 0.3,
     * giving 1.
     */
    @JvmStatic
    fun findClosestIndex(refArray: FloatArray, value: Float): Int {
        var closestIndex = 0
        var closestDelta = Math.abs(refArray[0] - value)

        for (x in 1 until refArray.size) {
            val delta = Math.abs(refArray[x] - value)
            if (delta < closestDelta) {
                closestIndex = x
                closestDelta = delta
            }
        }

        return closestIndex
    }

    /**
     * Looks at no more than the first 15 frames, skipping index 0, so deeper callers are never
     * seen. A frame matches when methodName is a substring of its method name, so play matches
     * playVideo.
     */
    fun wasCalledFrom(methodName: String): Boolean {
        val stackTrace = Thread.currentThread().stackTrace
        val maxElements = stackTrace.size.coerceAtMost(15)
        for (i in 1 until maxElements) {
            val name = stackTrace[i].methodName
            if (methodName in name) {
                return true
            }
        }

        return false
    }

    fun createReportDialog(
        context: Context,
        otp: String,
        playbackInfo: String
    ): Dialog {

        // The picker listener and the send button share the selection through this variable. It
        // starts at 0, matching minValue, so sending without scrolling reports the first reason.
        var selectedReason = 0

        // The picker and the description input stack vertically in this layout, which becomes the
        // dialog's content view.
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val inputParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            setMargins(50, 0, 50, 0)
        }

        val pickerParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            400,
        ).apply {
            setMargins(50, 0, 50, 0)
        }

        // The wheel has one index per reportStrList entry and shows each entry's resolved string,
        // so an index maps straight back into reportStrList. It wraps from the last entry to the
        // first.
        val reasonPicker = NumberPicker(context).apply {
            layoutParams = pickerParams
            maxValue = Constants.reportStrList.size - 1
            minValue = 0
            displayedValues = Constants.reportStrList
                .map { context.getString(it) }
                .toTypedArray()
            wrapSelectorWheel = true
            setOnValueChangedListener { _, _, newVal ->
                selectedReason = newVal
            }
        }


        val descriptionInput = EditText(context).apply {
            layoutParams = inputParams
            setBackgroundResource(R.drawable.reportInputBackground)
            textSize = 16f
            hint = context.resources.getString(R.string.reportHint)
            maxLines = 2
        }

        linearLayout.run {
            addView(reasonPicker)
            addView(descriptionInput)
        }

        // show() both displays the dialog and returns it, so callers receive a dialog that is
        // already visible.
        return AlertDialog.Builder(context)
            .setPositiveButton(R.string.reportSend) { dialog, _ ->

                val reason = context.getString(Constants.reportStrList[selectedReason])
                // The text is read when the button is clicked, so the latest input is sent.
                // playbackInfo fills both the report's first field and the details alongside otp.
                val reasonDescription = descriptionInput.text.toString()

                val data = PlaybackReport(
                    playbackInfo,
                    PlaybackDetails(otp, playbackInfo),
                    ReportReason(reason, reasonDescription)
                )
                // The click runs on the UI thread, and sendReport moves the network call onto its
                // own thread.
                sendReport(data.toString())

                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setView(linearLayout)
            .setTitle(R.string.reportTitle)
            .setIcon(R.drawable.reportIcon)
            .show()
    }

    private fun sendReport(generatedReport: String) {
        // Each report gets a new HandlerThread. The Handler callback runs processMessage on that
        // thread, and its true result marks the message as handled.
        HandlerThread("DefaultRH:NetworkThread").apply { start() }
            .let {
                val handler = Handler(it.looper) { processMessage(generatedReport, it) }
                handler.sendEmptyMessage(0)
                // The message already queued is still handled before the thread ends.
                it.quitSafely()
            }
    }

    private fun processMessage(generatedReport: String, message: Message): Boolean {
        return postPlaybackReport(generatedReport)
    }

    private fun postPlaybackReport(data: String): Boolean {
        // The body is written before connect(). Reading responseCode waits for the server's reply,
        // and both response values read below are discarded.
        val httpConnection = URL("https://www.player-service.example/api/playback/report").openConnection() as HttpURLConnection
        httpConnection.doOutput = true
        httpConnection.requestMethod = "POST"
        httpConnection.setRequestProperty("Content-Type", "application/json")

        val osw = OutputStreamWriter(httpConnection.outputStream)
        osw.write(data)
        osw.flush()
        osw.close()

        httpConnection.connect()

        httpConnection.responseCode
        httpConnection.responseMessage


        try {
            // The reply body is logged, or the IOException raised while reading it is logged
            // instead. The function returns true whatever the status.
            Log.e("Utils", "Response ${readResponseBody(httpConnection)}")
        } catch (e: IOException) {
            Log.e("Utils", "Response ${e}")
        }

        return true
    }

    /**
     * BigDecimal(num) takes the exact binary value of the double and then rounds half-up to two
     * places, so 1.23456 gives 1.23.
     */
    fun roundTo2Decimals(num: Double) =
        BigDecimal(num)
            .setScale(2, RoundingMode.HALF_UP)
            .toDouble()

    /**
     * @return the version info of the first toolkit found, or null if none is present
     */
    private fun detectVersionInfo(): VersionInfo? {
        // REACT_NATIVE is tried first. Any exception, not only the declared reflection ones, moves
        // on to FLUTTER, and a second failure gives null.
        return try {
            loadVersionInfo(VersionInfo.Toolkit.REACT_NATIVE)
        } catch (e: Exception) {
            try {
                loadVersionInfo(VersionInfo.Toolkit.FLUTTER)
            } catch (e1: Exception) {
                null
            }
        }
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    private fun loadVersionInfo(toolkit: VersionInfo.Toolkit): VersionInfo {
        // Both fields are read as statics, hence get(null). A missing class or field, or a value
        // of another type, throws back to detectVersionInfo.
        val cls = Class.forName(toolkit.buildConfigClassName)
        val versionNameField = cls.getField("VDO_VERSION_NAME")
        val versionCodeField = cls.getField("VDO_VERSION_CODE")
        val versionName = versionNameField.get(null) as String
        val versionCode = versionCodeField.get(null) as Int
        return VersionInfo(toolkit, versionName, versionCode)
    }

    @Throws(JSONException::class)
    fun getPlayerVersionJson(): JSONObject? {
        // Returns null when neither toolkit is found. Otherwise the name, version and versionCode
        // keys come from the matched toolkit.
        val versionInfo = detectVersionInfo() ?: return null

        return JSONObject()
            .put("name", versionInfo.toolkit.toolkitName)
            .put("version", versionInfo.versionName)
            .put("versionCode", versionInfo.versionCode)
    }

    fun createSettingsDialog(context: Context): Dialog {
        val bottomSheetDialog = BottomSheetDialog(context, R.style.bottomSheetDialogTheme)
        bottomSheetDialog.setContentView(R.layout.settingsDialog)

        val close = bottomSheetDialog.findViewById<ImageView>(R.id.close)

        // The versionText view shows this fixed string, not anything read by detectVersionInfo.
        val sdkVersion = "1.26.9"

        bottomSheetDialog.findViewById<AppCompatTextView>(R.id.versionText)?.run {
            text = sdkVersion
        }

        close?.setOnClickListener { bottomSheetDialog.dismiss() }

        // Expanding on show opens the sheet at full height instead of its peek height. The !!
        // throws if the dialog's layout lacks the material bottom sheet container.
        bottomSheetDialog.setOnShowListener {
            val bottomSheet: FrameLayout = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)!!
            BottomSheetBehavior.from(bottomSheet).let {
                it.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        bottomSheetDialog.show()

        return bottomSheetDialog
    }

    /**
     * Checks only that the class named in the FLUTTER toolkit entry can be loaded. Every path
     * returns true or false, never null.
     */
    fun isFlutterPresent(): Boolean? {
        return try {
            Class.forName("com.ralronia.flutter.vdoplayer.BuildConfig")
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Holds what loadVersionInfo read by reflection. Toolkit pairs each output name with the class
     * that is probed for it.
     */
    @Suppress("SpellCheckingInspection")
    private class VersionInfo(
        val toolkit: Toolkit,
        val versionName: String,
        val versionCode: Int
    ) {
        enum class Toolkit(val toolkitName: String, val buildConfigClassName: String) {
            REACT_NATIVE(
                "react-native",
                "com.ralronia.rnbridge.BuildConfig"
            ),
            FLUTTER(
                "flutter",
                "com.ralronia.flutter.vdoplayer.BuildConfig"
            ),
        }
    }

    @Throws(IOException::class)
    private fun readResponseBody(
        httpConnection: HttpURLConnection,
    ): String {
        val returnString = StringBuilder()

        // Status codes starting with 2 read the normal stream, and every other code reads
        // errorStream.
        val inputStream = when {
            "${httpConnection.responseCode}".startsWith("2") -> {
                BufferedInputStream(httpConnection.inputStream)
            }

            else -> {
                BufferedInputStream(httpConnection.errorStream)
            }
        }

        val br = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        while (br.readLine().also { line = it } != null) {
            returnString.append(line)
        }

        // Closing the buffered stream also closes the connection's stream beneath it.
        inputStream.close()

        return returnString.toString()
    }
}
