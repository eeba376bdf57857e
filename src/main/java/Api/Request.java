/*
 * Runs one HTTP request off the UI thread and turns the reply into a JSONObject for a
 * RequestListener. get() starts the task, and doInBackground then either sends a GET to HOST plus
 * params[0] or passes params[0] to executePost as a form body before parsing the text. A parsed
 * object reaches the listener through onPostExecute on the UI thread. Any failure is reported
 * through onError from onPostExecute on the UI thread, and no onResponse follows it.
 */
package Api;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import wordsearch.ApplicationStart;
import wordsearch.Statics;

public class Request extends AsyncTask<String, Integer, JSONObject> {
    /**
     * Base URL, replaced by a non-null host argument; the path constructor also appends its path.
     */
    private String HOST = Statics.HOST;
    private RequestListener LISTENER;
    /**
     * Connect and read timeout in milliseconds, applied only to the GET connection.
     */
    private int TIMEOUT = 10000;
    private boolean IsPost = false;
    private String errorMessage;

    public Request(String host, RequestListener listener) {
        if (host != null) {
            HOST = host;
        }
        this.LISTENER = listener;
    }

    public Request(String host, String path, RequestListener listener,
                   Boolean isPost) {
        if (host != null) {
            HOST = host;
        }
        // A null path appends nothing, so Request(h, null, l, true) posts to h itself.
        HOST = HOST + (path == null ? "" : path);
        this.LISTENER = listener;
        this.IsPost = isPost;
    }

    public void onResponse(JSONObject json) {
        if (this.LISTENER != null)
            this.LISTENER.onResponse(json);
    }

    public void onError(String message) {
        if (this.LISTENER != null) this.LISTENER.onError(message);
    }


    public void get(String... path) {

        // From Honeycomb on, the task runs on the executor returned by
        // ApplicationStart.getExecutor(); older releases use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executeOnExecutor(ApplicationStart.getExecutor(), path);
        else execute(path);
    }


    /**
     * params[0] is the URL suffix for GET or the form body for POST. With exactly three params,
     * params[1] and params[2] become one extra GET header, e.g. get("/list", "X-Key", "v").
     * Returns null on any failure.
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        HttpURLConnection http = null;
        try {
            long startTime = System.currentTimeMillis();
            BufferedReader bufferedReader;
            InputStream stream;
            StringBuilder stringBuilder;
            String rawData;
            if (!IsPost) {
                URL url = new URL(HOST + params[0]);
                http = (HttpURLConnection) url.openConnection();
                http.setConnectTimeout(TIMEOUT);
                http.setReadTimeout(TIMEOUT);
                if (params.length == 3)
                    http.setRequestProperty(params[1], params[2]);

                http.setRequestProperty("Accept-Charset", "UTF-8");
                http.setRequestProperty("Content-Language", "tr-TR");

                Statics.log("drawpath", http.getURL().toString());

                // Only 200 counts as success, so other 2xx codes fail too. The status is logged
                // with its error body and turned into an exception whose message, such as "153 ms
                // Error:404 <url>", becomes the onError text.
                if (http.getResponseCode() != 200) {

                    String errorLog = (System.currentTimeMillis() - startTime) + " ms " + "Error:" + http.getResponseCode() + " " + http.getURL().toString();
                    Statics.log("drawpath", errorLog);
                    try {

                        // The error body only feeds the log; if reading it fails, that is printed
                        // and the exception below is still thrown.
                        stream = new BufferedInputStream(http.getErrorStream());

                        bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                        stringBuilder = new StringBuilder();


                        String tmpErr = bufferedReader.readLine();
                        while (tmpErr != null) {

                            stringBuilder.append(tmpErr);
                            tmpErr = bufferedReader.readLine();

                        }
                        Statics.log("drawpath", stringBuilder.toString());
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                    throw new Exception(errorLog);
                }


                stream = new BufferedInputStream(http.getInputStream());

                bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                stringBuilder = new StringBuilder();


                // Lines are joined with no separator, so line breaks in the body are dropped
                // before parsing.
                String tmp = bufferedReader.readLine();
                while (tmp != null) {

                    stringBuilder.append(tmp);
                    tmp = bufferedReader.readLine();

                }

                rawData = stringBuilder.toString();

                stream.close();

                Statics.log("drawpath", rawData);
            } else {
                // executePost returns null when it fails; the charAt call below then throws, as it
                // also does for an empty body, and the catch reports it through onError.
                rawData = executePost(params[0]);
            }


            // A top-level array is wrapped under the key "A"
            JSONObject json;
            // Only a leading '{' selects object parsing; all other text is parsed as an array, and
            // text that is neither ends in the catch.
            if (rawData.charAt(0) == '{') {
                json = new JSONObject(rawData);
            } else {
                JSONArray array = new JSONArray(rawData);
                json = new JSONObject().put("A", array);
            }
            return json;

        } catch (Exception e) {
            e.printStackTrace();
            // Kept here and reported from onPostExecute on the UI thread.
            errorMessage = e.getMessage();
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return null;
    }


    protected String executePost(String urlParameters) {


        String result = null;
        HttpURLConnection con = null;
        try {
            //Create connection
            URL url = new URL(HOST);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            con.setRequestProperty("Accept-Charset", "UTF-8");
            con.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            con.setRequestProperty("Content-Language", "tr-TR");

            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            Statics.log("Drawpath", HOST + urlParameters);
            //Send request
            DataOutputStream wr = new DataOutputStream(
                    con.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = con.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // Each line is followed by '\r', unlike the GET path, which joins lines directly.
                response.append('\r');
            }
            rd.close();
            Statics.log("drawpath", response.toString());
            result = response.toString();


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives a null result, including the exception HttpURLConnection raises
            // when the body of an error status is read.
            result = null;
        } finally {

            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }


    /**
     * A null result means a failure, which is reported through onError.
     */
    @Override
    protected void onPostExecute(JSONObject result) {
        //UI thread
        if (result != null) {
            onResponse(result);
        } else {
            onError(errorMessage);
        }

    }

}
