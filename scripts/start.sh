#!/usr/bin/env bash
# The start command: launches MainActivity under Robolectric (the program's host here) and walks the given steps,
# printing what each screen shows and saving screenshots to target/screens/. Example:
#   bash scripts/start.sh "click 开始新纪年" "type 君主=李承" "click 开始" "wait 2"
# Steps: click LABEL | type FIELD=TEXT | wait SECONDS | back
set -euo pipefail
cd "$(dirname "$0")/.."
steps=$(IFS=';'; echo "$*")
mvn -B -ntp -q ${MVN_ARGS:-} test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.steps=$steps" -Dsurefire.useFile=false -DtrimStackTrace=true 2>&1 \
  | grep -v -E '^\[(INFO|WARNING)\]|WARN: Android SDK 3[67]|^\s*$' || true
