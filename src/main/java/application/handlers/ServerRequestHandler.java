/*
 * Runs HTTP calls to the app's server on AsyncTask background threads and hands results to
 * callbacks on the UI thread. Callers set resource, queryId, paramArgs and, if needed, serverUrl
 * before starting a request, because the tasks read these fields when they run. Every public
 * request method first checks connectivity. When offline it hides the progress bar and reports "No
 * Internet Connection!" at once. The GET tasks send the session id from GlobalData as a cookie.
 * The POST task turns the Request into JSON with Gson and parses the reply into a Response. When
 * serverUrl is empty, GlobalData's server URL is used.
 */
package application.handlers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import application.callbacks.GetC4tCallback;
import application.callbacks.PostTSICallback;
import application.resources.BaseResource;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerRequestHandler {

    private static final String TAG ="ServerRequestHandler";

    private String resource;
    private String paramArgs;
    private String queryId;
    private String serverUrl;
    private Context context;
    /**
     * Applied to both connect and read, in milliseconds: 20000 is 20 seconds each.
     */
    private int CONNECTION_TIMEOUT = 20000;
    /**
     * Stays null with the one-argument constructor, which is why every hide call is guarded.
     */
    private ProgressBarHandler progressBarHandler;


    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public ServerRequestHandler(Context context){
        this.context = context;

    }

    /**
     * Shows the bar straight away. It stays visible until the started task finishes or the offline
     * branch hides it.
     */
    public  ServerRequestHandler(Context context, boolean isProgressBarRequired){
        this.context = context;
        progressBarHandler = new ProgressBarHandler(context,isProgressBarRequired);
        progressBarHandler.show();
    }


    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public void setParamArgs(String paramArgs) {
        this.paramArgs = paramArgs;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Results arrive later through callback on the UI thread; this method returns before the
     * request runs.
     */
    public void getDataRequest(Request request, GetC4tCallback callback){
        if(Util.isInternetConnected(context)){
            new GetHandler(request,callback).execute();
        }else{
            if(progressBarHandler != null){
                progressBarHandler.hide();
            }
            callback.error("No Internet Connection!");
        }
    }


    /**
     * The URL path here is fixed, but resource and queryId still have to be set, because the task
     * refuses to run without them.
     */
    public void getPersonHoroscopeDataRequest( GetC4tCallback  callback){
        if(Util.isInternetConnected(context)){
            new GetPersonHoroscopeHandler(callback).execute();
        }else{
            if(progressBarHandler != null){
                progressBarHandler.hide();
            }
            callback.error("No Internet Connection!");
        }
    }

    public void postDataRequest(Request request, PostTSICallback callback){
        // Copies the session id into the request body before the connectivity check, so the token
        // is set even when offline. actionRequest does not do this.
        request.getContext().setAccess_token(GlobalData.getInstance().getSessionId());
        if(Util.isInternetConnected(context)){
            new PostHandler(request,callback).execute();
        }else{
            if(progressBarHandler != null){
                progressBarHandler.hide();
            }
            callback.error("No Internet Connection!");
        }
    }


    /**
     * Sends the same POST as postDataRequest but leaves the request's access token as the caller
     * set it.
     */
    public void actionRequest(Request request, String action, PostTSICallback callback){
        if(Util.isInternetConnected(context)){
            new PostHandler(request,action, callback).execute();
        }else{
            if(progressBarHandler != null){
                progressBarHandler.hide();
            }
            callback.error("No Internet Connection!");
        }
    }


    /**
     * Returns a JSONObject, or null on any failure; onPostExecute turns null into the generic
     * error message.
     */
    private class GetHandler extends AsyncTask<Void, Void, JSONObject>{

        private Request request;
        private GetC4tCallback callback;

        GetHandler(Request request, GetC4tCallback callback){
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jError = null;
            String sessionId = GlobalData.getInstance().getSessionId();
            try {
                // Without a session no request is made. A synthetic reply with errCode -2 and
                // message SESSION-EXPIRED goes through onPostExecute, which passes that message to
                // callback.error.
                if (sessionId == null) {
                    jError = new JSONObject();
                    jError.put("errCode", -2);
                    jError.put("message", "SESSION-EXPIRED");
                    return jError;
                }
                String result = sendGetRequest(sessionId);
                // Any exception from sending or parsing is caught here and becomes null.
                return new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }






        private String sendGetRequest(String sessionId ) throws IOException{

            InputStream is = null;

            // paramArgs must be set too, because it is URL-encoded below without a null check.
            if(resource == null  || queryId == null){
                return null;
            }




            // Fall back to the globally configured server URL when none was set.

            String internetUrl = serverUrl;

            if(Util.isEmpty(internetUrl)){
                internetUrl = GlobalData.getInstance().getServerURL();
            }

            String requestUrl = "https://"+internetUrl+"/api/"+resource+"?queryId="+queryId+"&args="+ URLEncoder.encode(paramArgs);

            Log.d(TAG, "REQUEST-URL :: "+requestUrl);



            try {
                URL url = new URL(requestUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(CONNECTION_TIMEOUT); /* milliseconds */
                conn.setConnectTimeout(CONNECTION_TIMEOUT); /* milliseconds */
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setRequestProperty("Cookie", "session_id="+sessionId);

                // Starts the query
                conn.connect();
                int response = conn.getResponseCode();
                // Any status other than 200 yields null and reaches the callback as an error.
                if (response != HttpURLConnection.HTTP_OK){
                    Log.d(TAG, "SERVER RESPONSE CODE :: "+response);
                    return null;
                }
                is = conn.getInputStream();

                // Convert the InputStream into a string
                String contentAsString = readIt(is);


                return contentAsString;
            } finally {
                if (is != null) {
                    is.close();
                }
            }


        }


        /**
         * Joins the lines with '\r' in place of their original line breaks: "a\nb" becomes
         * "a\rb\r". This is harmless for JSON, which treats '\r' as whitespace.
         */
        public String readIt(InputStream stream) throws IOException {
            BufferedReader rd = new BufferedReader(new InputStreamReader(stream,"UTF-8"));
            String line = "";
            StringBuffer sbf = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                sbf.append(line);
                sbf.append('\r');
            }
            String s = sbf.toString();
            Log.d(TAG, "Server Response :: "+s);
            return s;
        }

        /**
         * Runs on the UI thread after doInBackground and always hides the progress bar before
         * calling back.
         */
        @Override
        protected void onPostExecute(JSONObject response) {
            ArrayList<BaseResource> rList =  null;
            // Default text, shown when the reply is null or lacks errCode or message.
            String msg = "Something went wrong!!! Please check your Internet or Admin upgrading server!  try after sometime";
            if(progressBarHandler != null){
                progressBarHandler.hide();
            }
            if(response != null){
                rList = new ArrayList<BaseResource>();
                try{
                    int errCode = response.getInt("errCode");
                    msg = response.getString("message");

                    // A reply with errCode 0 but no resource array falls through both branches and
                    // still reaches success.
                    if(response.has("resource") && errCode == 0 ){
                        if("success".equalsIgnoreCase(msg)){
                            JSONArray arr = response.getJSONArray("resource");
                            for(int i=0; i< arr.length(); i++ ){
                            }
                        }
                    }else if( errCode != 0 ){
                        // A non-zero errCode sends the server's own message, for example
                        // SESSION-EXPIRED for the -2 reply built above.
                        this.callback.error(msg);
                        return;
                    }
                }catch (Exception e) {
                    // A missing errCode or message, or a bad resource array, lands here.
                    this.callback.error(msg);
                    return;
                }
                this.callback.success(rList);
            }else{
                this.callback.error(msg);
            }
        }


    }


    /**
     * Unlike GetHandler it makes no session check and does not parse the body; it only needs a
     * non-null reply.
     */
    private class GetPersonHoroscopeHandler extends AsyncTask<Void, Void, String>{

        private GetC4tCallback callback;

        GetPersonHoroscopeHandler(GetC4tCallback callback){
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String sessionId = GlobalData.getInstance().getSessionId();
            try {
                return sendGetRequest(sessionId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private String sendGetRequest(String sessionId ) throws IOException{

            InputStream is = null;

            // Returns null, and so an error callback, when resource or queryId is unset, even
            // though neither appears in this URL.
            if(resource == null  || queryId == null){
                return null;
            }




            // Fall back to the globally configured server URL when none was set.

            String internetUrl = serverUrl;

            if(Util.isEmpty(internetUrl)){
                internetUrl = GlobalData.getInstance().getServerURL();
            }

            // Only paramArgs varies; the path and queryId are fixed.
            String requestUrl = "https://"+internetUrl+"/api/person_horoscope?queryId=DUMMY&args="+ URLEncoder.encode(paramArgs);

            Log.d(TAG, "REQUEST-URL :: "+requestUrl);



            try {
                URL url = new URL(requestUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(CONNECTION_TIMEOUT); /* milliseconds */
                conn.setConnectTimeout(CONNECTION_TIMEOUT); /* milliseconds */
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setRequestProperty("Cookie", "session_id="+sessionId);

                // Starts the query
                conn.connect();
                int response = conn.getResponseCode();
                if (response != HttpURLConnection.HTTP_OK){
                    Log.d(TAG, "SERVER RESPONSE CODE :: "+response);
                    return null;
                }
                is = conn.getInputStream();

                // Convert the InputStream into a string
                String contentAsString = readIt(is);


                return contentAsString;
            } finally {
                if (is != null) {
                    is.close();
                }
            }


        }
        public String readIt(InputStream stream) throws IOException {
            BufferedReader rd = new BufferedReader(new InputStreamReader(stream,"UTF-8"));
            String line = "";
            StringBuffer sbf = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                sbf.append(line);
                sbf.append('\r');
            }
            String s = sbf.toString();
            Log.d(TAG, "Server Response :: "+s);
            return s;
        }

        @Override
        protected void onPostExecute(String response) {
            ArrayList<BaseResource> responseList = null;
            if(progressBarHandler != null){
                progressBarHandler.hide();
            }
            // Any body that came back, including an error payload from the server, counts as
            // success and passes a new empty list.
            if(response != null){
                responseList = new ArrayList<BaseResource>();
                this.callback.success(responseList);
            }else {
                this.callback.error("Something went wrong!!! Please check your Internet!");
            }
        }
    }

    /**
     * Does the POST flow: serialize the Request, send it, parse the reply into Response, and
     * choose a callback by its message.
     */
    private class PostHandler extends AsyncTask<Void, Void, Response>{

        private Request request;
        private String action;
        private PostTSICallback callback;

        PostHandler(Request request, PostTSICallback callback){
            this.request = request;
            this.callback = callback;
        }

        PostHandler( Request request,String action, PostTSICallback callback){
            this.request = request;
            this.action = action;
            this.callback = callback;
        }

        /**
         * Gson returns null for a null string, so a failed post gives a null Response. The catch
         * also returns null, and both cases reach the generic error.
         */
        @Override
        protected Response doInBackground(Void... params) {
            Response response = null;
            try {
                Gson gson = new Gson();
                String reqJSON = gson.toJson(this.request);
                Log.d(TAG,"SERVER REQUEST :: "+reqJSON);
                String respJSON = postRawJson(reqJSON);
                Log.d(TAG,"SERVER RESPONSE :: "+respJSON);
                gson = new Gson();
                response = gson.fromJson(respJSON,Response.class);
                return response;
            } catch (Exception e) {
                return response;
            }
        }

        public String postRawJson(String msg) throws Exception{
            HttpURLConnection connection = null;
            try {
                // No scheme is added here, unlike the GET tasks, so the configured value is used
                // as given. new URL throws without a protocol, and the catch below turns that into
                // null.
                String requestUrl = (Util.isEmpty(serverUrl) ? GlobalData.getInstance().getServerURL() : serverUrl) + "/api/" + resource;
                URL url = new URL(requestUrl);
                System.out.println("URL -> " + requestUrl);
                //connect , read and write
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type","application/json");
                // Encodes once so Content-Length counts bytes, not characters; "é" is one char but
                // two bytes.
                byte[] body = msg.getBytes("UTF-8");
                connection.setRequestProperty("Content-Length","" + Integer.toString(body.length));
                connection.setRequestProperty("Content-Language", "en-US");
                connection.setReadTimeout(CONNECTION_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT); /* milliseconds */

                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                //Send request
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(body);
                wr.flush();
                wr.close();

                //Get Response
                InputStream is = connection.getInputStream();
                // Decodes with the platform default charset, not explicit UTF-8 as readIt does.
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
                return response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if(connection != null) {
                    connection.disconnect();

                }
            }
        }

        /**
         * Form-encoded POST to the fixed path /api/request over http, carrying the session cookie.
         * It returns the body with lines joined by '\r', or null on any failure.
         */
        public String sendPostRequest(String requestData ) {

            InputStream is = null;

            String internetUrl = serverUrl;

            if(Util.isEmpty(internetUrl)){
                internetUrl = GlobalData.getInstance().getServerURL();
            }


            String requestUrl = "http://"+internetUrl+"/api/request";

            Log.d(TAG, "REQUEST URL :: "+requestUrl);

            HttpURLConnection con = null;
            String sessionId = GlobalData.getInstance().getSessionId();
            try {
                URL url = new URL(requestUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length comes from the same default-charset getBytes used to write the body,
                // so the two match.
                con.setRequestProperty("Content-Length", "" + Integer.toString(requestData.getBytes().length));
                con.setRequestProperty("Content-Language", "en-US");
                con.setRequestProperty("Cookie", "session_id="+sessionId);

                con.setReadTimeout(CONNECTION_TIMEOUT); /* milliseconds */
                con.setConnectTimeout(CONNECTION_TIMEOUT); /* milliseconds */

                con.setUseCaches(false);
                con.setDoInput(true);
                con.setDoOutput(true);

                //Send request
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.write(requestData.getBytes());
                wr.flush();
                wr.close();

                is = con.getInputStream();

                // Convert the InputStream into a string
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
                return response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if(con != null) {
                    con.disconnect();
                }
            }
        }



        /**
         * Success needs the message to equal "success", ignoring case. Any other message,
         * including null, goes to error as it stands.
         */
        @Override
        protected void onPostExecute(Response response) {
            String msg = "Something went wrong! Please try again!!";
            if(progressBarHandler != null){
                progressBarHandler.hide();
            }
            if(response != null){
                try{
                    msg = response.getMessage();
                    if("success".equalsIgnoreCase(msg)  ){
                        this.callback.success(response);
                    }else{
                        this.callback.error(msg);
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                    this.callback.error(msg);
                }
            }else{
                this.callback.error("Something went wrong! Please try again!!");
            }

            // Called after the callbacks, so they run first.
            super.onPostExecute(response);
        }


    }


}
