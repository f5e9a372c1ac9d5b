/*
 * Stand-in for the native engine library that MainApplication loads, which is not in this repo.
 * It implements only the native methods that the Java side declares: it logs what the engine is
 * sent, answers the system configuration with "native environment ready" (-3), draws nothing,
 * refuses the licence check and decodes Ogg Vorbis assets to PCM with libvorbisfile.
 * Built by the Maven build with gcc on the machine that runs it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <vorbis/vorbisfile.h>

static void engine_log(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "Engine");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT jint JNICALL Java_com_ixmedex_doodlejumpandroid_NotificationCenter_sendMessageNative(
    JNIEnv *env, jclass center, jint msgId, jobject msgData, jint target, jint sender)
{
    char text[64];
    snprintf(text, sizeof text, "message %d", msgId);
    engine_log(env, text);
    if (msgId == 0 && msgData != NULL) {
        jclass config = (*env)->GetObjectClass(env, msgData);
        jstring language = (*env)->GetObjectField(env, msgData,
            (*env)->GetFieldID(env, config, "languageCode", "Ljava/lang/String;"));
        const char *code = language ? (*env)->GetStringUTFChars(env, language, NULL) : NULL;
        char line[160];
        snprintf(line, sizeof line, "system configuration %dx%d language=%s licensed=%s",
                 (*env)->GetIntField(env, msgData, (*env)->GetFieldID(env, config, "screenWidth", "I")),
                 (*env)->GetIntField(env, msgData, (*env)->GetFieldID(env, config, "screenHeight", "I")),
                 code ? code : "", (*env)->GetBooleanField(env, msgData,
                     (*env)->GetFieldID(env, config, "ifga", "Z")) ? "true" : "false");
        if (code)
            (*env)->ReleaseStringUTFChars(env, language, code);
        engine_log(env, line);
    }
    if (msgId == 0) {
        jmethodID receive = (*env)->GetStaticMethodID(env, center, "receiveMessageFromNative",
                                                      "(ILjava/lang/Object;II)I");
        (*env)->CallStaticIntMethod(env, center, receive, -3, NULL, 0, 0);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixmedex_doodlejumpandroid_NotificationCenter_runGameLoopNative(
    JNIEnv *env, jclass center, jint touchCount, jfloatArray touches, jint accelCount, jfloatArray accels,
    jint keyCount, jintArray keys)
{
    char text[256];
    int n = snprintf(text, sizeof text, "frame touches=%d accels=%d keys=%d", touchCount, accelCount, keyCount);
    if (touchCount > 0) {
        jfloat first[4];
        (*env)->GetFloatArrayRegion(env, touches, 0, 4, first);
        n += snprintf(text + n, sizeof text - n, " first touch id=%d type=%d x=%.1f y=%.1f",
                      (int)first[0], (int)first[1], first[2], first[3]);
    }
    if (accelCount > 0) {
        jfloat accel[3];
        (*env)->GetFloatArrayRegion(env, accels, 0, 3, accel);
        n += snprintf(text + n, sizeof text - n, " accel=%.2f,%.2f,%.2f", accel[0], accel[1], accel[2]);
    }
    if (keyCount > 0) {
        jint key[2];
        (*env)->GetIntArrayRegion(env, keys, 0, 2, key);
        snprintf(text + n, sizeof text - n, " first key code=%d action=%d", key[0], key[1]);
    }
    engine_log(env, text);
    return 0;
}

JNIEXPORT void JNICALL Java_com_ixmedex_doodlejumpandroid_MainApplication_setUpBreakpad(
    JNIEnv *env, jobject application, jstring path)
{
    const char *folder = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    char text[512];
    snprintf(text, sizeof text, "crash dumps go to %s", folder ? folder : "(none)");
    engine_log(env, text);
    if (folder)
        (*env)->ReleaseStringUTFChars(env, path, folder);
}

JNIEXPORT jboolean JNICALL Java_com_ixmedex_doodlejumpandroid_Util_plca(JNIEnv *env, jclass util)
{
    return JNI_FALSE;
}

/* libvorbisfile reads the asset's bytes from memory through these callbacks. */
struct memory_file {
    const unsigned char *data;
    size_t size;
    size_t position;
};

static size_t memory_read(void *out, size_t size, size_t count, void *source)
{
    struct memory_file *file = source;
    size_t wanted = size * count;
    size_t left = file->size - file->position;
    if (wanted > left)
        wanted = left;
    memcpy(out, file->data + file->position, wanted);
    file->position += wanted;
    return size ? wanted / size : 0;
}

static int memory_seek(void *source, ogg_int64_t offset, int whence)
{
    struct memory_file *file = source;
    ogg_int64_t base = whence == SEEK_SET ? 0 : whence == SEEK_CUR ? (ogg_int64_t)file->position : (ogg_int64_t)file->size;
    if (base + offset < 0 || base + offset > (ogg_int64_t)file->size)
        return -1;
    file->position = (size_t)(base + offset);
    return 0;
}

static long memory_tell(void *source)
{
    return (long)((struct memory_file *)source)->position;
}

/* The asset's bytes, through NotificationCenter.getAssetManager().open(name); NULL if missing. */
static jbyteArray read_asset(JNIEnv *env, jstring filename)
{
    jclass center = (*env)->FindClass(env, "com/ixmedex/doodlejumpandroid/NotificationCenter");
    jmethodID getAssets = (*env)->GetStaticMethodID(env, center, "getAssetManager", "()Ljava/lang/Object;");
    jobject assets = (*env)->CallStaticObjectMethod(env, center, getAssets);
    if (assets == NULL)
        return NULL;
    jclass managerClass = (*env)->GetObjectClass(env, assets);
    jmethodID open = (*env)->GetMethodID(env, managerClass, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject stream = (*env)->CallObjectMethod(env, assets, open, filename);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jclass streamClass = (*env)->GetObjectClass(env, stream);
    jmethodID readAll = (*env)->GetMethodID(env, streamClass, "readAllBytes", "()[B");
    jbyteArray bytes = (*env)->CallObjectMethod(env, stream, readAll);
    jmethodID close = (*env)->GetMethodID(env, streamClass, "close", "()V");
    (*env)->CallVoidMethod(env, stream, close);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return bytes;
}

JNIEXPORT jbyteArray JNICALL Java_com_ixmedex_doodlejumpandroid_AudioTrack_readAndDecodeOgg(
    JNIEnv *env, jclass track, jstring filename)
{
    jbyteArray encoded = read_asset(env, filename);
    if (encoded == NULL)
        return NULL;
    struct memory_file file;
    file.size = (size_t)(*env)->GetArrayLength(env, encoded);
    file.data = (const unsigned char *)(*env)->GetByteArrayElements(env, encoded, NULL);
    file.position = 0;
    ov_callbacks callbacks = { memory_read, memory_seek, NULL, memory_tell };
    OggVorbis_File vorbis;
    jbyteArray pcm = NULL;
    if (ov_open_callbacks(&file, &vorbis, NULL, 0, callbacks) == 0) {
        size_t length = 0, capacity = 65536;
        char *out = malloc(capacity);
        int section;
        long got;
        for (;;) {
            if (capacity - length < 4096)
                out = realloc(out, capacity *= 2);
            got = ov_read(&vorbis, out + length, 4096, 0, 2, 1, &section);
            if (got <= 0)
                break;
            length += (size_t)got;
        }
        if (got == 0) {
            pcm = (*env)->NewByteArray(env, (jsize)length);
            (*env)->SetByteArrayRegion(env, pcm, 0, (jsize)length, (const jbyte *)out);
        }
        free(out);
        ov_clear(&vorbis);
    }
    (*env)->ReleaseByteArrayElements(env, encoded, (jbyte *)file.data, JNI_ABORT);
    return pcm;
}
