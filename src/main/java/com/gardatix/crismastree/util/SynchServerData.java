/*
 * Caches a list of promoted app entries in default shared preferences and refreshes it from a
 * query server when more than a day has passed. The constructor stamps the update time, starts the
 * background task, and loads the cached JSON into Images.imageThumbUrls. The task fetches rows one
 * version at a time, merges them into the cache by id and bumps the stored version until no rows
 * come back.
 */
package com.gardatix.crismastree.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.gardatix.crismastree.constant.Contstant;
import com.gardatix.crismastree.constant.Images;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynchServerData {

	 Long dayMili=86400000L;
	 SharedPreferences prefs;
	 String pck;
	public SynchServerData(Context context){
	   pck=context.getPackageName();
	   prefs = PreferenceManager.getDefaultSharedPreferences(context);
	 
		 long currentTime=Calendar.getInstance().getTimeInMillis();
		 // With no stored time the default 0 puts the threshold one day after the epoch, so the
		 // first run always syncs.
		 long prefTime=prefs.getLong(Contstant.LAST_UPADATE, 0)+dayMili;
		 if(currentTime>prefTime){
			 FileDetailBackGroudTask longOperation = new FileDetailBackGroudTask();
			 longOperation.execute(Contstant.SERVER_URL);
			 // The time is recorded right away, not when the task ends, so another construction
			 // within a day starts no second task even if this one fails.
			 Editor edit=prefs.edit();
			 edit.putLong(Contstant.LAST_UPADATE, Calendar.getInstance().getTimeInMillis());
			 edit.commit();
		 }
		 
		 // Reads what is cached now; the task just started runs asynchronously, so its results may
		 // only show up on a later construction.
		 String imageUrls=prefs.getString(Contstant.IMAGES, null);
		 if(imageUrls!=null){
			 try {
				Images.imageThumbUrls=new JSONArray(imageUrls);
			} catch (Exception e) {
				
			}
		 }
	}
	
	private class FileDetailBackGroudTask  extends AsyncTask<String, Void, Void> {
		private final HttpClient client = new DefaultHttpClient();
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... myUrl) {
			try {			
				syncData();					
			} catch (ClientProtocolException e) {				
				// Network and protocol errors cancel the task; JSON errors are only printed, and
				// entries committed in earlier rounds stay stored.
				cancel(true);
			} catch (IOException e) {				
				cancel(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				return null;
		}
		
		private void syncData() throws UnsupportedEncodingException, IOException, ClientProtocolException, JSONException{
			HttpPost httppost = new HttpPost("http://appserver.example/queryserver");
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Version defaults to 1 and selects which server rows are requested; it is incremented
			// after each non-empty round.
			int vesion=prefs.getInt(Contstant.VESION, 1);
			
			final String query="{'table':'ads', 'alias':'ads', 'columns':['name','version','id','uitext','app_link','main_activity'], "
				+ "'cursor':{'start_index':0, 'limit':50},filters:[{column:'version',operator:'=',value:'"+vesion+"'}]}";
			pairs.add(new BasicNameValuePair("query", query));
			httppost.setEntity(new UrlEncodedFormEntity(pairs));

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			final String response = client.execute(httppost, responseHandler);
			if(response!=null){
				JSONObject json=new JSONObject(response);
				JSONArray list=json.getJSONArray("data");
				int length=list.length();
				if(length>0){
					JSONArray imagesList=new JSONArray();
					for( int i=0;i<length;i++){
						JSONObject obj=list.getJSONObject(i);
						String app_link=obj.optString("app_link");
						// Skips the row that points back to this app, compared case-insensitively.
						if(pck!=null && pck.equalsIgnoreCase(app_link)){
							continue;
						}
						JSONObject imageObject=new JSONObject();
						// The name field holds a JSON array as text; its first element's imageurl
						// becomes the entry's url, and a missing name aborts the whole round.
						JSONArray nameArray=new JSONArray(obj.getString("name"));
						imageObject.put("url", nameArray.getJSONObject(0).getString("imageurl"));
						imageObject.put("app_link", app_link);
						imageObject.put("uitext", obj.optString("uitext"));
						imageObject.put("id", obj.optString("id"));
						imageObject.put("main_activity", obj.optString("main_activity"));
						imagesList.put(imageObject);
					}
					
					final String imageUrls=prefs.getString(Contstant.IMAGES, null);
					final String valueToStore=mergeVersion(imagesList, imageUrls);
					
					 Editor edit=prefs.edit();
					 edit.putLong(Contstant.LAST_UPADATE, Calendar.getInstance().getTimeInMillis());
					 edit.putString(Contstant.IMAGES, valueToStore);
					 // Advancing the version before recursing is what moves the next request
					 // forward; the recursion ends on an empty data array or a null response.
					 edit.putInt(Contstant.VESION, vesion+1);
					
					 edit.commit();
					 // keep fetching the next version until the server returns no rows
					 syncData();
				}
			}
		}
		
		/**
		 * Merges fetched entries into the cached array by id, compared case-insensitively. For a
		 * cached [{id:1},{id:2}] and fetched [{id:2},{id:3}], entry 2 gets the new fields in place
		 * and the result is [{id:3},{id:1},{id:2}]. With no cache, or if parsing throws, the
		 * fetched array alone is returned.
		 */
		private String mergeVersion(JSONArray sourceArray, String destStringArray){
			String toStore=sourceArray.toString();
			try{	
				
				if(destStringArray!=null){

					
					JSONArray newImages = new JSONArray();
					
					JSONArray destinationArray=new JSONArray(destStringArray);
					
					int sourceSize=sourceArray.length();
					int destSize=destinationArray.length();
					
					for(int i=0;i<sourceSize;i++){
						JSONObject imageObject=sourceArray.getJSONObject(i);
						String id=imageObject.getString("id");
						boolean exitsInDest=false;
						for(int j=0; j<destSize ; j++){
							JSONObject destObject=destinationArray.getJSONObject(j);
							String destId=destObject.getString("id");
							if(destId.equalsIgnoreCase(id)){
								// existing entry: overwrite its fields with the new values
								JSONArray names=imageObject.names();
								int ln=names.length();
								for(int n=0; n< ln; n++){
									String key=names.getString(n);
									destObject.put(key,imageObject.get(key));
								}
								exitsInDest=true;
								break;
							}	
						}
						if(!exitsInDest){
							newImages.put(imageObject);
						}
					}
					
					 // join the two serialized arrays into one
					 if(newImages!=null && newImages.length()>0 && destinationArray!=null && destinationArray.length()>0){
						 // Concatenating the two serialized arrays gives text like [a][b];
						 // replacing the bracket pair with a comma yields [a,b].
						 toStore=(newImages.toString().trim()+destinationArray.toString().trim()).replace("][", ",");
					 }
					 else if(newImages!=null && newImages.length()>0){
						toStore=newImages.toString().trim(); 
					 } else {
						toStore= destinationArray.toString().trim();
					 }
				
				}
			}catch(Exception e){
				
			}
			
			return toStore;
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
		     
		}
	}	
}
