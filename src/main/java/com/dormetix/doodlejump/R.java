package com.dormetix.doodlejump;

public final class R {
    public static final class attr {
        /**  Specify a particular adSize for the View 

         <p>Must be one of the values from
         {@link com.google.android.gms.ads.AdSize#BANNER AdSize.BANNER},
         {@link com.google.android.gms.ads.AdSize#LARGE_BANNER AdSize.LARGE_BANNER},
         {@link com.google.android.gms.ads.AdSize#FULL_BANNER AdSize.FULL_BANNER},
         {@link com.google.android.gms.ads.AdSize#LEADERBOARD AdSize.LEADERBOARD},
         {@link com.google.android.gms.ads.AdSize#WIDE_SKYSCRAPER AdSize.WIDE_SKYSCRAPER},
         {@link com.google.android.gms.ads.AdSize#MEDIUM_RECTANGLE AdSize.MEDIUM_RECTANGLE},
         {@link com.google.android.gms.ads.AdSize#SMART_BANNER AdSize.SMART_BANNER}</p>

        <p>May also be manually specified in the form &lt;width&gt;x&lt;height&gt;.
        For example: 320x50 specifies an AdView that is 320 pixels wide and 50 pixels tall.</p>
         */
        public static final int adSize = 2130771968;
        /**  Specify one or more custom adSizes for the View.

         <p>A combination of adSize and adSizes attributes can be specified in the same
         AdView.</p>

         <p>Each dimension can be specified in one of two forms: an integer paired
         with a lowercase 'x' to specify the exact size of the View in pixels or
         a custom String matching the pattern [InvBxHh]+ (similar to the generated
         size names like BANNER and SMART_BANNER).</p>

         <p>For example, if this attribute has the value "BiW360Hier50" the AdView
         would be at least 360 pixels wide and 50 pixels tall, preferring the
         IAB_LEADERBOARD size if available. If not even the minimum 360px width
         can be allocated, the AdView will not be shown at all.</p>
         */
        public static final int adSizes = 2130771969;
        /**  A valid AdMob ad unit ID.

         <p>This ad unit ID must be provided: AdView has no default value.</p>
         */
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771978;
        public static final int circleCrop = 2130771973;
        public static final int colorScheme = 2130771979;
        /**  Aspect ratio for the drawable. Only used when the drawable has intrinsic width and height that are both 0.

         <p>Must be a constant that can be represented as a float, e.g. 1.777.</p>
         */
        public static final int imageAspectRatio = 2130771972;
        /**  Whether to adjust width or height when preserving aspect ratio, based on the aspect ratio of the current drawable (or image aspect ratio attribute). 

         <p>Must be one of adjustViewBounds, none, adjustWidth, or adjustHeight.</p>
         */
        public static final int imageAspectRatioAdjust = 2130771971;
        /**  Name of the layout manager to use.

         <p>
         If this LayoutManager is defined in XML, LayoutManager may have a default constructor which will be used
         to create an instance of the Layout Manager.
         </p>
         <p>
         You can also add custom LayoutManagers just like you add your custom {@link android.view.View}s by specifying
         their full-qualified class names.
         </p>

         <p>
         When used through the Support Library, it must be a fully-qualified class name (ex:
         <code>"android.support.v7.widget.LinearLayoutManager"</code>).
         When defined by the framework, only the class name is needed.
         </p>
         */
        public static final int layoutManager = 2130771974;
        /**  When using a grid or staggered grid LayoutManager, number of columns/rows in the grid. */
        public static final int spanCount = 2130771975;
        public static final int reverseLayout = 2130771976;
        /**  When set to true, RecyclerView will layout its children from end to start. In LinearLayoutManager, this will reverse scroll direction. */
        public static final int stackFromEnd = 2130771977;
        public static final int scopeUris = 2130771980;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131099648;
        /**  This must be a color resource, not a color int. 
Assumes component will be used on a dark background unless told otherwise.
         */
        public static final int common_google_signin_btn_text_dark = 2131099665;
        public static final int common_google_signin_btn_text_dark_default = 2131099649;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099650;
        public static final int common_google_signin_btn_text_dark_focused = 2131099651;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099652;
        public static final int common_google_signin_btn_text_light = 2131099666;
        public static final int common_google_signin_btn_text_light_default = 2131099653;
        public static final int common_google_signin_btn_text_light_disabled = 2131099654;
        public static final int common_google_signin_btn_text_light_focused = 2131099655;
        public static final int common_google_signin_btn_text_light_pressed = 2131099656;
        public static final int common_plus_signin_btn_text_dark = 2131099667;
        public static final int common_plus_signin_btn_text_dark_default = 2131099657;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131099658;
        public static final int common_plus_signin_btn_text_dark_focused = 2131099659;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131099660;
        public static final int common_plus_signin_btn_text_light = 2131099668;
        public static final int common_plus_signin_btn_text_light_default = 2131099661;
        public static final int common_plus_signin_btn_text_light_disabled = 2131099662;
        public static final int common_plus_signin_btn_text_light_focused = 2131099663;
        public static final int common_plus_signin_btn_text_light_pressed = 2131099664;
    }

    public static final class dimen {
        /**  Defines the maximum distance before a drag may be scrolling. */
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165184;
    }

    public static final class drawable {
        public static final int blue_scoremark = 2130837504;
        public static final int close = 2130837505;
        public static final int common_full_open_on_phone = 2130837506;
        public static final int common_google_signin_btn_icon_dark = 2130837507;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837508;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837509;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837510;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837511;
        public static final int common_google_signin_btn_icon_light = 2130837512;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837513;
        public static final int common_google_signin_btn_icon_light_focused = 2130837514;
        public static final int common_google_signin_btn_icon_light_normal = 2130837515;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837516;
        public static final int common_google_signin_btn_text_dark = 2130837517;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837518;
        public static final int common_google_signin_btn_text_dark_focused = 2130837519;
        public static final int common_google_signin_btn_text_dark_normal = 2130837520;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837521;
        public static final int common_google_signin_btn_text_light = 2130837522;
        public static final int common_google_signin_btn_text_light_disabled = 2130837523;
        public static final int common_google_signin_btn_text_light_focused = 2130837524;
        public static final int common_google_signin_btn_text_light_normal = 2130837525;
        public static final int common_google_signin_btn_text_light_pressed = 2130837526;
        public static final int common_ic_googleplayservices = 2130837527;
        public static final int common_plus_signin_btn_icon_dark = 2130837528;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837529;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837530;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837531;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837532;
        public static final int common_plus_signin_btn_icon_light = 2130837533;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837534;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837535;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837536;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837537;
        public static final int common_plus_signin_btn_text_dark = 2130837538;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837539;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837540;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837541;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837542;
        public static final int common_plus_signin_btn_text_light = 2130837543;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837544;
        public static final int common_plus_signin_btn_text_light_focused = 2130837545;
        public static final int common_plus_signin_btn_text_light_normal = 2130837546;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837547;
        public static final int icon = 2130837548;
        public static final int unityads_background_button_pause = 2130837549;
        public static final int unityads_icon_play = 2130837550;
        public static final int unityads_icon_speaker_base = 2130837551;
        public static final int unityads_icon_speaker_triangle = 2130837552;
        public static final int unityads_icon_speaker_waves = 2130837553;
    }

    public static final class id {
        public static final int adjust_height = 2131230721;
        public static final int adjust_width = 2131230722;
        public static final int auto = 2131230727;
        public static final int dark = 2131230728;
        public static final int icon_only = 2131230724;
        public static final int item_touch_helper_previous_elevation = 2131230720;
        public static final int light = 2131230729;
        public static final int none = 2131230723;
        public static final int standard = 2131230725;
        public static final int unityAdsAudioToggleView = 2131230740;
        public static final int unityAdsMuteButtonSpeakerWaves = 2131230730;
        public static final int unityAdsMuteButtonSpeakerX = 2131230731;
        public static final int unityAdsPauseButton = 2131230732;
        public static final int unityAdsVideoBufferingText = 2131230735;
        public static final int unityAdsVideoCountDown = 2131230736;
        public static final int unityAdsVideoSkipText = 2131230734;
        public static final int unityAdsVideoTimeLeftPrefix = 2131230737;
        public static final int unityAdsVideoTimeLeftSuffix = 2131230739;
        public static final int unityAdsVideoTimeLeftText = 2131230738;
        public static final int unityAdsVideoView = 2131230733;
        public static final int wide = 2131230726;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296256;
    }

    public static final class layout {
        public static final int unityads_button_audio_toggle = 2130903040;
        public static final int unityads_button_pause = 2130903041;
        public static final int unityads_view_video_paused = 2130903042;
        public static final int unityads_view_video_play = 2130903043;
    }

    public static final class string {
        /**  Canonical dialog accept button label. 
This string provides a default label for the accept button in a dialog.
You should ONLY use this string in a dialog. For non-dialog buttons, use
the @string/ok string.
         */
        public static final int accept = 2130968607;
        public static final int app_name = 2130968608;
        public static final int common_google_play_services_api_unavailable_text = 2130968576;
        public static final int common_google_play_services_enable_button = 2130968577;
        public static final int common_google_play_services_enable_text = 2130968578;
        public static final int common_google_play_services_enable_title = 2130968579;
        public static final int common_google_play_services_install_button = 2130968580;
        public static final int common_google_play_services_install_text_phone = 2130968581;
        public static final int common_google_play_services_install_text_tablet = 2130968582;
        public static final int common_google_play_services_install_title = 2130968583;
        public static final int common_google_play_services_invalid_account_text = 2130968584;
        public static final int common_google_play_services_invalid_account_title = 2130968585;
        public static final int common_google_play_services_network_error_text = 2130968586;
        public static final int common_google_play_services_network_error_title = 2130968587;
        public static final int common_google_play_services_notification_ticker = 2130968588;
        public static final int common_google_play_services_resolution_required_text = 2130968589;
        public static final int common_google_play_services_resolution_required_title = 2130968590;
        public static final int common_google_play_services_restricted_profile_text = 2130968591;
        public static final int common_google_play_services_restricted_profile_title = 2130968592;
        public static final int common_google_play_services_sign_in_failed_text = 2130968593;
        public static final int common_google_play_services_sign_in_failed_title = 2130968594;
        public static final int common_google_play_services_unknown_issue = 2130968595;
        public static final int common_google_play_services_unsupported_text = 2130968596;
        public static final int common_google_play_services_unsupported_title = 2130968597;
        public static final int common_google_play_services_update_button = 2130968598;
        public static final int common_google_play_services_update_text = 2130968599;
        public static final int common_google_play_services_update_title = 2130968600;
        public static final int common_google_play_services_updating_text = 2130968601;
        public static final int common_google_play_services_updating_title = 2130968602;
        public static final int common_google_play_services_wear_update_text = 2130968603;
        public static final int common_open_on_phone = 2130968604;
        public static final int common_signin_button_text = 2130968605;
        public static final int common_signin_button_text_long = 2130968606;
        /**  Message used by the user notification dialog displayed before creating a calendar
event using  {@link android.provider.CalendarContract.Attendees#createEvent}

@hide Gservices
         */
        public static final int create_calendar_message = 2130968609;
        /**  Title used by the user notification dialog displayed before creating a new
event using  {@link android.provider.CalendarContract.Attendees#createEvent}

@hide Gservices
         */
        public static final int create_calendar_title = 2130968610;
        /**  Canonical dialog decline button label. 
This string provides a default label for the decline button in a dialog.
You should ONLY use this string in a dialog. For non-dialog buttons, avoid
using synonyms of &quot;Cancel&quot; as it can be quite confusing to the user when more than one choice exists.
         */
        public static final int decline = 2130968611;
        /**  Message used by the user notification dialog displayed before creating an array of
images using  {@link android.provider.MediaStore.Images.Media#insertImage}

@hide Gservices
         */
        public static final int store_picture_message = 2130968612;
        /**  Title used by the user notification dialog displayed before creating an array of
images using  {@link android.provider.MediaStore.Images.Media#insertImage}

@hide Gservices
         */
        public static final int store_picture_title = 2130968613;
        public static final int unityads_buffering_text = 2130968614;
        public static final int unityads_default_video_length_text = 2130968615;
        public static final int unityads_lib_name = 2130968616;
        public static final int unityads_mute_character = 2130968617;
        public static final int unityads_skip_video_prefix = 2130968618;
        public static final int unityads_skip_video_suffix = 2130968619;
        public static final int unityads_skip_video_text = 2130968620;
        public static final int unityads_tap_to_continue = 2130968621;
        public static final int unityads_video_end_prefix = 2130968622;
        public static final int unityads_video_end_suffix = 2130968623;
    }

    public static final class style {
        /**  Base application theme for Doodle Jump. Extend this if you need to modify the values for < 11. 

            Theme customizations available in newer API levels can go in
            res/values-vXX/theme_base.xml, while customizations that should be
            inherited from the framework can go here.
         */
        public static final int AppBaseTheme = 2131034112;
        /**  Application theme. 

            All customizations that are NOT specific to a particular API level can go here.
        
 */
        public static final int AppTheme = 2131034113;
        /**  IAP screen theme */
        public static final int Theme_IAPTheme = 2131034114;
    }

    public static final class styleable {
        /**  Attributes that can be used with a AdView.
 */
        public static final int[] AdsAttrs = { 2130771968, 2130771969, 2130771970 };
        /**  Specify a particular adSize for the View 

         <p>Must be one of the values from
         {@link com.google.android.gms.ads.AdSize#BANNER AdSize.BANNER},
         {@link com.google.android.gms.ads.AdSize#LARGE_BANNER AdSize.LARGE_BANNER},
         {@link com.google.android.gms.ads.AdSize#FULL_BANNER AdSize.FULL_BANNER},
         {@link com.google.android.gms.ads.AdSize#LEADERBOARD AdSize.LEADERBOARD},
         {@link com.google.android.gms.ads.AdSize#WIDE_SKYSCRAPER AdSize.WIDE_SKYSCRAPER},
         {@link com.google.android.gms.ads.AdSize#MEDIUM_RECTANGLE AdSize.MEDIUM_RECTANGLE},
         {@link com.google.android.gms.ads.AdSize#SMART_BANNER AdSize.SMART_BANNER}</p>

        <p>May also be manually specified in the form &lt;width&gt;x&lt;height&gt;.
        For example: 320x50 specifies an AdView that is 320 pixels wide and 50 pixels tall.</p>
         */
        public static final int AdsAttrs_adSize = 0;
        /**  Specify one or more custom adSizes for the View.

         <p>A combination of adSize and adSizes attributes can be specified in the same
         AdView.</p>

         <p>Each dimension can be specified in one of two forms: an integer paired
         with a lowercase 'x' to specify the exact size of the View in pixels or
         a custom String matching the pattern [InvBxHh]+ (similar to the generated
         size names like BANNER and SMART_BANNER).</p>

         <p>For example, if this attribute has the value "BiW360Hier50" the AdView
         would be at least 360 pixels wide and 50 pixels tall, preferring the
         IAB_LEADERBOARD size if available. If not even the minimum 360px width
         can be allocated, the AdView will not be shown at all.</p>
         */
        public static final int AdsAttrs_adSizes = 1;
        /**  A valid AdMob ad unit ID.

         <p>This ad unit ID must be provided: AdView has no default value.</p>
         */
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 2130771971, 2130771972, 2130771973 };
        /**  Whether to adjust width or height when preserving aspect ratio, based on the aspect ratio of the current drawable (or image aspect ratio attribute). 

         <p>Must be one of adjustViewBounds, none, adjustWidth, or adjustHeight.</p>
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**  Aspect ratio for the drawable. Only used when the drawable has intrinsic width and height that are both 0.

         <p>Must be a constant that can be represented as a float, e.g. 1.777.</p>
         */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**  Whether to center crop the drawable to the aspect ratio specified by imageAspectRatioAdjust, imageAspectRatio, or the intrinsic width / height ratio (whichever one is used first). 
 */
        public static final int LoadingImageView_circleCrop = 2;
        /**  The RecyclerView is highly similar to {@link android.widget.ListView} but its Adapter uses a  RecyclerView.ViewHolder pattern. 

          <p>It is very similar to a RecyclerView but it uses a  * {@link RecyclerView.ViewHolder} pattern.
          <p>Improves performance by recycling views.
          <p>Uses a  * {@link RecyclerView.LayoutManager} to handle positioning of items
          * <p>Adapter can tell specifically which item changed or inserted, so it can animate their
          * transitions.
          * <p>You can provide a  {@link RecyclerView.ItemAnimator} to add custom animations when
          * items are added, removed or changed.
         */
        public static final int[] RecyclerView = { android.R.attr.orientation, 2130771974, 2130771975, 2130771976, 2130771977 };
        /**  Controls the RecyclerView's orientation. This is visible only when the 
  <code>RecyclerView.layoutManager = @android:ref/RecyclerView.LayoutManager.Default</code>
  and can be either vertical or horizontal.
  Defaults to vertical.
         */
        public static final int RecyclerView_android_orientation = 0;
        /**  Name of the layout manager to use.

         <p>
         If this LayoutManager is defined in XML, LayoutManager may have a default constructor which will be used
         to create an instance of the Layout Manager.
         </p>
         <p>
         You can also add custom LayoutManagers just like you add your custom {@link android.view.View}s by specifying
         their full-qualified class names.
         </p>

         <p>
         When used through the Support Library, it must be a fully-qualified class name (ex:
         <code>"android.support.v7.widget.LinearLayoutManager"</code>).
         When defined by the framework, only the class name is needed.
         </p>
         */
        public static final int RecyclerView_layoutManager = 1;
        /**  When using a grid or staggered grid LayoutManager, number of columns/rows in the grid. */
        public static final int RecyclerView_spanCount = 2;
        /**  Used when the layout orientation is 
  <code>RecyclerView.Horizontal</code>. If this property is
  <code>true</code>, RecyclerView will layout the elements right to left.
  Defaults to false.
         */
        public static final int RecyclerView_reverseLayout = 3;
        /**  When true, RecyclerView will layout its children from end to start. In
 LinearLayoutManager, this will reverse scroll direction.
         */
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] SignInButton = { 2130771978, 2130771979, 2130771980 };
        /**  SignInButton_buttonSize specifies the predefined button sizes :
- Button.SIZE_ICON_ONLY    (icon only, no text)
- Button.SIZE_STANDARD     (standard size button with text. Default value)
- Button.SIZE_WIDE         (wide button with text)
         */
        public static final int SignInButton_buttonSize = 0;
        /**  SignInButton_colorScheme specifies the predefined color schemes :
- SignInButtonConfig.COLOR_AUTO    (auto scheme based on ambient color)
- SignInButtonConfig.COLOR_LIGHT   (light scheme)
- SignInButtonConfig.COLOR_DARK    (dark scheme. Default value)
         */
        public static final int SignInButton_colorScheme = 1;
        /**  This specifies the array of Uri scope strings to be provided to the sign-in API. */
        public static final int SignInButton_scopeUris = 2;
    }
}
