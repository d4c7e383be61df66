/*
 * Keeps video lifecycle callbacks and a video controller binder together under one lock, so the
 * callbacks can be set before or after the controller arrives. Whichever of the two arrives second
 * causes the callbacks to be wrapped in VideoCallbacksWrapper and passed to the binder.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.concurrent.GuardedBy;

import internal.VideoCallbacksWrapper;
import internal.VideoControllerBinder;

import logging.AdLogger;

public final class c_2 {
    /**
     * Both methods synchronize on this monitor before touching c and b.
     */
    public final Object a = new Object();

    @GuardedBy("lock")
    public a_2 c;

    @GuardedBy("lock")
    public VideoControllerBinder b;

    /**
     * Stores the callbacks even while no controller is attached, so that b can replay them later.
     * A RemoteException from the binder is logged and not rethrown.
     */
    public void a(@RecentlyNonNull a_2 callbacks) {
        synchronized (a) {
            c = callbacks;
            if (b != null) {
                try {
                    b.setLifecycleCallbacks(new VideoCallbacksWrapper(callbacks));
                } catch (RemoteException e) {
                    AdLogger.log("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    // Attaches the controller and re-applies any callbacks set before it was available
    public final void b(VideoControllerBinder controller) {
        synchronized (a) {
            b = controller;
            a_2 callbacks = c;
            if (callbacks != null) {
                // Calling a here while holding the monitor is fine, because Java monitors are
                // reentrant for the thread that holds them.
                a(callbacks);
            }
        }
    }

    /**
     * Every hook is an empty method, so subclasses override only the events they care about.
     */
    public static abstract class a_2 {
        public void a() {
        }

        public void b() {
        }

        public void c() {
        }
    }
}
