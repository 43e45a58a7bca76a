#!/bin/sh
# Starts iWin as a user runs it: the game server stand-in (stubs/portal) first, then iWinMidlet in
# MicroEmulator's window (under Xvfb where there is no display), with the JAD, a 240x320 screen and
# the JVM proxy setting that points the client's HTTP (server list, help, rules) at the stand-in.
# Ports: HTTP 8880, game socket 19125 (both on 127.0.0.1).
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp target/classes portal.PortalServer 8880 19125 &
server=$!
trap 'kill $server' EXIT INT TERM
sleep 1
set -- java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8880 -Dsupports.video.capture=true \
  -cp "target/classes:$(cat target/cp.txt)" org.microemu.app.Main \
  --propertiesjad src/main/resources/iWin.jad --resizableDevice 240 320 \
  --impl org.microemu.cldc.file.FileSystem iWinMidlet
if [ -n "$DISPLAY" ]; then "$@"; else xvfb-run -a -s "-screen 0 1024x768x24" "$@"; fi
