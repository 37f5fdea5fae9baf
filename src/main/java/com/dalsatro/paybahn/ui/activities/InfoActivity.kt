/*
 * Shows a dialog built from the title and message extras of the launching intent, and finishes the
 * activity when the dialog's callback runs; a missing extras bundle or missing key leaves that
 * text empty.
 */
package com.dalsatro.paybahn.ui.activities

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.dalsatro.paybahn.R
import com.dalsatro.paybahn.framework.utilities.Util

class InfoActivity: AppCompatActivity() {

    val TAG = "BlockingPhone | INFO ACTIVITY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        Log.i(TAG, "Starting Info Activity")

        val extras = intent.extras
        var title = ""
        var message = ""

        if (extras != null) {
            title = extras.getString("title", "")
            message = extras.getString("message", "")
        }

        Util.showDialog(this, title, message) {dialogInterface->
            Log.i(TAG, "Closing dialog in info activity")
            dialogInterface.dismiss()
            // Ends the activity as soon as its dialog is closed through this callback.
            finish()
        }
    }
}
