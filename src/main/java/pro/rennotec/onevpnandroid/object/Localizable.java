package pro.rennotec.onevpnandroid.object;

import java.util.HashMap;
import java.util.Locale;

// A name in several languages, keyed by language code
public class Localizable extends HashMap<String, String> {

    public String displayString() {
        return get(Locale.getDefault().getLanguage());
    }
}
