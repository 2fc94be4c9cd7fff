/*
 * Stand-in of libgcclient, the native streaming engine, which cannot be had here.
 *
 * It keeps the engine's JNI surface (GCGamePad, GCRender, StreamingModeActivity.gc_set_object) and its
 * network role: it connects by TCP to the address and port the app gave it, sends the security token as
 * its first line, writes each input call as one text line ("call value..."), and turns the server's
 * lines into the app's callbacks:
 *   message <text>   StreamingModeActivity.recvAppMsgCallbackForNative(text)
 *   frame            StreamingModeActivity.renderCallbackForNative()
 *   close <reason>   getServerSideCloseReason() answers reason; StreamingModeActivity.stopCallbackForNative()
 * Decoding, rendering and audio are no-ops.
 */
#include <jni.h>
#include <netdb.h>
#include <stdarg.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define GAMEPAD(name) Java_jp_co_ralretro_base_nativeInterface_GCGamePad_##name
#define RENDER(name) Java_jp_co_ralretro_base_nativeInterface_GCRender_##name

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char server_host[256];
static int server_port;
static char security_token[512];
static int sock = -1;
static volatile int stopped = 1;
static volatile int close_reason;
static volatile int generation;
static jclass callback_class;
static jmethodID on_message, on_frame, on_stop;

static void close_socket(void) {
    if (sock >= 0) {
        shutdown(sock, SHUT_RDWR);
        close(sock);
        sock = -1;
    }
}

static int connect_server(void) {
    struct addrinfo hints = {0}, *res, *ai;
    char port[16];
    int fd = -1;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port, sizeof port, "%d", server_port);
    if (getaddrinfo(server_host, port, &hints, &res) != 0)
        return -1;
    for (ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(res);
    return fd;
}

/* writes one line to the server; false when there is no connection */
static jboolean send_line(const char *fmt, ...) {
    char line[1024];
    va_list args;
    int n, ok;
    va_start(args, fmt);
    n = vsnprintf(line, sizeof line - 1, fmt, args);
    va_end(args);
    if (n < 0 || n > (int) sizeof line - 2)
        n = sizeof line - 2;
    line[n++] = '\n';
    pthread_mutex_lock(&lock);
    ok = sock >= 0 && send(sock, line, n, MSG_NOSIGNAL) == n;
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size) {
    const char *chars;
    to[0] = '\0';
    if (from == NULL)
        return;
    chars = (*env)->GetStringUTFChars(env, from, NULL);
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, from, chars);
}

static void callback(JNIEnv *env, jmethodID method, const char *text) {
    if (callback_class == NULL)
        return;
    if (text != NULL) {
        jstring s = (*env)->NewStringUTF(env, text);
        (*env)->CallStaticVoidMethod(env, callback_class, method, s);
        (*env)->DeleteLocalRef(env, s);
    } else {
        (*env)->CallStaticVoidMethod(env, callback_class, method);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1create)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    close_socket();
    generation++;
    stopped = 0;
    close_reason = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* registers the callback class, then connects (retrying until connected or stopped) and sends the token */
JNIEXPORT void JNICALL Java_jp_co_ralretro_base_activity_StreamingModeActivity_gc_1set_1object(JNIEnv *env, jclass cls) {
    int fd = -1;
    if (callback_class != NULL)
        (*env)->DeleteGlobalRef(env, callback_class);
    callback_class = (*env)->NewGlobalRef(env, cls);
    on_message = (*env)->GetStaticMethodID(env, cls, "recvAppMsgCallbackForNative", "(Ljava/lang/String;)V");
    on_frame = (*env)->GetStaticMethodID(env, cls, "renderCallbackForNative", "()V");
    on_stop = (*env)->GetStaticMethodID(env, cls, "stopCallbackForNative", "()V");
    while (!stopped && (fd = connect_server()) < 0)
        usleep(200 * 1000);
    if (fd < 0)
        return;
    pthread_mutex_lock(&lock);
    if (stopped) {
        close(fd);
    } else {
        sock = fd;
    }
    pthread_mutex_unlock(&lock);
    send_line("%s", security_token);
}

/* the receive loop: runs until the server closes or the app stops the session */
JNIEXPORT void JNICALL GAMEPAD(gc_1receiver)(JNIEnv *env, jclass cls) {
    char buf[4096];
    size_t len = 0;
    int fd = sock, session = generation;
    ssize_t n;
    if (fd < 0)
        return;
    while ((n = recv(fd, buf + len, sizeof buf - 1 - len, 0)) > 0) {
        char *start = buf, *end;
        len += n;
        buf[len] = '\0';
        while ((end = strchr(start, '\n')) != NULL) {
            *end = '\0';
            if (end > start && end[-1] == '\r')
                end[-1] = '\0';
            if (strncmp(start, "message ", 8) == 0) {
                callback(env, on_message, start + 8);
            } else if (strcmp(start, "frame") == 0) {
                callback(env, on_frame, NULL);
            } else if (strncmp(start, "close", 5) == 0) {
                close_reason = atoi(start + 5);
                callback(env, on_stop, NULL);
                return;
            }
            start = end + 1;
        }
        len = strlen(start);
        memmove(buf, start, len);
        if (len == sizeof buf - 1)
            len = 0;
    }
    if (!stopped && session == generation)
        callback(env, on_stop, NULL);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1stop)(JNIEnv *env, jclass cls) {
    stopped = 1;
    pthread_mutex_lock(&lock);
    if (sock >= 0)
        shutdown(sock, SHUT_RDWR);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1destroy)(JNIEnv *env, jclass cls) {
    stopped = 1;
    pthread_mutex_lock(&lock);
    close_socket();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1pause)(JNIEnv *env, jclass cls, jint pause) {
    send_line("pause %d", pause);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1device_1analog_1axis)(JNIEnv *env, jclass cls, jint device, jint axis, jint value) {
    return send_line("send_device_analog_axis %d %d %d", device, axis, value);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1device_1axis)(JNIEnv *env, jclass cls, jint device, jint axis, jint value) {
    return send_line("send_device_axis %d %d %d", device, axis, value);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1device_1plugged)(JNIEnv *env, jclass cls, jint device, jstring name, jint type) {
    char text[256];
    copy_string(env, name, text, sizeof text);
    return send_line("send_device_plugged %d %d %s", device, type, text);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1send_1device_1unplugged)(JNIEnv *env, jclass cls, jint device) {
    send_line("send_device_unplugged %d", device);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1input)(JNIEnv *env, jclass cls, jint device, jint code) {
    return send_line("send_input %d %d", device, code);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1mouse)(JNIEnv *env, jclass cls, jint x, jint y, jint layer, jint action) {
    return send_line("send_mouse %d %d %d %d", x, y, layer, action);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1multitouch_1move)(JNIEnv *env, jclass cls, jint pointer, jint x, jint y, jint action) {
    return send_line("send_multitouch_move %d %d %d %d", pointer, x, y, action);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1application_1message)(JNIEnv *env, jclass cls, jstring message) {
    char text[900];
    copy_string(env, message, text, sizeof text);
    return send_line("send_application_message %s", text);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1set_1opensles_1audio)(JNIEnv *env, jclass cls, jint stream, jint volume) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1security_1token)(JNIEnv *env, jclass cls, jstring token) {
    copy_string(env, token, security_token, sizeof security_token);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1server_1address)(JNIEnv *env, jclass cls, jstring address, jint port) {
    copy_string(env, address, server_host, sizeof server_host);
    server_port = port;
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1touch_1input_1name)(JNIEnv *env, jclass cls, jstring name) {
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1decoderType)(JNIEnv *env, jclass cls, jint type, jint max_width) {
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1checkHW_1decoder_1result_1frame_1num)(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1checkHW_1decoder_1result_1avgLatency)(JNIEnv *env, jclass cls) {
    return 0;
}

/* decoding is a no-op, so every decoder "works" */
JNIEXPORT jboolean JNICALL GAMEPAD(gc_1check_1HW_1decoder)(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1get_1server_1side_1close_1key)(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1get_1server_1side_1close_1reason)(JNIEnv *env, jclass cls) {
    return close_reason;
}

JNIEXPORT void JNICALL GAMEPAD(gc_1clear_1server_1side_1close_1reason)(JNIEnv *env, jclass cls) {
    close_reason = 0;
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1Surface)(JNIEnv *env, jclass cls, jobject surface) {
}

JNIEXPORT jint JNICALL RENDER(gc_1init_1YUV)(JNIEnv *env, jclass cls, jint w) {
    return 0;
}

JNIEXPORT void JNICALL RENDER(gc_1render_1YUV)(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL RENDER(gc_1init_1SurfaceTexture)(JNIEnv *env, jclass cls, jint w) {
    return 0;
}

JNIEXPORT void JNICALL RENDER(gc_1render_1SurfaceTexture)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL RENDER(gc_1resize_1screen)(JNIEnv *env, jclass cls, jint width, jint height) {
}

JNIEXPORT void JNICALL RENDER(gc_1setscale)(JNIEnv *env, jclass cls, jfloat scale, jfloat x, jfloat y) {
}
