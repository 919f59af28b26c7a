/*
 * Shows the start menu and launches MainActivity with the chosen settings passed as enum ordinals
 * in intent extras. The PvE button reads the color radio group and the difficulty spinner, while
 * the PvP button sends only the mode and leaves MainActivity's defaults for the rest. Help and
 * settings open on top of the menu. Both game buttons finish it, so leaving a game starts a new
 * menu instead of returning to this one.
 */
package com.milelio.app

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity

class MenuActivity : AppCompatActivity() {
    private lateinit var pveButton: Button
    private lateinit var pvpButton: Button
    private lateinit var settingsButton: ImageButton
    private lateinit var helpButton: ImageButton
    private lateinit var colorRadioGroup: RadioGroup
    private lateinit var difficultySpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        pveButton = findViewById(R.id.pveButton)
        pvpButton = findViewById(R.id.pvpButton)
        settingsButton = findViewById(R.id.settingsButton)
        helpButton = findViewById(R.id.helpButton)
        colorRadioGroup = findViewById(R.id.colorRadioGroup)
        difficultySpinner = findViewById(R.id.difficultySpinner)

        // Setup help button
        helpButton.setOnClickListener {
            startActivity(Intent(this, HelpActivity::class.java))
        }

        // Setup settings button
        settingsButton.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        // Setup difficulty spinner
        val difficulties = AIDifficulty.values().map { it.label }.toTypedArray()
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, difficulties)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        difficultySpinner.adapter = adapter

        // Setup PvE button
        pveButton.setOnClickListener {
            // Any checked id other than blackRadio, including no selection at all, gives WHITE.
            val humanColor = if (colorRadioGroup.checkedRadioButtonId == R.id.blackRadio) {
                Stone.BLACK
            } else {
                Stone.WHITE
            }

            val difficultyIndex = difficultySpinner.selectedItemPosition
            val difficulty = AIDifficulty.values()[difficultyIndex]

            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("gameMode", GameMode.PVE.ordinal)
            intent.putExtra("humanColor", humanColor.ordinal)
            intent.putExtra("difficulty", difficulty.ordinal)
            startActivity(intent)
            finish()
        }

        // Setup PvP button
        pvpButton.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // humanColor and difficulty are not sent, so MainActivity uses BLACK and MEDIUM for
            // them.
            intent.putExtra("gameMode", GameMode.PVP.ordinal)
            startActivity(intent)
            finish()
        }
    }
}
