#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, runs aapt over the app's and the AARs' resources, and writes
# Robolectric's test_config.properties so that tests load the aapt-built resources.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
packages=com.lannoria.sdk:com.lannoria.zgsdk:com.zenrevia.xyx
res_args=(-S src/main/res)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar"
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages=$packages:$package
done
# AARs that only the tests use (Robolectric's androidx.test): their classes go to the test classes.
for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] && continue
    unzip -q -o -p "$aar" classes.jar > "$target/test-classes.jar"
    unzip -q -o "$target/test-classes.jar" -x 'META-INF/*' -d "$target/test-classes" || [ $? -eq 11 ]
done
assets=src/main/assets
mkdir -p "$assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$assets" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/dkfs.ap_" \
    --custom-package com.zenrevia.dkfs --extra-packages "$packages"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/dkfs.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$assets
android_custom_package=com.zenrevia.dkfs
PROPS
