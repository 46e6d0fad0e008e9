#!/bin/sh
# Stand-in launcher for the content-filter engine program (cfwuxT / cfwuxF): the build copies this
# file to target/coolfilter/cfwuxT and cfwuxF, filling in the java command and the classes folder.
exec "@JAVA@" -Xshare:auto -XX:TieredStopAtLevel=1 -cp "@CLASSES@" cfwux.CfwuxEngine "$@"
