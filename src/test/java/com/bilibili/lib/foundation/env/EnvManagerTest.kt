/*
 * Tests that EnvManager.current reads its Env from the ordinal stored under foundation:env in fsp,
 * writes the ordinal back on set, emits each change to the listeners flow, and follows writes that
 * other code makes to those prefs.
 */
package com.bilibili.lib.foundation.env

import com.bilibili.lib.foundation.fsp
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvManagerTest {

    @Test
    fun currentIsStoredEmittedAndFollowsThePrefs() = runBlocking {
        // An ordinal that no Env has falls back to the first.
        fsp.edit().putInt("foundation:env", 9).commit()
        assertEquals(Env.PROD, EnvManager.current)

        // UNDISPATCHED runs the async up to its first suspension, so the collector is subscribed
        // before current is set and cannot miss the emission.
        var next = async(start = CoroutineStart.UNDISPATCHED) { EnvManager.listeners.first() }
        EnvManager.current = Env.TEST
        assertEquals(Env.TEST, withTimeout(5000) { next.await() })
        assertEquals(Env.TEST.ordinal, fsp.getInt("foundation:env", -1))

        next = async(start = CoroutineStart.UNDISPATCHED) { EnvManager.listeners.first() }
        EnvManager.current = Env.TEST
        // Setting the Env it already holds emits nothing: the 300 ms wait ends with null, and the
        // waiting collector is then cancelled.
        assertNull(withTimeoutOrNull(300) { next.await() })
        next.cancel()

        // A write by other code reaches current and the collectors.
        next = async(start = CoroutineStart.UNDISPATCHED) { EnvManager.listeners.first() }
        fsp.edit().putInt("foundation:env", Env.PROD.ordinal).apply()
        assertEquals(Env.PROD, EnvManager.current)
        assertEquals(Env.PROD, withTimeout(5000) { next.await() })
    }
}
