package app.model;

import org.json.JSONObject;

/**
 * One server reply as ApiHandler reads it: Status (-1, 0 or 1), Message, and Data when present.
 */
public class ApiResponse {

    public int status;
    public String message;
    public JSONObject data;
    public boolean success;
}
