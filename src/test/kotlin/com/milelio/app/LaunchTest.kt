/*
 * Resolves the app's launcher intent through the package manager to confirm that the agreement
 * gate is the entry activity. It then starts the gate with that intent and checks that agree
 * begins disabled.
 */
package com.milelio.app

import android.content.Intent
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherOpensTheAgreementGateWithAgreeDisabled() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(launch, 0)!!.activityInfo
        assertEquals(AgreementActivity::class.java.name, info.name)

        // setClassName makes the implicit launcher intent explicit for the activity that was
        // resolved.
        val activity = Robolectric.buildActivity(AgreementActivity::class.java, launch.setClassName(context, info.name)).setup().get()
        assertFalse(activity.findViewById<Button>(R.id.agreeButton).isEnabled)
    }
}
