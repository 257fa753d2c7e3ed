package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.model.ResponseInfo;
import com.android.model.device.LoginModel;
import com.android.mvvm.net.ApiClientKt;

import app.util.UserPrefs;
import server.BackendServer;

import java.util.function.BooleanSupplier;

/** Test support: the backend stand-in on a free port, a signed-in user, and waiting on the main looper. */
public final class Stands {
    private Stands() {
    }

    public static int backend() throws Exception {
        int port = BackendServer.start(0);
        ApiClientKt.setBaseUrl("http://127.0.0.1:" + port + "/");
        return port;
    }

    /** Seeds an account and signs it in through the real login call, keeping the token as the app does. */
    public static LoginModel signIn(String phone, String password) {
        BackendServer.seedAccount(phone, password, "Tester");
        ResponseInfo<LoginModel> response = ApiClientKt.getApiService(RuntimeEnvironment.getApplication())
                .loginPwd(phone, password).blockingFirst();
        UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).saveLoginModel(response.getData());
        return response.getData();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
