#!/usr/bin/env bash
# Links the app's resources and the unpacked AARs' resources with Debian's aapt2 (run by Maven in
# generate-sources, after the AARs are copied into target/aars): R for the app and each library
# package, the resources apk and test config that Robolectric reads, and the AARs' classes.
# Usage: scripts/resources.sh <framework-res.apk> [build dir]
set -euo pipefail
cd "$(dirname "$0")/.."
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
b=$(realpath -m "${2:-target}")
t=$b/aapt
rm -rf "$t" $b/aar $b/generated-sources/r
for a in $b/aars/*.aar; do
  n=$(basename "$a" .aar)
  mkdir -p "$b/aar/$n" && unzip -qo "$a" 'classes.jar' 'res/*' AndroidManifest.xml -d "$b/aar/$n" 2>/dev/null || true
done
mkdir -p "$t/pins/values" "$t/flat" $b/generated-sources/r $b/classes $b/test-classes/com/android/tools

# The view ids keep the values of src/main/java/com/dalveren/hxhapp/R$id.java.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  sed -nE 's/^ *public static final int ([A-Za-z0-9_]+) = (0x[0-9a-fA-F]+);.*/<public type="id" name="\1" id="\2"\/>/p' \
    'src/main/java/com/dalveren/hxhapp/R$id.java'
  echo '</resources>'
} > "$t/pins/values/public_ids.xml"

libs=() pkgs=()
for d in $b/aar/*/; do
  n=$(basename "$d")
  if [ -f "$d/classes.jar" ]; then
    case "$n" in monitor*|espresso*) dest=$b/test-classes ;; *) dest=$b/classes ;; esac
    unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$dest"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$t/flat/$n.zip"
    libs+=(-R "$t/flat/$n.zip")
  fi
  p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done

aapt2 compile --dir "$t/pins" -o "$t/flat/pins.zip"
app=(-R "$t/flat/pins.zip")
if [ -d src/main/res ]; then
  aapt2 compile --dir src/main/res -o "$t/flat/app.zip"
  app+=(-R "$t/flat/app.zip")
fi

aapt2 link -I "$fw" --manifest src/main/AndroidManifest.xml "${libs[@]}" "${app[@]}" \
  --auto-add-overlay --no-version-vectors --java $b/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -o "$t/resources.apk"

cat > $b/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalveren.hxhapp
EOF
