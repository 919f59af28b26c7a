/*
 * Shows a four-page introduction once, then hands off to MenuActivity. onCreate checks a saved
 * flag and goes straight to the menu if it is set; otherwise the primary button advances
 * currentPage and renderPage redraws the views from the pages list. Finishing or skipping writes
 * the flag and opens the menu, so later launches bypass the pages.
 */
package com.milelio.app

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OnboardingActivity : AppCompatActivity() {

    private data class Page(val title: String, val description: String)

    private val pages = listOf(
        Page("人机对战", "与 AI 对战，支持三档难度与先后手选择。"),
        Page("双人对战", "同一台设备上轮流落子，快速开始一局。"),
        Page("悔棋功能", "每局有 3 次悔棋机会，帮助你修正失误。"),
        Page("帮助与设置", "可从主菜单进入帮助、设置、协议信息。")
    )

    private val prefsName = "gomoku_prefs"
    private val keySeenOnboarding = "has_seen_onboarding"

    /**
     * Index into pages; it stays within 0..lastIndex because the button only increments it while
     * below lastIndex.
     */
    private var currentPage = 0

    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var indicatorText: TextView
    private lateinit var primaryButton: Button
    private lateinit var skipButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val prefs = getSharedPreferences(prefsName, MODE_PRIVATE)
        // Returning before setContentView matters: the lateinit views are never assigned on this
        // path, so nothing after this point may touch them.
        if (prefs.getBoolean(keySeenOnboarding, false)) {
            goToMenu()
            return
        }

        setContentView(R.layout.activity_onboarding)

        titleText = findViewById(R.id.onboardingTitle)
        descriptionText = findViewById(R.id.onboardingDescription)
        indicatorText = findViewById(R.id.onboardingIndicator)
        primaryButton = findViewById(R.id.onboardingPrimaryButton)
        skipButton = findViewById(R.id.onboardingSkipButton)

        primaryButton.setOnClickListener {
            // On the last page (index 3 of 4) the same button ends onboarding instead of
            // advancing.
            if (currentPage < pages.lastIndex) {
                currentPage += 1
                renderPage()
            } else {
                finishOnboarding()
            }
        }

        skipButton.setOnClickListener {
            finishOnboarding()
        }

        renderPage()
    }

    private fun renderPage() {
        val page = pages[currentPage]
        titleText.text = page.title
        descriptionText.text = page.description
        // The indicator is one-based, so index 0 shows 1/4.
        indicatorText.text = "${currentPage + 1}/${pages.size}"
        primaryButton.text = if (currentPage < pages.lastIndex) "下一步" else "开始游戏"
    }

    private fun finishOnboarding() {
        val prefs = getSharedPreferences(prefsName, MODE_PRIVATE)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the flag is set before the menu opens.
        prefs.edit().putBoolean(keySeenOnboarding, true).apply()
        goToMenu()
    }

    private fun goToMenu() {
        startActivity(Intent(this, MenuActivity::class.java))
        // finish removes this activity, so Back from the menu does not return to the introduction.
        finish()
    }
}
