#!/usr/bin/env bash
# Mirrors src/main/java into target/src-java as symbolic links, leaving out each file named in
# build-excludes.txt (one path under src/main/java per line; '#' starts a comment). That file is the
# one list of first-commit files kept out of the build; the README names the ones that stay out.
set -euo pipefail
mkdir -p "$1"; T=$(cd "$1" && pwd); B=$(cd "${2:-$T/..}" && pwd); OUT=$T/src-java
declare -A skip=()
while read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -n "$line" ] || continue
  [ -f "$B/src/main/java/$line" ] || { echo "sources: build-excludes.txt names a missing file: $line" >&2; exit 1; }
  skip[$line]=1
done < "$B/build-excludes.txt"
rm -rf "$OUT"; mkdir -p "$OUT"
n=0
while IFS= read -r f; do
  rel=${f#"$B/src/main/java/"}
  [ -n "${skip[$rel]:-}" ] && continue
  mkdir -p "$OUT/$(dirname "$rel")"; ln -s "$f" "$OUT/$rel"; n=$((n+1))
done < <(find "$B/src/main/java" -type f \( -name '*.kt' -o -name '*.java' \) | sort)
echo "sources: $n files in the build, ${#skip[@]} left out (build-excludes.txt)"
