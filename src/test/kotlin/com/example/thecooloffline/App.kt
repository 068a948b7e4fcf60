/*
 * Helpers shared by the Robolectric tests: start() brings up MainActivity as a freshly started
 * app, and the others read, click and fill its views, press dialog buttons, lay out log rows and
 * run the main looper. Every helper that hands work to the main thread ends in idle(), so callers
 * see its result at once. waitUntil covers work that other threads finish and post back.
 */
package com.example.thecooloffline

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as its host does in a new process: Firebase's static state empty, then
 * FirebaseInitProvider, which Robolectric doesn't start, then MainActivity.
 */
fun start(): MainActivity {
    // Firebase keeps its apps in static state that outlives each test in the same JVM; without
    // clearing it, the next initialisation would meet the default app from an earlier test.
    FirebaseApp.clearInstancesForTest()
    // clearCaches isn't accessible, so reflection opens it; invoke(null) works because it is
    // static.
    Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredMethod("clearCaches").apply { isAccessible = true }.invoke(null)
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.example.thecooloffline.firebaseinitprovider")
    // setup() runs create, start and resume and makes the window visible; idle() then runs what
    // those steps posted.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

fun logFile() = File(RuntimeEnvironment.getApplication().filesDir, "logs.csv")

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun text(a: MainActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

fun click(a: MainActivity, id: Int) = a.findViewById<View>(id).performClick()

/** Presses a button of the dialog shown last; the dialog hands the press on through the main looper. */
fun press(button: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    idle()
}

/** Fills the form's text fields as a user types them, lower case, and saves. */
fun save(a: MainActivity, callsign: String, comments: String = "ok", frequency: String = "14.074") {
    mapOf(R.id.updatePin to "pin1", R.id.otherCallsign to callsign, R.id.comments to comments, R.id.frequency to frequency,
        R.id.rstSent to "59", R.id.ownExchange to "jo31", R.id.rstReceived to "57", R.id.othersExchange to "jn58")
        .forEach { (id, value) -> a.findViewById<EditText>(id).setText(value) }
    click(a, R.id.saveButton)
}

/** The row of the log list at position i, laid out as the screen shows it. */
fun row(a: MainActivity, i: Int): View {
    val list = a.findViewById<RecyclerView>(R.id.logList)
    idle()
    // Without a measure and layout pass the RecyclerView binds no holders, so
    // findViewHolderForAdapterPosition would give null and !! would throw; only rows that fit in
    // the 600 pixels get holders.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 600)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/** Runs the main looper until done() holds, for work that other threads hand back to it. */
fun waitUntil(done: () -> Boolean) {
    // Thirty seconds at most; check throws IllegalStateException with "timed out" once that
    // passes.
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // The sleep lets other threads progress, and idle() then runs whatever they posted.
        Thread.sleep(20)
        idle()
    }
}
