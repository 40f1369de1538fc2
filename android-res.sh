#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources), with the target folder as $1.
# Unpacks the AARs that Maven copied (their classes into target/classes, androidx.test's into
# target/test-classes), then makes R and the resources apk with Debian's aapt, and tells
# Robolectric where the manifest and the apk are.
set -euo pipefail
cd "$(dirname "$0")"
t=$1
app=com.galvivik.scratch.cars.onemoreline.logo.quiz

unpack() { # aar folder, classes folder
    for aar in "$1"/*.aar; do
        d="$t/aar/$(basename "$aar" .aar)"
        rm -rf "$d" && mkdir -p "$d" "$2"
        (cd "$d" && jar xf "$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$2" && jar xf "$j")
        done
        if [ -d "$d/res" ]; then
            # aapt v1 does not take the <id name="…"/> shorthand
            find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
}

res=() pkgs=()
unpack "$t/aars" "$t/classes"
unpack "$t/aars-test" "$t/test-classes"

mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$app
EOF
