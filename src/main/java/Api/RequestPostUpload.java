/*
 * Uploads one file off the UI thread as a multipart/form-data POST to HOST plus a path and turns
 * the reply into a JSONObject for a RequestListener. execute takes the other form fields as
 * name/value pairs, e.g. execute("user_id", id, "sk", key). The reply is parsed like Request's (a
 * top-level array is wrapped under "A"); only status 200 counts as success. The parsed object or
 * the error message reaches the listener on the UI thread.
 */
package Api;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import wordsearch.Statics;

/**
 * doInBackground runs on a worker thread and onPostExecute on the UI thread; errorMessage carries
 * the failure text between them, so one instance serves one execute call.
 */
public class RequestPostUpload extends AsyncTask<String, Integer, JSONObject> {
    /**
     * The server splits the body on "--" plus this string, so it must not appear inside any field
     * value or the file bytes.
     */
    private static final String BOUNDARY = "----WordSearchUploadBoundary";
    private static final String CRLF = "\r\n";

    private String URL_STRING;
    private String FILE_FIELD;
    private File FILE;
    private RequestListener LISTENER;
    private int TIMEOUT = 30000;
    private String errorMessage;

    public RequestPostUpload(String path, String fileField, File file, RequestListener listener) {
        this.URL_STRING = Statics.HOST + path;
        this.FILE_FIELD = fileField;
        this.FILE = file;
        this.LISTENER = listener;
    }

    /**
     * params holds name/value pairs; an odd last entry is ignored.
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(URL_STRING).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            con.setRequestMethod("POST");
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            con.setRequestProperty("Accept-Charset", "UTF-8");
            Statics.log("drawpath", URL_STRING);

            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            // Pairs stop at i + 1 < length: with 5 params, i takes 0 and 2, two fields are written
            // and params[4] is skipped.
            for (int i = 0; i + 1 < params.length; i += 2) {
                out.writeBytes("--" + BOUNDARY + CRLF);
                // writeBytes keeps only the low byte of each char, so names arrive intact only
                // when ASCII; values go through getBytes("UTF-8") instead.
                out.writeBytes("Content-Disposition: form-data; name=\"" + params[i] + "\"" + CRLF + CRLF);
                out.write((params[i + 1] == null ? "" : params[i + 1]).getBytes("UTF-8"));
                out.writeBytes(CRLF);
            }
            // Guesses the part's type from the extension, e.g. "photo.png" gives image/png; an
            // unknown one gives null and falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(FILE.getName());
            out.writeBytes("--" + BOUNDARY + CRLF);
            out.write(("Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"" + FILE.getName() + "\"" + CRLF).getBytes("UTF-8"));
            out.writeBytes("Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF);
            InputStream fileStream = new FileInputStream(FILE);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks so the file is never held whole in memory; read returns -1
                // at the end.
                while ((read = fileStream.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                fileStream.close();
            }
            // The leading CRLF ends the file part; the boundary followed by "--" marks the end of
            // the body.
            out.writeBytes(CRLF + "--" + BOUNDARY + "--" + CRLF);
            out.flush();
            out.close();

            // getResponseCode sends the request and waits for the status; any other code, even
            // another 2xx, becomes an exception whose message reaches onError.
            if (con.getResponseCode() != 200)
                throw new Exception("Error:" + con.getResponseCode() + " " + URL_STRING);

            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                builder.append(line);
            reader.close();
            String rawData = builder.toString();
            Statics.log("drawpath", rawData);

            // The first character picks the shape: "{" parses as an object, anything else as an
            // array wrapped under "A", e.g. "[1,2]" becomes {"A":[1,2]}. An empty body makes
            // charAt throw and ends in the catch like any other failure.
            if (rawData.charAt(0) == '{')
                return new JSONObject(rawData);
            return new JSONObject().put("A", new JSONArray(rawData));
        } catch (Exception e) {
            e.printStackTrace();
            // Some exceptions carry a null message; toString then supplies at least the class
            // name.
            errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
        } finally {
            if (con != null)
                con.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (LISTENER == null)
            return;
        // Every success path returns a non-null object, so null means doInBackground failed and
        // errorMessage was set.
        if (result != null)
            LISTENER.onResponse(result);
        else
            LISTENER.onError(errorMessage);
    }
}
