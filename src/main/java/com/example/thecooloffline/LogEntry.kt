/*
 * Holds one logged contact as plain strings: callsign, comments, date, time, radio settings,
 * signal reports, exchanges and updatePin.
 */
package com.example.thecooloffline

data class LogEntry(
    val updatePin: String,
    val otherCallsign: String,
    val comments: String,
    val date: String,
    val time: String,
    val frequency: String,
    val mode: String,
    val power: String,
    val rstSent: String,
    val ownExchange: String,
    val rstReceived: String,
    val othersExchange: String
)
