/*
 * native-lib: hands the app its content server endpoints, key header and request field names.
 * The values are build settings (stubs/content-server.properties, passed by build/prepare-android.sh).
 */
#include <jni.h>

#define STRING(cls, method, value) \
    JNIEXPORT jstring JNICALL Java_com_dalvidor_wallpaper_##cls##_##method(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); \
    }

STRING(activity_SplashScreenAcitivity, GetMoreAPp, MORE_APPS_URL)
STRING(activity_StartNewActivity, GetMoreAPp, MORE_APPS_URL)

STRING(ActivityCategoryOfWallpaper, GetKey, KEY_NAME)
STRING(ActivityCategoryOfWallpaper, GetKeyValues, KEY_VALUE)
STRING(ActivityCategoryOfWallpaper, GetKey1, PACKAGE_FIELD)
STRING(ActivityCategoryOfWallpaper, GetWallpaperCategory, WALLPAPER_CATEGORY_URL)

STRING(ActivityWallpaperList, GetKey, KEY_NAME)
STRING(ActivityWallpaperList, GetKeyValues, KEY_VALUE)
STRING(ActivityWallpaperList, GetKey1, PACKAGE_FIELD)
STRING(ActivityWallpaperList, GetKey2, CATEGORY_FIELD)
STRING(ActivityWallpaperList, GetKey3, PAGE_FIELD)
STRING(ActivityWallpaperList, GetWallpaperList, WALLPAPER_LIST_URL)

STRING(activity_RingtoneListActivity, GetKey, KEY_NAME)
STRING(activity_RingtoneListActivity, GetKeyValues, KEY_VALUE)
STRING(activity_RingtoneListActivity, GetKey2, PAGE_FIELD)
STRING(activity_RingtoneListActivity, GetKeyValues2, RINGTONE_FIRST_PAGE)
STRING(activity_RingtoneListActivity, GetKey3, CATEGORY_FIELD)
STRING(activity_RingtoneListActivity, GetRingtoneList, RINGTONE_LIST_URL)

STRING(fragment_RingtoneNewFragment, GetKey, KEY_NAME)
STRING(fragment_RingtoneNewFragment, GetKeyValues, KEY_VALUE)
STRING(fragment_RingtoneNewFragment, GetKey2, PAGE_FIELD)
STRING(fragment_RingtoneNewFragment, GetKeyValues2, RINGTONE_FIRST_PAGE)
STRING(fragment_RingtoneNewFragment, GetKey3, CATEGORY_FIELD)
STRING(fragment_RingtoneNewFragment, GetRingtoneList, RINGTONE_LIST_URL)
