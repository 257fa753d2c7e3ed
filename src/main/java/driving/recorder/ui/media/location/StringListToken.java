/*
 * Gson type token carrying the generic List of String type.
 */
package driving.recorder.ui.media.location;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListToken extends TypeToken<List<? extends String>> {
    StringListToken() {
    }
}
