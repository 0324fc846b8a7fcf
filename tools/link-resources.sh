#!/usr/bin/env bash
# Compiles the SDK's and the unpacked AARs' resources with aapt2 and links them against the
# framework: R classes for io.voodoo.adn and each library, and the resource apk that Robolectric
# reads through com/android/tools/test_config.properties.
# Usage: link-resources.sh AAR_DIR FRAMEWORK_APK BUILD_DIR
set -euo pipefail
aar_dir=$1 framework=$2 build=$3
root=$(cd "$(dirname "$0")/.." && pwd)
flat=$build/aapt2-flat
rm -rf "$flat" "$build/generated-sources/r"
mkdir -p "$flat" "$build/generated-sources/r" "$build/generated-test-resources/com/android/tools"

packages=()
for aar in "$aar_dir"/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    aapt2 compile --dir "$aar/res" -o "$flat/$(basename "$aar").zip"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir "$root/src/main/res" -o "$flat/zz-sdk.zip"

overlays=()
for f in "$flat"/*.zip; do overlays+=(-R "$f"); done
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" \
  -A "$root/src/main/assets" --auto-add-overlay "${overlays[@]}" \
  --java "$build/generated-sources/r" --extra-packages "$extra" -o "$build/resources.apk"

cat > "$build/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$build/resources.apk
android_custom_package=io.voodoo.adn
PROPS
