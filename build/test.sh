#!/usr/bin/env bash
# One command for a clean checkout: installs the Debian tools the build calls, then builds and tests.
set -euo pipefail
cd "$(dirname "$0")/.."

need=()
command -v aapt  >/dev/null 2>&1 || need+=(aapt)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
command -v gcc   >/dev/null 2>&1 || need+=(gcc)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq "${need[@]}"
fi

# no -q: Surefire's "Tests run: ..." summary is the line a CI reads
exec mvn -B -ntp test "$@"
