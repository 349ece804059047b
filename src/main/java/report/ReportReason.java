/*
 * The chosen reason and the user's description, written by toJson as the report's nested reason
 * object; a null value leaves its key out.
 */
package report;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportReason {
    public final String reason;
    public final String description;

    public ReportReason(String reason, String description) {
        this.reason = reason;
        this.description = description;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("reason", reason).put("description", description);
    }
}
