package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast framework's SessionManager (no Chromecast can be had here): there is no
 * session until connectDevice stands for the user picking a Chromecast.
 */
public class SessionManager {
    private CastSession session;

    public CastSession getCurrentCastSession() {
        return session;
    }

    public void endCurrentSession(boolean stopCasting) {
        if (session != null) {
            session.end();
            session = null;
        }
    }

    /**
     * Stand-in only: the user picked a Chromecast from the cast button and its session connected.
     */
    public CastSession connectDevice() {
        session = new CastSession();
        return session;
    }
}
