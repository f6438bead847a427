/*
 * Holds the shared string names used as action names, callback names, keys for request and
 * response data, and parameter names sent to the server, so every user spells them alike. The
 * class has no methods and computes nothing. Most fields are static final literals, which Java
 * treats as compile-time constants and copies into each class that reads them. The few without
 * final are ordinary static fields read at runtime, and any code in the process can reassign them
 * for every reader.
 */
package vn.com.teltazo.core.datamodel;

public class VKey {
    /**
     * Lower-case names in snake_case, unlike the camelCase callback names that follow; keep each
     * constant's exact spelling when matching against it.
     */
    public static final String kTeltaZoHybridLink_SHOW = "show";
    public static final String kTeltaZoHybridLink_PLAY = "play";
    public static final String kTeltaZoHybridLink_GA = "ga";
    public static final String kTeltaZoHybridLink_FB = "fb";
    public static final String kTeltaZoHybridLink_AUTO_PLAY = "auto_play";
    public static final String kTeltaZoHybridLink_EXTERNAL_URL = "external_url";
    public static final String kTeltaZoHybridLink_SIGN_OUT = "sign_out";
    public static final String kTeltaZoHybridLink_LOCALE = "locale";
    public static final String kTeltaZoHybridLink_SHARE = "share";

    /**
     * Callback names that pair with the actions above. kTeltaZoCallbackOnSignOut is not final, so
     * unlike its neighbours it can be reassigned at runtime.
     */
    public static final String kTeltaZoCallbackOnSignInFB = "onSignInFB";
    public static String kTeltaZoCallbackOnSignOut = "onSignOut";
    public static final String kTeltaZoCallbackOnGA = "onGa";
    public static final String kTeltaZoCallbackOnPlayer = "onPlayer";
    public static final String kTeltaZoCallbackOnAutoPlay = "onAutoPlay";
    public static final String kTeltaZoCallbackOnExternalUrl = "onExternalUrl";
    public static final String kTeltaZoCallbackOnEvent= "onEvent";
    public static final String kTeltaZoCallbackOnLocale= "onLocale";
    public static final String kTeltaZoCallbackOnPlayerError= "onPlayerError";
    public static final String kTeltaZoCallbackOnPlayerEnd= "onPlayerEnd";
    public static final String kTeltaZoCallbackOnPlaying= "onPlaying";
    public static final String kTeltaZoCallbackOnShare= "onShare";
    public static final String kTeltaZoCallbackOnShowCategory= "onShowCategory";
    public static final String kTeltaZoCallbackOnShowGenre= "onShowGenre";
    public static final String kTeltaZoCallbackOnShowChannel= "onShowChannel";
    public static final String kTeltaZoCallbackPlaylistPlayer= "playlistPlayer";
    public static final String kTeltaZoCallbackVideoPlayer= "videoPlayer";
    public static final String kTeltaZoCallbackOnLog="onLog";
    /**
     * Not final, so these two names are read from the field at runtime and may differ from the
     * literal shown if something reassigns them; they also cannot serve as switch case labels.
     */
    public static String RequestConnectionTimeout = "RequestConnectionTimeout";
    public static String RequestFormData = "RequestFormData";
    public static final String KeyUserObject = "KeyUserObject";

    /**
     * The stored strings in this group do not follow one pattern: KeyResponseObject keeps the Key
     * prefix in its value while KeyResponseData drops it, so always refer to the constant rather
     * than retyping its text.
     */
    public static final String KeyRequestTimeout = "RequestTimeout";
    public static final String KeyRequestURL = "RequestURL";
    public static final String KeyRequestData = "RequestData";
    public static final String KeyRequestDB = "RequestDB";
    public static final String KeyRequestExtra = "RequestExtra";
    public static final String KeyRequestObject = "RequestObject";
    public static final String KeyResponseObject = "KeyResponseObject";
    public static final String KeyResponseData = "ResponseData";
    public static final String KeyResponseResult = "ResponseResult";
    public static final String KeyResponseResultAPI = "ResponseResultAPI";
    public static final String KeyResponseMessage = "KeyResponseMessage";

    /**
     * The only server-facing name placed before the section marked for keys sent to server; its
     * value is the lower-case word status.
     */
    public static final String KeyAPI_Status = "status";

    public static String LastSearchKeywordGA = "LastSearchKeywordGA";

    /**
     * Its value repeats its own field name, like KeyUserObject, rather than using the snake_case
     * of the auto_play action.
     */
    public static final String KeyAutoPlay= "KeyAutoPlay";


    /*
     * key send to server
     */
    public static final String KeyAPI_AccessToken = "access_token";
    /**
     * Parameter names mix styles: hyphens as in display-name, old-passwd and new-passwd,
     * underscores as in access_token, and one-letter names for paging, so copy each value exactly.
     */
    public static final String KeyAPI_M_Name = "display-name";
    public static final String KeyAPI_M_Day = "day";
    public static final String KeyAPI_M_Month = "month";
    public static final String KeyAPI_M_Year = "year";
    public static final String KeyAPI_M_Gender = "gender";
    public static final String KeyAPI_Email = "email";
    /**
     * Shares the value year with KeyAPI_M_Year, so the two constants are equal strings and any map
     * keyed by them holds a single entry for both.
     */
    public static final String KeyAPI_BirthYear = "year";
    public static final String KeyAPI_Username = "username";
    public static final String KeyAPI_Password = "password";
    public static final String KeyAPI_DeviceBrand = "device_branch";
    public static final String KeyAPI_DeviceName = "device_name";
    public static final String KeyAPI_OSName = "os_name";
    public static final String KeyAPI_OSVersion = "os_version";
    public static final String KeyAPI_AppVersion = "app_version";
    public static final String KeyAPI_SessionKey = "session_key";
    public static final String KeyAPI_Keyword = "keyword";
    public static final String KeyAPI_OldPassword = "old-passwd";
    public static final String KeyAPI_NewPassword = "new-passwd";
    public static final String KeyAPI_RecoverInfo = "user_login";
    /**
     * Paging uses one-letter names: p for the page and c for the count per page.
     */
    public static final String KeyAPI_Page = "p";
    public static final String KeyAPI_ResultPerPage = "c";
    public static final String KeyAPI_PlaylistId = "playlist_id";
    public static final String KeyAPI_ItemId = "item_id";
    public static final String KeyAPI_Type = "type";
    public static final String KeyAPI_FromId = "from_id";
    public static final String KeyAPI_Order = "order";
    public static final String KeyAPI_Parts = "parts";
    public static final String KeyAPI_PageId = "page_id";
    public static final String KeyAPI_PlaylistTitle = "title";
    public static final String KeyAPI_PlaylistDesc = "desc";
    public static final String KeyAPI_PlaylistTag = "tags";
    public static final String KeyAPI_VideoIdx = "video_index";
    public static final String KeyAPI_Tag = "tag";
    public static final String KeyAPI_VideoId = "video_id";
    /**
     * The value is groupedplaylist_id, which joins two words without an underscore, unlike
     * playlist_id above.
     */
    public static final String KeyAPI_PlaylistGroupId = "groupedplaylist_id";
    public static final String KeyAPI_Playlist = "playlist";
    public static final String KeyAPI_CategoryId = "category_id";
    public static final String KeyAPI_UserId = "userid";
    public static final String KeyAPI_ClearOtherSessions = "clear-sessions";
    public static final String KeyAPI_LatestVersion ="latest_version";
    /**
     * Not final, like KeyAPI_ADS_ID, KeyAPI_GeoUrl and KeyAPI_VideoPosition further down, so these
     * parameter names can be replaced at runtime and are not inlined into callers.
     */
    public static String KeyAPI_GeoCode = "geo_code";

    public static final String KeyAPI_ChannelId = "channel_id";
    public static final String KeyAPI_Count = "count";
    public static final String KeyAPI_Index = "index";

    public static String KeyAPI_ADS_ID = "ads_id";
    public static final String KeyAPI_Id = "id";
    public static final String KeyAPI_Action = "action";
    public static final String KeyAPI_Shuffle ="shuffle";

    public static final String KeyAPI_Repeat ="repeat";
    public static final String KeyAPI_OrderBy = "orderby";
    public static final String KeyAPI_HideEmpty = "hide_empty";
    public static final String KeyAPI_Aged="aged";

    /*
     *const
     */
    public static String KeyReloadHomeData="KeyReloadHomeData";
    /**
     * Opaque final values that, unlike most constants above, bear no relation to their field
     * names; refer to them only by these names, never by their text.
     */
    public static final String IOS = "6413E837D316AAFCF260786CD21A849F88AE3069";
    public static final String ANDROID="1928F95C598B9E69462FCB512625CF8E28923044";
    public static final String MOBILE="83D6311E87D4775CA4B3A411E3A334581AD8951E";
    public static final String TABLET="6F4D3F36EA02FAB58D83E30432DC4D978E808B9F";
    public static final String TV="FF0DC9BA250002871F7AABBAF6729EA66FC93FEA";
    public static final String OPERATING_SYSTEM="CF4F182FE8BEA87F75456EB2505696B80890C230";
    public static final String ACCESS_TOKEN="BE3D876AF48C2A7049EEF89859E5E69819D513BE";
    public static final String DEVICE_TYPE="1FD437B99A46A1D402B1151CC0C8A9ED67C24077";
    public static final String VERSION="B33892FBDDEFFC3368077B4904AD0B3D562A7312";
    public static final String GEO="E9602B6AC4A964F6AADAFB04D86FD2AD83EC155F";
    public static String KeyAPI_GeoUrl ="geo_url";

    public static String KeyAPI_VideoPosition = "video_position";
}
