/*
 * Settings screen whose text links either open the game center and achievement screens in-app or
 * open the terms, privacy and website pages in a Custom Tab. AchievementManager is initialized
 * with this activity's context when the screen is created, before any link can be tapped.
 */
package com.milelio.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

class SettingsActivity : AppCompatActivity() {

    /**
     * The terms and privacy page paths are appended to this base.
     */
    private val baseURL = "https://gomoku.studio.example/gomoku"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        AchievementManager.initialize(this)

        findViewById<TextView>(R.id.gameCenterLink).setOnClickListener {
            startActivity(Intent(this, GameCenterActivity::class.java))
        }

        findViewById<TextView>(R.id.achievementLink).setOnClickListener {
            startActivity(Intent(this, AchievementActivity::class.java))
        }

        findViewById<TextView>(R.id.userAgreementLink).setOnClickListener {
            openCustomTab("$baseURL/terms.html")
        }

        findViewById<TextView>(R.id.privacyPolicyLink).setOnClickListener {
            openCustomTab("$baseURL/privacy.html")
        }

        findViewById<TextView>(R.id.websiteLink).setOnClickListener {
            openCustomTab("https://gomoku.studio.example")
        }

        // finish closes this screen and returns to whatever started it.
        findViewById<TextView>(R.id.backButton).setOnClickListener {
            finish()
        }
    }

    private fun openCustomTab(url: String) {
        // setShowTitle shows the page title in the tab's toolbar instead of only the address.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .build()
        customTabsIntent.launchUrl(this, Uri.parse(url))
    }
}
