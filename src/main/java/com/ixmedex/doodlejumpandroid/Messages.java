/*
 * Message identifiers and plain mutable payload classes passed through NotificationCenter between
 * the native game and Android-side handlers. A sender fills a payload's input fields, and a
 * handler writes results such as status back into the same object. Only the system configuration
 * payload has logic: its factory gathers screen size, language, CPU core count, total RAM and a
 * device-model flag.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers switch on these int values in handleMessage, as MoPubManager does, so two constants
 * must not share a value. Renumbering one redirects every sender and handler that uses it.
 */
public class Messages
{
    // Message formats

    // =====================================

    // System messages
    public static final int Msg_System_Configuration = 0;
    public static final int Msg_Map_File_To_Memory = 1;
    public static final int Msg_Close_Mapped_File = 2;

    // =====================================

    // Input messages (sent from the operating system to the game)
    public static final int Msg_TouchEvent_TouchDown = 3;
    public static final int Msg_TouchEvent_TouchMove = 4;
    public static final int Msg_TouchEvent_TouchUp = 5;

    // =====================================

    // Audio messages (sent from the game to the operating system)
    public static final int Msg_Load_Sound = 6;
    public static final int Msg_Unload_Sound = 7;
    public static final int Msg_Play_Sound = 8;
    public static final int Msg_Stop_Sound = 9;

    public static final int Msg_Pause_Sound = 10;
    public static final int Msg_Resume_Sound = 11;
    public static final int Msg_Pause_All_Sound = 12;
    public static final int Msg_Resume_All_Sound = 13;
    public static final int Msg_Stop_All_Sound = 14;

    public static final int Msg_Set_Sound_Volume = 15;

    // =====================================

    // User interface messages
    public static final int Msg_Accel = 16;
    public static final int Msg_Save_Text_File = 17;
    public static final int Msg_Load_Text_File = 18;
    public static final int Msg_Vibrate = 19;

    // =====================================

    // Miscellaneous messages
    public static final int Msg_Flurry_Log_Event = 20;

    public static final int Msg_Generate_Scoremarker_Texture = 21;

    // Highscore submission/retrieval messages
    public static final int Msg_Get_Highscores = 22;
    public static final int Msg_Highscores = 23;
    public static final int Msg_Submit_Highscore = 24;

    // Alert dialog messages
    public static final int Msg_Show_Alert_Dialog = 25;
    public static final int Msg_Alert_Dialog_Result = 26;

    // Messages for checking the existence of files
    // in the local host operating system
    public static final int Msg_Does_File_Exist = 27;

    // Messages for sending notifications about
    // application life cycle state changes
    public static final int Msg_Pause = 28;
    public static final int Msg_Resume = 29;
    public static final int Msg_Preserve_State = 30;
    public static final int Msg_Restore_State = 31;

    // Messages for requesting the ad status and showing an ad
    public static final int Msg_Request_Ad_Status = 32;
    public static final int Msg_Show_Ad = 33;

    // Ad delegate message
    public static final int Msg_Ad_WillAppear = 34;
    public static final int Msg_Ad_DidDisappear = 35;
    public static final int Msg_Ad_Failed = 36;

    public static final int Msg_Terminate = 37;

    // Message for requesting the rebuild
    // of graphics buffers
    public static final int Msg_Rebuild_Graphics_Data = 38;

    // Messages for querying SKUs registered with Google Play
    public static final int Msg_IAP_QueryProductSkus = 39;
    public static final int Msg_IAP_ProductSkuStatus = 40;

    // Messages for sending the in-app purchase requests
    public static final int Msg_IAP_PurchaseItem = 41;
    public static final int Msg_IAP_Transaction = 42;
    public static final int Msg_IAP_RestorePurchases = 43;

    public static final int Msg_Swap_Buffer = 44;

    // Messages for requesting and receiving
    // the news ad data
    public static final int Msg_NewsPanel_Request = 45;
    public static final int Msg_NewsPanel_Result = 46;

    public static final int Msg_Navigate_Url = 47;

    /**
     * Negative identifiers are kept apart from the non-negative block 0 to 47. MoPubManager reacts
     * to Msg_Show_Ad_Delayed, Msg_On_Destroy and Msg_On_Back_Pressed from this range.
     */
    public static final int Msg_Initialize_Native_Environment = -1;
    public static final int Msg_Native_Environment_Ready = -3;

    public static final int Msg_On_Start = -4;
    public static final int Msg_On_Stop = -5;
    public static final int Msg_On_Destroy = -6;
    public static final int Msg_On_Back_Pressed = -7;

    public static final int Msg_Show_Ad_Delayed = -8;
    public static final int Msg_Launch_Android_Settings = -9;

    // =====================================

    // From system configuration
    public static class MsgSystemConfigurationData
    {
        /**
         * This field is static, so each new configuration message overwrites the one seed shared
         * by the class and all its instances.
         */
        public static int randomSeed;
        public int screenWidth;
        public int screenHeight;
        public String languageCode;
        public boolean ifga;
        public boolean areAllThemesAvailable;
        public int totalMemSize;
        public boolean enableSlowAppAlert;
        public int numCpuCores;

        /**
         * Being private, instances come only from createSystemConfigurationMessage, and each
         * construction reseeds randomSeed from a Random keyed on the current millisecond time.
         */
        private MsgSystemConfigurationData()
        {
            Random r = new Random(System.currentTimeMillis());
            randomSeed = r.nextInt();
        }

        /**
         * Each device probe below that fails keeps its default (one core, zero RAM) instead of
         * throwing out of this method.
         */
        public static MsgSystemConfigurationData createSystemConfigurationMessage(Context currentContext, int screenWidth,
                int screenHeight)
        {
            // Screen width and height are stored exactly as passed, with no unit conversion here.
            MsgSystemConfigurationData data = new MsgSystemConfigurationData();
            data.screenWidth = screenWidth;
            data.screenHeight = screenHeight;

            // Only the part before the first underscore of the lower-cased default locale is kept.
            // For example, "en_US" becomes "en_us" and then "en", while a locale string without an
            // underscore, such as "fr", is used whole.
            String fullLanguageCode = Locale.getDefault().toString().toLowerCase();
            int i = fullLanguageCode.indexOf("_");
            // Testing i > 0 rather than i >= 0 means a string that starts with an underscore is
            // also kept whole.
            if (i > 0)
            {
                data.languageCode = fullLanguageCode.substring(0, i);
            }
            else
            {
                data.languageCode = fullLanguageCode;
            }

            data.ifga = Util.ifga(currentContext);
            // This flag is set to true for every device.
            data.areAllThemesAvailable = true;

            // Find out how many CPU cores the device has
            int nCpuCores = 1;
            try
            {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(new FileFilter()
                {
                    @Override
                    public boolean accept(File pathname)
                    {
                        // Pattern.matches needs the whole name to match, so cpu0 through cpu7
                        // count as 8 while siblings such as cpufreq or online are skipped.
                        return Pattern.matches("cpu[0-9]+", pathname.getName());
                    }
                });
                // If listFiles returns null, this line throws, the catch below swallows the
                // exception and the count stays 1.
                nCpuCores = files.length;
            }
            catch (Exception e)
            {
            }
            data.numCpuCores = nCpuCores;

            // Read device RAM size
            RandomAccessFile reader = null;
            String load = null;

            try
            {
                // Only the first line of /proc/meminfo is read, and the pattern expects that line
                // to begin with MemTotal.
                reader = new RandomAccessFile("/proc/meminfo", "r");
                load = reader.readLine();
                Pattern pattern = Pattern.compile("MemTotal:\\s*(\\d*).*");
                Matcher matcher = pattern.matcher(load);
                // replaceAll swaps the whole matched line for its digit group, so "MemTotal:
                // 1843200 kB" becomes "1843200", in the file's kB unit. A line that does not match
                // is left intact, and parseInt then throws into the catch below, leaving
                // totalMemSize at 0.
                String matchedGroup = matcher.replaceAll("$1");
                if (matchedGroup != null)
                {
                    data.totalMemSize = Integer.parseInt(matchedGroup);
                    Log.i("INFO", "Ram: " + matchedGroup);
                }
                reader.close();
            }
            catch (Exception ex)
            {
                Log.i("INFO", "RAM info error: " + ex);
            }

            // Determine if the application should show
            // the slow application notification
            String modelNumber = Build.MODEL.toLowerCase(Locale.ENGLISH);
            Log.i("INFO", "Model Number: " + modelNumber); 
            String[] s3phones = new String[] { "gt-i9300", "gt-i9305", "shv-e210", "sgh-t999", "sgh-i747", "sgh-i747",
                    "sgh-n064", "sc-06d",
                    "sgh-n035", "sc-03e", "sch-j021", "scl21", "sch-r530", "sch-i535", "sph-l710", "gt-i9308", "sch-i939" }; 
            String[] s4phones = new String[] { "gt-i9500", "shv-e300k", "gt-i9505", "sgh-i337", "sgh-m919", "sch-i545",
                    "sph-l720", "sch-r970", "gt-i9508", "sch-i959", "gt-i9502", "sgh-n045", "sc-04e"}; 

            // A model string is flagged when any entry of either list appears anywhere in it, so
            // extra text before or after an entry such as "gt-i9500" still matches.
            boolean enableSlowAppNotification = false;
            for (String modelName : s3phones)
            {
                if (modelNumber.indexOf(modelName) != -1)
                {
                    enableSlowAppNotification = true;
                    break;
                }
            }
            // The second list is scanned even after a match in the first, but it can only set the
            // flag and never clear it.
            for (String modelName : s4phones)
            {
                if (modelNumber.indexOf(modelName) != -1)
                {
                    enableSlowAppNotification = true;
                    break;
                }
            }
            // Models found in neither list leave enableSlowAppAlert false.
            data.enableSlowAppAlert = enableSlowAppNotification;

            return data;
        }
    }

    // From map file to memory: Any -> Any
    public static class MsgMapFileToMemoryData
    {
        public String filename;
        public long offset;
        public int length;
        public Buffer buffer = null;
        public int handle;
        public int status;
    }

    // From close mapped file: Any -> Any
    public static class MsgCloseMappedFileData
    {
        public int handle;
    }

    // From load sound
    public static class MsgLoadSoundData
    {
        public boolean isLooping;
        public long identifier;
        public String filename;
    }

    // From sound id
    public static class MsgSoundIdData
    {
        public long identifier;
    }

    // From sound volume
    public static class MsgSoundVolumeData
    {
        public float volume;
        public long identifier;
    }

    // From play sound
    public static class MsgPlaySoundData
    {
        /**
         * Here loop is an int, whereas load requests carry the boolean isLooping.
         */
        public int loop;
        public float volume;
        public long identifier;
    }

    // From save text file
    public static class MsgSaveTextFileData
    {
        public String text;
        public String filename;

        public int status;
    }

    // From load text file
    public static class MsgLoadTextFileData
    {
        // Input to the message
        public String filename;

        // Output from the message to native
        public String text;
        public int text_size;
        public int status;
    }

    // From vibrate
    public static class MsgVibrateData
    {
        public long milliseconds;
    }

    // From flurry log event
    public static class MsgFlurryLogEventData
    {
        public String event;
        public String[] params;
    }

    public static class MsgGenerateScoremarkerTextureData
    {
        public String[] local_names;
        public String[] recent_names;
        public int width;
        public int height;
        public int texture_id;
        public float texture_multiplier;
        public int status;
    }

    // From get highscores: Native -> Android
    public static class MsgGetHighscoresData
    {
        public int leaderboard_id;
        public int request_id;
    }

    // From submit score: Native -> Android
    public static class MsgSubmitHighscoreData
    {
        public int theme_mode;
        public String dev_id;
        public int score;
        public int this_version;
        public int game_duration; 
        public int average_fps;
        public String fault_code_hash;
        public String player_name;
    }

    // From show alert dialog: Native -> Android
    public static class MsgShowAlertDialogData
    {
        public String message;
        public String title;
        public String positive_button_text;
        public String neutral_button_text;
        public String negative_button_text;
        public int alert_dialog_id;
        public long user_data;
    }

    // From does file exist: Native -> Android
    public static class MsgDoesFileExistData
    {
        public String filename;
        public boolean file_exists;
    }

    // From Msg_Request_Ad_Status and Msg_Show_Ad: 
    // Native -> Android
    public static class MsgAdStatus
    {
        /**
         * MoPubManager reports a ready ad as adType -1 with status 1. When no ad is ready it sets
         * status 0 and leaves adType as the sender set it. The Msg_Ad_WillAppear payload instead
         * carries an AdType value.
         */
        public int adType;
        public int status;
    }

    // From Msg_IAP_QueryProductSkus: Native -> Android
    public static class MsgQueryProductSkusData
    {
        public String[] skus;
    }

    // From Msg_IAP_ProductSkuStatus
    public static class MsgProductSkuStatusData
    {
        public SkuData[] skus;
    	public int status;
    }
    
    // From Msg_IAP_PurchaseItem: Native -> Android
    public static class MsgIAPPurchaseItemData
    {
        public String sku;
        public int status;
    }

    // From Msg_IAP_Transaction
    public static class MsgIAPTransactionData
    {
        /**
         * This class has the same sku and status shape as the purchase request but is a separate
         * class, so a handler must cast to the one that matches the message id.
         */
        public String sku;
        public int status;
    }

    // From Msg_NewsPanel_Request
    public static class MsgNewsPanelRequestData
    {
        public boolean metadata_only;
    }

    // From Msg_NewsPanel_Result
    public static class MsgNewsPanelResultData
    {
        public int image_length;
        public int news_id;
        public String news_link;
        public Buffer image;
        public int status;
    }

    // From Msg_Navigate_Url
    public static class MsgNavigateUrlData
    {
        public String url; 
    }
}
