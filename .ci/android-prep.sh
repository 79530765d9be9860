#!/usr/bin/env bash
# Runs at generate-sources (after dependency:build-classpath listed AAR files in target/aars.txt).
# 1) AAR classes.jar (+ libs/*.jar) -> target/classes (already on javac + surefire class path)
# 2) aapt: R.java for app + every AAR package, and compiled resources APK for Robolectric
# 3) test_config.properties for Robolectric binary resources
# 4) gcc: libkeys.so
set -euo pipefail
T="$1"; B="$(cd "$T/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/native"
stamp="$T/aar/.aars.txt"   # redo unzip only when the AAR list changed
fresh=0; cmp -s "$T/aars.txt" "$stamp" || fresh=1
if [ $fresh = 1 ]; then
  rm -rf "$T/aar"; mkdir -p "$T/aar"
  tr ':' '\n' < "$T/aars.txt" | while read -r a; do
    [ -n "$a" ] && unzip -qo "$a" -d "$T/aar/$(basename "$a" .aar)"
  done
fi
res_args=(); pkgs=()
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ $fresh = 1 ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
[ $fresh = 1 ] && rm -rf "$T/classes/META-INF"   # drop AAR jars' manifests/proguard/kotlin_module files
cp "$T/aars.txt" "$stamp"
# skip aapt (keeps R.java timestamps -> javac "Nothing to compile") unless res/manifest/AAR list changed
if [ $fresh = 0 ] && [ -f "$T/resources.ap_" ] && [ -z "$(find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" -newer "$T/resources.ap_" | head -1)" ]; then
  skip_aapt=1; else skip_aapt=0; fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
[ $skip_aapt = 1 ] || aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res_args[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
[ $skip_aapt = 1 ] && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] || cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$pkg
P
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
[ "$T/native/libkeys.so" -nt "$B/stubs/keys/keys.c" ] || gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$B/stubs/keys/keys.c" -o "$T/native/libkeys.so"
