#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in servers: bash build/start.sh [hapiapp://link]
# Prints the texts the screen shows and saves target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dlink="${1:-}" -Dshot="$PWD/target/screen.png" -DtrimStackTrace=false
