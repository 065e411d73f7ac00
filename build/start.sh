#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in servers: bash build/start.sh [--signed-in] [hapiapp://link]
# --signed-in: the device's user signed in earlier (a user registered on the stand-in, a neighbour's posts).
# Prints the texts the screen shows and saves target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
signed_in=false
if [ "${1:-}" = "--signed-in" ]; then signed_in=true; shift; fi
# the PNG needs Robolectric's native graphics, which it ships for x86-64 Linux, macOS and Windows only
graphics=LEGACY; case "$(uname -sm)" in "Linux x86_64"|Darwin*|MINGW*) graphics=NATIVE;; esac
mvn -B -ntp -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode="$graphics" \
  -Dlink="${1:-}" -DsignedIn="$signed_in" -Dshot="$PWD/target/screen.png" -DtrimStackTrace=false
