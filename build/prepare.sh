#!/usr/bin/env bash
# Before the compile: the sources to compile, the AARs' classes, R and the resource APK.
# Usage: build/prepare.sh LIST   (LIST: build-list.txt, or "whole" for the whole tree but build/left-out.txt)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
list=${1:-build-list.txt}

# 1. Sources: the listed files and folders (one path a line, # starts a comment).
SRC=${SRC:-$T/listed-src}
rm -rf $SRC && mkdir -p $SRC
if [ "$list" = whole ]; then
  find src/main/java $(ls -d stubs 2>/dev/null) -name '*.kt' -o -name '*.java' \
    | grep -vxFf <(sed -e 's/#.*//' -e '/^$/d' build/left-out.txt) > $T/whole-list.txt
  list=$T/whole-list.txt
fi
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$list" | sed '/^$/d' | while read -r p; do
  cp -r --parents "$p" $SRC/
done

# 2. AARs: classes.jar (and libs/*.jar) onto the class path (target/classes), res into the R below.
mkdir -p $T/classes $T/aar
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  [ "$d/.done" -nt "$a" ] && continue
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  # aapt of Android 10 knows no attributes newer than API 29, nor the short <id> tag
  [ -d "$d/res" ] && grep -rlE 'android:(lStar)|<id ' "$d/res" | xargs -r sed -i -E '/android:(lStar)/d; s/<id name=/<item type="id" name=/g' || true
  touch "$d/.done"
done

# 3. R (cn.nornefen.eyunshang, also as cn.nornefen.yunsung, and each AAR's package) and the resource APK.
res=(-S src/main/res); pkgs=cn.nornefen.yunsung
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
R=${RDIR:-$T/generated-sources/r}; APK=${APK:-$T/resources.ap_}
rm -rf $R && mkdir -p $R
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $R \
  --extra-packages "$pkgs" -F $APK

# 4. Robolectric reads the manifest and the resource APK from here.
[ "$APK" = $T/resources.ap_ ] || exit 0
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=cn.nornefen.eyunshang
P
