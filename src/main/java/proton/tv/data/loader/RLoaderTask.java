/*
 * Runs one step of a multi-step stream resolver. On a worker thread it fetches a page using the
 * referer, user agent, headers, cookies and optional POST body held in params. It then posts the
 * step number, the page and the fetch details, partly Base64-encoded, to a remote parser whose
 * address comes from the proton.parser system property. On the main thread, the first LIVETV entry
 * of the reply that parses decides the outcome: an error, playback through PlayerLauncher, or a
 * new task for the next step. Cancelling the progress dialog cancels the task and the HTTP client.
 */
package proton.tv.data.loader;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proton.tv.activities.BaseActivity;
import proton.tv.data.network.HttpClient;
import proton.tv.utils.ErrorDialogHelper;
import proton.tv.utils.player.PlayerLauncher;

public class RLoaderTask extends AsyncTask<String, Void, JSONObject> {

    private ProgressDialog progressDialog;
    private BaseActivity activity;
    /**
     * params is both input and output. The fetch adds html, html64, url64 and re-encoded cookies
     * to it, and handleResponse replaces it with a new map built from the parser reply.
     */
    private HashMap<String, String> params;
    private String
            title,
            thumbUrl,
            currentStep = "0",
            defaultUrl = System.getProperty("proton.parser", "http://parser.example/osxweb.php");
    private boolean cancelled = false;
    private HttpClient network;

    public RLoaderTask(BaseActivity activity, String title, String thumbUrl,
                       HashMap<String, String> params) {
        this.activity = activity;
        this.params = params;
        this.title = title;
        this.thumbUrl = thumbUrl;

        // The client starts with the initial user agent; fetchRemote sets it again from params
        // before each request.
        network = new HttpClient(activity, this.params.get("user_agent"));
    }

    protected JSONObject fetchRemote(String... params) {
        if (isCancelled())
            return null;

        try {
            // Set Params from Loader
            network.setReferer(this.params.get("referer"));
            network.setUserAgent(this.params.get("user_agent"));
            network.setHeaders(this.params.get("headers"));

            // Make HTTP Request to get Loader Data
            String html;
            if (this.params.get("post_fields") != null) {
                String postFields = this.params.get("post_fields");

                // A post_fields value shorter than three characters, such as an empty string,
                // counts as absent, so the page is fetched with GET.
                if (postFields.length() >= 3) {
                    html = network.post(this.params.get("url"), this.params.get("post_fields"), this.params.get("cookies"));
                } else {
                    html = network.get(this.params.get("url"), this.params.get("cookies"));
                }
            } else {
                html = network.get(this.params.get("url"), this.params.get("cookies"));
            }

            this.params.put("html", html);

            if (this.params.get("html") != null) {
                String base64 = Base64.encodeToString(this.params.get("html").getBytes("UTF-8"), Base64.NO_WRAP);
                this.params.put("html64", base64);
            }

            // headers64 is encoded only when the caller already supplied it; the fetch never
            // creates it.
            if (this.params.get("headers64") != null) {
                String base64 = Base64.encodeToString(this.params.get("headers64").getBytes("UTF-8"), Base64.NO_WRAP);
                this.params.put("headers64", base64);
            }

            String base64 = Base64.encodeToString(network.getUrl().getBytes("UTF-8"), Base64.NO_WRAP);
            this.params.put("url64", base64);

            // && binds tighter than ||, so cookies are encoded when params holds a non-empty
            // cookie string or the client reports cookies. When both exist, the client's cookies
            // are used, and the encoded text replaces the plain value in params.
            if (this.params.get("cookies") != null && this.params.get("cookies").length() > 0 || network.getCookies() != null) {
                String base64Cookies = Base64.encodeToString((network.getCookies() != null ? network.getCookies() : this.params.get("cookies")).getBytes("UTF-8"), Base64.NO_WRAP);
                this.params.put("cookies", base64Cookies);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Parse HTML using Remote Parser
            String data = String.format("step=%s&sourceUrl=%s&sourceRef=%s&sourceUA=%s&headers=%s&cookies64=%s&playback=%s&sourceUrl64=%s&source64=%s",
                    formValue(this.params.get("step")), formValue(network.getUrl()), formValue(this.params.get("referer")),
                    formValue(this.params.get("user_agent")), formValue(this.params.get("headers")),
                    formValue(this.params.get("cookies")), formValue(this.params.get("back_html")),
                    formValue(this.params.get("url64")), formValue(this.params.get("html64")));

            HttpClient httpClient = new HttpClient(activity, null);
            String response = httpClient.post(defaultUrl, data, null);

            // A null reply and a non-JSON reply both end as a null result, which handleResponse
            // reports with a toast.
            if (response == null) {
                return null;
            }

            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return this.fetchRemote(params);
    }

    protected void handleResponse(JSONObject result) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (cancelled) {
            return;
        }

        if (result == null) {
            Toast.makeText(activity, "RLoader is NULL", Toast.LENGTH_LONG).show();
            return;
        }

        JSONArray info = result.optJSONArray("LIVETV");
        if (info == null) {
            Toast.makeText(activity, "RLoader: info is null", Toast.LENGTH_LONG).show();
            return;
        }

        // The new params keep only the two transcode flags from the old map; everything else for
        // the next step comes from the parser entry.
        HashMap<String, String> previous = this.params;
        this.params = new HashMap<>();
        this.params.put("prp_transcode_cast", getParam(previous, "prp_transcode_cast"));
        this.params.put("prp_transcode_smart", getParam(previous, "prp_transcode_smart"));
        HashMap<String, String> properties = new HashMap<>();

        for (int i = 0; i < info.length(); i++) {
            try {
                JSONObject obj = info.getJSONObject(i);

                String action = obj.getString("action");
                // step, cookies, headers and post_params are optional and become null when
                // missing. action, url, referer, user_agent and playback are required: a missing
                // one throws JSONException, which shows a toast and moves on to the next entry.
                this.params.put("step", this.getOptString(obj, "step"));
                currentStep = this.getOptString(obj, "step");
                String video_url = obj.getString("url");
                this.params.put("url", video_url);
                this.params.put("referer", obj.getString("referer"));
                this.params.put("user_agent", obj.getString("user_agent"));
                this.params.put("back_html", obj.getString("playback"));
                this.params.put("cookies", this.getOptString(obj, "cookies"));
                this.params.put("headers", this.getOptString(obj, "headers"));
                this.params.put("post_fields", this.getOptString(obj, "post_params"));

                properties.put("prp_id", null);
                properties.put("prp_name", this.title);
                properties.put("prp_thumb", this.thumbUrl);
                properties.put("prp_url", video_url);
                properties.put("prp_transcode_cast", getParam(this.params, "prp_transcode_cast") + "");
                properties.put("prp_transcode_smart", getParam(this.params, "prp_transcode_smart") + "");

                String toast_content = this.getOptString(obj, "error_msg");
                String dialog_title = this.getOptString(obj, "error_title");
                String dialog_content = this.getOptString(obj, "error_content");

                // An empty URL stops processing before the action is looked at, even an error
                // action.
                if (video_url.isEmpty()) {
                    Toast.makeText(activity, "RLoader: url to play is null", Toast.LENGTH_LONG).show();
                    break;
                }

                // Actions are matched by substring in this order, so playVideoEx is tested before
                // playVideo, which it contains. An error action without its text falls through:
                // for example, toast_error with no error_msg ends in the unknown-action toast.
                if (action.contains("toast_error") && toast_content != null) {
                    Toast.makeText(activity, toast_content, Toast.LENGTH_LONG).show();
                    break;
                } else if (action.contains("dialog_error") && dialog_title != null && dialog_content != null) {
                    ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper();
                    errorDialogHelper.showDialog(activity, dialog_title, dialog_content, false);
                    break;
                } else if (action.contains("playVideoEx")) {
                    PlayerLauncher.playOnCastOrLocal(activity, properties, this.params);
                    break;
                } else if (action.contains("playVideo")) {
                    if (this.isValidUrl(video_url)) {
                        PlayerLauncher.playOnCastOrLocal(activity, properties, this.params);
                        break;
                    } else {
                        Toast.makeText(activity, "Invalid HTTP Url", Toast.LENGTH_LONG).show();
                        break;
                    }
                } else if (action.contains("request")) {
                    // The next step runs as a new task sharing the activity and the map just
                    // built.
                    RLoaderTask rloader = new RLoaderTask(activity, this.title, this.thumbUrl, this.params);
                    rloader.execute();
                    break;
                } else {
                    Toast.makeText(activity,String.format("Unknown Action received: %s", action), Toast.LENGTH_LONG).show();
                    break;
                }
            } catch (JSONException e) {
                Toast.makeText(activity, "Error while parsing json response", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog and its cancel listener are set up only when the activity window has focus,
        // so a task started without focus cannot be cancelled from the dialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Procesando.. (" + currentStep + ")");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        if (activity.hasWindowFocus()) {
            progressDialog.show();
            progressDialog.setOnCancelListener(this::onCancel);
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        this.handleResponse(result);
    }

    /**
     * cancel(true) makes AsyncTask skip onPostExecute. The cancelled flag also stops
     * handleResponse if that method still runs.
     */
    private void onCancel(DialogInterface dialog) {
        cancel(true);
        try {
            network.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelled = true;
    }

    private boolean isValidUrl(String url) {
        if (url != null) {
            return Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
        }
        return false;
    }

    private String getOptString(JSONObject obj, String key) {
        if (obj.has(key)) {
            try {
                return obj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // A form field's value, URL-encoded; a missing value is sent as "null"
    private static String formValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private static String getParam(HashMap<String, String> map, String key) {
        if (map == null) {
            return null;
        }

        return map.get(key);
    }
}
