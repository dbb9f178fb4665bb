#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the class path, resources for aapt),
# then runs Debian's aapt: R.java for the app and each library, and the resource APK that
# Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"

unpack() { # $1 the AAR, $2 where its classes go; prints its package when it has resources
    local aar=$1 out=$2 dir="$target/aar/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        echo "$dir"
    fi
}

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -n "$dir" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$target"/test-aars/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$target/test-classes" > /dev/null
done
# widget/RoundImageView.java imports this name for the app's R.
packages+=(com.caldatia.funny.caldatia)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$target/resources.ap_
android_custom_package=com.hotlive.echat
PROPS
