#!/usr/bin/env bash
# Starts the app here: the backend replacement in-process, the app under Robolectric, then a
# person's input as lines on standard input (see AppDriver). A screenshot goes to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test < /dev/null
exec java ${JAVA_OPTS:-} -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/test.cp)" \
  com.app.choumei.hairstyle.AppDriver
