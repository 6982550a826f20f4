/* Stand-in for libSexyAndroid, the game's C++ engine, which is not rebuilt here.
 * One JNI function for each native method that the Java side declares. Each reports its call
 * and its arguments through android.util.Log (tag "SexyAndroid"), strings in quotes, for
 * example: NativeMsgBoxNotifyResult 7 1000. None does any other work; each returns nothing. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...)
{
    char message[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL)
        return;
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (info == NULL)
        return;
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "SexyAndroid"),
                                (*env)->NewStringUTF(env, message));
}

static void copy(JNIEnv *env, jstring text, char *out, size_t size)
{
    if (text == NULL) {
        snprintf(out, size, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(out, size, "\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

#define STR(name, text) char name[512]; copy(env, text, name, sizeof name)
#define FN(cls, method) JNIEXPORT void JNICALL Java_com_valvilia_sexy_##cls##_##method

/* SexyActivity */
FN(SexyActivity, NativeInitJNI)(JNIEnv *env, jobject self) { report(env, "NativeInitJNI SexyActivity"); }
FN(SexyActivity, NativeMsgBoxNotifyResult)(JNIEnv *env, jclass cls, jint id, jint result)
{
    report(env, "NativeMsgBoxNotifyResult %d %d", id, result);
}
FN(SexyActivity, NativeInitDirs)(JNIEnv *env, jclass cls, jstring srcPath, jlong pakOffset, jlong pakSize,
                                 jstring dataPath, jstring cachePath, jstring externalPath)
{
    STR(src, srcPath); STR(data, dataPath); STR(cache, cachePath); STR(external, externalPath);
    report(env, "NativeInitDirs %s %lld %lld %s %s %s", src, (long long) pakOffset, (long long) pakSize,
           data, cache, external);
}
FN(SexyActivity, NativeAppStart)(JNIEnv *env, jclass cls, jint width, jint height, jlong memory,
                                 jfloat dpiX, jfloat dpiY, jstring language, jstring country)
{
    STR(lang, language); STR(ctry, country);
    report(env, "NativeAppStart %d %d %lld %g %g %s %s", width, height, (long long) memory, dpiX, dpiY, lang, ctry);
}
FN(SexyActivity, NativeInitDeviceType)(JNIEnv *env, jclass cls, jint sdkVersion, jstring brand,
                                       jstring manufacturer, jstring model, jstring product, jstring deviceId)
{
    STR(b, brand); STR(ma, manufacturer); STR(mo, model); STR(p, product); STR(d, deviceId);
    report(env, "NativeInitDeviceType %d %s %s %s %s %s", sdkVersion, b, ma, mo, p, d);
}

/* SexyGLSurfaceView */
FN(SexyGLSurfaceView, SexyIOSTouchEvent)(JNIEnv *env, jclass cls, jint type, jint pointerId, jfloat x, jfloat y)
{
    report(env, "SexyIOSTouchEvent %d %d %g %g", type, pointerId, x, y);
}
FN(SexyGLSurfaceView, SexyIOSKeyEvent)(JNIEnv *env, jclass cls, jint code, jint isDown)
{
    report(env, "SexyIOSKeyEvent %d %d", code, isDown);
}
FN(SexyGLSurfaceView, SexyIOSAppTransition)(JNIEnv *env, jclass cls, jint isForeground)
{
    report(env, "SexyIOSAppTransition %d", isForeground);
}

/* SexyRenderer */
FN(SexyRenderer, nativeInit)(JNIEnv *env, jclass cls) { report(env, "nativeInit"); }
FN(SexyRenderer, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h) { report(env, "nativeResize %d %d", w, h); }
FN(SexyRenderer, nativeRender)(JNIEnv *env, jclass cls) { report(env, "nativeRender"); }

/* AdMgr */
FN(AdMgr, NativeInitJNI)(JNIEnv *env, jobject self) { report(env, "NativeInitJNI AdMgr"); }
FN(AdMgr, NativeAdDoPurchaseDialog)(JNIEnv *env, jclass cls, jstring message)
{
    STR(m, message);
    report(env, "NativeAdDoPurchaseDialog %s", m);
}
FN(AdMgr, NativeAdNotifyAdsInited)(JNIEnv *env, jclass cls, jint result) { report(env, "NativeAdNotifyAdsInited %d", result); }
FN(AdMgr, NativeAdNotifyAdvertisingIdResult)(JNIEnv *env, jclass cls, jint state, jstring advertisingId, jint limitTracking)
{
    STR(id, advertisingId);
    report(env, "NativeAdNotifyAdvertisingIdResult %d %s %d", state, id, limitTracking);
}
FN(AdMgr, NativeAdNotifyClicked)(JNIEnv *env, jclass cls) { report(env, "NativeAdNotifyClicked"); }
FN(AdMgr, NativeAdNotifyConsentServerResult)(JNIEnv *env, jclass cls, jint result)
{
    report(env, "NativeAdNotifyConsentServerResult %d", result);
}
FN(AdMgr, NativeAdNotifyDisplayed)(JNIEnv *env, jclass cls, jboolean fullscreen, jstring tag)
{
    STR(s, tag);
    report(env, "NativeAdNotifyDisplayed %d %s", fullscreen, s);
}
FN(AdMgr, NativeAdNotifyFailed)(JNIEnv *env, jclass cls, jstring detail)
{
    STR(d, detail);
    report(env, "NativeAdNotifyFailed %s", d);
}
FN(AdMgr, NativeAdNotifyFailedToOpen)(JNIEnv *env, jclass cls) { report(env, "NativeAdNotifyFailedToOpen"); }
FN(AdMgr, NativeAdNotifyFinished)(JNIEnv *env, jclass cls) { report(env, "NativeAdNotifyFinished"); }
FN(AdMgr, NativeAdNotifyLoaded)(JNIEnv *env, jclass cls, jstring placement)
{
    STR(p, placement);
    report(env, "NativeAdNotifyLoaded %s", p);
}
FN(AdMgr, NativeAdNotifyServerParams)(JNIEnv *env, jclass cls, jstring params)
{
    STR(p, params);
    report(env, "NativeAdNotifyServerParams %s", p);
}

/* The other managers */
FN(AnalyticsMgr, NativeInitJNI)(JNIEnv *env, jobject self) { report(env, "NativeInitJNI AnalyticsMgr"); }
FN(FacebookMgr, NativeInitJNI)(JNIEnv *env, jobject self) { report(env, "NativeInitJNI FacebookMgr"); }
FN(GameServMgr, NativeInitJNI)(JNIEnv *env, jobject self) { report(env, "NativeInitJNI GameServMgr"); }
FN(SoundPoolMgr, NativeInitJNI)(JNIEnv *env, jobject self) { report(env, "NativeInitJNI SoundPoolMgr"); }
FN(UserDataMgr, NativeInitJNI)(JNIEnv *env, jobject self, jobject lock) { report(env, "NativeInitJNI UserDataMgr"); }
FN(MediaPlayerMgr, NativeInitJNI)(JNIEnv *env, jobject self) { report(env, "NativeInitJNI MediaPlayerMgr"); }
FN(MediaPlayerMgr, NativeMusicNotifyComplete)(JNIEnv *env, jclass cls, jint slot)
{
    report(env, "NativeMusicNotifyComplete %d", slot);
}

/* NativeBridge: a initialises, b reports a purchase, j sends item details, m brackets a restore */
FN(NativeBridge, a)(JNIEnv *env, jobject self) { report(env, "a"); }
FN(NativeBridge, b)(JNIEnv *env, jclass cls, jstring action, jint err, jint result)
{
    STR(act, action);
    report(env, "b %s %d %d", act, err, result);
}
FN(NativeBridge, j)(JNIEnv *env, jclass cls, jstring key, jstring message, jstring header, jstring caption)
{
    STR(k, key); STR(m, message); STR(h, header); STR(c, caption);
    report(env, "j %s %s %s %s", k, m, h, c);
}
FN(NativeBridge, m)(JNIEnv *env, jclass cls, jboolean success) { report(env, "m %d", success); }
