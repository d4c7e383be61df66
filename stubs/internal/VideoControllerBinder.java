package internal;

import android.os.RemoteException;

/** Stand-in for Google Mobile Ads' remote video-controller binder, used by com.google.android.gms.ads.c_2. */
public interface VideoControllerBinder {
    void setLifecycleCallbacks(VideoCallbacksWrapper callbacks) throws RemoteException;
}
