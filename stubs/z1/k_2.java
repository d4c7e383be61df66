package z1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for Play Billing's service connection (obfuscated name). The stand-in never binds a
 * service, so this only holds the lock a, the disconnect flag b and the state listener c.
 */
public final class k_2 implements ServiceConnection {
    public final Object a = new Object();
    public boolean b;
    public b_2 c;

    /**
     * Empty; Play Billing's version reports setup to the listener.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
