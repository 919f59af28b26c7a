/*
 * Blocks entry to the app until the user has accepted both the terms and the privacy policy.
 * onCreate first checks a stored overall-agreement flag and, if it is set, goes straight on to
 * OnboardingActivity. Otherwise it restores each checkbox from its own saved key, and every toggle
 * is written back at once, so a half-finished choice survives a restart. The agree button stays
 * disabled until both boxes are checked, and pressing it stores all three flags before moving on.
 */
package com.milelio.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

/**
 * This is the entry gate. Both boxes must be checked before continuing. Once it has been agreed,
 * it goes straight on to OnboardingActivity, which opens the menu.
 */
class AgreementActivity : AppCompatActivity() {

    private lateinit var termsCheckBox: CheckBox
    private lateinit var privacyCheckBox: CheckBox
    private lateinit var agreeButton: Button
    private lateinit var termsLink: TextView
    private lateinit var privacyLink: TextView

    /**
     * These keys share the gomoku_prefs file; the overall flag is what skips this screen on later
     * launches.
     */
    private val PREFS_NAME = "gomoku_prefs"
    private val KEY_HAS_AGREED = "has_agreed_to_terms"
    private val KEY_TERMS_AGREED = "terms_agreed"
    private val KEY_PRIVACY_AGREED = "privacy_agreed"

    // HTML 页面地址
    private val baseURL = "https://legal.example/ipa"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // 如果已同意过，直接跳过
        if (prefs.getBoolean(KEY_HAS_AGREED, false)) {
            startGame()
            return
        }

        termsCheckBox = findViewById(R.id.termsCheckBox)
        privacyCheckBox = findViewById(R.id.privacyCheckBox)
        termsLink = findViewById(R.id.termsLink)
        privacyLink = findViewById(R.id.privacyLink)
        agreeButton = findViewById(R.id.agreeButton)

        // 恢复上次勾选状态
        val termsAgreed = prefs.getBoolean(KEY_TERMS_AGREED, false)
        val privacyAgreed = prefs.getBoolean(KEY_PRIVACY_AGREED, false)

        termsCheckBox.isChecked = termsAgreed
        privacyCheckBox.isChecked = privacyAgreed

        updateButtonState(termsAgreed, privacyAgreed)

        // Each listener saves only its own box, then recomputes the button from the current state
        // of both boxes.
        termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(KEY_TERMS_AGREED, isChecked).apply()
            updateButtonState(isChecked, privacyCheckBox.isChecked)
        }

        privacyCheckBox.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(KEY_PRIVACY_AGREED, isChecked).apply()
            updateButtonState(termsCheckBox.isChecked, isChecked)
        }

        // 点击查看用户协议 - 打开网页
        termsLink.setOnClickListener {
            openCustomTab("$baseURL/user-agreement.html")
            // 打开网页后自动勾选
            if (!termsCheckBox.isChecked) {
                termsCheckBox.isChecked = true
            }
        }

        // 点击查看隐私政策 - 打开网页
        privacyLink.setOnClickListener {
            openCustomTab("$baseURL/privacy-policy.html")
            // 打开网页后自动勾选
            if (!privacyCheckBox.isChecked) {
                privacyCheckBox.isChecked = true
            }
        }

        agreeButton.setOnClickListener {
            // All three flags are written together so the per-box keys match the overall flag.
            prefs.edit()
                .putBoolean(KEY_HAS_AGREED, true)
                .putBoolean(KEY_TERMS_AGREED, true)
                .putBoolean(KEY_PRIVACY_AGREED, true)
                .apply()
            startGame()
        }
    }

    private fun updateButtonState(termsAgreed: Boolean, privacyAgreed: Boolean) {
        val canProceed = termsAgreed && privacyAgreed
        agreeButton.isEnabled = canProceed
        // A disabled button is also drawn at half opacity.
        agreeButton.alpha = if (canProceed) 1.0f else 0.5f
    }

    private fun openCustomTab(url: String) {
        // Opens the page in a Custom Tab with the page title shown, above this activity.
        val builder = CustomTabsIntent.Builder()
            .setShowTitle(true)
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(this, Uri.parse(url))
    }

    private fun startGame() {
        startActivity(Intent(this, OnboardingActivity::class.java))
        // finish removes this screen, so pressing back from the next screen does not return here.
        finish()
    }
}
