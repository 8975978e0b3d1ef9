package app.normetor;

import java.util.HashMap;
import java.util.Map;

/**
 * What the automatic cash drawer took in during a closing: the change added to its cash side and
 * the change taken out of it.
 */
public class AutomaticDrawerDifference {
    public double cashDifference;
    public double cardDifference;

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("diferencia_cambio", cashDifference);
        map.put("diferencia_retirada", cardDifference);
        return map;
    }
}
