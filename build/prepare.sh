#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the viewpagerindicator apklib,
# makes R classes and resources.ap_ with aapt, puts the AAR classes on the class path, writes
# Robolectric's test_config.properties and the stand-in server's TLS key.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$base/target}
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/generated-sources/vpi/com/viewpagerindicator"

res_args=(-S "$base/src/main/res")
packages="com.galvimex.twitternetcolibv2:com.galvimex.utils"
for f in "$out"/aar-files/*; do
    name=$(basename "${f%.*}")
    dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && (cd "$dir" && unzip -qo "$f")
    fi
    case "$name" in
        androidx.test.*) dest="$out/test-classes" ;;
        *) dest="$out/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unzipped" ]; then
        (cd "$dest" && unzip -qo "$dir/classes.jar") && touch "$dir/.unzipped"
    fi
    if [ "$dest" = "$out/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done

# viewpagerindicator: only the files the app uses compile against SDK 35.
for f in TitlePageIndicator PageIndicator; do
    cp "$out/aar/com.viewpagerindicator.library/src/com/viewpagerindicator/$f.java" "$out/generated-sources/vpi/com/viewpagerindicator/"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$packages"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.galvimex.andbahia
PROPS

if [ ! -f "$out/standin.jks" ]; then
    keytool -genkeypair -keystore "$out/standin.jks" -storepass standin -keypass standin \
        -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
        -ext "SAN=dns:api.instagram.com,dns:api.twitter.com,dns:localhost,ip:127.0.0.1" >/dev/null 2>&1
fi
