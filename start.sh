#!/usr/bin/env bash
# Starts the program: builds it, starts the server stand-in (stubs/server) on 127.0.0.1:8090, launches
# SplashActivity under Robolectric (the app's host here) and writes the window to target/start.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
echo "window written to target/start.png"
