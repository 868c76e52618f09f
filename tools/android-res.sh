#!/bin/sh
# Android resource step, run by Maven (exec-maven-plugin) in generate-sources,
# after maven-dependency-plugin wrote the AAR paths to target/aar/{main,test}.classpath.
#  1. unzips each AAR into target/aar/<name>/ and its classes.jar into
#     target/classes (main AARs) or target/test-classes (test-only AARs,
#     e.g. androidx.test:monitor that Robolectric needs);
#  2. compiles src/main/res + every AAR's res/ with Debian's aapt (v1) into ONE
#     resource table: target/android/resources.ap_ plus R.java for the app and,
#     via --extra-packages, for every AAR package that ships an R.txt;
#  3. writes com/android/tools/test_config.properties (Robolectric binary resources).
# Needs: apt-get install -y aapt android-framework-res unzip
set -eu
BASE=$(cd "${1:-.}" && pwd)
OUT=${2:-$BASE/target}
APP_PKG=${3:-com.media.flix}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: run: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/aapt" "$OUT/android"
# one path per line (the trailing echo: `read` drops a last line without newline)
{ tr ':' '\n' < "$OUT/aar/main.classpath"; echo; } > "$OUT/aar/main.list"
{ tr ':' '\n' < "$OUT/aar/test.classpath"; echo; } > "$OUT/aar/test.list"

set -- -S "$BASE/src/main/res"   # app res first: the leftmost -S wins
extra=""
while read -r aar; do
  [ -n "$aar" ] || continue
  dir="$OUT/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$OUT/classes"; fi
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    set -- "$@" -S "$dir/res"
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    extra="$extra${extra:+:}$pkg"
  fi
done < "$OUT/aar/main.list"

while read -r aar; do
  [ -n "$aar" ] || continue
  grep -qxF "$aar" "$OUT/aar/main.list" && continue
  unzip -qo "$aar" classes.jar -d "$OUT/aar/test-only" && \
    unzip -qo "$OUT/aar/test-only/classes.jar" -d "$OUT/test-classes"
done < "$OUT/aar/test.list"
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "$@" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/aapt" \
  -F "$OUT/android/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
