/* Stand-in for libgl2jni, the game's native engine and renderer (not rebuilt): it draws nothing
 * and reports each call from GL2JNILib, with its arguments, through android.util.Log, tag gl2jni. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...)
{
    char text[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "gl2jni"), (*env)->NewStringUTF(env, text));
}

/* Copies a Java string, or "null", into text. */
static void copyString(JNIEnv *env, jstring string, char *text, size_t size)
{
    const char *chars = string ? (*env)->GetStringUTFChars(env, string, NULL) : "null";
    snprintf(text, size, "%s", chars);
    if (string) (*env)->ReleaseStringUTFChars(env, string, chars);
}

JNIEXPORT void JNICALL Java_com_zalteno_MagicGame_GL2JNILib_init(JNIEnv *env, jclass lib, jint width, jint height)
{
    char filesDir[512], language[64], country[64];
    jmethodID getFilesDir = (*env)->GetStaticMethodID(env, lib, "getFilesDir", "()Ljava/lang/String;");
    jmethodID getLocale = (*env)->GetStaticMethodID(env, lib, "getLocale", "()[Ljava/lang/String;");
    jobjectArray locale = (*env)->CallStaticObjectMethod(env, lib, getLocale);
    copyString(env, (*env)->CallStaticObjectMethod(env, lib, getFilesDir), filesDir, sizeof filesDir);
    copyString(env, (*env)->GetObjectArrayElement(env, locale, 0), language, sizeof language);
    copyString(env, (*env)->GetObjectArrayElement(env, locale, 1), country, sizeof country);
    report(env, "init %d x %d, files dir %s, locale %s_%s", width, height, filesDir, language, country);
}

JNIEXPORT void JNICALL Java_com_zalteno_MagicGame_GL2JNILib_step(JNIEnv *env, jclass lib)
{
    report(env, "step");
}

JNIEXPORT void JNICALL Java_com_zalteno_MagicGame_GL2JNILib_pause(JNIEnv *env, jclass lib)
{
    report(env, "pause");
}

JNIEXPORT void JNICALL Java_com_zalteno_MagicGame_GL2JNILib_resume(JNIEnv *env, jclass lib)
{
    report(env, "resume");
}

JNIEXPORT void JNICALL Java_com_zalteno_MagicGame_GL2JNILib_onTouchEvent(JNIEnv *env, jclass lib, jint type,
    jint pointerCount, jintArray ids, jfloatArray x, jfloatArray y)
{
    char text[1024];
    int length = snprintf(text, sizeof text, "touch type %d, %d pointer(s):", type, pointerCount);
    jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
    jfloat *px = (*env)->GetFloatArrayElements(env, x, NULL);
    jfloat *py = (*env)->GetFloatArrayElements(env, y, NULL);
    for (int p = 0; p < pointerCount && length < (int) sizeof text; p++)
        length += snprintf(text + length, sizeof text - length, " id %d at %.1f, %.1f;", id[p], px[p], py[p]);
    (*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, x, px, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, y, py, JNI_ABORT);
    report(env, "%s", text);
}

JNIEXPORT void JNICALL Java_com_zalteno_MagicGame_GL2JNILib_assetmanager(JNIEnv *env, jclass lib, jobject assets)
{
    report(env, "assetmanager %s", assets ? "received" : "null");
}
