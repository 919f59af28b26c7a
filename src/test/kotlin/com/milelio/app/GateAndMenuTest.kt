/*
 * Checks the agreement gate, the onboarding tour and the menu with Robolectric. start drives an
 * activity to visible, and nextStarted takes the next intent that activity launched. Preferences
 * written in one activity are seen by later ones in the same test, which is how the gate and the
 * tour are shown to forward straight on when started a second time.
 */
package com.milelio.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GateAndMenuTest {

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Taking the intent from the shadow consumes it, so each call returns the next one that was
     * launched.
     */
    private fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun agreementNeedsBothBoxesAndOpensTheTourOnce() {
        val gate = start(AgreementActivity::class.java)
        val agree = gate.findViewById<Button>(R.id.agreeButton)
        // With only the terms box ticked, agree stays disabled and half transparent.
        gate.findViewById<CheckBox>(R.id.termsCheckBox).performClick()
        assertFalse(agree.isEnabled)
        assertEquals(0.5f, agree.alpha)
        // The box is saved as it changes and restored on return
        assertTrue(start(AgreementActivity::class.java).findViewById<CheckBox>(R.id.termsCheckBox).isChecked)

        // Opening the privacy link starts a VIEW intent for a web page and also ticks the privacy
        // box; with both boxes ticked, agree is enabled at full alpha.
        gate.findViewById<TextView>(R.id.privacyLink).performClick()
        val page = nextStarted(gate)
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://legal.example/ipa/privacy-policy.html", page.dataString)
        assertTrue(gate.findViewById<CheckBox>(R.id.privacyCheckBox).isChecked)
        assertTrue(agree.isEnabled)
        assertEquals(1f, agree.alpha)

        // Agreeing opens the tour and finishes the gate; a new gate instance then forwards
        // straight to the tour, so the agreement was stored.
        agree.performClick()
        assertEquals(OnboardingActivity::class.java.name, nextStarted(gate).component!!.className)
        assertTrue(gate.isFinishing)
        val again = start(AgreementActivity::class.java)
        assertEquals(OnboardingActivity::class.java.name, nextStarted(again).component!!.className)
    }

    @Test
    fun tourWalksFourPagesThenOpensTheMenuAndIsSkippedAfter() {
        val tour = start(OnboardingActivity::class.java)
        val indicator = tour.findViewById<TextView>(R.id.onboardingIndicator)
        val primary = tour.findViewById<Button>(R.id.onboardingPrimaryButton)
        assertEquals("1/4", indicator.text.toString())
        // Three clicks move the indicator from 1/4 to 4/4, where the primary button's label
        // changes and the next click opens the menu.
        repeat(3) { primary.performClick() }
        assertEquals("4/4", indicator.text.toString())
        assertEquals("开始游戏", primary.text.toString())
        primary.performClick()
        assertEquals(MenuActivity::class.java.name, nextStarted(tour).component!!.className)

        // Once the tour is finished, a new tour instance forwards to the menu and finishes itself.
        val again = start(OnboardingActivity::class.java)
        assertEquals(MenuActivity::class.java.name, nextStarted(again).component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun skippingTheTourMarksItSeen() {
        val tour = start(OnboardingActivity::class.java)
        tour.findViewById<Button>(R.id.onboardingSkipButton).performClick()
        assertEquals(MenuActivity::class.java.name, nextStarted(tour).component!!.className)
        // Skipping must store has_seen_onboarding as true in gomoku_prefs.
        assertTrue(tour.getSharedPreferences("gomoku_prefs", Context.MODE_PRIVATE).getBoolean("has_seen_onboarding", false))
    }

    @Test
    fun menuStartsBothGamesAndOpensSettingsAndHelp() {
        val menu = start(MenuActivity::class.java)
        menu.findViewById<ImageButton>(R.id.settingsButton).performClick()
        assertEquals(SettingsActivity::class.java.name, nextStarted(menu).component!!.className)
        menu.findViewById<ImageButton>(R.id.helpButton).performClick()
        assertEquals(HelpActivity::class.java.name, nextStarted(menu).component!!.className)

        menu.findViewById<Button>(R.id.pvpButton).performClick()
        // The intent the menu started is fed into MainActivity, so the mode label reflects the
        // extras the menu actually set.
        val pvp = start(MainActivity::class.java, nextStarted(menu))
        assertEquals("双人对战", pvp.findViewById<TextView>(R.id.modeText).text.toString())

        // Picking white and spinner index 2 must both appear in the PvE mode label.
        menu.findViewById<RadioButton>(R.id.whiteRadio).performClick()
        menu.findViewById<Spinner>(R.id.difficultySpinner).setSelection(2)
        menu.findViewById<Button>(R.id.pveButton).performClick()
        val pve = start(MainActivity::class.java, nextStarted(menu))
        assertEquals("人机对战 · 困难 · 你执白", pve.findViewById<TextView>(R.id.modeText).text.toString())
    }
}
