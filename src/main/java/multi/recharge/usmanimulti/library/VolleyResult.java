/*
 * Callback contract pairing a request tag with either the JSON response or the Volley error.
 */
package multi.recharge.usmanimulti.library;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface VolleyResult {
	public void volleySuccess(String requestType, JSONObject response);
	public void volleyError(String requestType, VolleyError error);
}
