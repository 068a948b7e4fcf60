/*
 * Runs a single screen for logging radio contacts. Form input is validated, normalised and
 * appended as a quoted CSV row to logs.csv in app storage, while logList holds the same rows in
 * memory and feeds LogAdapter's list. loadLogEntries rebuilds logList from the file at startup,
 * and deletes and uploads rewrite the whole file from logList, so the file and the list keep the
 * same order. Uploads post each entry as a form on the IO dispatcher and drop only the entries the
 * server accepted. The screen also creates a notification channel, asks for notification
 * permission and subscribes to the CQ messaging topic.
 */
package com.example.thecooloffline

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.thecooloffline.databinding.ActivityMainBinding
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Every change made here updates logList, notifies logAdapter and writes logs.csv. The adapter
 * must exist, via setupRecyclerView, before loadLogEntries or saveLogEntry call its notify
 * methods.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var logAdapter: LogAdapter
    /**
     * Lazy because filesDir needs the activity's Context, which is not attached yet while fields
     * are being initialised.
     */
    private val logFile by lazy { File(filesDir, "logs.csv") }
    /**
     * One client serves every upload request, so its connection pool is reused across calls.
     */
    private val client = OkHttpClient()

    /**
     * registerForActivityResult has to be called before the activity is started, which a field
     * initialiser guarantees. The result only shows a toast; nothing else depends on it.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                Toast.makeText(this, "Notification permission granted", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Notification permission denied. You won't see CQ alerts.", Toast.LENGTH_LONG).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root view by the system bar insets so content is not drawn under the status or
        // navigation bars. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // The channel setup and the messaging calls run on each onCreate. The subscription and
        // token requests are asynchronous and only log their outcome.
        createNotificationChannel()
        askNotificationPermission()
        subscribeToCQTopic()
        getAndLogFCMToken()

        // The spinners and adapter are set up before loadLogEntries because it calls
        // logAdapter.notifyDataSetChanged on the lateinit adapter.
        setupDateTime()
        setupSpinners()
        setupRecyclerView()
        loadLogEntries()

        // validateFields stops at the first blank required field, so saveLogEntry runs only when
        // PIN, other callsign, date, time and frequency are all non-blank.
        binding.saveButton.setOnClickListener {
            if (validateFields()) {
                saveLogEntry()
            }
        }

        binding.uploadButton.setOnClickListener {
            uploadLogEntries()
        }
    }

    /**
     * The token is only written to logcat; a failed fetch is logged and not retried.
     */
    private fun getAndLogFCMToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("FCM", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            val token = task.result
            Log.d("FCM_TOKEN", "Current token: $token")
        }
    }

    /**
     * The subscription is not awaited, so the screen carries on whether or not it succeeds.
     */
    private fun subscribeToCQTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("CQ")
            .addOnCompleteListener { task ->
                val msg = if (task.isSuccessful) "Subscribed to CQ topic" else "Topic subscription failed"
                Log.d("FCM", msg)
            }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so nothing is asked
     * below that. It is requested only while not yet granted, so later launches with permission do
     * not prompt.
     */
    private fun askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Channels exist only from API 26. Creating a channel with an id that already exists does not
     * add a second one, so repeating this on each onCreate is harmless. IMPORTANCE_HIGH lets its
     * notifications appear as heads-up alerts.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "cq_channel"
            val name = "CQ Notifications"
            val descriptionText = "Notifications for CQ calls"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Called from onCreate and again from clearForm, so after each save both fields reset to the
     * current UTC moment. Each call also replaces the click listeners with new ones.
     */
    private fun setupDateTime() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Date and time are both shown in UTC, and both pickers below start from UTC.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        timeFormat.timeZone = TimeZone.getTimeZone("UTC")
        binding.date.setText(dateFormat.format(Date()))
        binding.time.setText(timeFormat.format(Date()))

        // Make date and time fields read-only and clickable
        binding.date.isFocusable = false
        binding.date.isClickable = true
        binding.time.isFocusable = false
        binding.time.isClickable = true

        binding.date.setOnClickListener {
            // Calendar months are 0-based, so the picker starts from the UTC month index and the
            // callback adds 1; month index 0 is written as 01.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog = DatePickerDialog(
                this,
                { _, selectedYear, selectedMonth, selectedDay ->
                    val selectedDate = String.format("%d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay)
                    binding.date.setText(selectedDate)
                },
                year,
                month,
                day
            )
            datePickerDialog.show()
        }

        binding.time.setOnClickListener {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)

            val timePickerDialog = TimePickerDialog(
                this,
                { _, selectedHour, selectedMinute ->
                    val selectedTime = String.format("%02d:%02d", selectedHour, selectedMinute)
                    binding.time.setText(selectedTime)
                },
                hour,
                minute,
                true // 24-hour format
            )
            timePickerDialog.show()
        }
    }

    /**
     * The choices are fixed. saveLogEntry stores the selected item uppercased, so "Digital" is
     * saved as "DIGITAL" and "1kW" as "1KW".
     */
    private fun setupSpinners() {
        val modes = arrayOf("CW", "SSB", "AM", "FM", "Digital", "DMR")
        val powerLevels = arrayOf("5W", "20W", "60W", "100W", "500W", "1kW")

        val modeAdapter = ArrayAdapter(this, R.layout.spinner_item, modes)
        modeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        binding.mode.adapter = modeAdapter

        val powerAdapter = ArrayAdapter(this, R.layout.spinner_item, powerLevels)
        powerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        binding.power.adapter = powerAdapter
    }

    private fun setupRecyclerView() {
        // LogAdapter gets logList plus two callbacks: the first opens the details dialog and the
        // second the delete confirmation.
        logAdapter = LogAdapter(logList, { logEntry ->
            showLogDetailsDialog(logEntry)
        }, { logEntry ->
            showDeleteConfirmationDialog(logEntry)
        })
        binding.logList.adapter = logAdapter
        binding.logList.layoutManager = LinearLayoutManager(this)
    }

    private fun showDeleteConfirmationDialog(logEntry: LogEntry) {
        // Only the positive button deletes. Cancel has a null listener, which just dismisses the
        // dialog.
        AlertDialog.Builder(this)
            .setTitle("Delete Log Entry")
            .setMessage("Are you sure you want to delete this log entry?")
            .setPositiveButton("Delete") { _, _ ->
                deleteLogEntry(logEntry)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showLogDetailsDialog(logEntry: LogEntry) {
        // trimIndent strips the shared leading indentation, so each detail line starts at the left
        // margin.
        val details = """
            PIN: ${logEntry.updatePin}
            Other Callsign: ${logEntry.otherCallsign}
            Comments: ${logEntry.comments}
            Date: ${logEntry.date}
            Time: ${logEntry.time}
            Frequency: ${logEntry.frequency}
            Mode: ${logEntry.mode}
            Power: ${logEntry.power}
            RST Sent: ${logEntry.rstSent}
            Own Exchange: ${logEntry.ownExchange}
            RST Received: ${logEntry.rstReceived}
            Other's Exchange: ${logEntry.othersExchange}
        """.trimIndent()

        AlertDialog.Builder(this)
            .setTitle("Log Details")
            .setMessage(details)
            .setPositiveButton("Close", null)
            .show()
    }

    /**
     * Mirrors logs.csv row for row. It is initialised during construction, so setupRecyclerView
     * can use it even though it is declared further down.
     */
    val logList = mutableListOf<LogEntry>()

    private fun loadLogEntries() {
        // On first run there is no file and the list stays empty.
        if (!logFile.exists()) return
        try {
            logList.clear()
            logFile.readLines().forEach { line ->
                try {
                    if (line.isNotBlank()) {
                        // A plain comma split is enough because saved fields have their commas
                        // turned into semicolons and their quotes removed by sanitizeForCsv. Each
                        // part is trimmed and its surrounding quotes stripped, so "\"K1ABC\""
                        // becomes K1ABC.
                        val parts = line.split(",").map { it.trim().removeSurrounding("\"") }
                        // Lines with fewer than 12 parts are skipped without a message, and extra
                        // parts beyond index 11 are ignored.
                        if (parts.size >= 12) {
                            logList.add(
                                LogEntry(
                                    updatePin = parts[0],
                                    otherCallsign = parts[1],
                                    comments = parts[2],
                                    date = parts[3],
                                    time = parts[4],
                                    frequency = parts[5],
                                    mode = parts[6],
                                    power = parts[7],
                                    rstSent = parts[8],
                                    ownExchange = parts[9],
                                    rstReceived = parts[10],
                                    othersExchange = parts[11]
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // A bad line is logged and skipped; the remaining lines still load.
                    Log.e("LoadLogs", "Failed to parse line: $line", e)
                }
            }
            logAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Log.e("LoadLogs", "Failed to read log file", e)
            Toast.makeText(this, "Error reading log file. It might be corrupt.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Checks run in form order and mark only the first blank field. Comments, RST and exchange
     * fields may be left empty.
     */
    private fun validateFields(): Boolean {
        if (binding.updatePin.text.isNullOrBlank()) {
            binding.updatePin.error = "PIN is required"
            return false
        }
        if (binding.otherCallsign.text.isNullOrBlank()) {
            binding.otherCallsign.error = "Other callsign is required"
            return false
        }
        if (binding.date.text.isNullOrBlank()) {
            binding.date.error = "Date is required"
            return false
        }
        if (binding.time.text.isNullOrBlank()) {
            binding.time.error = "Time is required"
            return false
        }
        if (binding.frequency.text.isNullOrBlank()) {
            binding.frequency.error = "Frequency is required"
            return false
        }
        return true
    }

    private fun sanitizeForCsv(input: String): String {
        // Removes double quotes and turns commas into semicolons, so `QRP, "portable"` becomes
        // `QRP; portable`. Each value then stays one quoted cell that loadLogEntries can split
        // back apart.
        return input.replace("\"", "").replace(",", ";")
    }

    private fun saveLogEntry() {
        // Non-numeric input becomes 0.0 and is saved as "0.0000". "14.074" becomes "14.0740".
        // Locale.US keeps the decimal separator a dot, so a locale's decimal comma never enters
        // the CSV row.
        val numericFrequency = binding.frequency.text.toString().toDoubleOrNull() ?: 0.0
        val formattedFrequency = String.format(Locale.US, "%.4f", numericFrequency)

        // Text fields are sanitised and uppercased, so "k1abc" is stored as "K1ABC". Date and time
        // come from setupDateTime's formatters or the pickers, since their fields cannot be typed
        // into.
        val logEntry = LogEntry(
            updatePin = sanitizeForCsv(binding.updatePin.text.toString()).uppercase(),
            otherCallsign = sanitizeForCsv(binding.otherCallsign.text.toString()).uppercase(),
            comments = sanitizeForCsv(binding.comments.text.toString()).uppercase(),
            date = binding.date.text.toString(),
            time = binding.time.text.toString(),
            frequency = formattedFrequency,
            mode = sanitizeForCsv(binding.mode.selectedItem.toString()).uppercase(),
            power = sanitizeForCsv(binding.power.selectedItem.toString()).uppercase(),
            rstSent = sanitizeForCsv(binding.rstSent.text.toString()).uppercase(),
            ownExchange = sanitizeForCsv(binding.ownExchange.text.toString()).uppercase(),
            rstReceived = sanitizeForCsv(binding.rstReceived.text.toString()).uppercase(),
            othersExchange = sanitizeForCsv(binding.othersExchange.text.toString()).uppercase()
        )

        // The column order must match loadLogEntries' indices 0 to 11 and the row written by
        // rewriteLogFile.
        val logCsv = "\"${logEntry.updatePin}\",\"${logEntry.otherCallsign}\",\"${logEntry.comments}\"," +
            "\"${logEntry.date}\",\"${logEntry.time}\",\"${logEntry.frequency}\"," +
            "\"${logEntry.mode}\",\"${logEntry.power}\",\"${logEntry.rstSent}\"," +
            "\"${logEntry.ownExchange}\",\"${logEntry.rstReceived}\",\"${logEntry.othersExchange}\"\n"

        try {
            // The file is written first, and the list, adapter and form change only after the
            // write succeeds. A failed append keeps list and file matching and leaves the input in
            // place for another try.
            logFile.appendText(logCsv)
            logList.add(logEntry)
            logAdapter.notifyItemInserted(logList.size - 1)
            Toast.makeText(this, "Log entry saved locally", Toast.LENGTH_SHORT).show()
            clearForm()
        } catch (e: Exception) {
            Toast.makeText(this, "Error saving log: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The spinners keep their last selection. Date and time are refilled by setupDateTime rather
     * than cleared.
     */
    private fun clearForm() {
        binding.updatePin.text.clear()
        binding.otherCallsign.text.clear()
        binding.comments.text.clear()
        binding.frequency.text.clear()
        binding.rstSent.text.clear()
        binding.ownExchange.text.clear()
        binding.rstReceived.text.clear()
        binding.othersExchange.text.clear()
        setupDateTime()
    }

    private fun deleteLogEntry(logEntry: LogEntry) {
        // indexOf finds the first element equal to logEntry. -1 means the entry is no longer in
        // the list, for example after an upload removed it, and then nothing changes.
        val index = logList.indexOf(logEntry)
        if (index != -1) {
            logList.removeAt(index)
            logAdapter.notifyItemRemoved(index)
            rewriteLogFile()
        }
    }

    private fun rewriteLogFile() {
        try {
            // writer() truncates the file and writes UTF-8 from scratch. use closes it even when a
            // write throws. Each row has the same layout as in saveLogEntry.
            logFile.writer().use { writer ->
                logList.forEach { log ->
                    writer.write(
                        "\"${log.updatePin}\",\"${log.otherCallsign}\",\"${log.comments}\"," +
                            "\"${log.date}\",\"${log.time}\",\"${log.frequency}\"," +
                            "\"${log.mode}\",\"${log.power}\",\"${log.rstSent}\"," +
                            "\"${log.ownExchange}\",\"${log.rstReceived}\",\"${log.othersExchange}\"\n"
                    )
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Error rewriting log file: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun uploadLogEntries() {
        if (logList.isEmpty()) {
            Toast.makeText(this, "No logs to upload", Toast.LENGTH_SHORT).show()
            return
        }
        // execute() blocks, so the calls run on the IO dispatcher. Running them on the main thread
        // would throw NetworkOnMainThreadException. They send a copy taken here, as saves and
        // deletes change logList meanwhile, and the button stays off until the upload ends.
        val entries = logList.toList()
        binding.uploadButton.isEnabled = false
        CoroutineScope(Dispatchers.IO).launch {
            // These two are touched only by this coroutine, so they need no locking. Entries are
            // sent one request at a time in list order.
            val successfullyUploaded = mutableListOf<LogEntry>()
            var uploadFailed = false

            for (log in entries) {
                try {
                    // Comments are sent as Reference, ownExchange as Grid and othersExchange as
                    // Other_Grid.
                    val formBody = FormBody.Builder()
                        .add("PIN", log.updatePin)
                        .add("Other_Callsign", log.otherCallsign)
                        .add("Date", log.date)
                        .add("Time", log.time)
                        .add("Frequency", log.frequency)
                        .add("Mode", log.mode)
                        .add("Power", log.power)
                        .add("RST_SENT", log.rstSent)
                        .add("Reference", log.comments)
                        .add("RST_RCVD", log.rstReceived)
                        .add("Grid", log.ownExchange)
                        .add("Other_Grid", log.othersExchange)
                        .build()

                    val request = Request.Builder()
                        .url("https://qsolog.example/api/save_ops.php")
                        .post(formBody)
                        .build()

                    // execute waits for the response, and use closes it. Any non-2xx status or
                    // thrown exception, such as no network or a timeout, keeps the entry for the
                    // next upload.
                    client.newCall(request).execute().use { response ->
                        val responseBody = response.body?.string()
                        Log.d("UploadResponse", "Response for ${log.otherCallsign}: $responseBody")
                        if (response.isSuccessful) {
                            successfullyUploaded.add(log)
                        } else {
                            uploadFailed = true
                            Log.e("UploadError", "Failed to upload ${log.otherCallsign}: $responseBody")
                        }
                    }
                } catch (e: Exception) {
                    uploadFailed = true
                    Log.e("UploadError", "Exception for ${log.otherCallsign}", e)
                }
            }

            // Views and logList belong to the main thread, so results are applied there. removeAll
            // drops only accepted entries, and entries saved during the upload stay because they
            // were never sent. rewriteLogFile then brings the file back in line with the list.
            withContext(Dispatchers.Main) {
                logList.removeAll(successfullyUploaded)
                rewriteLogFile()
                // Removed rows can sit anywhere in the list, so the whole list is refreshed.
                logAdapter.notifyDataSetChanged()
                binding.uploadButton.isEnabled = true

                // One failed entry is enough for the warning, even when the others went through.
                if (uploadFailed) {
                    Toast.makeText(this@MainActivity, "Some logs failed to upload. Check logs.", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@MainActivity, "Upload successful", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
