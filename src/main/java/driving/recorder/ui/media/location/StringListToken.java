package driving.recorder.ui.media.location;

import reflect.TypeTokens;

import java.util.List;

/**
 * Carries the generic type List<String> for Gson, which erased class literals cannot express.
 */
public final class StringListToken extends TypeTokens<List<? extends String>> {
    StringListToken() {
    }
}
