/*
 * Shows a list of log entries in a RecyclerView, one row per entry with its other callsign, date
 * and time. Taps on each row's view and delete buttons go to the two callbacks given at
 * construction. onCreateViewHolder inflates a row and its holder looks up the views once, then
 * onBindViewHolder fills them for a position.
 */
package com.example.thecooloffline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class LogAdapter(
    private val logs: List<LogEntry>,
    private val onView: (LogEntry) -> Unit,
    private val onDelete: (LogEntry) -> Unit
) : RecyclerView.Adapter<LogAdapter.LogViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.log_item, parent, false)
        return LogViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        val log = logs[position]
        holder.logOtherCallsign.text = log.otherCallsign
        holder.logDate.text = log.date
        holder.logTime.text = log.time
        // Listeners are reset on every bind because holders are reused, and each one captures this
        // position's entry.
        holder.viewLogButton.setOnClickListener {
            onView(log)
        }

        holder.deleteLogButton.setOnClickListener {
            onDelete(log)
        }
    }

    override fun getItemCount(): Int { return logs.size }

    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logOtherCallsign: TextView = itemView.findViewById(R.id.logOtherCallsign)
        val logDate: TextView = itemView.findViewById(R.id.logDate)
        val logTime: TextView = itemView.findViewById(R.id.logTime)
        val viewLogButton: ImageButton = itemView.findViewById(R.id.viewLogButton)
        val deleteLogButton: ImageButton = itemView.findViewById(R.id.deleteLogButton)
    }
}
