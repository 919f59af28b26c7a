package com.milelio.app

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * How to play. The rules text stands in the layout.
 */
class HelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        findViewById<View>(R.id.backButton).setOnClickListener { finish() }
    }
}
