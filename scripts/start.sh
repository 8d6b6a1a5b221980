#!/usr/bin/env bash
# The start command: launches MainActivity under Robolectric (the program's host here) and walks the given steps,
# printing what each screen shows and saving screenshots to target/screens/. Example:
#   bash scripts/start.sh "click 开启新的纪年" "type 开国皇帝=李承" "type 国号=大晟" "click 开始" "wait 2"
# Steps: click LABEL (LABEL#2: the second one) | type FIELD=TEXT | slide VALUE | wait SECONDS | back
#   | restart (close the program and start it again on the same app data)
#   | model FILE (a model file put in place, see StartProgram) | notify LABEL (tap a notification's action)
#   | pick FILE (answer the document picker with FILE)
#   | page MESSAGE (the world map's page posts MESSAGE, e.g. 'page {"type":"ready"}')
set -euo pipefail
cd "$(dirname "$0")/.."
steps=$(IFS=';'; echo "$*")
mvn -B -ntp -q ${MVN_ARGS:-} test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.steps=$steps" -Dsurefire.useFile=false -DtrimStackTrace=true 2>&1 \
  | grep -v -E '^\[(INFO|WARNING)\]|WARN: Android SDK 3[67]|^\s*$' || true
