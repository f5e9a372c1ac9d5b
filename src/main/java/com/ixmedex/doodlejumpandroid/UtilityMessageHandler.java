/*
 * Serves the game's native message bus on Android: handleMessage switches on the message type,
 * casts the payload to that type's data class, and always returns 0, so any result reaches the
 * caller only through payload fields such as status, text or file_exists. File saving, loading and
 * existence checks use the app's private storage and bundled assets. Vibration, analytics events,
 * URL viewing and the settings screen go to platform or library services, while highscore,
 * score-submission and news requests are handed to task objects through execute. Dialogs and URL
 * navigation need setCurrentActivity to have been called first, and dialog button clicks post
 * their results back through NotificationCenter as Msg_Alert_Dialog_Result.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;

public class UtilityMessageHandler implements MessageHandler 
{
	public UtilityMessageHandler(Context context) 
	{
		this.context = context;
	}

	/**
	 * Set once by the constructor and used for file I/O, assets, the vibrator and the settings
	 * launch; only the vibrate case checks it for null.
	 */
	private Context context;
	
	/**
	 * Payload posted with Msg_Alert_Dialog_Result, where each button listener sets just its own
	 * flag; buttonId and requestId are never assigned in this class, so they stay 0.
	 */
	private class AlertDialogResultData
	{
		public boolean positive_button_selected = false;
		public boolean negative_button_selected = false;
		public boolean neutral_button_selected = false;
		public int alert_dialog_id;
		public int buttonId;
		public long user_data;
		public int requestId;
	}

	@Override
	public int handleMessage(int m_type, Object m_data, int sender)
	{
		switch (m_type)
		{
		case Messages.Msg_Save_Text_File:
			{
				Messages.MsgSaveTextFileData data = (Messages.MsgSaveTextFileData)m_data;
				// status becomes 1 only after both the write and the close succeed, so the caller
				// reads any failure as 0.
				data.status = 0;
				
			    FileOutputStream fos = null;
			    try 
			    {
			    	// MODE_PRIVATE replaces an existing file of the same name rather than
			    	// appending to it.
			    	fos = context.openFileOutput(data.filename, Context.MODE_PRIVATE);
			    	fos.write(data.text.getBytes(Charset.forName("UTF-8")));
			    	fos.close();
					
			    	data.status = 1;
			    } 
			    catch (Exception e) 
			    {
			    	Log.e("Msg_Save_Text_File", "Failed to save text file: " + data.filename);
			    	// A failed write leaves the file open; it is closed here.
			    	try { if (fos != null) fos.close(); } catch (IOException ee) {}
			    }
			}
			break;
		case Messages.Msg_Load_Text_File:
			{
				Messages.MsgLoadTextFileData data = (Messages.MsgLoadTextFileData)m_data;
				// Outputs are reset first, so a failed load leaves status 0, text null and
				// text_size 0.
				data.status = 0;
				data.text = null;
				data.text_size = 0;
				
			    // Prefer the app's private file, fall back to the bundled asset
			    BufferedReader reader;
			    try 
			    {
			        // openFileInput throws when no private file exists, which moves on to the
			        // asset lookup; a private file therefore shadows an asset with the same name.
			        reader = new BufferedReader(new InputStreamReader(context.openFileInput(data.filename)));
				} 
			    catch (Exception e) 
			    {
			    	try
			    	{
			    		AssetManager asset_manager = context.getResources().getAssets();
			    		reader = new BufferedReader(new InputStreamReader(asset_manager.open(data.filename)));
			    	}
				    catch (Exception ee) 
				    {
				    	reader = null;
				    }
				}
			    
			    if (reader != null)
			    {
				    try 
				    {
				        StringBuilder out = new StringBuilder();
				        String line;
				        
				        // readLine strips line terminators and none are added back, so a file
				        // holding "a", a newline and "b" comes back as "ab" with text_size 2.
				        while ((line = reader.readLine()) != null)
				        {
				            out.append(line);
				        }
				        
				        data.text = out.toString();
				        // text_size counts Java chars, not bytes.
				        data.text_size = data.text.length();
				        reader.close();
				        data.status = 1;
				    } 
				    catch (Exception e) 
				    {
				    	Log.e("Msg_Load_Text_File", "Failed to read text file: " + data.filename);
				    	try { reader.close(); } catch (IOException ee) {}
				    }
			    }
			    else
			    {
			    	Log.d("Msg_Load_Text_File", "Failed to load text file: " + data.filename);
			    }
			}
			break;
		case Messages.Msg_Vibrate:
			if (context != null)
			{
				try 
				{
					Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
					if (v != null)
					{
						Messages.MsgVibrateData data = (Messages.MsgVibrateData)m_data;
						v.vibrate(data.milliseconds);
					}
				}
				catch(Exception e)
				{
					Log.d("Msg_Vibrate", "Failed to vibrate device.");
				}
			}
			break;
		case Messages.Msg_Flurry_Log_Event:
			{
				Messages.MsgFlurryLogEventData data = (Messages.MsgFlurryLogEventData)m_data;
				// A null or empty params array logs the event with no parameters.
				if (data.params != null &&
						data.params.length > 0)
				{
					// params holds alternating key/value entries
					HashMap<String, String> params = new HashMap<String, String>();
					// Steps by two: {"level","3","mode","easy"} yields level=3 and mode=easy, and
					// a repeated key keeps its later value.
					for (int idx = 0;idx < data.params.length;idx += 2)
					{
						params.put(data.params[idx], data.params[idx+1]);
					}
					FlurryAgent.logEvent(data.event, params);
				}
				else
				{
					FlurryAgent.logEvent(data.event);
				}
			}
			break;
		case Messages.Msg_Get_Highscores:
			{
				Messages.MsgGetHighscoresData data = (Messages.MsgGetHighscoresData)m_data;
				try
				{
					GetHighscoresTask task = new GetHighscoresTask();
					// The request id is copied onto the task before execute, and the leaderboard
					// id is passed as the task's argument.
					task.requestId = data.request_id;
					task.execute(data.leaderboard_id);
				}
				catch(Exception ex)
				{
					Log.e("Msg_Get_Highscores", "Failed to get highscores!");
				}
			}
			break;
		case Messages.Msg_Submit_Highscore:
			{
				Messages.MsgSubmitHighscoreData data = (Messages.MsgSubmitHighscoreData)m_data;
				try
				{
					// n: player name, s: score, u: device id, h: fault code hash,
					// tm: theme mode, f: average FPS, t: game duration, v: version
					String full_url = String.format(INSERTSCORE_URL + 
							"?n=%s&s=%d&u=%s&h=%s&tm=%d&f=%d&t=%d&v=%d", 
								encodeQueryValue(data.player_name), 
								data.score, 
								encodeQueryValue(data.dev_id), 
								encodeQueryValue(data.fault_code_hash), 
								data.theme_mode, 
								data.average_fps, 
								data.game_duration, 
								data.this_version);

					// The whole query is built before the task is created, so an encoding failure
					// skips the submission and is only logged.
					SubmitHighscoreTask task = new SubmitHighscoreTask();
					task.execute(full_url);
				}
				catch(Exception ex)
				{
					Log.e("Msg_Submit_Highscore", "Failed to submit highscore!");
				}
			}
			break;
		case Messages.Msg_Show_Alert_Dialog:
			{
			final Messages.MsgShowAlertDialogData data = (Messages.MsgShowAlertDialogData)m_data;
			// With no current activity, nothing is shown and no result is posted.
			if (activity != null)
			{
				try
				{
					AlertDialog.Builder dialog_builder = new AlertDialog.Builder(activity);
					
					boolean at_least_one_button_set = false;
					
					dialog_builder.setTitle(data.title);
					dialog_builder.setMessage(data.message);
					
					// A null or empty button text leaves that button off the dialog.
					if (data.positive_button_text != null &&
							!data.positive_button_text.isEmpty())
					{
						at_least_one_button_set = true;
						dialog_builder.setPositiveButton(data.positive_button_text, new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int id) 
								{
									AlertDialogResultData data_to_post = new AlertDialogResultData();
									
									data_to_post.positive_button_selected = true;
									// The request's dialog id and user data are echoed back with
									// the result.
									data_to_post.alert_dialog_id = data.alert_dialog_id;
									data_to_post.user_data = data.user_data;
									
									NotificationCenter.sendMessage(Messages.Msg_Alert_Dialog_Result, data_to_post, 0, 0);
								}
							});
					}
					
					if (data.negative_button_text != null &&
							!data.negative_button_text.isEmpty())
					{
						at_least_one_button_set = true;
						dialog_builder.setNegativeButton(data.negative_button_text, new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int id) 
								{
									AlertDialogResultData data_to_post = new AlertDialogResultData();
									
									data_to_post.negative_button_selected = true;
									data_to_post.alert_dialog_id = data.alert_dialog_id;
									data_to_post.user_data = data.user_data;
									
									NotificationCenter.sendMessage(Messages.Msg_Alert_Dialog_Result, data_to_post, 0, 0);
								}
							});
					}

					if (data.neutral_button_text != null &&
							!data.neutral_button_text.isEmpty())
					{
						at_least_one_button_set = true;
						dialog_builder.setNeutralButton(data.neutral_button_text, new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int id) 
								{
									AlertDialogResultData data_to_post = new AlertDialogResultData();
									
									data_to_post.neutral_button_selected = true;
									data_to_post.alert_dialog_id = data.alert_dialog_id;
									data_to_post.user_data = data.user_data;
									
									NotificationCenter.sendMessage(Messages.Msg_Alert_Dialog_Result, data_to_post, 0, 0);
								}
							});
					}
					
					// The fallback Ok button's listener is empty, so choosing it posts no result
					// message.
					if (!at_least_one_button_set)
					{
						Log.i("Msg_Show_Alert_Dialog", "No AlertDialog buttons set! Defaulting to Ok.");
						dialog_builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
							}
						});
					}
					
					AlertDialog dialog = dialog_builder.create();
					dialog.show();
				}
				catch(Exception e)
				{
					Log.e("Msg_Show_Alert_Dialog", "Failed to show an alert dialog!");
					e.printStackTrace();
				}
			}
			}
			break;
			
		case Messages.Msg_Does_File_Exist:
			{
				Messages.MsgDoesFileExistData data = (Messages.MsgDoesFileExistData)m_data;
				
				// file_exists becomes true only when the asset opens, and the stream is closed
				// again at once.
				data.file_exists = false;
				
		    	// Only bundled assets are checked here, not the app's private files that Msg_Load_Text_File
		    	// also reads.
		    	AssetManager asset_manager = context.getResources().getAssets();
		    	InputStream file_data = null;
		    	
		    	try
		    	{
		    		file_data = asset_manager.open(data.filename);
		    	}
			    catch (IOException e) 
			    {
			    	data.file_exists = false;
			    }
			    
			    if (file_data != null)
			    {
			    	data.file_exists = true;
			    	
			    	try 
			    	{
						file_data.close();
					}
			    	catch (IOException e) 
			    	{
			    		Log.e("Msg_Does_File_Exist", "Failed to close file!");
					}
			    }
			}
			break;
		case Messages.Msg_NewsPanel_Request:
			{
				Messages.MsgNewsPanelRequestData data = (Messages.MsgNewsPanelRequestData)m_data;
				// The metadata_only flag from the request is handed to the task's constructor.
				DownloadNewsTask news_task = new DownloadNewsTask(data.metadata_only);
				news_task.execute();
			}
			break;
		case Messages.Msg_Navigate_Url:
			if (activity != null)
			{
				Messages.MsgNavigateUrlData data = (Messages.MsgNavigateUrlData)m_data;
				Intent in = new Intent(Intent.ACTION_VIEW);
				// The URL string is parsed as given, and the system chooses the app that views it.
				in.setData(Uri.parse(data.url));
				activity.startActivity(in);
			}
			break;
		case Messages.Msg_Launch_Android_Settings:
			// Uses the constructor's context rather than the current activity, so the settings
			// start in a new task.
			this.context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		default:
			break;
		}
		
		return 0;
	}
	
	public static final String INSERTSCORE_URL = "http://scores.example/webservices/phone/insertscore.cfm";

	/**
	 * String.valueOf turns null into "null" before encoding, and URLEncoder writes spaces as '+',
	 * so "Bob Smith" becomes "Bob+Smith".
	 */
	private static String encodeQueryValue(Object value) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * Static, so every handler instance shares the most recently set activity until
	 * setCurrentActivity replaces it.
	 */
	private static Activity activity = null;
    public static void setCurrentActivity(Activity activity)
    {
        UtilityMessageHandler.activity = activity;
    }
}
