/*
 * Sends each POST with a JSON body through one request queue that every instance shares. It hands
 * the parsed JSON reply or the Volley error to the VolleyResult given at construction, tagged with
 * the caller's requestType, so one listener can tell its requests apart.
 */
package multi.recharge.usmanimulti.library;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Posts JSON to the recharge server and hands the reply, tagged with its request type, to the
 * VolleyResult.
 */
public class VolleyService {
    /**
     * Static, so it is built once, with the cache directory of the context that posts first, and
     * reused after that.
     */
    private static RequestQueue queue;
    private final VolleyResult result;
    private final Context context;

    public VolleyService(VolleyResult result, Context context) {
        this.result = result;
        this.context = context;
    }

    public void postDataVolley(final String requestType, String url, JSONObject body) {
        if (queue == null) {
            queue = new RequestQueue(new DiskBasedCache(context.getCacheDir()), new BasicNetwork(new HurlStack()));
            // A queue built with its constructor dispatches nothing until start() runs.
            queue.start();
        }
        queue.add(new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                result.volleySuccess(requestType, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.volleyError(requestType, error);
            }
        }));
    }
}
