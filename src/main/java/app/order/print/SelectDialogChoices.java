package app.order.print;

import java.util.HashMap;
import java.util.Map;

/**
 * The choice last made in a select dialog, kept per place (e.g. a merchant's goods id) and key
 * (e.g. a goods code) for the rest of the process.
 */
public class SelectDialogChoices {

    private static final Map<String, String> CHOICES = new HashMap<>();

    public static synchronized void remember(String key, Integer place, String name) {
        CHOICES.put(place + ":" + key, name);
    }
}
