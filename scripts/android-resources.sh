#!/bin/bash
# Build step run by Maven (generate-sources): puts the classes of the unpacked
# AARs on the class path, and makes R.java and the resource APK with aapt from
# the app's res/ and the AARs' res/, then tells Robolectric where they are.
set -e
TARGET="$1"
ROOT="$(pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$TARGET/generated-sources/r"
RES_ARGS=(-S "$ROOT/src/main/res")
PACKAGES=""
for file in "$TARGET"/aar-files/*.aar; do
  dir="$TARGET/aar/$(basename "$file" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"; }
done
if [ ! -f "$TARGET/aar/.compat" ]; then
  attrs=$(aapt dump resources "$FRAMEWORK" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p')
  python3 "$ROOT/scripts/aapt-compat.py" "$TARGET" "$attrs"
  touch "$TARGET/aar/.compat"
fi
for aar in "$TARGET"/aar/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$TARGET/classes"
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    RES_ARGS+=(-S "$aar"res)
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    PACKAGES="$PACKAGES${PACKAGES:+:}$package"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$PACKAGES" \
  -M "$ROOT/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$ROOT/src/main/assets" \
  -I "$FRAMEWORK" -J "$TARGET/generated-sources/r" -F "$TARGET/resources.apk"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$TARGET/resources.apk
android_custom_package=com.telvavio.appkomikindonew
PROPS
