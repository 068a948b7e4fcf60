/*
 * Robolectric tests that drive MainActivity through its screen: the state at start, the date and
 * time pickers, saving and its validation, loading, viewing and deleting log entries, and the
 * Firebase token and topic requests. Each test calls start() for a new activity and reads the
 * outcome from views, logFile(), a.logList, toasts and dialogs. line1 and line2 are lines in the
 * format that saving writes, and they seed the file before start().
 */
package com.example.thecooloffline

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Twelve quoted fields in order: PIN, other callsign, comments, date, time, frequency, mode,
     * power, RST sent, own exchange, RST received, other's exchange, as the details dialog lists
     * them.
     */
    private val line1 = "\"PIN1\",\"DL1ABC\",\"OK\",\"2026-12-01\",\"10:15\",\"14.0740\",\"CW\",\"5W\",\"59\",\"JO31\",\"57\",\"JN58\"\n"
    /**
     * Empty quoted fields load as empty strings, so the optional fields may be blank.
     */
    private val line2 = "\"PIN1\",\"G4XYZ\",\"\",\"2026-12-02\",\"11:30\",\"7.0100\",\"SSB\",\"100W\",\"\",\"\",\"\",\"\"\n"

    /** Also the app's start for a user: it leaves a picture of the screen in target/screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startShowsNowTheListsTheChannelAndAsksToNotify() {
        val utc = utc("HH:mm")
        val before = Date()
        val a = start()
        assertEquals(utcDate(), text(a, R.id.date))
        // The minute may turn between before and start(), so the minute on either side is
        // accepted.
        assertTrue(text(a, R.id.time) in setOf(utc.format(before), utc.format(Date())))
        // Lists a spinner's entries through its adapter, in adapter order.
        val items = { id: Int -> a.findViewById<Spinner>(id).adapter.let { ad -> (0 until ad.count).map { ad.getItem(it) } } }
        assertEquals(listOf("CW", "SSB", "AM", "FM", "Digital", "DMR"), items(R.id.mode))
        assertEquals(listOf("5W", "20W", "60W", "100W", "500W", "1kW"), items(R.id.power))
        val channel = a.getSystemService(NotificationManager::class.java).getNotificationChannel("cq_channel")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)

        // Robolectric records the request rather than asking anyone, so the test answers it by
        // calling onRequestPermissionsResult itself, first denied and then granted.
        val asked = shadowOf(a).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Notification permission denied. You won't see CQ alerts.", ShadowToast.getTextOfLatestToast())
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Notification permission granted", ShadowToast.getTextOfLatestToast())

        val root = a.window.decorView
        // The decor view already has a size because setup() made the window visible; NATIVE
        // graphics mode makes draw give real pixels.
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        // The path is relative to the working directory of the run, and outputStream throws if the
        // target folder is missing.
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun pickersSetDateAndTime() {
        val a = start()
        click(a, R.id.date)
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so month 1 shows as 02 in the yyyy-MM-dd text.
        datePicker.updateDate(2024, 1, 9)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("2024-02-09", text(a, R.id.date))

        click(a, R.id.time)
        val timePicker = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertTrue(shadowOf(timePicker).is24HourView)
        // Hour 7 and minute 5 come back zero-padded as 07:05.
        timePicker.updateTime(7, 5)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("07:05", text(a, R.id.time))
    }

    /** Between them, these two zones are on another date than UTC at every hour of the day. */
    @Test
    fun dateIsTheUtcDateLikeTheTimeInAnyZone() {
        val zone = TimeZone.getDefault()
        try {
            for (id in listOf("Pacific/Kiritimati", "Etc/GMT+12")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                // A new activity for each zone, because the date shown is taken when the activity
                // starts.
                val a = start()
                assertEquals(utcDate(), text(a, R.id.date))
                click(a, R.id.date)
                val picker = (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker
                // picker.month counts from zero, hence the +1 to compare with the yyyy-MM-dd text.
                assertEquals(utcDate(), String.format("%d-%02d-%02d", picker.year, picker.month + 1, picker.dayOfMonth))
            }
        } finally {
            // Restores the JVM-wide default zone so later tests run in the zone they began with.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun saveStoresTheSanitisedEntryAndClearsTheForm() {
        val a = start()
        val date = text(a, R.id.date)
        val time = text(a, R.id.time)
        // The comments hold a comma and quotes; the expected line has them upper-cased, the comma
        // turned into a semicolon and the quotes dropped. The frequency 14.074 is written with
        // four decimals as 14.0740.
        save(a, "dl1abc", "5/9, \"good\"")
        val expected = "\"PIN1\",\"DL1ABC\",\"5/9; GOOD\",\"$date\",\"$time\",\"14.0740\",\"CW\",\"5W\",\"59\",\"JO31\",\"57\",\"JN58\"\n"
        assertEquals(expected, logFile().readText())
        assertEquals(listOf("DL1ABC"), a.logList.map { it.otherCallsign })
        assertEquals(1, a.findViewById<RecyclerView>(R.id.logList).adapter!!.itemCount)
        assertEquals("", text(a, R.id.otherCallsign))
        assertEquals("Log entry saved locally", ShadowToast.getTextOfLatestToast())

        // A frequency that isn't a number is stored as zero with the same four decimals.
        save(a, "g4xyz", frequency = "abc")
        assertEquals("0.0000", a.logList[1].frequency)
    }

    @Test
    fun saveWithARequiredFieldEmptyShowsItsErrorAndSavesNothing() {
        val a = start()
        // save() fills every other field, so the error can come only from the blank frequency.
        save(a, "dl1abc", frequency = "")
        assertEquals("Frequency is required", a.findViewById<EditText>(R.id.frequency).error)
        // The file doesn't exist at all: a save that fails validation writes nothing, not even an
        // empty file.
        assertFalse(logFile().exists())
        assertTrue(a.logList.isEmpty())
    }

    /**
     * In UTC the text matches what the screen shows, whatever the default zone is.
     */
    private fun utc(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun utcDate() = utc("yyyy-MM-dd").format(Date())

    @Test
    fun startLoadsTheGoodLinesOfTheFile() {
        // The middle line has three fields instead of twelve; loading skips it and keeps the lines
        // around it in file order.
        logFile().writeText(line1 + "\"PIN1\",\"SHORT\",\"LINE\"\n" + line2)
        val a = start()
        assertEquals(
            listOf(
                LogEntry("PIN1", "DL1ABC", "OK", "2026-12-01", "10:15", "14.0740", "CW", "5W", "59", "JO31", "57", "JN58"),
                LogEntry("PIN1", "G4XYZ", "", "2026-12-02", "11:30", "7.0100", "SSB", "100W", "", "", "", "")
            ),
            a.logList
        )
    }

    @Test
    fun viewShowsEveryFieldOfTheEntry() {
        // line2 comes first, so the entry asked for sits at position 1, and the dialog must show
        // that row's own entry rather than the first.
        logFile().writeText(line2 + line1)
        val a = start()
        row(a, 1).findViewById<View>(R.id.viewLogButton).performClick()
        val details = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        assertEquals("Log Details", details.title)
        assertEquals(
            "PIN: PIN1\nOther Callsign: DL1ABC\nComments: OK\nDate: 2026-12-01\nTime: 10:15\nFrequency: 14.0740\nMode: CW\n" +
                "Power: 5W\nRST Sent: 59\nOwn Exchange: JO31\nRST Received: 57\nOther's Exchange: JN58",
            details.message
        )
    }

    @Test
    fun deleteAsksFirstThenRemovesTheEntryFromListAndFile() {
        logFile().writeText(line1 + line2)
        val a = start()
        row(a, 0).findViewById<View>(R.id.deleteLogButton).performClick()
        // Cancelling leaves both the list and the file as they were.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, a.logList.size)
        assertEquals(line1 + line2, logFile().readText())

        row(a, 0).findViewById<View>(R.id.deleteLogButton).performClick()
        // Confirming rewrites the file with the remaining line alone, byte for byte.
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("G4XYZ"), a.logList.map { it.otherCallsign })
        assertEquals(line2, logFile().readText())
    }

    /**
     * No Google Play services here: the real library fails the token request, which the app logs,
     * and keeps the CQ subscription queued until Play services come, so its outcome never arrives.
     */
    @Test
    fun startAsksFirebaseForTheTokenAndTheCqTopic() {
        val a = start()
        // Reads the library's shared preferences, where the test expects pending topic operations
        // as one comma-separated string; the empty default means nothing is queued yet.
        val queued = { a.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "") }
        // Both the failed-token log and the queued subscription come from background threads, so
        // the looper runs until both show or waitUntil times out.
        waitUntil { ShadowLog.getLogsForTag("FCM").any { it.msg == "Fetching FCM registration token failed" } && queued() != "" }
        assertTrue("S!CQ" in queued()!!.split(","))
    }
}
