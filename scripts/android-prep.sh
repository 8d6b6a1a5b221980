#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to target/aar/{main,test}/.
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test)
#  2. aapt (Debian's, v1): R.java for the app (package sample) and for every library with resources, and a
#     binary resources APK (target/android/resources.ap_)
#  3. target/test-classes/com/android/tools/test_config.properties: Robolectric's "build system API"; 4.18 reads
#     android_merged_manifest, android_resource_apk, android_custom_package from it (binary resources mode)
set -euo pipefail
mkdir -p "$1"; T=$(cd "$1" && pwd); B=$(cd "${2:-$T/..}" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "android-prep: need 'apt-get install aapt android-framework-res'" >&2; exit 1; }

# up to date? (same AARs, same app resources/manifest, same script, outputs present)
STAMP=$T/android/.stamp
# the app's assets (the map page) go into the resources APK too, where Robolectric's AssetManager finds them
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
SUM=$( { ls -l "$T"/aar/*/*.aar; find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "${ASSETS[@]:1}" -type f -exec md5sum {} +; md5sum < "$0"; } | md5sum)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$SUM" ] && [ -d "$T/classes/androidx" ] && [ -f "$T/test-classes/com/android/tools/test_config.properties" ]; then
  echo "android-prep: up to date"; exit 0
fi

x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
extract() { # $1 = dir with *.aar, $2 = classes output dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; x "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$2"; done
    m=$(sed -n 's/^minCompileSdk=//p' "$d"/META-INF/com/android/build/gradle/aar-metadata.properties 2>/dev/null || true)
    [ "${m:-0}" -le 35 ] || { echo "android-prep: $(basename "$f") needs compileSdk $m > 35" >&2; exit 1; }
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
extract "$T/aar/main" "$T/classes"
extract "$T/aar/test" "$T/test-classes"

A=$T/android; GEN=$T/generated-sources/r; rm -rf "$A" "$GEN"; mkdir -p "$A" "$GEN"
RES=(-S "$B/src/main/res"); PKGS=()
for d in "$T"/aar/main/*/; do
  [ -d "$d/res" ] || continue
  RES+=(-S "$d/res")
  # aapt v1 predates two things AAR resources use: the <id name=".."/> shorthand, and framework attrs newer than
  # Debian's framework-res (API 29), here android:lStar (API 31) in androidx.core's ColorStateListItem styleable
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"\s*\/>/d' {} +
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
cp "$B/src/main/AndroidManifest.xml" "$A/AndroidManifest.xml"
# --custom-package: R and the manifest share the package cn.bratedex.game:
# Android 15's PackageParser rejects a manifest package without a '.'
aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package cn.bratedex.game \
  -M "$A/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$A/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=cn.bratedex.game
P
echo "$SUM" > "$STAMP"
echo "android-prep: $(ls "$T"/aar/main/*.aar | wc -l) main AARs, $(ls "$T"/aar/test/*.aar 2>/dev/null | wc -l) test AARs, R for ${#PKGS[@]} library packages"
