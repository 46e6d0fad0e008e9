/*
 * Stand-in for the native ERB statistics library "ErbAPI2" (libErbAPI2.so) that
 * hira.core.util.ErbStatistics loads. erbtotalsatis(type) counts the events of that type recorded
 * by the ErbAPI stand-in in the file named by ERB_EVENT_FILE (0 when none was recorded yet,
 * -1 when the setting is missing).
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL Java_hira_core_util_ErbStatistics_erbtotalsatis(JNIEnv *env, jobject self, jint type)
{
	const char *path = getenv("ERB_EVENT_FILE");
	if (path == NULL || *path == '\0') {
		return -1;
	}
	FILE *fp = fopen(path, "r");
	if (fp == NULL) {
		return 0;
	}
	int count = 0, t;
	char *line = NULL;
	size_t cap = 0;
	while (getline(&line, &cap, fp) != -1) {
		if (sscanf(line, "%d", &t) == 1 && t == type) {
			count++;
		}
	}
	free(line);
	fclose(fp);
	return count;
}
