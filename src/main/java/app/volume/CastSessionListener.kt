/*
 * Adds named session lifecycle callbacks to SessionManagerListener, each with an empty default
 * body, so an implementation overrides only the stages it handles. Each callback gets the u4.e_2
 * session, plus an error code, reason code or session id where one applies.
 */
package app.volume

import u4.SessionManagerListener
import u4.e_2

/**
 * Cast session callbacks under their own names, each doing nothing unless overridden; an
 * implementation forwards the framework's obfuscated callbacks to them.
 */
interface CastSessionListener : SessionManagerListener {
    fun onSessionStarting(session: e_2) {}

    fun onSessionStartFailed(session: e_2, error: Int) {}

    fun onSessionResuming(session: e_2, sessionId: String) {}

    fun onSessionResumedWithId(session: e_2, sessionId: String) {}

    fun onSessionResumed(session: e_2, wasSuspended: Boolean) {}

    fun onSessionResumeFailed(session: e_2, error: Int) {}

    fun onSessionSuspended(session: e_2, reason: Int) {}

    fun onSessionEnding(session: e_2) {}

    fun onSessionEnded(session: e_2, error: Int) {}
}
