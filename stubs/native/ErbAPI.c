/*
 * Stand-in for the native ERB event library "ErbAPI" (libErbAPI.so) that hira.core.util.ErbAPI
 * loads. Each event (type, key, division, data) is appended as one line to the file named by the
 * environment setting ERB_EVENT_FILE: "type<TAB>key<TAB>division<TAB>data as hex".
 * Both calls return the number of data bytes recorded, or -1 when the event cannot be recorded.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static int erb_record(JNIEnv *env, jint type, jstring ekey, jstring egubun, jbyteArray data, jint dsize)
{
	const char *path = getenv("ERB_EVENT_FILE");
	if (path == NULL || *path == '\0' || ekey == NULL || egubun == NULL || data == NULL || dsize < 0) {
		return -1;
	}
	jsize len = (*env)->GetArrayLength(env, data);
	if (dsize > len) {
		dsize = len;
	}
	FILE *fp = fopen(path, "a");
	if (fp == NULL) {
		return -1;
	}
	const char *key = (*env)->GetStringUTFChars(env, ekey, NULL);
	const char *gubun = (*env)->GetStringUTFChars(env, egubun, NULL);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	fprintf(fp, "%d\t%s\t%s\t", (int) type, key, gubun);
	for (jint i = 0; i < dsize; i++) {
		fprintf(fp, "%02x", (unsigned char) bytes[i]);
	}
	fputc('\n', fp);
	fclose(fp);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	(*env)->ReleaseStringUTFChars(env, egubun, gubun);
	(*env)->ReleaseStringUTFChars(env, ekey, key);
	return dsize;
}

JNIEXPORT jint JNICALL Java_hira_core_util_ErbAPI_EventGenSend(JNIEnv *env, jobject self, jint type,
		jstring ekey, jint eksize, jstring egubun, jint egsize, jbyteArray data, jint dsize, jchar comp)
{
	return erb_record(env, type, ekey, egubun, data, dsize);
}

JNIEXPORT jint JNICALL Java_hira_core_util_ErbAPI_EventGenSendByTerm(JNIEnv *env, jobject self, jint type,
		jstring ekey, jint eksize, jstring egubun, jint egsize, jbyteArray data, jint dsize, jint flag,
		jint size, jstring who, jchar comp)
{
	return erb_record(env, type, ekey, egubun, data, dsize);
}
