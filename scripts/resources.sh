#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied, puts their classes on the class path, makes the
# R classes and the resources apk with Debian's aapt, and writes Robolectric's test config.
# Usage: resources.sh <build directory> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2
cd "$(dirname "$0")/.."
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" src/main/assets
# Every package whose R the code imports: one resource set, many R packages.
packages=(ne.sh.chatlibrary ne.ssapp.personalcenter ne.app.res ne.personalcenter.resources netease.ssapp.share
  ne.sh.app ne.app.resources ne.sh.pickimagelibrary ne.sh.resources ne.sh.utils com.netease.resourcelib
  com.netease.ssapp.resource)
res=()
unz() { unzip -qo "$@" || [ $? -eq 11 ]; }   # 11: nothing matched, as in an AAR without res/
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name/
  rm -rf "$dir" && unz "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null
  dest=$target/classes
  case $name in *.monitor|*.espresso-idling-resource) dest=$target/test-classes ;; esac   # Robolectric's own
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unz "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null; fi
  done
  if [ "$dest" = "$target/classes" ] && [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
    res+=(-S "$dir"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.netease.meetingstoneapp
PROPS
