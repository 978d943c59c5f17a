#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to <target>/aars,
# puts their classes on the class path (<target>/classes), and has Debian's aapt make com.dalvotia.R,
# the R classes of the libraries, and the resource apk that Robolectric loads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
app=$root/src/main
gen=$target/generated-sources/r
mkdir -p "$target/aar" "$target/classes/com/android/tools" "$gen"
res_args=()
pkgs=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -le 11 ]
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# the old stack names its former library parts' R classes too
pkgs+=(com.dalvotia.commonlib com.dalvotia.commonmodule com.dalvotia.commonviewlib)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" -S "$app/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$extra"
rm -f "$gen/com/dalvotia/Manifest.java"   # the committed com.dalvotia.Manifest stands
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalvotia
PROPS
