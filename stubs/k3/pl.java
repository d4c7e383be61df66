package k3;

import android.os.RemoteException;

/** Stand-in for Google Mobile Ads' remote ad-manager binder (obfuscated name). */
public interface pl {
    /** destroy. */
    void i() throws RemoteException;
}
