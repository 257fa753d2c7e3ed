/*
 * Checks that the manifest's App class is instantiated as the application and that App's two
 * companion accessors both return that same instance.
 */
package driving.recorder.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsFromManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getClass().getName(), app instanceof App);
        assertSame(app, App.Companion.requireContext());
        assertSame(app, App.Companion.requireInstance());
    }
}
