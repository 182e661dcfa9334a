/*
 * The host's part of the start (Robolectric stands in for the phone): it launches the app as a user
 * does, through its launcher activity Fire, on a phone that has a device id, and prints what the
 * native game stand-in received. Run it with `mvn -q test -Dtest=Start`.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welnoria.dragon.test.Fire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final String DEVICE_ID = "860000000000001";

    /** Starts Fire as the launcher does, on a phone with the device id DEVICE_ID. */
    public static Fire launch() {
        NativeGame.reset();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        return Robolectric.buildActivity(Fire.class).setup().get();
    }

    @Test
    public void start() {
        launch();
        System.out.println("The native game received " + NativeGame.calls.size() + " calls from initSDK.");
    }
}
