/*
 * Robolectric tests of the upload button. Entries are saved through the form, the button is
 * clicked, and the test waits for the closing toast before checking what QsoLogServer received,
 * a.logList and the log file. Tests that need the server start it before start() and stop it in
 * finally, so the port is free for the next test. unreachableServerKeepsTheEntries runs with no
 * server at all.
 */
package com.example.thecooloffline

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import qsolog.QsoLogServer

/** Upload goes to https://qsolog.example, which stubs/hosts and stubs/qsolog.p12 make the stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {
    /**
     * The two toasts that end an upload; seeing either one tells the test the background work is
     * over.
     */
    private val outcomes = setOf("Upload successful", "Some logs failed to upload. Check logs.")

    private fun upload(a: MainActivity): String {
        click(a, R.id.uploadButton)
        return outcome()
    }

    /** The toast that ends an upload, once the upload has handed it back to the main thread. */
    private fun outcome(): String {
        waitUntil { ShadowToast.getTextOfLatestToast() in outcomes }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun uploadSendsEachEntryAndEmptiesTheLog() {
        QsoLogServer.start()
        try {
            val a = start()
            val date = text(a, R.id.date)
            val time = text(a, R.id.time)
            save(a, "dl1abc")
            save(a, "g4xyz")
            assertEquals("Upload successful", upload(a))
            // One POST per entry, in the order the entries were saved.
            assertEquals(listOf("DL1ABC", "G4XYZ"), QsoLogServer.received.map { it["Other_Callsign"] })
            assertEquals(
                mapOf("PIN" to "PIN1", "Other_Callsign" to "DL1ABC", "Date" to date, "Time" to time, "Frequency" to "14.0740", "Mode" to "CW",
                    "Power" to "5W", "RST_SENT" to "59", "Reference" to "OK", "RST_RCVD" to "57", "Grid" to "JO31", "Other_Grid" to "JN58"),
                QsoLogServer.received[0]
            )
            assertTrue(a.logList.isEmpty())
            // After a full upload the file remains but is empty.
            assertEquals("", logFile().readText())
        } finally {
            QsoLogServer.stop()
        }
    }

    /** An entry saved while an upload runs stays for the next one; the button can't start a second upload meanwhile. */
    @Test
    fun entrySavedDuringAnUploadIsKeptAndNothingIsSentTwice() {
        QsoLogServer.start()
        try {
            val a = start()
            save(a, "dl1abc")
            save(a, "g4xyz")
            click(a, R.id.uploadButton)
            // The button is disabled on the click itself, before any reply comes.
            assertFalse(a.findViewById<View>(R.id.uploadButton).isEnabled)
            // Saved after the upload took its entries, so it is neither sent nor removed when the
            // upload ends.
            save(a, "f5abc")
            assertEquals("Upload successful", outcome())
            assertEquals(listOf("DL1ABC", "G4XYZ"), QsoLogServer.received.map { it["Other_Callsign"] })
            assertEquals(listOf("F5ABC"), a.logList.map { it.otherCallsign })
            assertTrue(logFile().readText().contains("F5ABC"))
            assertTrue(a.findViewById<View>(R.id.uploadButton).isEnabled)
        } finally {
            QsoLogServer.stop()
        }
    }

    @Test
    fun unreachableServerKeepsTheEntries() {
        val a = start()
        save(a, "dl1abc")
        val saved = logFile().readText()
        // Nothing listens, so every entry fails, the failure toast shows, and the list and file
        // keep what they had.
        assertEquals("Some logs failed to upload. Check logs.", upload(a))
        assertEquals(1, a.logList.size)
        assertEquals(saved, logFile().readText())
    }

    @Test
    fun uploadWithNothingSaved() {
        val a = start()
        click(a, R.id.uploadButton)
        // No waiting here: with nothing saved, the toast is already shown when the click returns.
        assertEquals("No logs to upload", ShadowToast.getTextOfLatestToast())
    }
}
