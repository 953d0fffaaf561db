#!/usr/bin/env bash
# Build step of pom.xml (generate-sources): unpacks the AARs that Maven copied into target/aar
# (and target/aar-test), puts their classes where javac, kotlinc and Surefire see them, makes R
# and target/resources.ap_ with Debian's aapt, and tells Robolectric where the resources are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of AARs, $2: folder their classes go to
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    mkdir -p "$2"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

res_args=() packages=()
for dir in "$target"/aar/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$target/generated-sources/r"
# The app's own libraries read their resources through R classes of their own packages.
packages+=(com.zalvono.lib com.zalvono.imagepicker com.zalvono.sylib.gdpr)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"
# The committed com.zalvono.dsmail.Manifest is the app's; aapt's copy would be a duplicate.
rm -f "$target/generated-sources/r/com/zalvono/dsmail/Manifest.java"

config="$target/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$config")"
cat > "$config" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zalvono.dsmail
PROPS
