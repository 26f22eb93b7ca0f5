package server;

import java.util.Map;

/** The parameters of one call (query and form, merged). */
final class Req {
    private final Map<String, String> params;

    Req(Map<String, String> params) {
        this.params = params;
    }

    /** The trimmed value, "" when absent. */
    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** The value, or the call fails with desc when it is absent or empty. */
    String need(String key, String desc) {
        String v = get(key);
        if (v.isEmpty()) {
            throw new Api.Fail(desc);
        }
        return v;
    }

}
